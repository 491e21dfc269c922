package hr.fenmera.adeopos;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.find;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import hr.fenmera.adeopos.activity.LoginActivity;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.integration.restful.cloud.model.ActivateResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.ActivationRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudParameter;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.dao.generated.Receipt;

/**
 * Card-payment test helpers [card]: a production POS whose cloud parameters switch a card terminal integration on
 * (AClass printer, so the printed slips can be read back), logged in by PIN on the sales screen with an open shift;
 * selling an item paid by card; playing the terminal app that answers an activity request.
 */
public final class CardPos {

    public final ActivityController<PosActivity> controller;
    public final PosActivity pos;
    private int printedBefore;
    private int broadcasts;
    private String paymentType;

    private CardPos(ActivityController<PosActivity> controller) {
        this.controller = controller;
        this.pos = controller.get();
    }

    /** Activates the POS with the card device type and parameters given (added when the cloud has none), logs in. */
    public static CardPos start(String deviceType, String... params) throws Exception {
        AdeoPOSApplication app = app();
        ActivateResponse response = app.getCloudService().Activate(new ActivationRequest(TestPos.DEMO_CODE,
                app.getString(R.string.culture), String.valueOf(AndroidUtil.getPosVersion())));
        // Eight fixed key/value entries first, then the caller's pairs, which must come in pairs.
        // setParam overwrites, so a later pair overrides a default.
        String[] all = new String[params.length + 8];
        System.arraycopy(new String[]{"is_pos_card_payment_integration_enabled", "1", "card_payment_device_type",
                deviceType, "pos_printer_type", "AClass", "void_transaction_validity_period", "0"}, 0, all, 0, 8);
        System.arraycopy(params, 0, all, 8, params.length);
        for (int i = 0; i < all.length; i += 2) {
            setParam(response.getParameterList(), all[i], all[i + 1]);
        }
        // No delay before card slips print, so the tests do not wait for it.
        PreferenceUtil.setSharedPreferenceValue(app, "pos_card_slip_print_delay", "0");
        // The database is set up before the activation data is saved in one transaction. The POS
        // is flagged activated before initApp.
        app.setupDatabase(false);
        app.getDaoSession().callInTx(new ActivationSaveDataCallable(app, response, app.getRepositoryProvider()));
        PreferenceUtil.setSharedPreferenceValue(app, "is_activated", true);
        app.initApp();
        // the shift is open (opening it is a back-office screen's job)
        app.getPosManager().getFiscalPeriodManager().createFiscalPeriodForDemo();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A PIN of four 1s.
        for (int i = 0; i < 4; i++) {
            click(login.findViewById(R.id.pinLockView), "1");
        }
        // Login starts the sales screen. Its intent builds the activity under test.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CardPos cardPos = new CardPos(Robolectric.buildActivity(PosActivity.class, intent).setup());
        waitFor(() -> TestPos.texts(cardPos.root()).contains("Hot drinks"));
        // Android runs the print service the POS starts
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() != null && service.getComponent().getClassName().equals(hr.fenmera.adeopos.service.PrintService.class.getName())) {
                Robolectric.buildService(hr.fenmera.adeopos.service.PrintService.class, service).create().startCommand(0, 1);
            }
        }
        return cardPos;
    }

    /**
     * Replaces the value of an existing key, otherwise appends a new parameter.
     */
    private static void setParam(List<CloudParameter> list, String key, String value) {
        for (CloudParameter p : list) {
            if (p.getKey().equals(key)) {
                p.setValue(value);
                return;
            }
        }
        CloudParameter p = new CloudParameter();
        p.setKey(key);
        p.setValue(value);
        list.add(p);
    }

    public View root() {
        return pos.getWindow().getDecorView();
    }

    /** Clicks the visible view under the root that shows the text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view showing " + text + " in " + TestPos.texts(root), view);
        view.performClick();
        TestPos.waitFor(() -> true);
    }

    /** Puts an Espresso (1.60 EUR) on the receipt, chooses the payment type by name and issues the receipt with print. */
    public void sell(String chosen) {
        // The printed length so far, so later checks look only at this sale's output.
        printedBefore = printed().length();
        click(root(), "Hot drinks");
        // the button the user presses, made by the item grid's adapter
        android.widget.GridView grid = pos.findViewById(R.id.gridview);
        View[] espresso = new View[1];
        TestPos.waitFor(() -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // A null convertView makes the adapter build a fresh button each time.
                View button = grid.getAdapter().getView(i, null, grid);
                if ("Espresso".contentEquals(((TextView) button).getText())) {
                    espresso[0] = button;
                }
            }
            return espresso[0] != null;
        });
        espresso[0].performClick();
        TestPos.waitFor(() -> current().getTotal() > 0);
        paymentType = chosen;
        issue();
    }

    /**
     * Presses the button that issues (or cancels) the current receipt, after the screen's pending work ran (the
     * button's ClickGuard runs on the frozen clock) and the payment type chosen for a sale is on the receipt: the two
     * payment-type spinners of the screen may change it while they are laid out, so the user chooses it again.
     */
    public void issue() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        if (paymentType != null && !paymentType.equals(current().getPaymentType().getName())) {
            Spinner spinner = pos.findViewById(R.id.spinner_payment_type_f1);
            spinner = spinner != null ? spinner : pos.findViewById(R.id.spinner_payment_type);
            for (int i = 0; i < spinner.getCount(); i++) {
                if (((hr.fenmera.adeoposlib.dao.generated.PaymentType) spinner.getItemAtPosition(i)).getName().equals(paymentType)) {
                    // Selecting a different item first makes re-selecting the wanted one a real
                    // change, which a spinner needs to report. For example, wanted 0 → select 1,
                    // then 0.
                    spinner.setSelection(i == 0 ? 1 : 0);
                    TestPos.waitFor(() -> true);
                    spinner.setSelection(i);
                }
            }
            TestPos.waitFor(() -> paymentType.equals(current().getPaymentType().getName()));
        }
        View issue = pos.findViewById(R.id.button_fiskal_print);
        (issue != null ? issue : pos.findViewById(R.id.button_fiskal_cancel)).performClick();
        TestPos.waitFor(() -> true);
    }

    public Receipt current() {
        return pos.getReceiptManager().getCurrentReceipt();
    }

    /** The last receipt saved with payments (the issued one), read from the database. */
    public static Receipt lastPaid() {
        Receipt last = null;
        // Ascending by id, so the last receipt with payments wins.
        for (Receipt r : app().getDaoSession().getReceiptDao().queryBuilder().orderAsc(hr.fenmera.adeoposlib.dao.generated.ReceiptDao.Properties.Id).list()) {
            // Clears the cached list, so the getter reads the payments again from the database.
            r.setPaymentList(null);
            if (!r.getPaymentList().isEmpty()) {
                last = r;
            }
        }
        return last;
    }

    /** Waits until the last paid receipt has a card payment of the object type; returns that payment. */
    public static hr.fenmera.adeoposlib.dao.generated.Payment lastPayment(String objectType) {
        try {
            // Only the first payment of the receipt is checked.
            TestPos.waitFor(() -> lastPaid() != null && lastPaid().getPaymentList().get(0).getObjectType().equals(objectType));
        } catch (AssertionError e) {
            throw new AssertionError("no " + objectType + " payment; dialogs " + TestPos.dialogTexts() + ", last paid "
                    + (lastPaid() == null ? null : lastPaid().getPaymentList().get(0).getObjectType()), e);
        }
        return lastPaid().getPaymentList().get(0);
    }

    /** Sleeps until the last paid receipt is older than the seconds (a void validity period). */
    public static void waitPast(int seconds) throws InterruptedException {
        // Receipt time + seconds + 1 s, never negative. For example, a receipt at t with 30 s
        // sleeps until t + 31 s.
        Thread.sleep(Math.max(0, lastPaid().getDateTime().getTime() + seconds * 1000L + 1000 - System.currentTimeMillis()));
    }

    /** The terminal app the POS started for a result: the request it received. */
    public ShadowStarted started() {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] started = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        try { // the request is made on a background thread
            TestPos.waitFor(() -> {
                for (org.robolectric.shadows.ShadowActivity.IntentForResult s; started[0] == null
                        && (s = shadowOf(pos).getNextStartedActivityForResult()) != null; ) {
                    // Negative request codes are plain starts, not for a result, and are skipped.
                    started[0] = s.requestCode < 0 ? null : s;
                }
                return started[0] != null;
            });
        } catch (AssertionError timedOut) {
            assertNotNull("no terminal app started; dialogs " + TestPos.dialogTexts() + " screen " + TestPos.texts(root()), started[0]);
        }
        return new ShadowStarted(started[0].intent, started[0].requestCode);
    }

    /** Answers the started app as Android does: the POS is stopped while that app runs, gets the result, resumes. */
    public void answer(ShadowStarted request, int resultCode, Intent data) {
        // Stopped before the result and restarted after, matching the lifecycle of a real app
        // switch.
        controller.pause().stop();
        shadowOf(pos).receiveResult(request.intent, resultCode, data);
        controller.restart().resume();
        TestPos.waitFor(() -> true);
    }

    private static String printed() {
        return aclasdriver.Printer.getPrintedText().replace("\n", "");
    }

    /** Waits until the printer has printed the text since the sale (the AClass printer stand-in keeps its text). */
    public void waitForPrinted(String text) {
        // Polls for up to 20 s, then fails with what was printed.
        long end = System.currentTimeMillis() + 20000;
        while (!printed().substring(printedBefore).contains(text) && System.currentTimeMillis() < end) {
            TestPos.waitFor(() -> true);
        }
        org.junit.Assert.assertTrue("printed: " + printed().substring(printedBefore), printed().substring(printedBefore).contains(text));
    }

    /** The smart terminal's payment app answers the request the POS started for a result; returns that request. */
    public ShadowStarted answerWith(standin.card.SmartPaymentApp app) {
        ShadowStarted request = started();
        Intent answer = app.answer(request.intent);
        answer(request, standin.card.SmartPaymentApp.resultCode(answer), answer);
        return request;
    }

    /** The card app started for a result answers the request (RESULT_OK, its answer made from the request). */
    public ShadowStarted answerWith(java.util.function.UnaryOperator<Intent> app) {
        ShadowStarted request = started();
        answer(request, android.app.Activity.RESULT_OK, app.apply(request.intent));
        return request;
    }

    /** The card app opened by a deep link answers through the link back to the POS (onNewIntent); returns the link. */
    public Intent answerLink(java.util.function.UnaryOperator<Intent> app) {
        TestPos.waitFor(() -> shadowOf(pos).peekNextStartedActivity() != null);
        Intent request = shadowOf(pos).getNextStartedActivity();
        controller.pause().stop();
        controller.newIntent(app.apply(request));
        controller.restart().resume();
        TestPos.waitFor(() -> true);
        return request;
    }

    /** Answers for the app the last broadcast sent with the action: its reply broadcast, while the POS is stopped. */
    public Intent answerBroadcast(String action, CardApp app) throws Exception {
        Intent[] request = new Intent[1];
        TestPos.waitFor(() -> {
            List<Intent> sent = shadowOf(app()).getBroadcastIntents();
            // Starts after the broadcasts already answered.
            for (int i = broadcasts; i < sent.size(); i++) { // the library's own log requests are no payment requests
                boolean log = String.valueOf(sent.get(i).getExtras()).contains("InternalRequestModel.Log");
                // Keeps the last matching request sent.
                request[0] = action.equals(sent.get(i).getAction()) && !log ? sent.get(i) : request[0];
            }
            return request[0] != null;
        });
        controller.pause().stop();
        app().sendBroadcast(app.answer(request[0]));
        TestPos.waitFor(() -> true);
        // Counted after the reply, so the next call skips the request and reply just handled.
        broadcasts = shadowOf(app()).getBroadcastIntents().size();
        controller.restart().resume();
        TestPos.waitFor(() -> true);
        return request[0];
    }

    /** Answers for the app the activity it was started with (not for a result) by its reply broadcast. */
    public Intent answerStartedByBroadcast(CardApp app) throws Exception {
        TestPos.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent request = shadowOf(app()).getNextStartedActivity();
        controller.pause().stop();
        app().sendBroadcast(app.answer(request));
        TestPos.waitFor(() -> true);
        controller.restart().resume();
        TestPos.waitFor(() -> true);
        return request;
    }

    /** A card app that answers an intent with an intent. */
    public interface CardApp {
        Intent answer(Intent request) throws Exception;
    }

    /** Selects the last paid receipt in the receipt list (the pager's last page) and cancels it (Cancellation). */
    public void cancelLast() {
        selectLast();
        androidx.viewpager.widget.ViewPager pager = pos.findViewById(R.id.viewpager);
        pager.setCurrentItem(0);
        printedBefore = printed().length();
        paymentType = null;
        issue();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestPos.waitFor(() -> true);
    }

    /** Taps the last paid receipt in the receipt list (the pager's last page, left showing). */
    public void selectLast() {
        String id = lastPaid().getIntegrationId();
        androidx.viewpager.widget.ViewPager pager = pos.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        TestPos.waitFor(() -> true);
        androidx.recyclerview.widget.RecyclerView list = null;
        for (androidx.fragment.app.Fragment f : pos.getSupportFragmentManager().getFragments()) {
            if (f instanceof hr.fenmera.adeopos.fragment.PosFragmentReceiptList) {
                list = f.getView().findViewById(R.id.recycler_view);
            }
        }
        androidx.recyclerview.widget.RecyclerView rows = list;
        TestPos.waitFor(() -> rows.getAdapter() instanceof hr.fenmera.adeopos.lib.paginate.recycler.WrapperAdapter);
        hr.fenmera.adeopos.gui.adapter.ReceiptListViewAdapter adapter = (hr.fenmera.adeopos.gui.adapter.ReceiptListViewAdapter)
                ((hr.fenmera.adeopos.lib.paginate.recycler.WrapperAdapter) list.getAdapter()).getWrappedAdapter();
        // More than one item, because the loop below stops before the last position.
        TestPos.waitFor(() -> adapter.getItemCount() > 1);
        // laid out here tall enough for all its rows, so the user can tap any of them
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            if (adapter.get(i).getIntegrationId().equals(id)) {
                // findViewHolderForAdapterPosition needs the layout done above, or there is no
                // holder.
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        TestPos.waitFor(() -> id.equals(current().getIntegrationId()));
        // A new baseline, so later print checks cover only output after the selection.
        printedBefore = printed().length();
    }

    public static final class ShadowStarted {
        public final Intent intent;
        public final int requestCode;

        ShadowStarted(Intent intent, int requestCode) {
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }
}
