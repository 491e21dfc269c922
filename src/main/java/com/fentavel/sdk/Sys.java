/*
 * Wraps a native SmartPosJni bridge in a process-wide singleton that initialises the link to an
 * attached device, reads identity and version data, drives firmware updates and asks Android-side
 * receivers or a bound service to install, uninstall or change settings. Most methods fill a
 * caller-supplied array slot or buffer from one native call and return the native result code. The
 * transport kind is held in a static field and the UART speed in an instance field; sdkInit,
 * setUartSpeed, detectUartSpeed and updateFirmware all change these. Binder-based install and
 * uninstall bind a service lazily through SilenceConnection, which fills the service fields.
 */
package com.fentavel.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.fentavel.base.SmartPosJni;
import com.fentavel.customized.Silence;
import com.fentavel.sdk.util.LogUtils;
import com.fentavel.sdk.util.PowerHelper;
import com.fentavel.sdk.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class Sys {

    private Sys() {
    }

    /**
     * Created once by getInstance; jni and connectType are static, so every caller shares them.
     */
    private static Sys instance = null;
    private static SmartPosJni jni;
    /**
     * Starts as SPI and is replaced by sdkInit, sdkInitialize and updateFirmware; getConnectType
     * reads it statically.
     */
    private static ConnectTypeEnum connectType = ConnectTypeEnum.SPI;
    private static String sdkVersion = "V1.4.0_R210715";
    /**
     * Set only by sdkInit(ConnectTypeEnum) when a COM link on Z91 hardware reports a firmware
     * version starting with z91Prefix; nothing here resets it to false.
     */
    static boolean isZ91Firmware = false;

    private static final String z91Prefix = "Z91M";

    /**
     * Every call overwrites the static jni with the given bridge, even when the instance already
     * exists, so the most recent bridge serves all later calls; the double-checked block makes
     * only the first call construct the object.
     */
    protected static Sys getInstance(SmartPosJni jniInstance) {
        jni = jniInstance;
        if (instance == null) {
            synchronized (Sys.class) {
                if (instance == null) {
                    instance = new Sys();
                }
            }
        }
        return instance;
    }

    /**
     * Last requested UART speed in baud, returned by getCurSpeed without asking the device.
     */
    private int uartSpeed = 460800;

    public static ConnectTypeEnum getConnectType() {
        return connectType;
    }

    /**
     * The key length is cast to byte, so arrays longer than 127 bytes reach the native call as a
     * negative or wrapped length.
     */
    public int DevInitWithParam(byte[] Sign) {
        return jni.sdkUpdataDevKey((byte) Sign.length, Sign);
    }

    public void debugHexMsg(byte[] tag, byte[] pData, int len) {
        jni.sdkDebugHexMsg(tag, pData, len);
    }

    /**
     * Only the first element of len is passed on; any later elements are ignored.
     */
    public int downloadPubKey(int[] len, byte[] pubKey) {
        return jni.sdkDownLoadPubKey(len[0], pubKey);
    }

    public int externalPortRcv(int[] recvLen, byte[] recvData) {
        return jni.sdkExternalPortRcv(recvLen, recvData);
    }

    public int externalPortSend(int dataLen, byte[] dataBuf) {
        return jni.sdkExternalPortSend(dataLen, dataBuf);
    }

    /**
     * The 30-byte buffer is converted into version[0] even when the native call fails, so the text
     * is meaningful only when the returned code is checked first.
     */
    public int getBaseSdkVer(String[] version) {
        byte[] byteArray = new byte[30];
        int ret = jni.sdkSysReadBaseSDKVer(byteArray);
        version[0] = StringUtils.byteToString(byteArray);
        return ret;
    }

    public int getCurSpeed() {
        return uartSpeed;
    }

    public int getCustomSn(String[] csn) {
        byte[] csnBytes = new byte[50];
        int ret = jni.sdkSysGetCustomerSn(csnBytes);
        csn[0] = StringUtils.byteToString(csnBytes);
        return ret;
    }

    /**
     * Any exception thrown here, including an index error on an empty devName array, is reported
     * as SDK_ERROR.
     */
    public int getDevName(String[] devName) {
        byte[] byteArray = new byte[50];
        try {
            int result = jni.sdkGetDevName(byteArray);
            devName[0] = StringUtils.byteToString(byteArray);
            return result;
        } catch (Exception e) {
            return SdkResult.SDK_ERROR;
        }
    }

    public int getDeviceInfo(byte[] deviceID, byte[] DevBatterLev) {
        return jni.sdkGetDeviceInfo(deviceID, DevBatterLev);
    }

    /**
     * 获取固件版本
     */
    public int getFirmwareVer(String[] version) {
        byte[] byteArray = new byte[30];
        int ret = jni.sdkSysFirmwareVer(byteArray);
        version[0] = StringUtils.byteToString(byteArray);
        return ret;
    }

    /**
     * Reads the device name rather than a version and maps the two known names to fixed board
     * revision strings, e.g. "Z70_POS GX04" yields "KS3662-P0-V2.0"; any other name is returned
     * unchanged.
     */
    public int getHardwareVer(String[] version) {
        byte[] byteArray = new byte[50];
        try {
            int result = jni.sdkGetDevName(byteArray);
            String deviceName = StringUtils.byteToString(byteArray);
            version[0] = deviceName;
            if (deviceName.equals("Z70_POS GX03")) {
                version[0] = "KS3662-P0-V1.0";
            } else if (deviceName.equals("Z70_POS GX04")) {
                version[0] = "KS3662-P0-V2.0";
            }
            return result;
        } catch (Exception e) {
            return SdkResult.SDK_ERROR;
        }
    }

    /**
     * Returns the whole serial buffer from sdkSysGetSn as text; getSN reads the same buffer but
     * drops its first eight characters.
     */
    public int getPid(String[] pid) {
        byte[] byteArray = new byte[50];
        try {
            int result = jni.sdkSysGetSn(byteArray);
            pid[0] = StringUtils.byteToString(byteArray);
            return result;
        } catch (Exception e) {
            return SdkResult.SDK_ERROR;
        }
    }

    /**
     * len is used directly as the array size, so a negative value throws
     * NegativeArraySizeException; a nonzero native result yields null rather than partial data.
     */
    public byte[] getRandom(byte len) {
        byte[] rand = new byte[len];
        int ret = jni.sdkSysRandom(rand, len);
        if (ret == 0) {
            return rand;
        } else {
            return null;
        }
    }

    /**
     * Strips the first eight characters of the raw serial, so a 20-character raw value yields its
     * last 12. If the raw value has eight or fewer characters, sn[0] keeps whatever the caller put
     * there while the native code is still returned.
     */
    public int getSN(String[] sn) {
        byte[] byteArray = new byte[50];
        try {
            int result = jni.sdkSysGetSn(byteArray);
            String rawSn = StringUtils.byteToString(byteArray);
            if (rawSn != null && rawSn.length() > 8) {
                sn[0] = rawSn.substring(8);
            }
            return result;
        } catch (Exception e) {
            return SdkResult.SDK_ERROR;
        }
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Copies exactly eight bytes, so status needs at least eight elements or an
     * ArrayIndexOutOfBoundsException escapes.
     */
    public int getSpStatus(byte[] status) {
        byte[] byteArray = new byte[8];
        int ret = jni.sdkGetSpStatus(byteArray);
        for (int i = 0; i < 8; i++) {
            status[i] = byteArray[i];
        }
        return ret;
    }

    /**
     * 静默安装(binder方式，静默service由com.zcs.customized包提供)
     *
     * @param appPath 应用路径
     */
    public int installApp(Context context, String appPath) {

        // Binding happens lazily on first use. On the main thread bindSilenceService does not
        // wait, so silenceService can still be null here and the call returns -1 until the
        // connection callback has run.
        if (!silenceBound) {
            bindSilenceService(context);
        }
        if (silenceService == null) {
            return -1;
        }
        int stat = -1;
        try {
            // The runInstall result is replaced by the polled status: the loop re-queries every
            // 200 ms while the status is 1 and returns the first other value.
            stat = silenceService.runInstall(appPath);
            while ((stat = silenceService.queryInstallStatus()) == 1) {
                Thread.sleep(200);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return stat;
    }

    /**
     * 静默安装(broadcast方式)
     *
     * @param appPath 应用路径
     */
    public void installApp2(Context context, String appPath) {
        sendSilenceInstallBroadcast(context, appPath, true);
    }

    /**
     * 静默安装，broadcast方式
     *
     * @param appPath 应用路径
     */
    public void installApp2NoAuth(Context context, String appPath) {
        sendSilenceInstallBroadcast(context, appPath, false);
    }

    public int readPubKey(int[] len, byte[] pubKey) {
        try {
            return jni.sdkReadPubKey(len, pubKey);
        } catch (Exception e) {
            return SdkResult.SDK_ERROR;
        }
    }

    public int requestUnlock(byte[] data) {
        return jni.sdkRequestUnLock(data);
    }

    /**
     * 重置设置界面pin
     */
    public void resetSettingsPin(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.android.settings.pin");
        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Chooses the transport from the native platform tag: tags 2, 9 and 11 select COM at 460800
     * baud, and any other tag selects SPI. The native init then runs without being told the chosen
     * type; updateFirmware calls this to reconnect after a reboot.
     */
    public int sdkInit() {
        int platformTag = jni.sdkGetDeviceplatformTag();
        if (platformTag == 2 || platformTag == 9 || platformTag == 11) {
            connectType = ConnectTypeEnum.COM;
            uartSpeed = 460800;
        } else
            connectType = ConnectTypeEnum.SPI;
        return jni.sdkSysInit();
    }

    /**
     * Sets the transport explicitly. On Z91 hardware over COM it then either probes for a working
     * speed when init fails or, when init succeeds, marks isZ91Firmware if the firmware version
     * begins with z91Prefix.
     */
    public int sdkInit(ConnectTypeEnum type) {
        int ret = sdkInitialize(type);
        if (type == ConnectTypeEnum.COM) {
            if (PowerHelper.isZ91()) {
                if (ret != 0) {
                    // The probe result replaces the failed init code, so a successful probe at
                    // 230400 or 115200 makes the whole call report success.
                    ret = detectUartSpeed();
                } else {
                    String[] ver = new String[1];
                    if (getFirmwareVer(ver) == 0) {
                        if (ver[0] != null && ver[0].startsWith(z91Prefix)) {
                            isZ91Firmware = true;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Filled and cleared by SilenceConnection; bindLatch is recreated on each bind attempt and
     * released by either connection callback.
     */
    Silence silenceService;
    CountDownLatch bindLatch;
    boolean silenceBound = false;
    /**
     * Built during construction with this instance, so the callbacks update this object's fields.
     */
    private ServiceConnection serviceConnection = new SilenceConnection(this);

    /**
     * Same byte cast of the key length as DevInitWithParam, but the SDK key is updated instead of
     * the device key.
     */
    public int sdkInitWithParam(byte[] Sign) {
        return jni.sdkUpdataSdkKey((byte) Sign.length, Sign);
    }

    public int sdkInitialize(ConnectTypeEnum type) {
        connectType = type;
        return jni.sdkSysInitialize(type.getType());
    }

    /**
     * Uses UART channel 3 at a fixed 115200 baud regardless of uartSpeed: it opens, sends, waits
     * up to 3000 ms for a reply and closes the channel on every path. A receive failure replaces
     * the send result, and the final value is returned if it is zero or negative, while any
     * positive value becomes 0; e.g. a 12-byte send with a reply returns 0 with recvLen[0] set.
     */
    public int sdkSendAndRecv(byte[] sendData, byte[] recvData, int[] recvLen) {
        int sendLen = sendData.length;
        int sendRet, recvRet;
        sendRet = jni.sdkUartOpen((byte) 3, 115200);
        if (sendRet == 0) {
            sendRet = jni.sdkUartSend((byte) 3, sendData, sendLen);
            if (sendRet >= 0) {
                recvRet = recvUartWithTimeout(recvData, 3000);
                if (recvRet >= 0) {
                    recvLen[0] = recvRet;
                } else {
                    sendRet = recvRet;
                }
            }
        }
        jni.sdkUartClose((byte) 3);
        return sendRet <= 0 ? sendRet : 0;
    }

    /**
     * Truncates to 30 characters, encodes with the platform default charset and appends one zero
     * byte as a terminator, because Arrays.copyOf pads with zeros; e.g. "ABC" is sent as four
     * bytes.
     */
    public int setCustomSn(String csn) {
        if (csn.length() > 30) {
            csn = csn.substring(0, 30);
        }
        byte[] data = csn.getBytes();
        data = Arrays.copyOf(data, data.length + 1);
        return jni.sdkSysSetCustomerSn(data);
    }

    /**
     * Sends baud-rate code 2; updateFirmware follows this call by recording 460800 as the current
     * speed.
     */
    public int setDeviceBaudRate() {
        return jni.sdkSetDeviceBaudRate((byte) 2);
    }

    /**
     * 设置设备信息
     */
    public int setDeviceInfo(byte[] deviceId, int deviceType) {
        return jni.sdkSetDeviceInfo(deviceId, deviceType);
    }

    /**
     * The native reply lands in a 5-byte buffer that is copied out in full, so response needs at
     * least five elements.
     */
    public int setExternalPort(byte workFlag, int workPara, byte[] response) {
        byte[] byteArray = new byte[5];
        int ret = jni.sdkSetExternalPort(workFlag, workPara, byteArray);
        for (int i = 0; i < 5; i++) {
            response[i] = byteArray[i];
        }
        return ret;
    }

    /**
     * 修改系统时间
     */
    public void setSystemClock(Context context, String systemTime) {
        Intent intent = new Intent();
        intent.setAction("com.android.action.SYSTEMTIME");
        intent.putExtra("format", "yyyyMMdd");
        intent.putExtra("systemtime", systemTime);
        context.getApplicationContext().sendBroadcast(intent);
    }

    public int setUartName(String uartName) {
        return jni.sdkSetUartName(uartName.getBytes());
    }

    /**
     * The speed is recorded before the native call, so getCurSpeed reports the requested value
     * even if the device rejects it.
     */
    public int setUartSpeed(int speedValue) {
        uartSpeed = speedValue;
        return jni.sdkSetUartSpeed(speedValue);
    }

    /**
     * Switches native logging and Java-side LogUtils output together.
     */
    public void showLog(boolean isShow) {
        jni.sdkShowLog(isShow ? 1 : 0);
        LogUtils.setDebugEnable(isShow);
    }

    public int spiTest() {
        return jni.sdkSpiTest();
    }

    public int sysPowerOff() {
        return jni.sdkSysPowerOff();
    }

    public int sysPowerOn() {
        return jni.sdkSysPowerOn();
    }

    /**
     * 静默卸载,通过binder方式(静默service由com.zcs.customized包提供)
     *
     * @param packagename 包名
     */
    public int uninstallApp(Context context, String packagename) {
        if (!silenceBound) {
            bindSilenceService(context);
        }
        if (silenceService == null) {
            return -1;
        }
        int stat = -1;
        try {
            stat = silenceService.runUninstall(packagename);
            while ((stat = silenceService.queryInstallStatus()) == 1) {
                Thread.sleep(200);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return stat;
    }

    /**
     * 静默卸载，通过广播方式
     */
    public void uninstallApp2(Context context, String packagename) {
        Intent intent = new Intent();
        intent.setAction("com.android.action.SILENCE_UNINSTALL");
        intent.putExtra("packagename", packagename);
        context.getApplicationContext().sendBroadcast(intent);
    }

    public int unlock(int len, byte[] signData) {
        return jni.sdkUnLock(len, signData);
    }

    /**
     * A missing file is reported through onError with code -1 and the exception message; otherwise
     * the opened stream goes to the stream overload.
     */
    public void updateFirmware(File firmware, UpdateListener listener) {
        try {
            InputStream inputStream = new FileInputStream(firmware);
            updateFirmware(inputStream, listener);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onError(-1, e.getMessage());
        }
    }

    /**
     * Runs the update in fixed phases: enter boot mode, handshake for the transport, declare type
     * and size, stream data in 1024-byte chunks, then restore the COM speed or run a device check.
     * Each failure ends the call with onError naming the phase, and onSuccess comes only after
     * every phase passes. The calling thread blocks throughout, including sleeps of up to 1.5 s.
     */
    public void updateFirmware(InputStream firmware, UpdateListener listener) {
        boolean boot_need_power_onoff = false;
        // If the device does not enter boot mode directly, it is power-cycled (50 ms off, 400 ms
        // to settle) and asked again; on COM platforms the speed is set to 230400 first.
        int ret = jni.sdkJumpBoot();
        if (ret == 0) {
        } else {
            boot_need_power_onoff = true;
            int platformTag = jni.sdkGetDeviceplatformTag();
            if (platformTag == 2 || platformTag == 9 || platformTag == 11) {
                connectType = ConnectTypeEnum.COM;
                setUartSpeed(230400);
            } else {
                connectType = ConnectTypeEnum.SPI;
            }

            Log.d("Debug", "sdkSysPowerOff and enter boot update mode");
            jni.sdkSysPowerOff();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            jni.sdkSysPowerOn();
            Log.d("Debug", "sdkSysPowerOn");
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ret = jni.sdkJumpBoot();
            if (ret == 0) {
                Log.d("Debug", "enter boot update mode sucess");
            } else {
                listener.onError(ret, "JumpBoot");
                return;
            }
        }
        Log.d("Debug", "connectType=" + connectType);
        if (connectType == ConnectTypeEnum.COM) {
            // When boot was entered without a power cycle, the speed is reapplied after a 250 ms
            // pause: 115200 stays 115200, and any other value, such as the default 460800, becomes
            // 230400.
            if (!boot_need_power_onoff) {
                SystemClock.sleep(250);
                int curSpeed = getCurSpeed();
                if (curSpeed == 115200) {
                    setUartSpeed(115200);
                } else {
                    setUartSpeed(230400);
                }
            }
            ret = jni.DeviceShakeHand();
            if (ret != 0) {
                listener.onError(ret, "ShakeHand");
                return;
            }
        } else if (connectType == ConnectTypeEnum.SPI) {
            // SPI has no handshake and only waits 200 ms before loading.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (connectType == ConnectTypeEnum.IIC) {
            ret = jni.DeviceShakeHand();
            if (ret != 0) {
                listener.onError(ret, "ShakeHand");
                return;
            }
        }
        ret = jni.sdkLoadType();
        if (ret != 0) {
            listener.onError(ret, "LoadType");
            return;
        }
        long step = 0;
        try {
            // The size announced to the device comes from available(), and progress is reported
            // against it: with 2500 bytes, the callbacks report 1024, 2048 and 2500 of 2500.
            int size = firmware.available();
            LogUtils.d("Update firmware", "File size:  " + size);
            if (size == 0) {
                Log.e("Update firmware", "This file does not exist");
                listener.onError(-1, "File does not exist");
                return;
            }
            ret = jni.sdkLoadSize(size);
            if (ret != 0) {
                listener.onError(ret, "LoadSize");
                return;
            }
            byte[] bt = new byte[1024];
            int len = 0;
            while ((len = firmware.read(bt)) != -1) {
                ret = jni.sdkLoadData(len, bt);
                LogUtils.d("Update firmware", "send len:  " + len);
                if (ret != 0) {
                    listener.onError(ret, "LodaData");
                    return;
                } else {
                    step += len;
                    listener.onProgressChange(step, size);
                }
            }
        } catch (IOException e) {
            listener.onError(-1, e.getMessage());
            e.printStackTrace();
            return;
        } finally {
            if (firmware != null) {
                try {
                    firmware.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // After loading over COM at any speed other than 460800, the device is rebooted,
        // reinitialised through sdkInit, switched with setDeviceBaudRate and rebooted again so it
        // runs at 460800. The other listed transports instead ask the device to check the loaded
        // data.
        if (connectType == ConnectTypeEnum.COM) {
            int curSpeed = getCurSpeed();
            if (curSpeed != 460800) {
                sysPowerOff();
                sysPowerOn();
                SystemClock.sleep(1500);  // wait for restart
                ret = sdkInit(); // init
                if (ret != 0) {
                    listener.onError(ret, "Connect");
                    return;
                }
                LogUtils.debug("Switch to 03 speed");
                ret = setDeviceBaudRate(); // switch baud rate
                if (ret != 0) {
                    listener.onError(ret, "SwitchBaudRate");
                    return;
                }
                uartSpeed = 460800;
                sysPowerOff();
                sysPowerOn();
            }
        } else if (connectType == ConnectTypeEnum.SPI || connectType == ConnectTypeEnum.USB || connectType == ConnectTypeEnum.IIC || connectType == ConnectTypeEnum.BLUETOOTH) {
            ret = jni.sdkCheckData();
            if (ret != 0) {
                listener.onError(ret, "CheckData");
                return;
            }
        }
        listener.onSuccess();
    }

    /**
     * Each update ends with one terminal callback: onError with a native code or -1 and a phase
     * label, or onSuccess. onProgressChange gives the bytes sent so far and the announced total.
     */
    public interface UpdateListener {
        void onError(int errorCode, String phase);

        void onProgressChange(long step, long maxStep);

        void onSuccess();
    }

    /**
     * Targets the customized package's SilenceService explicitly. The wait is skipped when binding
     * is refused or when called on the main thread, because Android delivers connection callbacks
     * on the main thread and waiting there would block them. Otherwise it blocks without a timeout
     * until either callback releases the latch.
     */
    private void bindSilenceService(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.fentavel.customized", "com.fentavel.customized.SilenceService"));
        intent.setPackage("com.fentavel.customized");
        bindLatch = new CountDownLatch(1);
        if (!context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                || Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        try {
            bindLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void sendSilenceInstallBroadcast(Context context, String appPath, boolean isAuth) {
        Intent intent = new Intent();
        intent.setAction("com.android.action.SILENCE_INSTALL");

        intent.putExtra("installpath", appPath);
        // The installauth extra is added only for the no-auth variant; installApp2 sends the path
        // alone.
        if (!isAuth) {
            intent.putExtra("installauth", "silenceinstall");
        }

        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Probes 230400 and then 115200, taking a successful firmware version read as proof that the
     * speed matches. It returns 0 on the first match; if both fail, it returns the read result at
     * 115200 and leaves that speed set.
     */
    private int detectUartSpeed() {
        String[] speedStrings = {"02", "01"};
        int[] speedCodes = {230400, 115200};
        int ret = 0;
        for (int i = 0; i < speedStrings.length; i++) {
            LogUtils.debug("Start to " + speedStrings[i] + " speed");
            ret = setUartSpeed(speedCodes[i]);
            String[] ver = new String[1];
            ret = getFirmwareVer(ver);
            if (ret == 0) {
                uartSpeed = speedCodes[i];
                break;
            }
        }
        return ret;
    }

    private int setBaudRateCode(byte code) {
        return jni.sdkSetDeviceBaudRate(code);
    }

    /**
     * Polls channel 3 without sleeping until it returns a positive byte count or the timeout in
     * milliseconds elapses. Zero and negative reads are retried, and SDK_TIMEOUT is returned on
     * timeout.
     */
    private int recvUartWithTimeout(byte[] recvData, int timeout) {
        int recvRet;
        long start = System.currentTimeMillis();
        do {
            long end = System.currentTimeMillis();
            if (end - start >= timeout) {
                return SdkResult.SDK_TIMEOUT;
            }
            recvRet = jni.sdkUartRecv((byte) 0x03, recvData, recvData.length);
            if (recvRet > 0) {
                return recvRet;
            }
        } while (true);
    }
}
