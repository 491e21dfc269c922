/*
 * Finds one USB device by vendor and product ID, opens it, claims interface 0, and exchanges
 * hex-encoded frames with it over its interrupt endpoints. Callers first pass a Context to
 * setContext, then call init, which registers attach and detach broadcasts, then checkPermission,
 * then connect. Outgoing data goes through buildCommand and sendFrame, which add a header, length
 * and check byte. send pads it to packSize and writes it in chunks. A UsbReader started by
 * openUsbDevice fills recvData or recvString through the setters, and the receive methods poll
 * those shared fields. On a timeout they resend lastSent.
 */
package com.fentavel.sdk.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.util.Log;

import com.fentavel.base.SmartPosJni;
import com.fentavel.sdk.util.LogUtils;
import com.fentavel.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

public class UsbHandler {
    static String TAG = "UsbHandler";
    private static UsbHandler instance = null;
    /**
     * Static, so the JNI object passed to getInstance(SmartPosJni) is shared by whichever
     * singleton instance exists.
     */
    private static SmartPosJni smartPosJni;
    /**
     * The same action string names the PendingIntent and the receiver's filter, so the permission
     * result is delivered to permissionReceiver.
     */
    private final static String ACTION_USB_PERMISSION = "com.imagpay.usb.USB_PERMISSION";

    private Context context;
    private UsbManager usbManager;
    private UsbDevice device;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointOut;
    private UsbEndpoint endpointIn;                     //Input terminal
    private UsbDeviceConnection connection;
    private UsbReader reader;
    private UsbPlugReceiver plugReceiver;
    private PendingIntent permissionIntent = null;

    /**
     * Number of extra attempts after the first, so the receive loops make retryCount + 1 passes in
     * total.
     */
    private int retryCount = 2;
    private int timeout = 3000;
    private int responseTimeout = 3000;
    /**
     * Volatile because it is handed to the reader thread and also used as the write timeout for
     * each bulkTransfer chunk.
     */
    private volatile int readTimeout = 500;

    /**
     * 0 or 1; close releases the interface and connection only when this is positive, and connect
     * skips reopening when it is.
     */
    private int interfaceClaimed = 0;
    private boolean connected = false;

    /**
     * Written through setRecvData, presumably by the reader, and polled by recv; send clears it so
     * that recv waits for a fresh reply.
     */
    private byte[] recvData = null;
    private String recvString = null;
    /**
     * Holds the padded bytes of the most recent send, so a retry resends exactly what went out.
     */
    private volatile byte[] lastSent = null;

    private boolean autoConnect = false;
    private boolean prn = false;
    private boolean enabled = false;

    private int packSize = 64;
    /**
     * 0 selects the default vendor and product ID pairs in connect and checkPermission; any other
     * value must match together with product 0x0005.
     */
    private int vendorId = 0;

    private final static String IC_CMD_PREFIX = "0154";
    private final static String RF_CMD_PREFIX = "5004";

    private UsbHandler() {
    }

    private int connectNative(int p) {
        return smartPosJni.UsbConnect(p);
    }

    /**
     * For cmd 0 the frame is the first prefix, one arg byte, the byte length of data, then data;
     * cmd 1 drops arg; any other cmd yields an empty string. Example: cmd 0, arg 0, data
     * "00A40400" gives "0154", then "00", then lengthToHex(4), then the data.
     */
    private String buildCommand(int cmd, int arg, String data) {
        StringBuffer buf = new StringBuffer();
        String hexLen = lengthToHex(data.length() / 2);

        if (cmd == 0) {
            buf.append(IC_CMD_PREFIX)
                    .append(toHexByte(arg))
                    .append(hexLen)
                    .append(data);
        } else if (cmd == 1) {
            buf.append(RF_CMD_PREFIX)
                    .append(hexLen)
                    .append(data);
        }
        return buf.toString();
    }

    /**
     * Makes up to retryCount + 1 passes, polling recvString in 10 ms steps up to timeout. Passes
     * after the first resend lastSent first. A reply of "FF" counts as a failure and is retried.
     * After the last pass the value is returned as it stands, so it may be null or "FF".
     */
    private String waitForResponse(int timeout) {
        for (int j = retryCount; j >= 0; j--) {
            if (!isConnected()) {
                return null;
            }
            if (j != retryCount) {
                send(lastSent);
            }
            int mTimeout = 0;
            while (null == this.recvString && mTimeout < timeout) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                mTimeout += 10;
            }
            if (null == this.recvString || this.recvString.equals("FF")) {
                LogUtils.e("Usb recv", "Time out, retry count = " + j);
            } else {
                break;
            }
        }
        return this.recvString;
    }

    private boolean sendFrame(String data) {
        if (!this.isConnected()) {
            return false;
        }
        // Spaces are removed so that callers can pass spaced hex and the length and check byte
        // cover only the digits.
        data = data.replaceAll(" ", "");
        int dataLength = data.length();

        StringBuffer buf = new StringBuffer();
        int lrc = 0;

        // The length field counts hex characters, not bytes: "0102" has dataLength 4.
        String hexLen = lengthToHex(dataLength);
        String msg = hexLen + data;

        // XORs every byte of the length field and the data; the bound dataLength + 4 assumes
        // lengthToHex returns four hex digits. Example: msg "00040102" gives 00^04^01^02 = 07, and
        // the frame becomes "02" + "00040102" + "07".
        for (int i = 0; i < dataLength + 4; i += 2) {
            if (i == 0) {
                lrc = Integer.parseInt(msg.substring(i, i + 2), 16);
            } else {
                lrc ^= Integer.parseInt(msg.substring(i, i + 2), 16);
            }
        }
        buf.append("02")
                .append(msg)
                .append(toHexByte(lrc));
        return send(buf.toString());
    }

    private String lengthToHex(int length) {
        byte[] len = StringUtils.intToBytes2Byte(length);
        return StringUtils.convertBytesToHex(len);
    }

    private void registerPlugReceiver() {
        plugReceiver = new UsbPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        context.registerReceiver(plugReceiver, filter);
    }

    /**
     * Pads to two lowercase digits, so 7 becomes "07" and 0x1a becomes "1a". The XOR check byte
     * never exceeds 0xff, so it always fits in two digits.
     */
    private String toHexByte(int i) {
        String result = Integer.toHexString(i);
        return result.length() == 1 ? "0" + result : result;
    }

    /**
     * Exceptions are swallowed because unregistering a receiver that was never registered throws.
     */
    private void unregisterPlugReceiver() {
        try {
            context.unregisterReceiver(plugReceiver);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    private int disconnectNative() {
        return smartPosJni.UsbDisConnect();
    }

    /**
     * Runs for any detach broadcast, whichever device it names; clearing the flag first makes
     * waiting loops stop at their next isConnected check.
     */
    private void onDetached() {
        connected = false;
        close();
    }

    /**
     * Only sets the flag; it does not open the device.
     */
    private void markConnected() {
        if (connected) {
            return;
        }
        connected = true;
    }

    /**
     * Stores the JNI object before returning the singleton, replacing any object passed earlier.
     */
    public static UsbHandler getInstance(SmartPosJni smartPosJni) {

        UsbHandler.smartPosJni = smartPosJni;
        return getInstance();
    }

    /**
     * Double-checked creation, so concurrent first calls build a single instance.
     */
    public static UsbHandler getInstance() {
        if (null == instance) {
            synchronized (UsbHandler.class) {
                if (null == instance) {
                    instance = new UsbHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Requires the connected flag, which connect sets before calling this. The exception catch
     * only logs, and the method then continues to the interface checks.
     */
    private int openUsbDevice() {
        if (!isConnected()) {
            Log.d(TAG, "pls insert usb device");
            return USBConstants.USB_DEVICE_DISCONN;
        }
        Log.d(TAG, "open usb device...");

        try {
            if (!usbManager.hasPermission(device)) {
                Log.d(TAG, "usb no permission");
                return USBConstants.USB_NO_PERMISSION;
            }
            connection = usbManager.openDevice(device);
            if (null == connection) {
                Log.d(TAG, "usbManager.openDevice error");
                return USBConstants.USB_DEVICE_OPENERR;
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        int iInfCount = device.getInterfaceCount();
        Log.d(TAG, "usbManager.openDevice ,Interface Count=" + iInfCount);
        if (0 == iInfCount) {
            Log.d(TAG, "getInterfaceCount is 0");
            return USBConstants.USB_INFCOUNT_ERR;
        }
        // Only interface 0 is used, even when the device reports more than one.
        usbInterface = device.getInterface(0);
        if (null == usbInterface) {
            Log.d(TAG, "getInterface(0) error");
            return USBConstants.USB_OPEN_INTERERR;
        }

        // Passing true asks Android to detach any kernel driver bound to the interface before
        // claiming it.
        if (!connection.claimInterface(usbInterface, true)) {
            Log.d(TAG, "claimInterface error");
            return USBConstants.USB_OPEN_INTERERR;
        }
        int iEndPointCount = usbInterface.getEndpointCount();
        if (iEndPointCount < 1) {
            Log.d(TAG, "getEndpointCount() < 1");
            return USBConstants.USB_NO_ENDPOINT;
        } else {
            // Every endpoint is scanned and only interrupt endpoints are kept; if several share a
            // direction, the last one scanned wins.
            for (int i = 0; i < iEndPointCount; i++) {
                UsbEndpoint ep = usbInterface.getEndpoint(i);
                if ((ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    endpointOut = ep;
                    Log.d(TAG, "get EndPoint epOut");

                }
                if ((ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) && ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    endpointIn = ep;
                    Log.d(TAG, "get EndPoint epIn");

                }
            }
        }
        if (null == endpointIn || null == endpointOut) {
            Log.d(TAG, "epIn or epOut is null");
            return USBConstants.USB_POINT_NULL;
        }
        // Set only after both endpoints exist, so an early return leaves interfaceClaimed at 0.
        interfaceClaimed = 1;
        // The reader reads endpointIn on its own thread, using the same readTimeout as the writes.
        this.reader = new UsbReader(this, this.endpointIn, this.connection);
        this.reader.setTimeout(readTimeout);
        this.reader.start();
        return USBConstants.USB_STATUS_OK;
    }

    /**
     * Unregisters permissionReceiver only when permissionIntent is set, because checkPermission
     * registers both together. Clearing instance makes the next getInstance build a fresh handler.
     */
    private void release() {
        unregisterPlugReceiver();
        if (permissionIntent != null) {
            context.unregisterReceiver(permissionReceiver);
        }
        close();

        if (null != instance) {
            instance = null;
        }
    }

    int getPackSize() {
        return packSize;
    }

    protected void setRecvString(String recvString) {
        this.recvString = recvString;
    }

    protected void setRecvData(byte[] recvData) {
        this.recvData = recvData;
    }

    /**
     * The PendingIntent and the receiver are created once per instance. The device search runs
     * only when device or usbManager is missing. With vendorId 0 the loop does not break, so the
     * last matching device is kept. With a custom vendorId the first match stops the search. The
     * outcome arrives later as a broadcast to permissionReceiver.
     */
    public void checkPermission() {
        if (null == permissionIntent) {
            permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            context.registerReceiver(permissionReceiver, filter);
        }
        if ((null == device) || (null == usbManager)) {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (null == usbManager) {
                Log.d(TAG, "checkPermission:get usb service failure");
                return;
            }
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            if (deviceList.size() < 1) {
                Log.d(TAG, "checkPermission:get:do not find any usb device");
                return;
            }
            while (deviceIterator.hasNext()) {     //search usb device
                UsbDevice usbDevice = deviceIterator.next();
                Log.d(TAG, String.format("VendorId:%#x,ProductId:%#x", usbDevice.getVendorId(), usbDevice.getProductId()));

                if (this.vendorId == 0) {
                    if (((usbDevice.getVendorId() == 0x0801) // default Vid=0x801/0x802 and Pid=0x5/0x6
                            || (usbDevice.getVendorId() == 0x0802))
                            && ((usbDevice.getProductId() == 0x0005)
                            || (usbDevice.getProductId() == 0x0006))) {
                        device = usbDevice;
                        Log.d(TAG, "checkPermission:get:find vendor=0x0801/0x0802, productId=0x0005");
                    }
                } else {
                    if ((usbDevice.getVendorId() == this.vendorId)
                            && (usbDevice.getProductId() == 0x0005)) {
                        device = usbDevice;
                        Log.d(TAG, String.format("checkPermission:get:find vendor=%#x, productId=0x0005", this.vendorId));
                        break;
                    }
                }
            }
            if (null == device) {
                Log.d(TAG, "checkPermission:get:not find vendor=0x0801/0x0802, productId=0x0005");
                return;
            }
        }
        usbManager.requestPermission(device, permissionIntent);
    }

    /**
     * Synchronized with connect so that a detach cannot tear down the connection while connect is
     * opening it. Clearing device lets the next connect search again; the connected flag is left
     * unchanged.
     */
    public synchronized void close() {
        if (reader != null) {
            reader.stop();
        }
        if ((interfaceClaimed > 0) && (null != connection)) {
            connection.releaseInterface(usbInterface);
            interfaceClaimed = 0;
            connection.close();
        }
        if (null != device) {
            device = null;
        }
    }

    /**
     * Returns USB_HAS_CONNECTED while a device is selected, even if opening it failed earlier and
     * close was not called. Device selection follows the same rules as checkPermission.
     */
    public synchronized int connect() {
        int ret;

        if (null != device) {
            Log.d(TAG, "usb device has been connected");
            return USBConstants.USB_HAS_CONNECTED;
        }
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (null == usbManager) {
            Log.d(TAG, "get usb service failure");
            return USBConstants.USB_GET_SERVICE_FAIL;
        }

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        int cnt = deviceList.size();
        if (cnt < 1) {
            Log.d(TAG, "do not find any usb device");
            return USBConstants.USB_NO_USB_DEVICE;
        }

        while (deviceIterator.hasNext()) {     //search usb device
            UsbDevice usbDevice = deviceIterator.next();
            Log.d(TAG, String.format("VendorId:%#x,ProductId:%#x", usbDevice.getVendorId(), usbDevice.getProductId()));
            if (vendorId == 0) {
                if (((usbDevice.getVendorId() == 0x0801) // default Vid=0x801/0x802 and Pid=0x5/0x6
                        || (usbDevice.getVendorId() == 0x0802))
                        && ((usbDevice.getProductId() == 0x0005)
                        || (usbDevice.getProductId() == 0x0006))) {
                    device = usbDevice;
                    Log.d(TAG, "find vendor=0x0801/0x0802, productId=0x0005");
                }
            } else {
                if ((usbDevice.getVendorId() == this.vendorId)
                        && (usbDevice.getProductId() == 0x0005)) {
                    device = usbDevice;
                    Log.d(TAG, String.format("connect:get:find vendor=%#x, productId=0x0005", this.vendorId));
                    break;
                }
            }
        }
        if (null == device) {
            Log.d(TAG, "not find vendor=0x0801/0x0802, productId=0x0005");
            return USBConstants.USB_NOT_FIND_DEVICE;
        }

        // Must come before openUsbDevice, which rejects the call unless the connected flag is set.
        markConnected();

        if (interfaceClaimed < 1) {
            ret = openUsbDevice();
            if (ret == USBConstants.USB_STATUS_OK) {
                return ret;
            } else {
                connected = false;
                close();
                return ret;
            }
        }
        return USBConstants.USB_STATUS_OK;
    }

    /**
     * Makes up to retryCount + 1 attempts. Each one waits 50 ms, clears recvString, frames and
     * sends the data, then polls every 100 ms up to timeout. With the defaults 2 and 3000, the
     * worst case is about 3 × 3050 ms. If every attempt times out, the result is null.
     */
    public String getDataWithCipherCode(String data) {
        for (int k = retryCount + 1; k > 0; k--) {
            if (!isConnected()) {
                return null;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }

            int t = 0;
            this.recvString = null;
            sendFrame(data);
            while (null == this.recvString && t < timeout) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                t += 100;
            }
            if (this.recvString == null) {
                continue;
            }
            return this.recvString;
        }
        return this.recvString;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * recv waits responseTimeout per pass, resending on each timeout. A reply must be longer than
     * three bytes and start with byte 00; its first three bytes are stripped. Example: reply
     * "0000029000" gives "9000".
     */
    public String icExchangeAPDU(String apdu) {
        sendFrame(buildCommand(0, 0, apdu));
        byte[] r = recv(responseTimeout);

        String ret = StringUtils.convertBytesToHex(r);
        if (null == ret || ret.length() / 2 <= 3 || !ret.startsWith("00")) {
            return null;
        }
        return ret.substring(6);
    }

    /**
     * Throws unless setContext was called first, because registering the broadcast receiver needs
     * a Context.
     */
    public UsbHandler init() {
        if (null == this.context) {
            throw new RuntimeException("UsbHandler must set Context");
        }
        this.registerPlugReceiver();
        return this;
    }

    public boolean isAutoConn() {
        return autoConnect;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isPrn() {
        return prn;
    }

    /**
     * Mirrors waitForResponse but polls recvData. Each resend clears recvData, so only a reply
     * arriving after the resend ends the wait. With retryCount 2 and timeout 3000, the worst case
     * is about 9 s before it returns null.
     */
    public byte[] recv(int timeout) {
        int mTimeout = 0;
        for (int j = retryCount; j >= 0; j--) {
            mTimeout = 0;
            if (!this.isConnected()) {
                return null;
            }
            if (j != retryCount) {
                send(lastSent);
            }
            while (null == this.recvData && mTimeout < timeout) {
                SystemClock.sleep(10);
                mTimeout += 10;
            }
            if (null == this.recvData) {

                LogUtils.e("Usb recv", "Time out, retry count = " + j);
            } else {
                break;
            }
        }
        return this.recvData;
    }

    public String rfExchangeAPDU(String apdu) {
        // The argument 5 has no effect because buildCommand ignores arg for cmd 1; response
        // parsing matches icExchangeAPDU.
        sendFrame(buildCommand(1, 5, apdu));
        byte[] r = recv(responseTimeout);

        String ret = StringUtils.convertBytesToHex(r);
        if (null == ret || ret.length() / 2 <= 3 || !ret.startsWith("00")) {
            return null;
        }
        return ret.substring(6);
    }

    public boolean send(String data) {
        return this.send(StringUtils.convertHexToBytes(data));
    }

    /**
     * Needs connection and endpointOut from openUsbDevice. A zero-length array gives zero chunks
     * and returns true without writing anything.
     */
    public boolean send(byte data[]) {
        this.recvData = null;
        if (null == this.connection) {
            return false;
        }

        LogUtils.d(TAG, "Usb send ==> " + StringUtils.convertBytesToHex(data));

        byte[] newData = data;
        // Pads with zero bytes up to the next multiple of packSize: 10 bytes with packSize 64
        // become 64, and exactly 64 stay as they are.
        if (newData.length % this.packSize != 0) {
            int sendlength = (newData.length / this.packSize + 1) * this.packSize;
            newData = new byte[sendlength];
            System.arraycopy(data, 0, newData, 0, data.length);
        }

        this.lastSent = newData;

        int j = 0, k = 0;
        int bulkTransfer = 0;
        k = newData.length / this.packSize;

        // Writes one packSize chunk per bulkTransfer; the first negative result returns false and
        // the remaining chunks are not sent.
        for (int i = 0; i < k; i++) {    //send block
            bulkTransfer = this.connection.bulkTransfer(this.endpointOut, newData, j, this.packSize, readTimeout);
            if (bulkTransfer < 0) {
                Log.d(TAG, new StringBuilder().append("cmd send error,cnt =").append(bulkTransfer).append(",i=").append(i).toString());
                return false;
            }
            j += this.packSize;
        }
        return true;
    }

    public void setAutoConn(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public UsbHandler setContext(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to the
        // caller's own context.
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * Must be positive, because send divides by it.
     */
    public void setPackSize(int packSize) {
        this.packSize = packSize;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeout = readTimeOut;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public UsbHandler setVendorId(int vid) {
        this.vendorId = vid;
        return this;
    }

    /**
     * On attach it only sets the connected flag unless autoConnect is on, in which case it runs
     * the full connect search and open.
     */
    private class UsbPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "UsbPlugReceiver onReceive: " + intent.getAction());
            String action = intent.getAction();

            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbHandler.this.onDetached();
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                if (connected) {
                    return;
                }

                UsbHandler.this.markConnected();
                if (UsbHandler.this.isAutoConn()) {
                    connect();
                }
            }
        }

    }

    /**
     * Registered in checkPermission together with permissionIntent and unregistered in release
     * under the same condition.
     */
    private final BroadcastReceiver permissionReceiver = new UsbPermissionReceiver(this);

}
