/*
 * Robolectric tests that drive the back-office screens of a production POS as a user would. Before
 * each test a cloud server is started with TestPos.startCloud, production is activated and the
 * login screen is filled in and submitted until PosActivity starts; after each test the server is
 * stopped. open taps an item of the navigation drawer and takes the screen it starts, dialog waits
 * for a dialog fragment by its tag, and openShift, sync and scanFinds are shared steps several
 * tests build on. Results are checked in the stored data through the screens' managers, in the
 * lists, the dialogs, the printed text and the records the cloud received.
 */
package hr.fenmera.adeopos.activity;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.dialogTexts;
import static hr.fenmera.adeopos.TestPos.next;
import static hr.fenmera.adeopos.TestPos.texts;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.FiscalPeriodValidationUtil;
import static org.junit.Assert.assertFalse;
import android.widget.Spinner;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import static org.robolectric.Shadows.shadowOf;
import java.util.List;

import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowToast;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.AddPartnerDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.AddResourceDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.TablesGenerateDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.TableAddDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.TableEditDialogFragment;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import standin.cloud.CloudStandIn;

/** Back-office screens reached from the navigation drawer of a logged-in production POS (mock fiscalization). */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeTest {

    /**
     * The company id under which the cloud server stores the records the tests read back.
     */
    private static final String COMPANY = "145ef044-96f6-4561-aa7b-ec00e6adcbd3";
    private CloudStandIn cloud;
    private PosActivity pos;

    @Before
    public void login() throws Exception {
        // The server must run before production is activated and the login sends its request.
        cloud = TestPos.startCloud();
        TestPos.activateProduction();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText1)).setText("admin");
        ((EditText) login.findViewById(R.id.editText2)).setText("admin123");
        login.findViewById(R.id.buttonLogin).performClick();
        // Waits until the login has started its next screen, which is then taken as PosActivity.
        waitFor(() -> org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity() != null);
        pos = next(PosActivity.class);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Opens the drawer item of the screen, as the user does. */
    private <T extends Activity> T open(int positionResId, Class<T> screen) {
        ListView drawer = pos.findViewById(R.id.left_drawer);
        // The position comes from the same integer resource the screens use to mark their drawer
        // item, so the tap lands on the item of the asked screen.
        drawer.performItemClick(null, pos.getResources().getInteger(positionResId), 0);
        return next(screen);
    }

    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        // Dialog fragments are added asynchronously, so the wait comes before the lookup; the cast
        // requires the fragment's dialog to be an AlertDialog.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private FiscalPeriodListActivity openShift() {
        FiscalPeriodListActivity periods = open(R.integer.nav_drawer_fiscal_period_list_activity_position, FiscalPeriodListActivity.class);
        periods.findViewById(R.id.fab).performClick();
        AlertDialog add = dialog(periods, "AddFiscalPeriodDialogFragment");
        EditText deposit = add.findViewById(R.id.editText_fiscal_period_deposit);
        // The deposit starts as 150.50; a leading minus sign and a third decimal digit are then
        // typed in, and the assertion expects both refused so the text stays 150.50.
        deposit.setText("150.50");
        deposit.getText().insert(0, "-");
        deposit.getText().append("5");
        assertEquals("a negative or 3-decimal amount is refused", "150.50", deposit.getText().toString());
        // Confirming opens the shift; callers check the stored period and the list.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return periods;
    }

    @Test
    public void fiscalPeriodOpenedWithDeposit() {
        FiscalPeriodListActivity periods = openShift();

        List<FiscalPeriod> stored = periods.getFiscalPeriodManager().getAllFiscalPeriods();
        // Exactly one period, holding the 150.50 deposit within 0.001.
        assertEquals(1, stored.size());
        assertEquals(150.50, stored.get(0).getDeposit(), 0.001);
        waitFor(() -> ((ListView) periods.findViewById(R.id.FiscalPeriodListViewId)).getCount() == 1);
    }

    @Test
    public void periodsFilteredByDate() {
        FiscalPeriodListActivity periods = openShift();
        ListView list = periods.findViewById(R.id.FiscalPeriodListViewId);
        waitFor(() -> list.getCount() == 1);
        // The filter starts at yesterday, when no shift was opened, then moves to today.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -1);
        // Yesterday lists 0 periods and today lists 1; the day is moved forward one at the end of
        // each pass.
        for (int expected : new int[] {0, 1}) { // yesterday, then today
            periods.findViewById(R.id.date_picker).performClick();
            // A wait whose condition holds at once, used before taking a dialog that has just been
            // opened.
            waitFor(() -> true);
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.getDatePicker().updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> list.getAdapter().getCount() == expected);
            day.add(java.util.Calendar.DATE, 1);
        }
    }

    @Test
    public void partnerAddedAfterABadTaxNumberIsRefused() {
        PartnerListActivity partners = open(R.integer.nav_drawer_partner_list_activity_position, PartnerListActivity.class);
        int before = ((ListView) partners.findViewById(R.id.list_view)).getCount();
        partners.findViewById(R.id.fab).performClick();
        AlertDialog add = dialog(partners, AddPartnerDialogFragment.TAG);
        ((EditText) add.findViewById(R.id.editText_partner_property_companyName)).setText("Adriatic Supplies d.o.o.");
        ((EditText) add.findViewById(R.id.editText_partner_property_identificationNumber)).setText("12345678901");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first number fails the tax-number check: a toast names it and the dialog stays open.
        assertEquals("12345678901 OIB is not valid.", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());

        ((EditText) add.findViewById(R.id.editText_partner_property_identificationNumber)).setText("12345678903");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !add.isShowing());
        assertEquals(before + 1, ((ListView) partners.findViewById(R.id.list_view)).getCount());
        ListView list = partners.findViewById(R.id.list_view);
        boolean listed = false;
        // The list must contain a row with the entered company name.
        for (int i = 0; i < list.getCount(); i++) {
            listed |= "Adriatic Supplies d.o.o.".equals(((Partner) list.getAdapter().getItem(i)).getPartnerName());
        }
        assertTrue(listed);
    }

    @Test
    public void recapitulationsPrintTheShiftsSales() {
        // The print service is created after the printer type preference is set, so prints go to
        // the printer whose text the test reads.
        hr.fenmera.adeopos.util.PreferenceUtil.setSharedPreferenceValue(app(), "device_selected_printer_type", "AClass");
        Robolectric.buildService(hr.fenmera.adeopos.service.PrintService.class).create();
        hr.fenmera.adeopos.SyncPos.call(hr.fenmera.adeopos.SyncPos.createReceipt("rc1", "AUTO", false)); // two espressos, 3.20 cash
        FiscalPeriodListActivity periods = open(R.integer.nav_drawer_fiscal_period_list_activity_position, FiscalPeriodListActivity.class);
        ListView list = periods.findViewById(R.id.FiscalPeriodListViewId);
        waitFor(() -> list.getCount() == 1);
        // Both recapitulations are printed for the same shift and each must contain the 3.20 sale.
        for (int menu : new int[] {R.id.fiscal_period_list_action_financial_recapitulation, R.id.fiscal_period_list_action_resource_recapitulation}) {
            // Only the text printed after this point is searched, so the first recapitulation
            // cannot satisfy the second pass.
            int before = aclasdriver.Printer.getPrintedText().length();
            // The row is tapped only while nothing is selected, so the second pass does not tap
            // the selected row again.
            if (((hr.fenmera.adeopos.gui.adapter.FiscalPeriodListViewAdapter) list.getAdapter()).getSelectedFiscalPeriod() == null) {
                list.performItemClick(null, 0, 0);
            }
            shadowOf(periods).clickMenuItem(menu);
            waitFor(() -> aclasdriver.Printer.getPrintedText().substring(before).contains("3.20"));
        }
    }

    /** The sync the screens start (BaseActivity.startSync), run by its intent service. */
    private void sync() {
        // startSync queues several services; the loop skips to the PosJobIntentService intent and
        // runs it directly, so the sync ends before the method returns.
        pos.startSync();
        android.content.Intent service = shadowOf(app()).getNextStartedService();
        while (service.getComponent() == null || !hr.fenmera.adeopos.intentservice.PosJobIntentService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app()).getNextStartedService();
        }
        Robolectric.buildIntentService(hr.fenmera.adeopos.intentservice.PosJobIntentService.class, service).handleIntent();
    }

    @Test
    public void backOfficeMessageReadAndReported() {
        sync();
        // Builds the options menu by hand: the messages item must be visible with a count of 1 in
        // its title.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(pos);
        pos.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.pos_main_action_messages).isVisible());
        assertEquals(app().getString(R.string.pos_main_action_messages_title, 1), menu.findItem(R.id.pos_main_action_messages).getTitle().toString());
        shadowOf(pos).clickMenuItem(R.id.pos_main_action_messages);
        MessageListActivity messages = next(MessageListActivity.class);
        androidx.recyclerview.widget.RecyclerView list = messages.findViewById(R.id.message_recycler_view);
        // The recycler view is not laid out in the test, so the first row is created, bound and
        // clicked by hand.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        MessageDetailsActivity details = next(MessageDetailsActivity.class);
        assertTrue(texts(details.getWindow().getDecorView()).contains("Welcome to the Harbour Cafe demo."));

        // A second sync must send the read flag of the message back to the cloud.
        sync();
        assertTrue(cloud.list(COMPANY, "Messages").stream().anyMatch(m -> m.get("Title").getAsString().equals("Welcome") && m.get("IsRead").getAsBoolean()));
    }

    @Test
    public void partnerEditedThenRemoved() {
        PartnerListActivity partners = open(R.integer.nav_drawer_partner_list_activity_position, PartnerListActivity.class);
        ListView list = partners.findViewById(R.id.list_view);
        // Walks the rows up to the first one with the hotel partner's name.
        int hotel = 0;
        while (!"Blue Harbour Hotel Ltd.".equals(((Partner) list.getAdapter().getItem(hotel)).getPartnerName())) {
            hotel++;
        }
        Partner partner = (Partner) list.getAdapter().getItem(hotel);
        // Selecting the row enables the edit and delete actions of the menu.
        list.performItemClick(null, hotel, hotel);
        shadowOf(partners).clickMenuItem(R.id.partner_action_edit);
        AlertDialog edit = dialog(partners, hr.fenmera.adeopos.gui.dialog.dialogfragment.PartnerEditDialogFragment.TAG);
        waitFor(() -> true);
        ((EditText) edit.findViewById(R.id.editText_partner_property_address)).setText("Riva 12");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !edit.isShowing());
        // The new address is read back from storage by the partner's id.
        assertEquals("Riva 12", partners.getPartnerManager().getPartnerById(partner.getId()).getAddress());

        int before = list.getCount();
        // Deleting asks for confirmation; confirming removes exactly one row.
        shadowOf(partners).clickMenuItem(R.id.partner_action_delete);
        dialog(partners, hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentCancelOk.TAG)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((ListView) partners.findViewById(R.id.list_view)).getCount() == before - 1);
    }

    @Test
    public void tablesGeneratedAddedEditedAndDeleted() {
        TablesActivity tables = open(R.integer.nav_drawer_tables_activity_position, TablesActivity.class);
        tables.findViewById(R.id.fab).performClick();
        // The button's options dialog: item 1 generates tables and item 0 adds one.
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 1, 1);
        AlertDialog generate = dialog(tables, TablesGenerateDialogFragment.TAG);
        ((EditText) generate.findViewById(R.id.editText_table_property_name)).setText("Terrace");
        ((EditText) generate.findViewById(R.id.editText_table_property_count)).setText("3");
        // Generating three tables named Terrace lists three rows, the third named Terrace 3.
        generate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ListView list = tables.findViewById(R.id.list_view);
        assertEquals(3, list.getCount());
        assertEquals("Terrace 3", ((OrderLocation) list.getAdapter().getItem(2)).getName());

        // The button's click guard holds back taps for a while, so three seconds pass on the main
        // looper before the second tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the fab's click guard
        tables.findViewById(R.id.fab).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AlertDialog add = dialog(tables, TableAddDialogFragment.TAG);
        waitFor(() -> true);
        ((EditText) add.findViewById(R.id.editText_table_property_name)).setText("Terrace 3");
        // Terrace 3 already exists, so an error dialog must show and the add dialog stays open for
        // a second try.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app().getString(R.string.msg_table_name_exists_error)));
        ((EditText) add.findViewById(R.id.editText_table_property_name)).setText("Bar");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The three generated tables plus Bar make four rows; Bar stays selected for the edit that
        // follows.
        waitFor(() -> ((ListView) tables.findViewById(R.id.list_view)).getCount() == 4); // added and selected

        shadowOf(tables).clickMenuItem(R.id.table_action_edit);
        AlertDialog edit = dialog(tables, TableEditDialogFragment.TAG);
        waitFor(() -> true);
        ((EditText) edit.findViewById(R.id.editText_table_property_name)).setText("Bar counter");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Renaming the selected table is checked in storage by its new name.
        waitFor(() -> tables.getOrderLocationManager().findByName("Bar counter") != null);

        shadowOf(tables).clickMenuItem(R.id.table_action_delete);
        dialog(tables, hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentCancelOk.TAG)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting Bar counter leaves the three generated tables.
        waitFor(() -> ((ListView) tables.findViewById(R.id.list_view)).getCount() == 3);
    }

    @Test
    public void itemCreatedInTheCloud() {
        ResourceListActivity items = open(R.integer.nav_drawer_resource_list_activity_position, ResourceListActivity.class);
        int before = ((ListView) items.findViewById(R.id.list_view)).getCount();
        items.findViewById(R.id.fab).performClick();
        AlertDialog add = dialog(items, AddResourceDialogFragment.TAG);
        ((Spinner) add.findViewById(R.id.resource_vat_tax)).setSelection(1);
        waitFor(() -> true);
        ((EditText) add.findViewById(R.id.editText_resource_property_code)).setText("901");
        ((EditText) add.findViewById(R.id.editText_resource_property_name)).setText("Lemonade");
        ((EditText) add.findViewById(R.id.resource_price)).setText("3.20");
        ((EditText) add.findViewById(R.id.resource_net_amount)).setText("2.56");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // until the item is listed, or a dialog other than the progress dialog tells why not
        waitFor(() -> ((ListView) items.findViewById(R.id.list_view)).getCount() == before + 1
                || dialogTexts().stream().anyMatch(text -> !text.equals(items.getString(R.string.msg_progress_dialog_wait))));
        // On failure the message shows the texts of the open dialogs, which tell why the item was
        // refused.
        assertEquals(dialogTexts().toString(), before + 1, ((ListView) items.findViewById(R.id.list_view)).getCount());
        // The item must have reached the cloud under code 901 with its name.
        JsonObject sent = cloud.list(COMPANY, "Resources").stream()
                .filter(r -> "901".equals(r.get("Code").getAsString())).findFirst().get();
        assertEquals("Lemonade", sent.get("Name").getAsString());
    }

    @Test
    public void warehouseBalanceLoadedFromTheCloudFilteredAndPrinted() {
        hr.fenmera.adeopos.util.PreferenceUtil.setSharedPreferenceValue(app(), "device_selected_printer_type", "AClass");
        Robolectric.buildService(hr.fenmera.adeopos.service.PrintService.class).create();
        WarehouseBalanceActivity balance = open(R.integer.nav_drawer_warehouse_balance_position, WarehouseBalanceActivity.class);
        // The button is enabled once the balance has loaded from the cloud, and more than one item
        // must be listed.
        waitFor(() -> balance.findViewById(R.id.fab).isEnabled());
        ListView list = balance.findViewById(R.id.ResourceListViewId);
        assertTrue(list.getCount() > 1);
        ((EditText) balance.findViewById(R.id.resource_name_code_filter)).setText("Mineral");
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        shadowOf(balance).clickMenuItem(R.id.resource_action_info);
        waitFor(() -> balance.getSupportFragmentManager().findFragmentByTag(hr.fenmera.adeopos.gui.dialog.dialogfragment.ResourceDetailsDialogFragment.TAG) != null);
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(java.util.Arrays.asList("Mineral water 0.5 l", "120.00")));

        // Only text printed after this point is checked.
        int before = aclasdriver.Printer.getPrintedText().length();
        balance.findViewById(R.id.fab).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> aclasdriver.Printer.getPrintedText().substring(before).contains("Espresso")); // all items, also those not stocked
        // Whitespace is removed so the line of code, name and amount matches whatever the
        // printer's column padding is.
        assertTrue(aclasdriver.Printer.getPrintedText().substring(before).replaceAll("\\s", "").contains("201/Mineralwater0.5l120.00___"));
    }

    /**
     * The address given to the scanned remote device; assertSelected expects it stored as the
     * selected printer.
     */
    private static final String BT_ADDRESS = "00:11:22:33:44:55";

    /** The Bluetooth printer setup screen, to be recreated as the system does (rotation). */
    private org.robolectric.android.controller.ActivityController<PrinterSetupBluetoothActivity> setupScreen;

    /** The Bluetooth printer setup screen (from the sales screen's menu), after a scan that found the printer. */
    private PrinterSetupBluetoothActivity scanFinds(android.bluetooth.BluetoothDevice printer) {
        // The name is set before the scan so the list, the stored selection and the label all show
        // it.
        shadowOf(printer).setName("RPP02N");
        shadowOf(pos).clickMenuItem(R.id.pos_main_action_setup_printer);
        // Built from the intent the menu started, and kept in setupScreen so a test can recreate
        // the screen later.
        setupScreen = Robolectric.buildActivity(PrinterSetupBluetoothActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        PrinterSetupBluetoothActivity setup = setupScreen.get();
        setup.findViewById(R.id.buttonSearch).performClick();
        // Sends the found-device broadcast a real scan would, so one row appears in the detected
        // list.
        app().sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, printer));
        waitFor(() -> ((ListView) setup.findViewById(R.id.listViewDetected)).getCount() == 1);
        ((ListView) setup.findViewById(R.id.listViewDetected)).performItemClick(null, 0, 0);
        return setup;
    }

    private void assertSelected(PrinterSetupBluetoothActivity setup) {
        // Selection shows in the stored address and name and in the label of the current device.
        assertEquals(BT_ADDRESS, app().getBasicData().getDeviceSelectedPrinterAddress());
        assertEquals("RPP02N", app().getBasicData().getDeviceSelectedPrinterName());
        assertTrue(texts(setup.findViewById(R.id.bt_curr_selected_device)).toString().contains("RPP02N"));
    }

    @Test
    public void pairedBluetoothPrinterFoundAndSelected() {
        // The printer is bonded already, so the question offers pair and set, which selects it.
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice printer = adapter.getRemoteDevice(BT_ADDRESS);
        shadowOf(printer).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(printer));
        PrinterSetupBluetoothActivity setup = scanFinds(printer);
        AlertDialog choose = dialog(setup, hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentCancelOk.TAG);
        TestPos.find(choose.getWindow().getDecorView(), setup.getString(R.string.sct_bt_click_select_action_action_pair_and_set)).performClick();
        waitFor(() -> true);
        assertSelected(setup);

        // its unpair question open when the screen is recreated: it closes, as its action was not kept
        ((ListView) setup.findViewById(R.id.listViewDetected)).performItemClick(null, 0, 0);
        // Tapping the now-selected row opens the unpair question; the screen is then recreated
        // with that question still open.
        dialog(setup, hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentCancelOk.TAG);
        PrinterSetupBluetoothActivity recreated = setupScreen.recreate().get();
        // After recreation the question fragment must be gone.
        waitFor(() -> recreated.getSupportFragmentManager().findFragmentByTag(hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentCancelOk.TAG) == null);
    }

    @Test
    public void newBluetoothPrinterPairedTestPrintedAndCleared() {
        org.robolectric.shadows.ShadowBluetoothDevice.reset(); // a new printer socket: Robolectric keeps one per run
        Robolectric.buildService(hr.fenmera.adeopos.service.PrintService.class).create();
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice printer = adapter.getRemoteDevice(BT_ADDRESS);
        // With a created bond the pairing asked for succeeds, but the printer is not selected yet.
        shadowOf(printer).setCreatedBond(true); // the printer accepts the pairing
        PrinterSetupBluetoothActivity setup = scanFinds(printer);
        dialog(setup, hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentCancelOk.TAG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("paired (createBond)", android.bluetooth.BluetoothDevice.BOND_BONDED, printer.getBondState());
        assertEquals(null, app().getBasicData().getDeviceSelectedPrinterAddress());
        shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(printer)); // as Android reports the bond
        // The bond-state broadcast from bonding to bonded is what selects the printer and sets its
        // printer type.
        app().sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, printer)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_BOND_STATE, android.bluetooth.BluetoothDevice.BOND_BONDED)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, android.bluetooth.BluetoothDevice.BOND_BONDING));
        waitFor(() -> true);
        assertSelected(setup);
        assertEquals("RongtaBT", hr.fenmera.adeopos.util.PreferenceUtil.getStringPreference(app(), "device_selected_printer_type", null));

        hr.fenmera.adeopos.peripherals.BluetoothPrinted printed = new hr.fenmera.adeopos.peripherals.BluetoothPrinted();
        printed.awaitConnection(); // the PrintService connects to the selected printer
        // The test print must reach the connected printer's socket.
        setup.findViewById(R.id.btn_test_print).performClick();
        waitFor(() -> printed.text().contains(app().getString(R.string.print_test_string)));

        // Clearing removes the bond and the selection and shows the none label.
        setup.findViewById(R.id.btn_clear_selected_printer).performClick();
        assertEquals("unpaired (removeBond)", android.bluetooth.BluetoothDevice.BOND_NONE, printer.getBondState());
        assertEquals(null, app().getBasicData().getDeviceSelectedPrinterAddress());
        assertEquals(setup.getString(R.string.sct_bt_current_selected_text_none), ((android.widget.TextView) setup.findViewById(R.id.bt_curr_selected_device)).getText().toString());
    }

    @Test
    public void simpleShiftClosedAndReopenedFromThePeriodMenu() {
        FiscalPeriodListActivity periods = openShift();
        ListView list = periods.findViewById(R.id.FiscalPeriodListViewId);
        waitFor(() -> list.getCount() == 1);
        // The shift is selected before its close action; the simple period rules close it without
        // a dialog.
        list.performItemClick(null, 0, 0);
        shadowOf(periods).clickMenuItem(R.id.fiscal_period_list_action_close_shift);

        FiscalPeriod stored = periods.getFiscalPeriodManager().getAllFiscalPeriods().get(0);
        assertTrue(stored.getIsClosed());
        assertTrue(stored.getCloseTime() != null);

        // The reloaded list keeps the period selected before the open action is used.
        waitFor(() -> ((hr.fenmera.adeopos.gui.adapter.FiscalPeriodListViewAdapter) list.getAdapter()).getSelectedFiscalPeriod() != null);
        shadowOf(periods).clickMenuItem(R.id.fiscal_period_list_action_open_shift);
        waitFor(() -> !periods.getFiscalPeriodManager().getAllFiscalPeriods().get(0).getIsClosed());
        // Reopening clears the close time as well as the closed flag.
        assertEquals(null, periods.getFiscalPeriodManager().getAllFiscalPeriods().get(0).getCloseTime());
    }

    @Test
    public void depositChangedAndCashWithdrawalRecorded() {
        FiscalPeriodListActivity periods = openShift();
        ListView list = periods.findViewById(R.id.FiscalPeriodListViewId);
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The deposit is changed from 150.50 to 200 through its dialog.
        shadowOf(periods).clickMenuItem(R.id.fiscal_period_list_action_change_deposit);
        AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.editText_deposit_change_input)).setText("200");
        android.widget.ListAdapter before = list.getAdapter();
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter() != before); // the period list reloaded, the period kept selected
        FiscalPeriod period = periods.getFiscalPeriodManager().getAllFiscalPeriods().get(0);
        assertEquals(200.0, period.getDeposit(), 0.001);

        shadowOf(periods).clickMenuItem(R.id.fiscal_period_list_action_transactions);
        FiscalPeriodTransactionsListActivity transactions = next(FiscalPeriodTransactionsListActivity.class);
        transactions.findViewById(R.id.fab).performClick();
        waitFor(() -> true); // the dialog's confirm listener is set once it shows
        AlertDialog register = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming without an amount shows a toast and keeps the dialog open.
        register.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app().getString(R.string.msg_fiscal_period_transaction_amount_empty), ShadowToast.getTextOfLatestToast());
        // Choosing item 1 makes the transaction a withdrawal, stored with the Credit operation.
        register.getListView().performItemClick(null, 1, 1);
        ((EditText) register.findViewById(R.id.fiscal_period_transaction_amount)).setText("40");
        ((EditText) register.findViewById(R.id.fiscal_period_transaction_remark)).setText("to the bank");
        register.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        List<hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction> stored = periods.getFiscalPeriodManager().getFiscalPeriodTransactionsByFiscalPeriodId(period.getId());
        hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction withdrawal = stored.stream().filter(t -> "Credit".equals(t.getOperation())).findFirst().get();
        assertEquals(40.0, withdrawal.getAmount(), 0.001);
        assertEquals("to the bank", withdrawal.getRemark());
        // The new withdrawal must be listed on the transactions screen.
        assertTrue(((ListView) transactions.findViewById(R.id.list_view)).getCount() >= 1);
    }

    @Test
    public void dayClosedWithAWithdrawalInAdvancedPeriods() {
        pos.getBasicData().setSimplifiedFiscalPeriodEnabled(false); // as a sync brings simplified_pos_period_enabled = 0
        FiscalPeriodListActivity periods = openShift();
        ListView list = periods.findViewById(R.id.FiscalPeriodListViewId);
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        // With advanced periods closing the shift opens a dialog, which also closes the day when
        // its box is checked.
        shadowOf(periods).clickMenuItem(R.id.fiscal_period_list_action_close_shift);
        waitFor(() -> true);
        AlertDialog close = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) close.findViewById(R.id.checkbox_close_day)).setChecked(true);
        EditText credit = close.findViewById(R.id.editText_close_day_credit);
        credit.setText("500");
        // A withdrawal of 500 is more than the shift holds, so the validation error shows and the
        // dialog stays open.
        close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialogTexts().contains(app().getString(R.string.credit_negative_amount_validation_error)));
        credit.setText("50.50");
        ((EditText) close.findViewById(R.id.editText_close_day_deposit)).setText("100");
        // With 50.50 withdrawn and 100 kept, the period and day are closed and 100 becomes the
        // next shift's deposit.
        close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        FiscalPeriod closed = periods.getFiscalPeriodManager().getAllFiscalPeriods().get(0);
        assertTrue(closed.getIsClosed() && closed.getIsPeriodClosed());
        assertEquals(100.0, closed.getDeposit(), 0.001);
        assertEquals(100.0, pos.getBasicData().getNextShiftDeposit(), 0.001);
        assertEquals(50.50, periods.getFiscalPeriodManager().getFiscalPeriodTransactionsByFiscalPeriodId(closed.getId()).stream()
                .filter(t -> "Credit".equals(t.getOperation())).findFirst().get().getAmount(), 0.001);
    }

    @Test
    public void settingsKeepTheirRules() {
        SettingsActivity settings = open(R.integer.nav_drawer_settings_activity_position, SettingsActivity.class);
        // The first fragment of the settings screen is its preference screen.
        androidx.preference.PreferenceFragmentCompat screen = (androidx.preference.PreferenceFragmentCompat)
                settings.getSupportFragmentManager().getFragments().get(0);
        androidx.preference.EditTextPreference timeout = screen.findPreference("fiscalization_timeout_in_seconds");
        // The timeout accepts 30 seconds but refuses 3 and 61.
        assertFalse("under 5 s", timeout.callChangeListener("3"));
        assertFalse("over 60 s", timeout.callChangeListener("61"));
        assertTrue(timeout.callChangeListener("30"));
        // callChangeListener only validates; setText stores the value, which BasicData then reads
        // as 30.
        timeout.setText("30");
        assertEquals(30, app().getBasicData().getFiscalizationTimeoutInSeconds());
        // A negative default deposit is refused.
        assertFalse(((androidx.preference.Preference) screen.findPreference("fiscal_period_default_deposit")).callChangeListener("-5"));

        androidx.preference.CheckBoxPreference codeEntry = screen.findPreference("use_code_entry");
        // Unchecked first, so the click always turns code entry on, whatever the stored state was.
        codeEntry.setChecked(false);
        codeEntry.performClick();
        assertTrue(app().getBasicData().isUseCodeEntry());
        // The weight barcode setting is present only while code entry is on, and goes away when it
        // is turned off again.
        assertTrue("weight barcodes offered with code entry", screen.findPreference("is_weight_barcode_enabled") != null);
        codeEntry.performClick();
        assertTrue(screen.findPreference("is_weight_barcode_enabled") == null);
    }

    @Test
    public void periodRulesOfMontenegroBindShiftsToTheirDay() {
        BasicData basicData = pos.getBasicData();
        FiscalPeriod yesterdays = new FiscalPeriod();
        // 86400000 ms is 24 hours, so the shift opened yesterday and its period is set to
        // yesterday's date.
        yesterdays.setOpenTime(new Date(System.currentTimeMillis() - 86400000L));
        yesterdays.setForPeriod(new SimpleDateFormat("yyyy-MM-dd").format(yesterdays.getOpenTime()));
        yesterdays.setIsClosed(false);
        yesterdays.setIsPeriodClosed(false);
        // Under the default country an open shift of yesterday may be reopened and take
        // transactions.
        assertTrue(FiscalPeriodValidationUtil.canReopenShift(yesterdays, basicData));
        assertTrue(FiscalPeriodValidationUtil.areFiscalPeriodTransactionsEnabled(yesterdays, basicData));

        // With the Montenegro country code, a shift from an earlier day allows neither reopening
        // nor transactions.
        basicData.setCompanyCountryCode("ME");
        assertFalse(FiscalPeriodValidationUtil.canReopenShift(yesterdays, basicData));
        assertFalse(FiscalPeriodValidationUtil.areFiscalPeriodTransactionsEnabled(yesterdays, basicData));
        // isLastPeriodClosed follows the period-closed flag, not the shift's closed flag.
        assertFalse(FiscalPeriodValidationUtil.isLastPeriodClosed(yesterdays));
        yesterdays.setIsPeriodClosed(true);
        assertTrue(FiscalPeriodValidationUtil.isLastPeriodClosed(yesterdays));
    }
}
