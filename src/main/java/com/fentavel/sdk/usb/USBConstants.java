package com.fentavel.sdk.usb;

/**
 * Status codes returned by UsbHandler.connect and its open step. Only USB_STATUS_OK is zero; every
 * other outcome, including an already connected device, is a distinct negative value.
 */
public class USBConstants {

    /**
     * usb command execution status
     */
    public static int USB_HAS_CONNECTED = -1;        //has connected usb
    public static int USB_GET_SERVICE_FAIL = -2;        //service fail
    public static int USB_NO_USB_DEVICE = -3;              //no usb device
    public static int USB_NOT_FIND_DEVICE = -4;            //not fin specify device
    public static int USB_DEVICE_DISCONN = -5;              //disconnect
    public static int USB_DEVICE_OPENERR = -6;              //open error
    public static int USB_OPEN_INTERERR = -7;
    public static int USB_NO_ENDPOINT = -8;
    public static int USB_POINT_NULL = -9;
    public static int USB_STATUS_ERR = -10;
    public static int USB_NO_PERMISSION = -11;
    public static int USB_INIT_ERR = -12;
    public static int USB_INFCOUNT_ERR = -13;
    public static int USB_STATUS_OK = 0;
}
