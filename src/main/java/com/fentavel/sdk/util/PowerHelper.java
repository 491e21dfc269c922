/*
 * Switches board power lines and LEDs by writing decimal numbers as text into sysfs files. The
 * UART and douck helpers first match Build.MODEL against the two entries of MODELS, which picks
 * both the file and the "on" value, and they return a ResultCode. The Z91-named LED and printer
 * helpers write fixed paths and return a boolean. Every write goes through writeIntValue or
 * writeBoolValue into sysClassOperation, which opens, writes and closes the file on each call and
 * turns any exception into false. No state is kept between calls, so they can be made in any
 * order.
 */
package com.fentavel.sdk.util;

import android.os.Build;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

public class PowerHelper {
    private static final String TAG = "PowerHelper";

    //Printer
    private static final String PRINTER_POWER_PATH = "/sys/devices/platform/printer_pinctrl/printerpd";

    //PIN Serial Port
    // Z71M UART1 : /sys/bus/platform/drivers/peripheral/peripheral/uart1_power  write 1 -> on
    // Z71R UART1 : /sys/class/leds/UART_PWREN1/brightness                       write 255 -> on
    //                                                                                  0 -> off
    private static final String[] UART_POWER_PATHS = {
            "/sys/bus/platform/drivers/peripheral/peripheral/uart1_power",
            "/sys/bus/platform/drivers/peripheral/peripheral/uart2_power",
            "/sys/bus/platform/drivers/peripheral/peripheral/douck_power",
    };

    /**
     * Uses the same index order as UART_POWER_PATHS: index 0 serves UART1, 1 serves UART2 and 2
     * serves the douck helpers. The Z71R branches write 255 for on and 0 for off.
     */
    private static final String[] UART_PWREN_PATHS = {
            "/sys/class/leds/UART_PWREN1/brightness",
            "/sys/class/leds/UART_PWREN2/brightness",
            "/sys/class/leds/USB3_PWREN/brightness"
    };

    /**
     * Compared with Build.MODEL by exact, case-sensitive equals. Index 0 selects UART_POWER_PATHS
     * and MT_TTY_PATHS, and index 1 selects UART_PWREN_PATHS and S_TTY_PATHS.
     */
    private static final String[] MODELS = {"Z71M", "Z71R"};
    /**
     * For the model at MODELS[0], index 0 is the UART1 port and index 1 the UART2 port;
     * S_TTY_PATHS does the same for MODELS[1].
     */
    private static final String[] MT_TTY_PATHS = {"/dev/ttyMT0", "/dev/ttyMT1"};
    private static final String[] S_TTY_PATHS = {"/dev/ttyS1", "/dev/ttyS4"};

    //USB Power
    // USB1 : /sys/class/leds/USB_PWR1/brightness write 1 -> on
    // USB2 : /sys/class/leds/USB_PWR2/brightness write 1 -> on
    // USB3 : /sys/class/leds/USB_PWR3/brightness write 1 -> on
    private static final String[] USB_POWER_PATHS = {
            "/sys/class/leds/USB_PWR1/brightness",
            "/sys/class/leds/USB_PWR2/brightness",
            "/sys/class/leds/USB_PWR3/brightness",
    };

    /**
     * Status codes of the model-dependent helpers. FAILED means the write threw, and UNSUPPORTED
     * means the model matched neither entry of MODELS, so nothing was written.
     */
    class ResultCode {
        final static int OK = 0;
        final static int FAILED = -1;
        final static int UNSUPPORTED = 1;
    }

    //UART1 power supply
    private static int enableUart1Power() {
        // Starts as FAILED so that only a successful write turns it into OK.
        int ret = ResultCode.FAILED;
        String path = null;
        int value = 0;
        String model = getDeviceModel();
        if (MODELS[0].equals(model)) {//Z71M
            path = UART_POWER_PATHS[0];
            value = 1;
        } else if (MODELS[1].equals(model)) {//Z71R
            path = UART_PWREN_PATHS[0];
            value = 255;
        } else {
            // Unknown models return here before any file is touched.
            return ResultCode.UNSUPPORTED;
        }
        if (writeIntValue(path, value)) {
            ret = ResultCode.OK;
        }
        return ret;
    }

    //UART1 power off
    private static int disableUart1Power() {
        int ret = ResultCode.FAILED;
        String path = null;
        int value = 0;
        String model = getDeviceModel();
        if (MODELS[0].equals(model)) {//Z71M
            path = UART_POWER_PATHS[0];
            value = 0;
        } else if (MODELS[1].equals(model)) {//Z71R
            path = UART_PWREN_PATHS[0];
            value = 0;
        } else {
            return ResultCode.UNSUPPORTED;
        }
        if (writeIntValue(path, value)) {
            ret = ResultCode.OK;
        }
        return ret;
    }

    /**
     * Stores the UART1 tty path in serial[0] as an out-parameter, so the caller must pass an array
     * with at least one element; an empty array throws ArrayIndexOutOfBoundsException. For
     * example, on a Z71R it sets "/dev/ttyS1" and returns OK.
     */
    private static int fillUart1Port(String[] serial) {
        if (serial == null) return ResultCode.FAILED;
        String model = getDeviceModel();
        if (MODELS[0].equals(model)) {//Z71M
            serial[0] = MT_TTY_PATHS[0];
            return ResultCode.OK;
        } else if (MODELS[1].equals(model)) {//Z71R
            serial[0] = S_TTY_PATHS[0];
            return ResultCode.OK;
        }
        return ResultCode.UNSUPPORTED;
    }

    /**
     * Writes the number as decimal text, so 255 becomes the three bytes "255".
     */
    private static boolean writeIntValue(String path, int value) {
        return sysClassOperation(path, false, new int[]{value});
    }

    /**
     * Maps true to 1 and false to 0 before writing, as the USB and LED switches need.
     */
    private static boolean writeBoolValue(String path, boolean val) {
        return sysClassOperation(path, false, new int[]{val ? 1 : 0});
    }

    /**
     * Moves one integer through value[0]: a read stores the parsed number back into that slot, and
     * a write takes the number from it. Returns true only when no exception was thrown.
     */
    private static boolean sysClassOperation(String path, boolean read, int[] value) {
        boolean ret = false;
        Log.i(TAG, read ? "read" : "write" + "  " + path + " = " + value[0]);
        try {
            if (read) {
                // Eight bytes are enough for the short numeric text being read.
                byte[] tmpbuf = new byte[8];
                FileInputStream fi = new FileInputStream(path);
                int len = fi.read(tmpbuf);
                fi.close();
                // Drops the last byte read before parsing, so "1\n" read with len 2 parses as 1.
                value[0] = Integer.valueOf(new String(tmpbuf, 0, len - 1));
            } else {
                FileOutputStream fo = new FileOutputStream(path);
                // The file is reopened and closed on every call, and nothing is cached.
                fo.write(Integer.toString(value[0]).getBytes());
                fo.flush();
                fo.close();
            }
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, "sysClassOperation error: ", e);
        }
        return ret;
    }

    /**
     * Returns the raw Build.MODEL string, which every model check compares against.
     */
    private static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Calls the hidden static SystemProperties.get(String) by reflection; the receiver argument is
     * ignored because the method is static. Returns null when the class or method can't be reached
     * or the call throws.
     */
    public static String getSystemProperty(String str) {
        String propertyValue = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[]{String.class});
            propertyValue = (String) method.invoke(clazz, new Object[]{str});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return propertyValue;

    }

    public static boolean isZ91() {
        String platformTag = getSystemProperty("ro.zcs.platform.tag");
        // Putting the constant first means a null property value yields false instead of throwing.
        return "zcspt002".equals(platformTag);
    }


    // z91m
    public static boolean z91mLedPowerOff() {
        return writeBoolValue("/sys/bus/platform/drivers/test_led/led_pwr_en", false);

    }

    // z91m
    public static boolean z91mLedPowerOn() {
        return writeBoolValue("/sys/bus/platform/drivers/test_led/led_pwr_en", true);
    }

    // z91m
    public static boolean z91mLedSwitch(int ledNum, boolean on) {
        // Appends the LED number to the path with no range check, so 2 writes ".../led2". A number
        // with no matching file makes the open fail, and the method returns false.
        return writeBoolValue("/sys/bus/platform/drivers/test_led/led" + ledNum, on);
    }

    //For Z91M Printer
    public static boolean z91mPowerOff() {
        // All four printer calls write to the same PRINTER_POWER_PATH file, with the values 0, 1,
        // 3 or 4.
        return writeIntValue(PRINTER_POWER_PATH, 0);
    }

    //For Z91M Printer
    public static boolean z91mPowerOn() {
        return writeIntValue(PRINTER_POWER_PATH, 1);
    }

    //For Z91M Printer
    public static boolean z91mVoltsOff() {
        return writeIntValue(PRINTER_POWER_PATH, 3);
    }

    //For Z91M Printer
    public static boolean z91mVoltsOn() {
        return writeIntValue(PRINTER_POWER_PATH, 4);
    }

    private static boolean setUsb1Power(boolean on) {
        return writeBoolValue(USB_POWER_PATHS[0], on);
    }

    private static boolean setUsb2Power(boolean on) {
        return writeBoolValue(USB_POWER_PATHS[1], on);
    }

    private static boolean setUsb3Power(boolean on) {
        return writeBoolValue(USB_POWER_PATHS[2], on);
    }

    /**
     * Follows the same pattern as enableUart1Power, but on index 1 of the path arrays.
     */
    private static int enableUart2Power() {
        int ret = ResultCode.FAILED;
        String path = null;
        int value = 0;
        String model = getDeviceModel();
        if (MODELS[0].equals(model)) {//Z71M
            path = UART_POWER_PATHS[1];
            value = 1;
        } else if (MODELS[1].equals(model)) {//Z71R
            path = UART_PWREN_PATHS[1];
            value = 255;
        } else {
            return ResultCode.UNSUPPORTED;
        }
        if (writeIntValue(path, value)) {
            ret = ResultCode.OK;
        }
        return ret;
    }

    private static int disableUart2Power() {
        int ret = ResultCode.FAILED;
        String path = null;
        int value = 0;
        String model = getDeviceModel();
        if (MODELS[0].equals(model)) {//Z71M
            path = UART_POWER_PATHS[1];
            value = 0;
        } else if (MODELS[1].equals(model)) {//Z71R
            path = UART_PWREN_PATHS[1];
            value = 0;
        } else {
            return ResultCode.UNSUPPORTED;
        }
        if (writeIntValue(path, value)) {
            ret = ResultCode.OK;
        }
        return ret;
    }

    /**
     * Works like fillUart1Port but uses index 1, for example "/dev/ttyMT1" on a Z71M.
     */
    private static int fillUart2Port(String[] serial) {
        if (serial == null) return ResultCode.FAILED;
        String model = getDeviceModel();
        if (MODELS[0].equals(model)) {//Z71M
            serial[0] = MT_TTY_PATHS[1];
            return ResultCode.OK;
        } else if (MODELS[1].equals(model)) {//Z71R
            serial[0] = S_TTY_PATHS[1];
            return ResultCode.OK;
        }
        return ResultCode.UNSUPPORTED;
    }

    /**
     * Uses index 2 of the path arrays; on a Z71R that is the USB3_PWREN file.
     */
    private static int enableDouckPower() {
        int ret = ResultCode.FAILED;
        String path = null;
        int value = 0;
        String model = getDeviceModel();
        if (MODELS[0].equals(model)) {//Z71M
            path = UART_POWER_PATHS[2];
            value = 1;
        } else if (MODELS[1].equals(model)) {//Z71R
            path = UART_PWREN_PATHS[2];
            value = 255;
        } else {
            return ResultCode.UNSUPPORTED;
        }
        if (writeIntValue(path, value)) {
            ret = ResultCode.OK;
        }
        return ret;
    }

    /**
     * Writes 0 for both models; only the path differs.
     */
    private static int disableDouckPower() {
        int ret = ResultCode.FAILED;
        String path = null;
        int value = 0;
        String model = getDeviceModel();
        if (MODELS[0].equals(model)) {//Z71M
            path = UART_POWER_PATHS[2];
            value = 0;
        } else if (MODELS[1].equals(model)) {//Z71R
            path = UART_PWREN_PATHS[2];
            value = 0;
        } else {
            return ResultCode.UNSUPPORTED;
        }
        if (writeIntValue(path, value)) {
            ret = ResultCode.OK;
        }
        return ret;
    }
}
