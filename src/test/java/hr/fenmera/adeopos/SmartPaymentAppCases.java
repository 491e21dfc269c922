/*
 * Abstract Robolectric cases for a card payment app that the POS starts for a result; each
 * subclass binds them to one terminal through the constructor's device type, base request code,
 * intent action prefix and payment schema. sale() starts a CardPos with that device type, sells on
 * a receipt paid by card and lets the SmartPaymentApp answer, returning the request the POS
 * started. The app's journal is keyed by STAN, so the tests take the sale's STAN from it and check
 * that a void leaves it empty. lastPayment() looks up the stored Payment of one kind: payment,
 * void or refund.
 */
package hr.fenmera.adeopos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeoposlib.dao.generated.Payment;
import standin.card.SmartPaymentApp;
import standin.cloud.CloudStandIn;

/**
 * Card jobs through a smart terminal's payment app started for a result (myPOS Smart, Payone/Unipos), which
 * {@link SmartPaymentApp} plays: request codes payment, refund, void = base, base + 1, base + 2.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SmartPaymentAppCases {

    private final String deviceType;
    private final int requestCode;
    /**
     * Prefix of the started intent's action: a payment's action must start with action +
     * "PAYMENT".
     */
    private final String action;
    /**
     * Prefix of the payment type name that lastPayment builds.
     */
    private final String schema;
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own app and its
     * own journal.
     */
    private final SmartPaymentApp app = new SmartPaymentApp();
    private CloudStandIn cloud;
    /**
     * Set by sale(); each test calls sale() before it uses pos.
     */
    private CardPos pos;

    protected SmartPaymentAppCases(String deviceType, int requestCode, String action, String schema) {
        this.deviceType = deviceType;
        this.requestCode = requestCode;
        this.action = action;
        this.schema = schema;
    }

    @Before
    public void setUp() throws Exception {
        // Besides binding the port, startCloud resets process-wide state left by earlier tests in
        // this JVM.
        cloud = TestPos.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** A sale of 1.60 EUR paid by card, answered by the app; returns the request it got. */
    private CardPos.ShadowStarted sale(String... params) throws Exception {
        pos = CardPos.start(deviceType, params);
        pos.sell("Card");
        // The request is read after the app has answered it, so the POS has already received the
        // result.
        return pos.answerWith(app);
    }

    private Payment lastPayment(String type) {
        // For type "VOID" the name is the schema followed by "VOID_V1".
        return CardPos.lastPayment(schema + type + "_V1");
    }

    @Test
    public void approvedSaleIssuesTheReceiptWithTheCardPayment() throws Exception {
        CardPos.ShadowStarted request = sale();
        // A payment is started with the base request code and carries the sale total 1.60 in EUR.
        assertEquals(requestCode, request.requestCode);
        // The failure message is the actual action, so a failing run shows what was started.
        assertTrue(request.intent.getAction(), request.intent.getAction().startsWith(action + "PAYMENT"));
        assertEquals(1.6, request.intent.getDoubleExtra("amount", 0), 0.001);
        assertEquals("EUR", request.intent.getStringExtra("currency"));

        Payment payment = lastPayment("PAYMENT");
        pos.waitForPrinted("Payment: Card");
        pos.waitForPrinted("Espresso    1.60");
        // After one sale the journal's first key is that sale's STAN, and the stored response must
        // carry it as "stan".
        assertTrue(payment.getResponse(), payment.getResponse().contains("\"stan\":" + app.getJournal().keySet().iterator().next()));
        assertEquals(1.6, payment.getAmount(), 0.001);
    }

    @Test
    public void declinedOrCancelledSaleLeavesTheReceiptOpen() throws Exception {
        // The next request is declined with code "05", and the test waits for a dialog that shows
        // that code.
        app.declineNext("05");
        sale();
        TestPos.waitFor(() -> String.join("\n", TestPos.dialogTexts()).contains("05"));
        // the user tries again and cancels on the app's screen
        app.cancelNext();
        // A second attempt on the same receipt, which the app cancels; the wait ends once the
        // dialogs show more than one text.
        pos.issue();
        pos.answerWith(app);
        TestPos.waitFor(() -> TestPos.dialogTexts().size() > 1);
        // Neither attempt paid, so there is no paid receipt and the receipt still holds its one
        // item.
        assertEquals(null, CardPos.lastPaid());
        assertEquals(1, pos.current().getReceiptItemList().size());
    }

    @Test
    public void cancelledReceiptIsVoidedAndAVoidCancelledOnTheAppBecomesARefund() throws Exception {
        sale();
        // STAN of the sale, expected later as the void request's "STAN" extra.
        int stan = app.getJournal().keySet().iterator().next();
        lastPayment("PAYMENT");
        pos.cancelLast();
        CardPos.ShadowStarted request = pos.answerWith(app);
        // Cancelling the receipt starts a void (base + 2) for that STAN.
        assertEquals(requestCode + 2, request.requestCode);
        assertEquals(stan, request.intent.getIntExtra("STAN", 0));
        lastPayment("VOID");
        // Once the void is done, the app's journal holds no transaction.
        assertTrue(app.getJournal().isEmpty());

        pos.sell("Card");
        pos.answerWith(app);
        lastPayment("PAYMENT");
        pos.cancelLast();
        // The app cancels the void. The POS then starts a refund (base + 1) for the same receipt,
        // stored with the negative amount -1.60.
        app.cancelNext();
        assertEquals(requestCode + 2, pos.answerWith(app).requestCode);
        assertEquals(requestCode + 1, pos.answerWith(app).requestCode);
        assertEquals(-1.6, lastPayment("REFUND").getAmount(), 0.001);
    }

    @Test
    public void cancelledReceiptOutsideTheVoidValidityPeriodIsRefunded() throws Exception {
        // Sets void_transaction_validity_period to 1 for this POS; waitPast(1) lets that period
        // run out before the receipt is cancelled.
        sale("void_transaction_validity_period", "1");
        lastPayment("PAYMENT");
        CardPos.waitPast(1);
        pos.cancelLast();
        CardPos.ShadowStarted request = pos.answerWith(app);
        // Once the period is over, cancelling starts a refund (base + 1) for the full 1.60 instead
        // of a void.
        assertEquals(requestCode + 1, request.requestCode);
        assertEquals(1.6, request.intent.getDoubleExtra("amount", 0), 0.001);
        lastPayment("REFUND");
    }
}
