/*
 * Checks each printer, cash drawer and customer display type the app can choose. Setup goes
 * through the demo activation to the sales screen and creates the PrintService that the app asked
 * Android to start. Each device type has a recorder: a serial port buffer, USB bulk transfers, a
 * bound binder, the Bluetooth socket drain, activity intents, broadcasts or a library's printed
 * text. runEach switches the setting to each type in turn, performs the action and waits for that
 * recorder to gain the expected text. Failures are gathered per type and asserted once at the end,
 * so one failing type does not hide the others.
 */
package hr.fenmera.adeopos.peripherals;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.next;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.os.IBinder;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.activity.ActivationActivity;
import hr.fenmera.adeopos.activity.LoginActivity;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.DemoSelectDialogFragment;
import hr.fenmera.adeopos.service.PrintService;
import hr.fenmera.adeopos.util.PreferenceUtil;
import standin.cloud.CloudStandIn;

/**
 * Printers, customer displays and cash drawers, each implementation the factories choose, through its device stand-in:
 * the demo's sales screen with the PrintService Android starts for it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PeripheralsTest.UsbSent.class)
public class PeripheralsTest {

    /** What the app sends to USB devices: Robolectric's own connection keeps it in a private 1 KB pipe. */
    @org.robolectric.annotation.Implements(android.hardware.usb.UsbDeviceConnection.class)
    public static class UsbSent extends org.robolectric.shadows.ShadowUsbDeviceConnection {
        /**
         * Shared by every shadowed connection in the run and never cleared, so callers compare it
         * against what it held before their action.
         */
        static final java.io.ByteArrayOutputStream sent = new java.io.ByteArrayOutputStream();

        @org.robolectric.annotation.Implementation
        protected int bulkTransfer(android.hardware.usb.UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            synchronized (sent) { sent.write(buffer, 0, length); }
            return length;
        }

        static String text() {
            synchronized (sent) { return sent.toString(); }
        }
    }

    /** Plugs in a USB device with one interface of the given class (a bulk IN and a bulk OUT endpoint). */
    private static android.hardware.usb.UsbDevice plugUsb(int vendor, int product, int interfaceClass, boolean permitted) {
        // The interface class is a parameter, so the same helper plugs both the USB printer and
        // the USB display.
        android.hardware.usb.UsbInterface usbIf = new android.hardware.usb.UsbInterface(0, 0, "if", interfaceClass, 0, 0);
        usbIf.setEndpoints(new android.os.Parcelable[]{new android.hardware.usb.UsbEndpoint(0x81, 2, 64, 0), new android.hardware.usb.UsbEndpoint(0x01, 2, 64, 0)});
        android.hardware.usb.UsbConfiguration configuration = new android.hardware.usb.UsbConfiguration(1, "c", 0, 0);
        configuration.setInterfaces(new android.os.Parcelable[]{usbIf});
        // The device path ends in the product id, so each product gets its own path.
        android.hardware.usb.UsbDevice device = new android.hardware.usb.UsbDevice.Builder("/dev/bus/usb/001/" + product, vendor, product,
                0, 0, 0, "m", "p", "1.0", new android.hardware.usb.UsbConfiguration[]{configuration}, null, false, false, false, false, false)
                .build(new android.hardware.usb.IUsbSerialReader.Default());
        // permitted decides whether the USB manager reports permission for this device.
        shadowOf((android.hardware.usb.UsbManager) app().getSystemService(android.content.Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permitted);
        return device;
    }

    private static final String HEADER = "Harbour Cafe";

    private CloudStandIn cloud;
    private PosActivity pos;
    /**
     * This field and the two below are filled by the binders from binderFor. They keep everything
     * sent across all cases, which is why runEach diffs before and after.
     */
    private final StringBuilder sunmiPrinted = new StringBuilder();
    private final StringBuilder payten = new StringBuilder();
    private final List<Object> worldline = new ArrayList<>();

    @Before
    public void openSalesScreen() throws Exception {
        cloud = TestPos.startCloud();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The demo button opens a selection dialog shown as a fragment, and the test waits until
        // that fragment exists before reading its list.
        ActivationActivity activation = next(ActivationActivity.class);
        activation.findViewById(R.id.button_try_demo).performClick();
        waitFor(() -> activation.getSupportFragmentManager().findFragmentByTag(DemoSelectDialogFragment.TAG) != null);
        Dialog dialog = ((DialogFragment) activation.getSupportFragmentManager().findFragmentByTag(DemoSelectDialogFragment.TAG)).getDialog();
        ListView demos = dialog.findViewById(R.id.demos_select_listview);
        // The first demo in the list is chosen. The app then starts LoginActivity again and goes
        // on to the sales screen.
        demos.performItemClick(demos.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        next(LoginActivity.class);
        pos = next(PosActivity.class);
        // The sales screen is ready once the demo's item category text is shown.
        waitFor(() -> TestPos.texts(pos.getWindow().getDecorView()).contains("Hot drinks"));
        // PrintService is created from the intent the app asked to start, since Robolectric only
        // records started services.
        Robolectric.buildService(PrintService.class, shadowOf(app()).getNextStartedService()).create();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** The bound services (printer apps) answer with these stand-ins, recording what they are asked to print. */
    private IBinder binderFor(String type) {
        // Every type with this prefix shares one binder and one buffer. Bitmaps, alignment and
        // font size are accepted but not recorded.
        if (type.startsWith("Sunmi")) {
            return new woyou.aidlservice.jiuiv5.IWoyouService.Stub() {
                public void printText(String t, woyou.aidlservice.jiuiv5.ICallback c) { sunmiPrinted.append(t); }
                public void printTextWithFont(String t, String f, float s, woyou.aidlservice.jiuiv5.ICallback c) { sunmiPrinted.append(t); }
                public void sendRAWData(byte[] d, woyou.aidlservice.jiuiv5.ICallback c) { sunmiPrinted.append(new String(d)); }
                public void printBitmap(android.graphics.Bitmap b, woyou.aidlservice.jiuiv5.ICallback c) { }
                public void setAlignment(int a, woyou.aidlservice.jiuiv5.ICallback c) { }
                public void setFontSize(float f, woyou.aidlservice.jiuiv5.ICallback c) { }
            };
        } else if (type.equals("PaytenCastles")) {
            return new com.payten.service.PaytenAidlInterface.Stub() {
                public void ecrResponse(String request) { payten.append(request); }
            };
        } else if (type.equals("WorldlineSmartPOS")) {
            return new com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub() {
                public void registerPrinterListener(com.talnora.smartposapi.core.aidl.printer.IPrinterListener l) { }
                public void unregisterPrinterListener(com.talnora.smartposapi.core.aidl.printer.IPrinterListener l) { }
                public com.talnora.smartposapi.core.dto.PrinterStatus getStatusOfPrinter() { return null; }
                public int getMaxCharactersPerLine(com.talnora.smartposapi.core.dto.PrintLineObject p) { return 32; }
                // Print objects are kept whole and later compared through the list's toString(),
                // so the expected text must appear in that output. The null result is returned as
                // is.
                public com.talnora.smartposapi.core.dto.PrintResult printDocument(List<com.talnora.smartposapi.core.dto.PrintObject> o) { worldline.addAll(o); return null; }
                public com.talnora.smartposapi.core.dto.ExtendedPrinterStatus getExtendedStatusOfPrinter() { return null; }
            };
        }
        // Any other type binds to nothing.
        return null;
    }

    /** Chooses the printer in the settings; the PrintService sets it up again (PrinterDataChangedEvent). */
    private void selectPrinter(String type) {
        org.robolectric.shadows.ShadowBluetoothDevice.reset(); // a new printer socket: Robolectric keeps one per run
        // Any bound service connects with this type's binder, and the component name is only what
        // the connection reports.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName("printer.app", "Service"), binderFor(type));
        PreferenceUtil.setSharedPreferenceValue(app(), "device_selected_printer_type", type);
        EventFireHelper.firePrinterDataChangedEvent();
        // The always-true wait lets the printer be set up again before the caller prints.
        waitFor(() -> true);
        if (type.contains("BT")) { // the Bluetooth printer connects on a background thread
            bluetooth.awaitConnection();
        }
    }

    private final BluetoothPrinted bluetooth = new BluetoothPrinted();

    private static String serial() {
        // Returns the bytes written to /dev/ttyS1 by the serial types, or an empty string when
        // nothing was written.
        byte[] written = android_serialport_api.SerialPort.getWritten("/dev/ttyS1");
        return written == null ? "" : new String(written);
    }

    /** Runs each case: what its stand-in records must change after the action, and its new part hold the expected text. */
    private static void runEach(Map<String, Supplier<String>> cases, Consumer<String> action, Function<String, String> expected) {
        // Holds the type keys whose recorder never got the text. They are collected rather than
        // failing at the first one.
        List<String> failed = new ArrayList<>();
        for (Map.Entry<String, Supplier<String>> c : cases.entrySet()) {
            // The recorder is read before the action because recorders are shared between types
            // and keep earlier output.
            String before = c.getValue().get();
            action.accept(c.getKey());
            try {
                waitFor(() -> {
                    String now = c.getValue().get();
                    // A case passes only if the value changed and the new part holds the text.
                    // When the old value is a prefix, only the appended tail is searched,
                    // otherwise the whole value is. Example: before "AB", now "ABxy": expected
                    // "xy" passes, while expected "B" fails. An expected "" passes on any change.
                    return !now.equals(before) && (now.startsWith(before) ? now.substring(before.length()) : now)
                            .contains(expected.apply(c.getKey()));
                });
            } catch (AssertionError e) {
                // A wait that times out arrives here as an AssertionError and only marks this type
                // as failed.
                failed.add(c.getKey());
            }
        }
        // Comparing with an empty list makes the assertion message list every failed type.
        assertEquals("implementations whose stand-in did not get it", new ArrayList<String>(), failed);
    }

    /** The receipt to print: an item from the item buttons, saved. */
    private void saveReceiptWithItem() {
        GridView items = pos.findViewById(R.id.gridview);
        // getView builds a fresh button for position 0, and clicking it adds the first item to the
        // receipt.
        items.getAdapter().getView(0, null, items).performClick();
        // Three seconds of main-looper time let the work posted by the click run before saving.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        pos.findViewById(R.id.button_save).performClick();
        // The current receipt gets a date only once it is saved, so this waits for the save to
        // finish.
        waitFor(() -> app().getPosManager().getReceiptManager().getCurrentReceipt().getDateTime() != null);
    }

    /** The print button, once its click guard's watch period is over. */
    private View printButton() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100)); // the print button's click guard: 2 s
        View button = pos.findViewById(R.id.button_print);
        // The layout has either button_print or button_print_f2, and whichever exists is used.
        return button != null ? button : pos.findViewById(R.id.button_print_f2);
    }

    @Test
    public void eachPrinterPrintsTheReceiptFromTheSalesScreen() {
        Map<String, Supplier<String>> printers = new LinkedHashMap<>();
        printers.put("Haodexin", PeripheralsTest::serial);
        printers.put("Citaq", PeripheralsTest::serial);
        printers.put("SunmiGeneric57", sunmiPrinted::toString);
        printers.put("Sunmi57", sunmiPrinted::toString);
        printers.put("Sunmi80", sunmiPrinted::toString);
        printers.put("AClass", aclasdriver.Printer::getPrintedText);
        printers.put("RongtaBT", bluetooth::text);
        printers.put("RongtaBTDiacritic", bluetooth::text);
        printers.put("GenericBTInstant", bluetooth::text);
        // One address set here serves every Bluetooth type in the map.
        PreferenceUtil.setSharedPreferenceValue(app(), "device_selected_printer_address", "001122334455");
        StringBuilder xPos = new StringBuilder();
        // Drains every started activity and appends its EXTRA_TEXT, so the value grows with each
        // print sent as an activity intent.
        printers.put("Printecxpos", () -> {
            for (android.content.Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                xPos.append(i.getStringExtra(android.content.Intent.EXTRA_TEXT));
            }
            return xPos.toString();
        });
        // Joins the commands extra of every broadcast with the print action sent so far.
        printers.put("MyPosA920", () -> shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> "com.mypos.action.PRINT".equals(i.getAction())).map(i -> i.getStringExtra("commands"))
                .collect(java.util.stream.Collectors.joining()));
        ComponentName myPos = new ComponentName("com.mypos", "PrintReceiver");
        // A receiver with the print action's filter is registered so the broadcast has a target.
        shadowOf(app().getPackageManager()).addReceiverIfNotPresent(myPos);
        shadowOf(app().getPackageManager()).addIntentFilterForReceiver(myPos, new android.content.IntentFilter("com.mypos.action.PRINT"));
        printers.put("PaxA920Pro", () -> com.pax.neptunelite.api.NeptuneLiteUser.getPrinter().getPrintedText());
        printers.put("TelpoTPS", com.telpo.tps550.api.printer.UsbThermalPrinter::getPrintedText);
        printers.put("Ciontek", () -> com.ctk.sdk.PosApiHelper.getInstance().getPrintedText());
        printers.put("Ciontek/Geneko", () -> com.ctk.sdk.PosApiHelper.getInstance().getPrintedText());
        printers.put("CiontekCS10", () -> vpos.apipackage.PosApiHelper.getInstance().getPrintedText());
        printers.put("PaytenCastles", payten::toString);
        printers.put("WorldlineSmartPOS", worldline::toString);
        plugUsb(1155, 22336, 7, true); // a NaviaTEC printer
        // Both USB types below read the same bulk-transfer record.
        printers.put("NaviaTECUSB", UsbSent::text);
        printers.put("GenericUSB80", UsbSent::text);
        // The receipt is saved once and printed again for each type in map order.
        saveReceiptWithItem();
        runEach(printers, type -> {
            selectPrinter(type);
            printButton().performClick();
        }, type -> type.equals("Printecxpos") ? HEADER.replace(' ', '\u2007') : HEADER); // xPos lines keep figure spaces
    }

    @Test
    public void printerErrorsAreShown() {
        saveReceiptWithItem();
        selectPrinter("TelpoTPS");
        // Paper-out is switched off again in finally, so later steps print normally even if the
        // wait fails.
        com.telpo.tps550.api.printer.UsbThermalPrinter.setPaperOut(true);
        try {
            printButton().performClick();
            waitFor(() -> app().getString(R.string.msg_printer_no_paper).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } finally {
            com.telpo.tps550.api.printer.UsbThermalPrinter.setPaperOut(false);
        }
        // An address that is not a valid Bluetooth address makes the printer setup fail, and the
        // toast must name that address.
        PreferenceUtil.setSharedPreferenceValue(app(), "device_selected_printer_address", "not-an-address");
        PreferenceUtil.setSharedPreferenceValue(app(), "device_selected_printer_type", "RongtaBT");
        EventFireHelper.firePrinterDataChangedEvent();
        // The always-true wait lets the failed setup post its toast before it is read.
        waitFor(() -> true);
        assertEquals(app().getString(R.string.msg_bt_printer_init_failed, "not-an-address"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerOpensFromTheSalesScreenMenu() {
        Map<String, Supplier<String>> drawers = new LinkedHashMap<>();
        // Each drawer opening adds one "x", so every opening changes the value and runEach sees
        // the change.
        drawers.put("AClass", () -> "x".repeat(aclasdriver.Drawer.getOpenCount()));
        drawers.put("Citaq", PeripheralsTest::serial);
        drawers.put("TelpoTPS", () -> new String(tw.com.prolific.driver.pl2303.PL2303Driver.getWritten()));
        drawers.put("SunmiGeneric57", sunmiPrinted::toString);
        // The expected text is empty, so any new output on a type's recorder counts as the drawer
        // opening.
        runEach(drawers, type -> {
            selectPrinter(type);
            pos.onOptionsItemSelected(new RoboMenuItem(R.id.pos_main_action_open_cash_drawer));
        }, type -> "");
    }

    @Test
    public void customerDisplayShowsTheLastItem() {
        GridView items = pos.findViewById(R.id.gridview);
        Map<String, Supplier<String>> displays = new LinkedHashMap<>();
        displays.put("AClass", aclasdriver.AclasLcd0::getText);
        displays.put("Sunmi7", () -> sunmi.ds.DSKernel.getShownData().toString());
        displays.put("Citaq", UsbSent::text);
        // Plugged without permission first; the USB display's case below plugs it again, first
        // refused and then granted.
        android.hardware.usb.UsbDevice citaqLcd = plugUsb(1155, 22352, 3, false);
        String[] item = new String[1];
        // Expected text per type: the item label for the first display, the label after a fixed
        // escape sequence for the USB display, and the receipt total string for the rest.
        runEach(displays, type -> {
            app().getBasicData().setPosLcdScreenType(type);
            EventFireHelper.fireLcdDriverChangedEvent();
            if (type.equals("Citaq")) { // the USB LCD asks for permission: refused, the LCD stays dark; then granted
                String before = UsbSent.text();
                for (boolean granted : new boolean[]{false, true}) {
                    // Each pass plugs the display in again with the given permission, sends the
                    // permission result broadcast with the device and the grant flag, then clicks
                    // an item.
                    plugUsb(1155, 22352, 3, granted);
                    app().sendBroadcast(new android.content.Intent("hr.fenmera.adeopos.ACTION_USB_PERMISSION_CITAQ_LCD")
                            .putExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE, citaqLcd)
                            .putExtra(android.hardware.usb.UsbManager.EXTRA_PERMISSION_GRANTED, granted));
                    waitFor(() -> true);
                    items.getAdapter().getView(0, null, items).performClick();
                    waitFor(() -> true);
                    // Output must appear only in the granted pass, measured against what had been
                    // sent before both passes.
                    assertEquals(granted, !UsbSent.text().equals(before));
                }
            }
            View button = items.getAdapter().getView(0, null, items);
            // The button's label is stored as the text the first display must show.
            item[0] = ((TextView) button).getText().toString();
            button.performClick();
        }, type -> type.equals("AClass") ? item[0] : type.equals("Citaq") ? "\u001bLA" + item[0] : app().getString(R.string.print_receipt_total));
    }
}
