/*
 * Exercises the sales screen end to end under Robolectric, starting every test from a PosActivity
 * reached by logging in as admin and driving it only through views found by their text or id.
 * logIn starts the cloud, activates production, logs in, creates each started PrintService by hand
 * and waits for the product groups. stopCloud ends that cloud after each test. Each helper clicks
 * and then idles the main looper, so work the app posts has run before the next check. Printed
 * output is read back from the log lines the printer writes under the tag PrinterDummyImpl.
 */
package hr.fenmera.adeopos.activity;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.find;
import static hr.fenmera.adeopos.TestPos.next;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.service.PrintService;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import standin.cloud.CloudStandIn;

/** Sales screen jobs (issue [sales]) from a logged-in production POS with mock fiscalization and the dummy printer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PosActivitySalesTest {

    /**
     * The integration id the stored receipt's state must carry once issued, compared verbatim.
     */
    private static final String ISSUED = "397ec52f-5fff-4c33-855e-5e6fc4c17f63";

    /**
     * A new cloud is started in logIn for every test and stopped in stopCloud, so no test sees
     * another's data.
     */
    CloudStandIn cloud;
    PosActivity pos;

    @Before
    public void logIn() throws Exception {
        cloud = TestPos.startCloud();
        TestPos.activateProduction("is_rs_registration_enabled", "0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText1)).setText("admin");
        ((EditText) login.findViewById(R.id.editText2)).setText("admin123");
        login.findViewById(R.id.buttonLogin).performClick();
        // Logging in starts PosActivity asynchronously, so the test waits until an activity start
        // is pending before next() takes it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        pos = next(PosActivity.class);
        Intent service;
        // Robolectric only records started services, so every recorded intent is drained here and
        // only PrintService intents are turned into a created service; the rest are dropped.
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            if (service.getComponent() != null && service.getComponent().getClassName().equals(PrintService.class.getName())) {
                Robolectric.buildService(PrintService.class, service).create();
            }
        }
        // Setup ends only once the group button is on screen, so tests can click a group right
        // away.
        waitFor(() -> find(pos.getWindow().getDecorView(), "Hot drinks") != null);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    // ---- helpers: the screens as a user sees them

    static View inDialogs(String text) {
        // Dismissed dialogs stay in this list, so only those still showing are searched; the first
        // match in showing order wins, and null means no dialog has the text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view showing the text, on the screen or in a dialog, once it is laid out. */
    View shown(String text) {
        // A one-element array lets the lambda hand the found view back out.
        View[] view = new View[1];
        waitFor(() -> {
            // Each poll advances the main looper by 20 ms, so posted layout and delayed work get
            // to run between checks.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            view[0] = find(pos.getWindow().getDecorView(), text);
            if (view[0] == null) {
                view[0] = inDialogs(text);
            }
            // A found view with zero height is not laid out yet, so polling goes on until it has
            // been measured.
            return view[0] != null && view[0].getHeight() > 0;
        });
        return view[0];
    }

    void click(String text) {
        shown(text).performClick();
        // Idling runs whatever the click posted before the caller checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    void addItems(String group, String... items) {
        click(group);
        // Item buttons are built straight from the grid's adapter with no convertView, so finding
        // one does not depend on which children the grid has laid out.
        android.widget.GridView grid = pos.findViewById(R.id.gridview);
        for (String item : items) {
            // the grid's own buttons, made by its adapter
            View button = null;
            // The loop stops at the first adapter position whose view shows exactly the item's
            // text.
            for (int i = 0; button == null && i < grid.getAdapter().getCount(); i++) {
                View made = grid.getAdapter().getView(i, null, grid);
                button = item.contentEquals(((TextView) made).getText()) ? made : null;
            }
            // A missing item fails with its name instead of a later NullPointerException.
            assertNotNull("no item button " + item, button);
            button.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    static AlertDialog shownAlert() {
        // The most recently created dialog, whether or not it still shows; callers rely on it
        // being an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    Receipt current() {
        return pos.getReceiptManager().getCurrentReceipt();
    }

    /** Clicks a button of the screen, once its ClickGuard lets it. */
    void press(int id) {
        // Three seconds of looper time let the button's ClickGuard interval since any earlier
        // click pass, so this click is not swallowed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        pos.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    void choosePaymentType(String name) {
        android.widget.Spinner types = pos.findViewById(R.id.spinner_payment_type);
        // Selects by comparing PaymentType names; an unknown name leaves the selection unchanged,
        // and if names repeat the last match wins.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (name.equals(((hr.fenmera.adeoposlib.dao.generated.PaymentType) types.getAdapter().getItem(i)).getName())) {
                types.setSelection(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        }
    }

    void issue() {
        // The button with id button_fiskal_cancel is the one that issues the current receipt.
        press(R.id.button_fiskal_cancel);
    }

    /** Opens a shift: issuing without one asks for it; its screen's + opens AddFiscalPeriodDialogFragment. */
    void openShift(String deposit) {
        // Needs a receipt to issue and no open shift: issuing then shows the alert asking for a
        // shift, whose positive button opens FiscalPeriodListActivity.
        issue();
        waitFor(() -> TestPos.dialogTexts().contains(pos.getString(R.string.msg_period_open_required)));
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FiscalPeriodListActivity periods = next(FiscalPeriodListActivity.class);
        periods.findViewById(R.id.fab).performClick();
        // The dialog fragment is added asynchronously after the fab click, so it is looked up by
        // tag only once it exists.
        waitFor(() -> periods.getSupportFragmentManager().findFragmentByTag("AddFiscalPeriodDialogFragment") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) periods.getSupportFragmentManager()
                .findFragmentByTag("AddFiscalPeriodDialogFragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.editText_fiscal_period_deposit)).setText(deposit);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only once the manager reports the shift open, so the caller can issue at once.
        waitFor(() -> pos.getFiscalPeriodManager().isShiftOpen());
    }

    static List<String> printed() {
        // Messages are collected in logging order; the list is empty until something has printed.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PrinterDummyImpl")) {
            lines.add(item.msg);
        }
        return lines;
    }

    // ---- jobs

    @Test
    public void shiftIsOpenedWithItsDeposit() {
        addItems("Hot drinks", "Espresso");
        openShift("50.00");
        // The deposit text "50.00" must come back as 50.0 on the only period, the first one this
        // fresh cloud holds.
        assertEquals(50.0, pos.getFiscalPeriodManager().getAllFiscalPeriods().get(0).getDeposit(), 0.001);
    }

    @Test
    public void cashReceiptIsIssuedStoredAndPrinted() {
        addItems("Hot drinks", "Espresso", "Espresso");
        openShift("0");
        Receipt receipt = current();
        // Two espressos at 1.60 each make 3.20 before issuing.
        assertEquals(3.2, receipt.getTotal(), 0.001);
        issue();
        // A new current receipt object together with the closing line printed marks the end of
        // issuing and printing.
        waitFor(() -> current() != receipt && printed().contains("Thank you for your visit!"));
        // The split keeps only "Espresso", so just the item's name is required among the printed
        // lines, not the column layout after it.
        assertTrue(printed().toString(), printed().containsAll(java.util.Arrays.asList("Payment: Cash",
                "Espresso,     1.60   2.00    0.00     3.20".split(",")[0], "TOTAL:                  3.20 EUR")));

        // An empty ReceiptFilter lists every stored receipt; with one sale in a fresh cloud the
        // first is the one just issued.
        Receipt stored = pos.getReceiptManager().getFilteredDocuments(
                new hr.fenmera.adeoposlib.repository.filter.ReceiptFilter()).get(0);
        assertEquals(ISSUED, stored.getReceiptState().getIntegrationId());
        // Clicking the same item twice gives one line with quantity 2, not two lines.
        assertEquals(1, stored.getReceiptItemList().size());
        ReceiptItem item = stored.getReceiptItemList().get(0);
        assertEquals(2.0, item.getQty(), 0.001);
        assertEquals(3.2, stored.getTotal(), 0.001);
        assertEquals(0.64, stored.getVatTax(), 0.001);
        assertEquals(1, stored.getPaymentList().size());
        assertEquals(3.2, stored.getPaymentList().get(0).getAmount(), 0.001);
        // Issuing replaces the current receipt with a new, empty one.
        assertTrue(current().getReceiptItemList().isEmpty());
    }

    @Test
    public void cashDrawerOpensAsTheSettingSays() {
        // Choosing this printer type and firing the change event routes printing and the drawer
        // through the driver's Printer and Drawer classes, whose counters the loop reads.
        hr.fenmera.adeopos.util.PreferenceUtil.setSharedPreferenceValue(app(), "device_selected_printer_type", "AClass");
        hr.fenmera.adeopos.eventbus.events.EventFireHelper.firePrinterDataChangedEvent();
        addItems("Hot drinks", "Espresso");
        openShift("0");
        // setting (never / cash only / always), payment type, drawer opened
        for (String[] c : new String[][] {{"0", "Cash", "0"}, {"1", "Card", "0"}, {"1", "Cash", "1"}, {"2", "Card", "1"}}) {
            hr.fenmera.adeopos.util.PreferenceUtil.setSharedPreferenceValue(app(), "cash_drawer_usage_type", c[0]);
            // The first pass issues the espresso added before the shift; every issue leaves an
            // empty receipt, so later passes add one again.
            if (current().getReceiptItemList().isEmpty()) {
                addItems("Hot drinks", "Espresso");
            }
            choosePaymentType(c[1]);
            // The count and printed text are taken just before issuing, so only this pass's
            // openings are compared.
            int opened = aclasdriver.Drawer.getOpenCount();
            String printedBefore = aclasdriver.Printer.getPrintedText();
            Receipt receipt = current();
            issue();
            // Any new printed text ends the wait, whatever its content.
            waitFor(() -> current() != receipt && !aclasdriver.Printer.getPrintedText().equals(printedBefore));
            // A failure names the case, e.g. "2/Card/1".
            assertEquals(String.join("/", c), Integer.parseInt(c[2]), aclasdriver.Drawer.getOpenCount() - opened);
        }
    }

    @Test
    public void emptyReceiptCannotBeIssued() {
        openShift("0");
        // With a shift open but no items both buttons are disabled; one item enables issuing.
        assertFalse(pos.findViewById(R.id.button_fiskal_cancel).isEnabled());
        assertFalse(pos.findViewById(R.id.button_save).isEnabled());
        addItems("Cold drinks", "Mineral water 0.5 l");
        assertTrue(pos.findViewById(R.id.button_fiskal_cancel).isEnabled());
    }
}
