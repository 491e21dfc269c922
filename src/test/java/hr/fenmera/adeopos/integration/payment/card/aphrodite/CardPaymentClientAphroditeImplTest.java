/*
 * Robolectric tests of card payment through an external app that the POS starts with an activity
 * intent; the app object answers each captured request and keeps a journal keyed by transaction
 * number. start opens CardPos with the client name and any key/value parameters, then sells with
 * Card, which sends the purchase request. answerWith returns that request and feeds the app's
 * reply back. Tests then check the stored Payment by schema type, the printed slips, the dialog
 * texts and the journal.
 */
package hr.fenmera.adeopos.integration.payment.card.aphrodite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.CardPos;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import standin.card.AphroditeApp;
import standin.cloud.CloudStandIn;

/** Card jobs through the Aphrodite payment app (galmelia.integration intent, activity result), played by AphroditeApp. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentClientAphroditeImplTest {

    /**
     * A new app comes with each test instance, so one test's journal does not carry over to the
     * next.
     */
    private final AphroditeApp app = new AphroditeApp();
    private CloudStandIn cloud;
    private CardPos pos;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private void start(String... params) throws Exception {
        pos = CardPos.start("Aphrodite", params);
        pos.sell("Card");
    }

    @Test
    public void approvedSalePrintsTheSlipsAndIssuesTheReceipt() throws Exception {
        start();
        CardPos.ShadowStarted request = pos.answerWith(app::answer);
        assertEquals("galmelia.integration", request.intent.getAction());
        assertEquals("purchase", request.intent.getStringExtra("req_type"));
        // The 1.60 EUR sale is sent as totalAmount 160, the amount in cents.
        assertTrue(request.intent.getStringExtra("request"), request.intent.getStringExtra("request").contains("\"currency\":\"EUR\",\"totalAmount\":\"160\""));

        Payment payment = CardPos.lastPayment("POS_SCHEMA_APHRODITE_SALE_V1");
        pos.waitForPrinted("MERCHANT COPY");
        pos.waitForPrinted("SALE 1.60 EUR");
        pos.waitForPrinted("CUSTOMER COPY");
        pos.waitForPrinted("Payment: Card");
        // The first journal key is the sale's transaction number, which the stored response must
        // carry as transNum.
        assertTrue(payment.getResponse(), payment.getResponse().contains("\"transNum\":\"" + app.getJournal().keySet().iterator().next()));
    }

    @Test
    public void declinedOrCancelledSaleLeavesTheReceiptOpenWithTheMessage() throws Exception {
        start();
        // The first try is declined and the retry ends in an error; after both, no receipt is paid
        // and the single item stays on the open receipt.
        app.declineNext("Insufficient funds");
        pos.answerWith(app::answer);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("The card payment failed."));
        // the user tries again and cancels on the app's screen
        pos.issue();
        app.errorNext("Cancelled by user");
        pos.answerWith(app::answer);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("Cancelled by user"));
        assertEquals(null, CardPos.lastPaid());
        assertEquals(1, pos.current().getReceiptItemList().size());
    }

    @Test
    public void cancelledReceiptIsVoided() throws Exception {
        start();
        pos.answerWith(app::answer);
        CardPos.lastPayment("POS_SCHEMA_APHRODITE_SALE_V1");
        // Read before cancelling, as the void removes the entry and the journal ends empty.
        String transNum = app.getJournal().keySet().iterator().next();
        pos.cancelLast();
        CardPos.ShadowStarted request = pos.answerWith(app::answer);
        assertEquals("void", request.intent.getStringExtra("req_type"));
        assertTrue(request.intent.getStringExtra("request"), request.intent.getStringExtra("request").contains("\"transNum\":\"" + transNum + "\""));
        CardPos.lastPayment("POS_SCHEMA_APHRODITE_VOID_V1");
        pos.waitForPrinted("VOID SALE 1.60 EUR");
        assertTrue(app.getJournal().isEmpty());
    }

    @Test
    public void cancelledReceiptOutsideTheVoidValidityPeriodIsRefunded() throws Exception {
        // With a validity period of 1 and waitPast(1) before the cancel, the sale lies past the
        // period, so cancelling sends refund instead of void.
        start("void_transaction_validity_period", "1");
        pos.answerWith(app::answer);
        CardPos.lastPayment("POS_SCHEMA_APHRODITE_SALE_V1");
        CardPos.waitPast(1);
        pos.cancelLast();
        CardPos.ShadowStarted request = pos.answerWith(app::answer);
        assertEquals("refund", request.intent.getStringExtra("req_type"));
        CardPos.lastPayment("POS_SCHEMA_APHRODITE_REFUND_V1");
        pos.waitForPrinted("REFUND 1.60 EUR");
    }
}
