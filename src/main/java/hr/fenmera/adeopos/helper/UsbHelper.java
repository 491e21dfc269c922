package hr.fenmera.adeopos.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Iterator;

/**
 * Finds known USB devices by vendor id and product id and requests permission to use them.
 */
public class UsbHelper {

    /**
     * Rows are vendor id then product id. Row order is the search order, so the first attached
     * match wins. The lookup loop reads exactly 8 rows, so adding a row means changing its bound.
     */
    public static int[][] NAVIATEC_PRINTER_MATRIX = new int[8][2];

    /**
     * The lookup loop reads exactly 3 entries. All of them pair with PL1230HXDS_VENDOR_ID.
     */
    private static int[] PL1230HXDS_PRODUCT_ID = new int[3];

    private static final int ACS_NFC_VENDOR_ID = 1839;

    private static final int ACS_NFC_PRODUCT_ID = 8704;

    private static final int CITAQ_LCD_VENDOR_ID = 1155;

    private static final int CITAQ_LCD_PRODUCT_ID = 22352;

    private static final int PL1230HXDS_VENDOR_ID = 1659;

    static {

        // NAVIATEC_PRINTER_MATRIX[N][M]
        // each array has vendorID and productID in sequences, VendorID first.
        // These 8 pairs represent 8 different device combinations for the Naviatec printer
        NAVIATEC_PRINTER_MATRIX[0][0] = 7358;
        NAVIATEC_PRINTER_MATRIX[0][1] = 3;

        NAVIATEC_PRINTER_MATRIX[1][0] = 7344;
        NAVIATEC_PRINTER_MATRIX[1][1] = 3;

        NAVIATEC_PRINTER_MATRIX[2][0] = 1155;
        NAVIATEC_PRINTER_MATRIX[2][1] = 22336;

        NAVIATEC_PRINTER_MATRIX[3][0] = 1171;
        NAVIATEC_PRINTER_MATRIX[3][1] = 34656;

        NAVIATEC_PRINTER_MATRIX[4][0] = 1046;
        NAVIATEC_PRINTER_MATRIX[4][1] = 20497;

        NAVIATEC_PRINTER_MATRIX[5][0] = 1046;
        NAVIATEC_PRINTER_MATRIX[5][1] = 43707;

        NAVIATEC_PRINTER_MATRIX[6][0] = 5721;
        NAVIATEC_PRINTER_MATRIX[6][1] = 35173;

        NAVIATEC_PRINTER_MATRIX[7][0] = 1155;
        NAVIATEC_PRINTER_MATRIX[7][1] = 22337;


        PL1230HXDS_PRODUCT_ID[0] = 8963;
        PL1230HXDS_PRODUCT_ID[1] = 8964;
        PL1230HXDS_PRODUCT_ID[2] = 41216;
    }

    /**
     * Registers the receiver for the Citaq LCD permission broadcast and requests usb permission for the device.
     * <p>
     * Given context is (activity)
     */
    public static void handleUsbPermissionRequesting(Activity activity, BroadcastReceiver receiver, int requestCode, UsbManager mUsbManager, UsbDevice device) {
        // The receiver is registered before the request so the result broadcast cannot arrive
        // unheard. The filter action and the intent action must stay identical. FLAG_MUTABLE lets
        // the system add the device and the grant result to the intent. The caller must unregister
        // the receiver.
        activity.registerReceiver(receiver, new IntentFilter("hr.fenmera.adeopos.ACTION_USB_PERMISSION_CITAQ_LCD"));
        mUsbManager.requestPermission(device, PendingIntent.getBroadcast(activity, requestCode, new Intent("hr.fenmera.adeopos.ACTION_USB_PERMISSION_CITAQ_LCD").setPackage(activity.getPackageName()), PendingIntent.FLAG_MUTABLE));
    }

    /**
     * Registers the receiver for the Naviatec printer permission broadcast and requests usb permission for the device.
     * <p>
     * Given context is not (activity)
     */
    public static void handleUsbPermissionRequestingWithContext(Context context, BroadcastReceiver receiver, int requestCode, UsbManager mUsbManager, UsbDevice device) {
        // Same order and action matching as the Citaq request, but with a plain Context so it
        // works outside an activity.
        context.registerReceiver(receiver, new IntentFilter("hr.fenmera.adeopos.ACTION_USB_PERMISSION_NAVIATEC_PRINTER"));
        mUsbManager.requestPermission(device, PendingIntent.getBroadcast(context, requestCode, new Intent("hr.fenmera.adeopos.ACTION_USB_PERMISSION_NAVIATEC_PRINTER").setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE));
    }

    /**
     * Registers the receiver for the PL1230HXDS cash drawer permission broadcast and requests usb permission for the device.
     * <p>
     * Given context is not (activity)
     */
    public static void handleUsbPermissionRequestingWithContextPL1230CashDrawer(Context context, BroadcastReceiver receiver, int requestCode, UsbManager mUsbManager, UsbDevice device) {
        // This action contains ".test.", unlike the others. The receiver's handler must listen for
        // this exact string.
        context.registerReceiver(receiver, new IntentFilter("hr.fenmera.adeopos.test.ACTION_USB_PERMISSION_PL1230HXDS_CASH_DRAWER"));
        mUsbManager.requestPermission(device, PendingIntent.getBroadcast(context, requestCode, new Intent("hr.fenmera.adeopos.test.ACTION_USB_PERMISSION_PL1230HXDS_CASH_DRAWER").setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE));
    }

    /**
     * Naviatec printer devices vendorId and productId combinations are stored in matrix NAVIATEC_PRINTER_MATRIX
     * where every row represents vendorId, productId combination
     *
     * @return device on success, or null if device isn't found
     */
    public static UsbDevice getNaviaTecPrinterDevice(UsbManager mUsbManager) {
        UsbDevice device = null;
        // Rows are tried in matrix order, and the first attached match is returned.
        for (int i = 0; i < 8; i++) {
            int[] ids = NAVIATEC_PRINTER_MATRIX[i];
            device = getDevice(mUsbManager, ids[0], ids[1]);
            if (device != null) {
                return device;
            }
        }

        return device;
    }

    public static UsbDevice getPL1230HXDSCashDrawerDevice(UsbManager mUsbManager) {
        int vendorID = PL1230HXDS_VENDOR_ID;
        int productID = 0;

        UsbDevice device = null;
        // Product ids are tried in array order, and the first attached match is returned.
        for (int i = 0; i < 3; i++) {
            productID = PL1230HXDS_PRODUCT_ID[i];
            device = getDevice(mUsbManager, vendorID, productID);
            if (device != null) {
                return device;
            }
        }

        return device;
    }

    /**
     * Find ACS NFC Usb Device
     *
     * @return usbDevice or null
     */
    public static UsbDevice getAcsNfcDevice(UsbManager mUsbManager) {
        return getDevice(mUsbManager, ACS_NFC_VENDOR_ID, ACS_NFC_PRODUCT_ID);
    }

    /**
     * Find Citaq Lcd Usb Device
     *
     * @return usbDevice or null
     */
    public static UsbDevice getCitaqLcdDevice(UsbManager mUsbManager) {
        return getDevice(mUsbManager, CITAQ_LCD_VENDOR_ID, CITAQ_LCD_PRODUCT_ID);
    }

    /**
     * Returns UsbInterface
     * InterfaceClas 3, InterfaceSubClass 0 and InterfaceProtocol 0  means that this interface is valid
     *
     * @return UsbInterface or null
     */
    public static UsbInterface getUsbInterface(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return null;
        }

        int interfaceCount = usbDevice.getInterfaceCount();

        // Only the first interface with class 3, subclass 0 and protocol 0 is returned. Any other
        // interfaces on the device are ignored.
        for (int i = 0; i < interfaceCount; i++) {
            UsbInterface usbInterface = usbDevice.getInterface(i);
            if (usbInterface.getInterfaceClass() == 3) {
                if (usbInterface.getInterfaceSubclass() == 0 && usbInterface.getInterfaceProtocol() == 0) {
                    return usbInterface;
                }
            }
        }
        return null;
    }

    /*
     * Returns Usb device with given vendor id and product id, or null
     */
    private static UsbDevice getDevice(UsbManager mUsbManager, int vendorId, int productId) {
        // A null manager or an empty device list gives null. If several attached devices share
        // both ids, which one is returned depends on the map's iteration order.
        if (mUsbManager != null && !mUsbManager.getDeviceList().isEmpty()) {
            Iterator deviceIterator = mUsbManager.getDeviceList().values().iterator();
            while (deviceIterator.hasNext()) {
                UsbDevice device = (UsbDevice) deviceIterator.next();
                // find the required device, check by product id and vendor id
                if (device != null && device.getProductId() == productId && device.getVendorId() == vendorId) {
                    return device;
                }
            }
        }

        return null;
    }

}
