/*
 * Robolectric tests cover the receipt-level jobs of the sales screen: details, split payment,
 * parking, printing, cancelling, tables, the receipt list and cloud download. They reuse a
 * PosActivitySalesTest instance as a helper holder by setting its cloud and pos fields, so its
 * item, shift and issue helpers act on this test's screen. Call order matters: startCloud, then
 * logIn, which sets pos and ui.pos and creates the print service, then the helpers. The login and
 * sales screens and the services these methods build are kept in started, and stopCloud ends them
 * before stopping the cloud. Stored receipts are read through the receipt manager with an empty
 * ReceiptFilter. Printing is counted by receipt footers.
 */
package hr.fenmera.adeopos.activity;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.SyncPos;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.fragment.PosFragmentReceiptList;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MultiPaymentDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.PartnerSelectDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.ReceiptDetailsEntryDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.TipEntryDialogFragment;
import hr.fenmera.adeopos.service.PrintService;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;

/** Receipt jobs of the sales screen (issue [sales]): details, payment types, park, print, cancel, the receipt list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PosActivityReceiptTest {

    /**
     * State ids compared with getReceiptState().getIntegrationId(): ISSUED for issued receipts,
     * SAVED for parked ones, WAITING for receipts the tests expect to stay waiting.
     */
    private static final String ISSUED = "397ec52f-5fff-4c33-855e-5e6fc4c17f63";
    private static final String SAVED = "2ec66526-82e8-4548-b588-b2ad3c90aeaa";
    private static final String WAITING = "9abf3caf-d4a0-4166-b4fd-a85069cb7a41";

    /** The sales test's screen helpers, on this test's POS screen. */
    private final PosActivitySalesTest ui = new PosActivitySalesTest();
    /**
     * Set by logIn, together with ui.pos.
     */
    private PosActivity pos;
    /**
     * Kept so that a test can pause and resume the sales screen.
     */
    private org.robolectric.android.controller.ActivityController<PosActivity> posScreen;
    /** The screens and the print service of the test, ended after it (they leave the app's event bus then). */
    private final List<org.robolectric.android.controller.ComponentController<?, ?>> started = new java.util.ArrayList<>();

    @Before
    public void startCloud() throws Exception {
        // Assigns the helper's cloud field, so the helper methods of ui act on this test's cloud.
        ui.cloud = TestPos.startCloud();
    }

    @After
    public void stopCloud() {
        // Ends each kept controller in the order it was added. Activities go through pause, stop
        // and destroy, and services and intent services are destroyed. The cloud stops last.
        for (org.robolectric.android.controller.ComponentController<?, ?> c : started) {
            if (c instanceof org.robolectric.android.controller.ActivityController) {
                ((org.robolectric.android.controller.ActivityController<?>) c).pause().stop().destroy();
            } else if (c instanceof org.robolectric.android.controller.ServiceController) {
                ((org.robolectric.android.controller.ServiceController<?>) c).destroy();
            } else {
                ((org.robolectric.android.controller.IntentServiceController<?>) c).destroy();
            }
        }
        ui.cloud.stop();
    }

    /** The activated production state with the parameter changes, logged in on the login screen. */
    private void logIn(String user, String password, String... parameterChanges) throws Exception {
        // parameterChanges are name-value pairs passed straight to activation.
        TestPos.activateProduction(parameterChanges);
        org.robolectric.android.controller.ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        started.add(loginScreen);
        LoginActivity login = loginScreen.get();
        ((EditText) login.findViewById(R.id.editText1)).setText(user);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent screen = shadowOf(app()).getNextStartedActivity();
        // Login must lead to the sales screen; any other started activity fails here.
        assertEquals(PosActivity.class.getName(), screen.getComponent().getClassName());
        posScreen = Robolectric.buildActivity(PosActivity.class, screen).setup();
        started.add(posScreen);
        pos = ui.pos = posScreen.get();
        Intent service;
        // Drains every service started so far. Only PrintService intents are created, so printing
        // runs for this test; the other intents are dropped.
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            if (service.getComponent() != null && service.getComponent().getClassName().equals(PrintService.class.getName())) {
                started.add(Robolectric.buildService(PrintService.class, service).create());
            }
        }
        // The "Hot drinks" label appearing marks the item pages as shown.
        waitFor(() -> TestPos.find(pos.getWindow().getDecorView(), "Hot drinks") != null);
    }

    private void logIn() throws Exception {
        // Admin login with fiscal registration off.
        logIn("admin", "admin123", "is_rs_registration_enabled", "0");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog of the showing dialog fragment of the class. */
    @SuppressWarnings("unchecked")
    private <D extends android.app.Dialog> D dialog(Class<? extends DialogFragment> type) {
        // A one-element array, so the lambda can store the match.
        DialogFragment[] found = new DialogFragment[1];
        waitFor(() -> {
            for (Fragment f : pos.getSupportFragmentManager().getFragments()) {
                // Keeps the last fragment of the type whose dialog is showing. waitFor retries
                // until such a fragment is found.
                found[0] = type.isInstance(f) && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing() ? (DialogFragment) f : found[0];
            }
            return found[0] != null;
        });
        // An unchecked cast to the dialog type the caller asks for.
        return (D) found[0].getDialog();
    }

    private static void positive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted.
        idle();
    }

    private List<Receipt> stored(Predicate<Receipt> condition) {
        // All receipts the manager returns for an empty ReceiptFilter, narrowed by the predicate.
        return pos.getReceiptManager().getFilteredDocuments(new ReceiptFilter()).stream().filter(condition)
                .collect(Collectors.toList());
    }

    /**
     * How many receipts the dummy printer has printed (their footers). Compared with "more than before": print services
     * of earlier test classes in this JVM stay on the app's static event bus and print too.
     */
    private static long prints() {
        return PosActivitySalesTest.printed().stream().filter("Thank you for your visit!"::equals).count();
    }

    private Receipt issueTwoEspressos() {
        // Adds two Espressos and opens the shift with a deposit of 0. The print count is taken
        // before issuing.
        ui.addItems("Hot drinks", "Espresso", "Espresso");
        ui.openShift("0");
        Receipt receipt = ui.current();
        long before = prints();
        ui.issue();
        // Done when the screen shows a new receipt and at least one more receipt has been printed.
        waitFor(() -> ui.current() != receipt && prints() > before);
        // Reloaded from storage by IntegrationId, so the returned object holds the stored state.
        return stored(r -> r.getIntegrationId().equals(receipt.getIntegrationId())).get(0);
    }

    /** Swipes to the receipt list page. */
    private PosFragmentReceiptList receiptList() {
        ViewPager pager = pos.findViewById(R.id.viewpager);
        // The receipt list is the pager's last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        for (Fragment f : pos.getSupportFragmentManager().getFragments()) {
            if (f instanceof PosFragmentReceiptList) {
                return (PosFragmentReceiptList) f;
            }
        }
        throw new AssertionError("no receipt list");
    }

    /** The receipt list's rows (laid out here tall enough for all of them). */
    private RecyclerView receiptRows() {
        // Layout is repeated inside waitFor until rows are bound and no further layout is
        // requested, since rows may arrive after the first pass.
        RecyclerView rows = receiptList().getView().findViewById(R.id.recycler_view);
        waitFor(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1000, 4000);
            return rows.getChildCount() > 0 && !rows.isLayoutRequested();
        });
        return rows;
    }

    /** The number and total of each row of the receipt list. */
    private List<String> rowTexts() {
        RecyclerView rows = receiptRows();
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView number = rows.getChildAt(i).findViewById(R.id.lw_receiptNumber);
            if (number != null) {
                // Texts in the form "number total", for example "1 3.20".
                texts.add(number.getText() + " " + ((TextView) rows.getChildAt(i).findViewById(R.id.lw_total)).getText());
            }
        }
        return texts;
    }

    /** Taps the receipt's row (by its number and total) in the receipt list: it becomes the current receipt. */
    private void openFromList(Receipt receipt) {
        RecyclerView rows = receiptRows();
        // A row shows the receipt order, blank when it has none, and the total formatted with a
        // dot separator, such as 3.20.
        String number = receipt.getReceiptOrder() == null ? "" : String.valueOf(receipt.getReceiptOrder());
        String total = hr.fenmera.adeoposlib.util.NumberUtil.formatAsDecimalWithDotSeparator(receipt.getTotal());
        List<String> seen = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView rowNumber = row.findViewById(R.id.lw_receiptNumber);
            TextView rowTotal = row.findViewById(R.id.lw_total);
            if (rowNumber != null) {
                seen.add(rowNumber.getText() + " " + rowTotal.getText());
                // A row matches when both its number and its total are equal. The first match is
                // tapped and the search stops.
                if (number.contentEquals(rowNumber.getText()) && total.contentEquals(rowTotal.getText())) {
                    row.performClick();
                    idle();
                    break;
                }
            }
        }
        // The tapped receipt must now be current; on failure the message lists the rows seen.
        assertEquals(seen.toString(), receipt.getIntegrationId(), ui.current().getIntegrationId());
    }

    // ---- jobs

    @Test
    public void receiptDetailsAreKeptOnTheParkedReceipt() throws Exception {
        logIn();
        ui.addItems("Hot drinks", "Espresso", "Espresso");
        ui.openShift("0");
        ui.press(R.id.button_receipt_details);
        // The details dialog stays open while the partner, the tip and the text fields are filled.
        AlertDialog details = dialog(ReceiptDetailsEntryDialogFragment.class);
        details.findViewById(R.id.receipt_details_partner).performClick();
        AlertDialog partners = dialog(PartnerSelectDialogFragment.class);
        ((EditText) partners.findViewById(R.id.edit_text)).setText("Blue");
        ListView found = partners.findViewById(R.id.list);
        // Typing "Blue" narrows the partner list, and the test waits for a single match.
        waitFor(() -> found.getAdapter().getCount() == 1);
        // The item's view is built from the adapter and passed to the click.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        idle();
        ((EditText) details.findViewById(R.id.receipt_details_print_remark)).setText("Window table");
        ((EditText) details.findViewById(R.id.receipt_details_paper_invoice_number)).setText("PI-77");
        details.findViewById(R.id.btn_tip).performClick();
        AlertDialog tip = dialog(TipEntryDialogFragment.class);
        ((EditText) tip.findViewById(R.id.tip_amount)).setText("1.50");
        positive(tip);
        // The tip button shows the entered tip with its currency.
        assertEquals("1.50 EUR", ((TextView) details.findViewById(R.id.btn_tip)).getText().toString());

        // an extra discount over 100 % is refused, the dialog stays
        ((EditText) details.findViewById(R.id.receipt_details_additional_discount_percent)).setText("150");
        positive(details);
        assertTrue(details.isShowing());
        assertEquals(0.0, ui.current().getAdditionalDiscountPercent(), 0.001);
        ((EditText) details.findViewById(R.id.receipt_details_additional_discount_percent)).setText("10");
        positive(details);
        assertFalse(details.isShowing());
        // Two Espressos at 3.20, less 10 %, give 2.88.
        assertEquals(2.88, ui.current().getTotal(), 0.001);

        ui.press(R.id.button_save);
        // The parked receipt is the only one stored.
        Receipt parked = stored(r -> true).get(0);
        assertEquals(SAVED, parked.getReceiptState().getIntegrationId());
        assertEquals("Blue Harbour Hotel Ltd.", parked.getPartner().getPartnerName());
        assertEquals("Window table", parked.getPrintRemark());
        assertEquals("PI-77", parked.getPaperInvoiceNumber());
        assertEquals(10.0, parked.getAdditionalDiscountPercent(), 0.001);
        assertEquals(2.88, parked.getTotal(), 0.001);
        // The tip is held by the receipt manager and paid in Cash.
        assertEquals(1.5, pos.getReceiptManager().getTip().getTotal(), 0.001);
        assertEquals("Cash", pos.getReceiptManager().getTip().getPaymentType().getName());

        // a new receipt, then the parked one again from the receipt list
        ui.press(R.id.button_new_receipt);
        // A new receipt starts empty, with a null id.
        assertTrue(ui.current().getReceiptItemList().isEmpty());
        assertEquals(null, ui.current().getId());
        // Reopening the parked receipt from the list restores its discounted total.
        openFromList(parked);
        assertEquals(2.88, ui.current().getTotal(), 0.001);
    }

    @Test
    public void severalPaymentTypesPayOneReceipt() throws Exception {
        logIn();
        ui.addItems("Hot drinks", "Espresso", "Espresso");
        ui.openShift("0");
        // With Multiple payments chosen, issuing opens the split dialog.
        ui.choosePaymentType("Multiple payments");
        assertEquals("Multiple payments", ui.current().getPaymentType().getName());
        Receipt receipt = ui.current();
        ui.issue();
        AlertDialog split = dialog(MultiPaymentDialogFragment.class);
        ListView list = split.findViewById(R.id.multi_payment_list);
        // Only 2.00 of the 3.20 total is entered, so the split is refused with a toast and the
        // dialog stays open.
        setAmount(list, "Cash", "2.00");
        positive(split);
        assertEquals(pos.getString(R.string.msg_multi_payment_sum_not_equal_total), ShadowToast.getTextOfLatestToast());
        assertTrue(split.isShowing());
        // 2.00 + 1.20 = 3.20 equals the total, so issuing goes on.
        setAmount(list, "Card", "1.20");
        positive(split);
        waitFor(() -> ui.current() != receipt && prints() > 0);

        Receipt issued = stored(r -> r.getIntegrationId().equals(receipt.getIntegrationId())).get(0);
        assertEquals(ISSUED, issued.getReceiptState().getIntegrationId());
        List<Payment> payments = issued.getPaymentList();
        assertEquals(2, payments.size());
        // The two payment amounts, compared in sorted order.
        assertEquals(java.util.Arrays.asList(1.2, 2.0), payments.stream().map(Payment::getAmount).sorted().collect(Collectors.toList()));
    }

    private static void setAmount(ListView list, String paymentType, String amount) {
        // Builds each row from the adapter and matches it by its payment type label.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (paymentType.contentEquals(((TextView) row.findViewById(R.id.payment_type_text_view)).getText())) {
                ((EditText) row.findViewById(i)).setText(amount);
            }
        }
    }

    @Test
    public void issuedReceiptIsReprintedAsACopy() throws Exception {
        logIn();
        Receipt issued = issueTwoEspressos();
        openFromList(issued);
        long printed = prints();
        // Printing an issued receipt again counts as a copy; the test waits for one more footer.
        ui.press(R.id.button_print);
        waitFor(() -> prints() > printed);

        // the receipt menu flags it for the next sync
        shadowOf(pos).clickMenuItem(R.id.receipt_action_flag_for_resync);
        assertTrue(stored(r -> r.getIntegrationId().equals(issued.getIntegrationId())).get(0).getSyncRequired());
        // The copy number reaching 2 or more shows that the reprint was counted.
        waitFor(() -> stored(r -> r.getIntegrationId().equals(issued.getIntegrationId())).get(0).getCopyNumber() >= 2);
    }

    @Test
    public void copyIsRefusedWithoutThePrivilege() throws Exception {
        // Before login, the waiter's cloud user gets the print-copy operation disabled and is
        // saved back.
        for (JsonObject user : ui.cloud.list(SyncPos.COMPANY, "PosUsers")) {
            if ("waiter".equals(user.get("UserName").getAsString())) {
                JsonArray disabled = new JsonArray();
                disabled.add("AdeoPOS.PrintReceiptCopy");
                user.add("DisabledAuthOperations", disabled);
                ui.cloud.save(SyncPos.COMPANY, "PosUsers", user);
            }
        }
        logIn("waiter", "waiter123", "is_rs_registration_enabled", "0");
        Receipt issued = issueTwoEspressos();
        openFromList(issued);
        long printed = prints();
        ui.press(R.id.button_print);
        // The refusal dialog appears and the print count stays the same.
        waitFor(() -> TestPos.dialogTexts().contains(pos.getString(R.string.msg_user_no_privileges_receipt_copy)));
        assertEquals(printed, prints());
    }

    /** Opens the issued receipt from the list and presses its Cancel button: cancellation (0) or correction (1). */
    private void cancel(Receipt issued, int option) {
        // The receipt is opened from the list so the cancel button acts on it.
        openFromList(issued);
        ui.press(R.id.button_fiskal_cancel);
        // For an issued receipt the button must read the cancel label before it is pressed.
        assertEquals(pos.getString(R.string.sct_cancel), ((TextView) pos.findViewById(R.id.button_fiskal_cancel)).getText().toString());
        AlertDialog choice = PosActivitySalesTest.shownAlert();
        // The chosen option is checked in the list dialog before it is confirmed.
        choice.getListView().setItemChecked(option, true);
        positive(choice);
    }

    /**
     * With fiscalization off the mock provider gives no JIR, so the storno of a receipt (and a correction) waits for
     * the original's registration: the user is warned, the storno is printed, and re-sending it keeps it waiting.
     */
    @Test
    public void issuedReceiptIsCancelledAndItsStornoResent() throws Exception {
        logIn();
        Receipt issued = issueTwoEspressos();
        long printed = prints();
        cancel(issued, 0);
        String warning = pos.getString(R.string.warning_corrective_fiscalization_order);
        // Both the warning dialog and a new print are awaited.
        waitFor(() -> TestPos.dialogTexts().contains(warning) && prints() > printed);
        // The storno is the stored receipt with a negative total: the 3.20 reversed.
        Receipt storno = stored(r -> r.getTotal() < 0).get(0);
        assertEquals(-3.2, storno.getTotal(), 0.001);
        assertEquals(WAITING, storno.getReceiptState().getIntegrationId());
        // The original receipt's state changes to the state id asserted here.
        assertEquals("684a9aaa-93ec-4498-8157-6b5e1f16a9a6",
                stored(r -> r.getIntegrationId().equals(issued.getIntegrationId())).get(0).getReceiptState().getIntegrationId());
        // Closes the warning.
        PosActivitySalesTest.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // the list filtered by the storno's number shows just it
        View filters = receiptList().getView();
        ((EditText) filters.findViewById(R.id.receipt_number_filter)).setText(String.valueOf(storno.getReceiptOrder()));
        // Filtering by the storno's order number leaves only its row.
        filters.findViewById(R.id.btn_filter_receipt_list).performClick();
        // Row text: the order number and -3.20.
        waitFor(() -> rowTexts().equals(java.util.Collections.singletonList(storno.getReceiptOrder() + " -3.20")));
        openFromList(storno);
        // The cancel button is enabled on the opened storno.
        assertTrue(pos.findViewById(R.id.button_fiskal_cancel).isEnabled());
        // Issuing the storno again gives the warning again and leaves it WAITING.
        ui.issue();
        waitFor(() -> TestPos.dialogTexts().contains(warning));
        assertEquals(WAITING, stored(r -> r.getTotal() < 0).get(0).getReceiptState().getIntegrationId());
    }

    @Test
    public void issuedReceiptIsCorrected() throws Exception {
        logIn();
        Receipt issued = issueTwoEspressos();
        cancel(issued, 1);
        // The correction opens as a saved receipt carrying the original's 3.20.
        waitFor(() -> SAVED.equals(ui.current().getReceiptState().getIntegrationId()) && ui.current().getTotal() == 3.2);
        assertTrue(pos.getBasicData().isCorrectiveProcedureInProgress());
        Receipt correction = ui.current();
        // One more Espresso: 3 × 1.60 = 4.80.
        ui.addItems("Hot drinks", "Espresso");
        ui.issue();
        waitFor(() -> ui.current() != correction && ui.current().getReceiptItemList().isEmpty());
        Receipt corrected = stored(r -> r.getIntegrationId().equals(correction.getIntegrationId())).get(0);
        assertEquals(WAITING, corrected.getReceiptState().getIntegrationId());
        assertEquals(4.8, corrected.getTotal(), 0.001);
        // Three receipts are stored in all after the correction.
        assertEquals(3, stored(r -> true).size());
    }

    @Test
    public void receiptListPagesAndItsMenuShowsAndDeletes() throws Exception {
        logIn();
        ui.addItems("Cold drinks", "Mineral water 0.5 l");
        ui.openShift("0");
        // 21 rounds of save, new receipt and one more item. This leaves 21 parked receipts and one
        // unsaved receipt on screen.
        for (int i = 0; i < 21; i++) {
            // past ClickGuard's 1 s
            for (int button : new int[] {R.id.button_save, R.id.button_new_receipt}) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1001));
                pos.findViewById(button).performClick();
                idle();
            }
            ui.addItems("Cold drinks", "Mineral water 0.5 l");
        }
        // the list read again: its first page, then the rest as its rows near the end of the screen
        PosFragmentReceiptList list = receiptList();
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
        // The receipts adapter sits inside the paging wrapper. Its item count is recorded on every
        // insert.
        RecyclerView.Adapter<?> receipts = ((hr.fenmera.adeopos.lib.paginate.recycler.WrapperAdapter) rows.getAdapter()).getWrappedAdapter();
        List<Integer> read = new java.util.ArrayList<>();
        receipts.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                read.add(receipts.getItemCount());
            }
        });
        // Clearing the filter reloads the list.
        list.getView().findViewById(R.id.btn_unfilter_receipt_list).performClick();
        waitFor(() -> {
            // Each try scrolls down so the list loads more, until the count reaches 21 + 1.
            rows.scrollBy(0, 2000);
            return receipts.getItemCount() == 21 + 1;
        });
        // A count of 21 must be recorded before 22, so the items arrived in more than one load.
        assertTrue(read.toString(), read.indexOf(20 + 1) >= 0 && read.indexOf(20 + 1) < read.indexOf(21 + 1));

        // the menu of a parked receipt: its info, and deleting it
        receiptRows().getChildAt(0).performClick();
        idle();
        Receipt parked = ui.current();
        assertEquals(SAVED, parked.getReceiptState().getIntegrationId());
        shadowOf(pos).clickMenuItem(R.id.receipt_action_info);
        // The info dialog is dismissed before the delete.
        this.<android.app.Dialog>dialog(hr.fenmera.adeopos.gui.dialog.dialogfragment.ReceiptDetailsDialogFragment.class).dismiss();
        shadowOf(pos).clickMenuItem(R.id.receipt_action_delete);
        positive(PosActivitySalesTest.shownAlert());
        // One of the 21 was deleted, which leaves 20.
        assertEquals(20, stored(r -> true).size());
        assertTrue(stored(r -> r.getIntegrationId().equals(parked.getIntegrationId())).isEmpty());
    }

    /** Portrait: the receipt list's toggle shows its filter above the list and hides it again. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-port")
    public void portraitFilterIsShownAndHidden() throws Exception {
        logIn();
        View list = receiptList().getView();
        // The toggle shows the filter; a laid-out height above 0 shows that it takes space.
        list.findViewById(R.id.btn_show_hide_filter).performClick();
        idle();
        View filter = list.findViewById(R.id.btn_filter_receipt_list);
        assertTrue(filter.isShown() && filter.getHeight() > 0);
        list.findViewById(R.id.btn_show_hide_filter).performClick();
        idle();
        assertFalse(filter.isShown());
    }

    /**
     * Serbia: the document type and the buyer's note (its prefix checked) go on the receipt; fiscalization off. (The
     * demo items carry no Serbian tax labels, so the validator refuses to park this receipt: checked on the receipt.)
     */
    @Test
    public void documentTypeAndBuyerNoteAreKeptInSerbia() throws Exception {
        logIn("admin", "admin123", "rs_registration_country", "RS", "is_rs_registration_enabled", "0");
        ui.addItems("Hot drinks", "Espresso");
        ui.press(R.id.button_receipt_details);
        AlertDialog details = dialog(ReceiptDetailsEntryDialogFragment.class);
        Spinner documentType = details.findViewById(R.id.receipt_details_document_type_spinner);
        // Three document types are offered, and position 1 is expected to give PROFORMA.
        assertEquals(3, documentType.getAdapter().getCount());
        documentType.setSelection(1);
        idle();
        EditText note = details.findViewById(R.id.receipt_details_buyer_note);
        // A note with the prefix 99 is refused with an error dialog.
        note.setText("99:12345");
        positive(details);
        assertTrue(TestPos.dialogTexts().contains(pos.getString(R.string.buyer_note_validation_error)));
        // The prefix 10 passes, and the stored note has the space after the colon removed.
        note.setText("10: 12345");
        positive(details);
        assertFalse(details.isShowing());
        assertEquals(hr.fenmera.adeoposlib.model.DocumentType.PROFORMA, ui.current().getDocumentTypeEnum());
        assertEquals("10:12345", ui.current().getPartnerNote());
    }

    /** Slovakia: a training receipt, the paper invoice's number with its date and time, the buyer's e-mail. */
    @Test
    public void paperInvoiceDateAndBuyerEmailAreKeptInSlovakia() throws Exception {
        logIn("admin", "admin123", "rs_registration_country", "SK", "is_rs_registration_enabled", "0");
        ui.addItems("Hot drinks", "Espresso");
        ui.press(R.id.button_receipt_details);
        AlertDialog details = dialog(ReceiptDetailsEntryDialogFragment.class);
        ((Spinner) details.findViewById(R.id.receipt_details_document_type_spinner)).setSelection(1);
        idle();
        ((EditText) details.findViewById(R.id.receipt_details_paper_invoice_number)).setText("PI-9");
        ((EditText) details.findViewById(R.id.receipt_details_buyers_email_address)).setText("buyer@example.com");
        // Confirming without the paper invoice's date and time gives a warning.
        positive(details);
        assertTrue(TestPos.dialogTexts().contains(pos.getString(R.string.warning_paper_invoice_date_and_time)));

        details.findViewById(R.id.date_picker_paper_invoice).performClick();
        android.app.DatePickerDialog date = dialog(hr.fenmera.adeopos.gui.dialog.dialogfragment.DatePickerFragment.class);
        // DatePicker months count from 0, so month 10 is formatted as 11.
        date.updateDate(2026, 10, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        details.findViewById(R.id.time_picker_paper_invoice).performClick();
        android.app.TimePickerDialog time = dialog(hr.fenmera.adeopos.gui.dialog.dialogfragment.TimePickerFragment.class);
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With the date and time set, the dialog closes.
        positive(details);
        assertFalse(details.isShowing());
        ui.press(R.id.button_save);
        Receipt parked = stored(r -> true).get(0);
        assertEquals(hr.fenmera.adeoposlib.model.DocumentType.TRAINING, parked.getDocumentTypeEnum());
        assertEquals("PI-9", parked.getPaperInvoiceNumber());
        assertEquals("buyer@example.com", parked.getBuyersEmailAddress());
        assertEquals("2026-11-05 09:30", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(parked.getPaperInvoiceDateTime()));
    }

    /** Taps the table's button, made by the grid adapter of the table buttons fragment of the tag. */
    private static void tapTable(androidx.fragment.app.FragmentManager fragments, String tag, String name) {
        // The fragment and its view may appear later, so both are awaited.
        waitFor(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null);
        android.widget.GridView grid = fragments.findFragmentByTag(tag).getView().findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View button = grid.getAdapter().getView(i, null, grid);
            // Each button is built from the adapter, and the first whose text starts with name is
            // clicked.
            if (((TextView) button).getText().toString().startsWith(name)) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no table " + name);
    }

    /**
     * Tables (cloud parameter is_orderlocation_allowed, device setting is_order_location_enabled): the empty tables
     * page defines them; a receipt put on a table is parked there; the table's button reopens it, an empty one starts one.
     */
    @Test
    public void receiptIsPutOnATableAndReopenedFromIt() throws Exception {
        // Both the cloud parameter and the device setting are set before logIn.
        ui.cloud.setParameter(SyncPos.COMPANY, "is_orderlocation_allowed", "1");
        hr.fenmera.adeopos.util.PreferenceUtil.setSharedPreferenceValue(app(), "is_order_location_enabled", true);
        logIn();
        ui.addItems("Hot drinks", "Espresso");
        ui.openShift("0");
        pos.findViewById(R.id.btn_define_tables).performClick();
        TablesActivity tables = TestPos.next(TablesActivity.class);
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        AlertDialog generate = (AlertDialog) ((DialogFragment) tables.getSupportFragmentManager()
                .findFragmentByTag(hr.fenmera.adeopos.gui.dialog.dialogfragment.TablesGenerateDialogFragment.TAG)).getDialog();
        ((EditText) generate.findViewById(R.id.editText_table_property_name)).setText("Table");
        ((EditText) generate.findViewById(R.id.editText_table_property_count)).setText("3");
        // Generates 3 tables from the name Table; the test then uses Table 2 and Table 3.
        positive(generate);
        posScreen.pause().resume(); // back on the sales screen
        idle();

        // Choosing a table for the current receipt parks the receipt on that table.
        ui.press(R.id.button_choose_table);
        dialog(hr.fenmera.adeopos.gui.dialog.dialogfragment.SelectTableDialogFragment.class);
        tapTable(pos.getSupportFragmentManager().findFragmentByTag(hr.fenmera.adeopos.gui.dialog.dialogfragment.SelectTableDialogFragment.TAG)
                .getChildFragmentManager(), "fragment_table_buttons_dialog", "Table 2");
        Receipt parked = stored(r -> true).get(0);
        assertEquals(SAVED, parked.getReceiptState().getIntegrationId());
        assertEquals("Table 2", parked.getOrderLocation().getName());
        assertEquals("Table 2", ((TextView) pos.findViewById(R.id.button_choose_table)).getText().toString());

        ui.press(R.id.button_new_receipt);
        assertTrue(ui.current().getReceiptItemList().isEmpty());
        // The sales screen's button for the table reopens the parked receipt.
        tapTable(pos.getSupportFragmentManager(), "fragment_table_buttons", "Table 2");
        assertEquals(parked.getIntegrationId(), ui.current().getIntegrationId());
        // An empty table starts a new empty receipt bound to that table.
        tapTable(pos.getSupportFragmentManager(), "fragment_table_buttons", "Table 3");
        assertTrue(ui.current().getReceiptItemList().isEmpty());
        assertEquals(pos.getOrderLocationManager().findByName("Table 3").getId(), ui.current().getOrderLocationId());
    }

    /** Syncs through the login screen's menu, as PosJobsTest does (the job service started as Android would start it). */
    private void syncFromLoginMenu() {
        org.robolectric.android.controller.ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        started.add(loginScreen);
        // The menu icon opens a popup whose content is the ListView itself or holds it as its
        // first child.
        loginScreen.get().findViewById(R.id.login_menu_icon).performClick();
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null);
        View content = shadowOf(app()).getLatestPopupWindow().getContentView();
        ListView menu = content instanceof ListView ? (ListView) content : (ListView) ((android.view.ViewGroup) content).getChildAt(0);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Clicks the item whose id is the sync item.
            if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.login_screen_menu_sync_last_success) {
                menu.performItemClick(null, i, 0);
            }
        }
        Intent service;
        // Drains started services until the job intent service's intent, then runs it once.
        do {
            service = shadowOf(app()).getNextStartedService();
        } while (service.getComponent() == null || !hr.fenmera.adeopos.intentservice.PosJobIntentService.class.getName().equals(service.getComponent().getClassName()));
        started.add(Robolectric.buildIntentService(hr.fenmera.adeopos.intentservice.PosJobIntentService.class, service).create().startCommand(0, 1));
    }

    /** A receipt the company's other POS sent to the cloud: a copy of this POS's synced receipt under new ids. */
    private static JsonObject otherPosReceipt(JsonObject sent) {
        // A deep copy, so the sent record is left unchanged.
        JsonObject copy = sent.deepCopy();
        String id = java.util.UUID.randomUUID().toString();
        copy.addProperty("IntegrationId", id);
        // Item and payment rows get new ids and point at the new receipt id.
        for (String list : new String[] {"ReceiptItemList", "PaymentList"}) {
            if (copy.has(list) && copy.get(list).isJsonArray()) {
                for (com.google.gson.JsonElement e : copy.getAsJsonArray(list)) {
                    e.getAsJsonObject().addProperty("IntegrationId", java.util.UUID.randomUUID().toString());
                    e.getAsJsonObject().addProperty("ReceiptIntegrationId", id);
                }
            }
        }
        return copy;
    }

    @Test
    public void receiptsOfTheLastMinutesAreDownloadedFromTheCloud() throws Exception {
        logIn();
        Receipt issued = issueTwoEspressos();
        // The sync sends the issued receipt, so the cloud then holds exactly one.
        syncFromLoginMenu();
        waitFor(() -> ui.cloud.list(SyncPos.COMPANY, "Receipts").size() == 1);
        JsonObject other = otherPosReceipt(ui.cloud.list(SyncPos.COMPANY, "Receipts").get(0));
        ui.cloud.save(SyncPos.COMPANY, "Receipts", other);

        // Only this POS's receipt is stored before the download.
        assertEquals(1, stored(r -> true).size());
        receiptList().getView().findViewById(R.id.btn_get_receipts_from_cloud).performClick();
        idle();
        AlertDialog window = PosActivitySalesTest.shownAlert();
        // Sets the window's start to the issued receipt's hour and minute.
        window.findViewById(R.id.start_time_picker).performClick();
        android.app.TimePickerDialog from = dialog(hr.fenmera.adeopos.gui.dialog.dialogfragment.TimePickerFragment.class);
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTime(issued.getDateTime());
        from.updateTime(at.get(java.util.Calendar.HOUR_OF_DAY), at.get(java.util.Calendar.MINUTE));
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        positive(window);
        // the window's receipts are stored: this POS's and the other's
        waitFor(() -> stored(r -> true).size() == 2);
        assertEquals(1, stored(r -> r.getIntegrationId().equals(issued.getIntegrationId())).size());
        // and shown in the list, both (the same number and total: the other POS's copy)
        waitFor(() -> rowTexts().equals(java.util.Arrays.asList("1 3.20", "1 3.20")));
    }
}
