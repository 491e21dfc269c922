package hr.fenmera.adeopos.integration.payment.card.wordline;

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
import standin.card.WorldlineApp;
import standin.cloud.CloudStandIn;

/** Card jobs through the Worldline payment app (WPI PROCESS_TRANSACTION intent, activity result), played by WorldlineApp. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentClientWorldlineImplTest {

    private final WorldlineApp app = new WorldlineApp();
    private CloudStandIn cloud;
    private CardPos pos;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
    }

    private void start(String... params) throws Exception {
        // Kept out of setUp so each test can pass parameters, such as the void validity period,
        // before the POS opens.
        pos = CardPos.start("Worldline", params);
        pos.sell("Card");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private Payment lastPayment(String type) {
        return CardPos.lastPayment("POS_SCHEMA_WORLDLINE_" + type + "_V1");
    }

    @Test
    public void approvedSalePrintsTheSlipsAndIssuesTheReceipt() throws Exception {
        start();
        CardPos.ShadowStarted request = pos.answerWith(app::answer);
        assertEquals("com.talnora.payment.action.PROCESS_TRANSACTION", request.intent.getAction());
        assertEquals("WPI_SVC_PAYMENT", request.intent.getStringExtra("WPI_SERVICE_TYPE"));
        // The amount is in cents, 160 for 1.60, and the request writes the currency in lowercase.
        assertTrue(request.intent.getStringExtra("WPI_REQUEST"), request.intent.getStringExtra("WPI_REQUEST").contains("\"currency\":\"eur\",\"requestedAmount\":160"));

        Payment payment = lastPayment("SALE");
        // The copy heading and the sale line are matched as they run together in the printed text.
        pos.waitForPrinted("MERCHANT COPYSALE 1.60 EUR");
        pos.waitForPrinted("CARDHOLDER COPYSALE 1.60 EUR");
        pos.waitForPrinted("Payment: Card");
        assertTrue(payment.getResponse(), payment.getResponse().contains(app.getJournal().keySet().iterator().next()));
    }

    @Test
    public void refusedCancelledOrTimedOutSaleLeavesTheReceiptOpenWithTheReason() throws Exception {
        start();
        String[][] failures = {{"WPI_ERR_COND_HOST_REFUSAL", "Host refusal"}, {"WPI_ERR_COND_USER_CANCEL", "User cancel"},
                {"WPI_ERR_COND_TRANSACTION_TIMEOUT", "Transaction timeout"}};
        for (String[] failure : failures) {
            // Compares by identity with the first pair. The first round answers the request start
            // already sent; every later round must issue the receipt again to send a fresh one.
            if (failure != failures[0]) {
                pos.issue();
            }
            app.failNext(failure[0]);
            pos.answerWith(app::answer);
            TestPos.waitFor(() -> TestPos.dialogTexts().contains(failure[1]));
        }
        assertEquals(null, CardPos.lastPaid());
        // After all three failures the receipt is still open with its one item.
        assertEquals(1, pos.current().getReceiptItemList().size());
    }

    @Test
    public void cancelledReceiptIsVoided() throws Exception {
        start();
        pos.answerWith(app::answer);
        lastPayment("SALE");
        String reference = app.getJournal().keySet().iterator().next();
        pos.cancelLast();
        CardPos.ShadowStarted request = pos.answerWith(app::answer);
        assertEquals("WPI_SVC_CANCEL_PAYMENT", request.intent.getStringExtra("WPI_SERVICE_TYPE"));
        // Inside the validity period the cancellation is a void that carries the sale's reference.
        assertTrue(request.intent.getStringExtra("WPI_REQUEST").contains(reference));
        lastPayment("VOID");
        pos.waitForPrinted("CARDHOLDER COPYCANCELLATION SALE 1.60 EUR");
    }

    @Test
    public void cancelledReceiptOutsideTheVoidValidityPeriodIsRefunded() throws Exception {
        // A period of 1, followed by waitPast(1), makes the cancel fall outside the void window,
        // so a refund is sent.
        start("void_transaction_validity_period", "1");
        pos.answerWith(app::answer);
        lastPayment("SALE");
        CardPos.waitPast(1);
        pos.cancelLast();
        CardPos.ShadowStarted request = pos.answerWith(app::answer);
        assertEquals("WPI_SVC_REFUND", request.intent.getStringExtra("WPI_SERVICE_TYPE"));
        lastPayment("REFUND");
        // The refund slip is printed as its own cardholder copy.
        pos.waitForPrinted("CARDHOLDER COPYREFUND 1.60 EUR");
    }
}
