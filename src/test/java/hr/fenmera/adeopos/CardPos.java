package hr.fenmera.adeopos;

import static hr.fenmera.adeopos.TestPos.app;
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

    private CardPos(ActivityController<PosActivity> controller) {
        this.controller = controller;
        this.pos = controller.get();
    }

    /** Activates the POS with the card device type and parameters given (added when the cloud has none), logs in. */
    public static CardPos start(String deviceType, String... params) throws Exception {
        AdeoPOSApplication app = app();
        ActivateResponse response = app.getCloudService().Activate(new ActivationRequest(TestPos.DEMO_CODE,
                app.getString(R.string.culture), String.valueOf(AndroidUtil.getPosVersion())));
        String[] all = new String[params.length + 8];
        System.arraycopy(new String[]{"is_pos_card_payment_integration_enabled", "1", "card_payment_device_type",
                deviceType, "pos_printer_type", "AClass", "void_transaction_validity_period", "0"}, 0, all, 0, 8);
        System.arraycopy(params, 0, all, 8, params.length);
        for (int i = 0; i < all.length; i += 2) {
            setParam(response.getParameterList(), all[i], all[i + 1]);
        }
        PreferenceUtil.setSharedPreferenceValue(app, "pos_card_slip_print_delay", "0");
        app.setupDatabase(false);
        app.getDaoSession().callInTx(new ActivationSaveDataCallable(app, response, app.getRepositoryProvider()));
        PreferenceUtil.setSharedPreferenceValue(app, "is_activated", true);
        app.initApp();
        // the shift is open (opening it is a back-office screen's job)
        app.getPosManager().getFiscalPeriodManager().createFiscalPeriodForDemo();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            click(login.findViewById(R.id.pinLockView), "1");
        }
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CardPos cardPos = new CardPos(Robolectric.buildActivity(PosActivity.class, intent).setup());
        waitFor(() -> TestPos.texts(cardPos.root()).contains("Hot drinks"));
        // Android runs the print service the POS starts
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent().getClassName().equals(hr.fenmera.adeopos.service.PrintService.class.getName())) {
                Robolectric.buildService(hr.fenmera.adeopos.service.PrintService.class, service).create().startCommand(0, 1);
            }
        }
        return cardPos;
    }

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

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Puts an Espresso (1.60 EUR) on the receipt, chooses the payment type by name and issues the receipt with print. */
    public void sell(String paymentType) {
        printedBefore = printed().length();
        click(root(), "Hot drinks");
        // the item grid is not laid out under Robolectric: its adapter makes the button the user presses
        android.widget.GridView grid = pos.findViewById(R.id.gridview);
        View[] espresso = new View[1];
        TestPos.waitFor(() -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View button = grid.getAdapter().getView(i, null, grid);
                if ("Espresso".contentEquals(((TextView) button).getText())) {
                    espresso[0] = button;
                }
            }
            return espresso[0] != null;
        });
        espresso[0].performClick();
        TestPos.waitFor(() -> current().getTotal() > 0);
        Spinner spinner = pos.findViewById(R.id.spinner_payment_type_f1);
        spinner = spinner != null ? spinner : pos.findViewById(R.id.spinner_payment_type);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((hr.fenmera.adeoposlib.dao.generated.PaymentType) spinner.getItemAtPosition(i)).getName().equals(paymentType)) {
                spinner.setSelection(i);
            }
        }
        TestPos.waitFor(() -> true);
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
        for (Receipt r : app().getDaoSession().getReceiptDao().queryBuilder().orderAsc(hr.fenmera.adeoposlib.dao.generated.ReceiptDao.Properties.Id).list()) {
            r.setPaymentList(null);
            if (!r.getPaymentList().isEmpty()) {
                last = r;
            }
        }
        return last;
    }

    /** The terminal app the POS started for a result: the request it received. */
    public ShadowStarted started() {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(pos).getNextStartedActivityForResult();
        while (started != null && started.requestCode < 0) {
            started = shadowOf(pos).getNextStartedActivityForResult();
        }
        assertNotNull("no terminal app started; dialogs " + TestPos.dialogTexts() + " screen " + TestPos.texts(root()), started);
        return new ShadowStarted(started.intent, started.requestCode);
    }

    /** Answers the started app as Android does: the POS is stopped while that app runs, gets the result, resumes. */
    public void answer(ShadowStarted request, int resultCode, Intent data) {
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
        long end = System.currentTimeMillis() + 20000;
        while (!printed().substring(printedBefore).contains(text) && System.currentTimeMillis() < end) {
            TestPos.waitFor(() -> true);
        }
        org.junit.Assert.assertTrue("printed: " + printed().substring(printedBefore), printed().substring(printedBefore).contains(text));
    }

    /**
     * The answer of a card app started for a result (myPOS Smart, Payone/Unipos) to the request it received: its
     * amount, currency and foreign transaction id echoed, a STAN and an authorization code made from that id, and the
     * status (0 approved) with the host's response code.
     */
    public static Intent reply(Intent request, int status, String responseCode) {
        String id = request.getStringExtra("foreign_transaction_id");
        return new Intent()
                .putExtra("status", status)
                .putExtra("response_code", responseCode)
                .putExtra("amount", request.getDoubleExtra("amount", 0))
                .putExtra("currency", request.getStringExtra("currency"))
                .putExtra("foreign_transaction_id", id)
                .putExtra("STAN", Math.abs(id.hashCode()) % 1000000)
                .putExtra("authorization_code", id.substring(0, 6).toUpperCase())
                .putExtra("date_time", "251210120000")
                .putExtra("transaction_approved", status == 0);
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
