/*
 * Robolectric tests of card payment through an external app reached by broadcast. answerBroadcast
 * catches the request sent with ACTION and lets the app object reply, and ecr reads the ecrJson
 * extra that carries the request body. start opens CardPos with the client name and any key/value
 * parameters and sells with Card. lastPayment looks up the stored Payment by its schema suffix.
 * Tests cover an approved sale, failure and cancel messages, a void and a refund.
 */
package hr.fenmera.adeopos.integration.payment.card.payten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.CardPos;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import standin.card.PaytenApp;
import standin.cloud.CloudStandIn;

/** Card jobs through the Payten APOS app (com.payten.ecr.action broadcast, reply broadcast to PaytenReceiver). */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentClientPaytenImplTest {

    private static final String ACTION = "com.payten.ecr.action";
    private final PaytenApp app = new PaytenApp();
    private CloudStandIn cloud;
    private CardPos pos;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
    }

    private void start(String... params) throws Exception {
        pos = CardPos.start("Payten", params);
        pos.sell("Card");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * Builds the schema type from its middle part; for example, SALE gives
     * POS_SCHEMA_PAYTEN_SALE_V1.
     */
    private Payment lastPayment(String type) {
        return CardPos.lastPayment("POS_SCHEMA_PAYTEN_" + type + "_V1");
    }

    private static String ecr(Intent request) {
        return request.getStringExtra("ecrJson");
    }

    @Test
    public void approvedSaleIssuesTheReceipt() throws Exception {
        start();
        Intent request = pos.answerBroadcast(ACTION, app::answer);
        // The request names one fixed package rather than going to any receiver of ACTION.
        assertEquals("com.payten.paytenapos", request.getPackage());
        assertTrue(ecr(request), ecr(request).contains("\"transaction\":\"sale\""));
        // The amount goes as the decimal text base 1.60, with the currency code as a separate
        // field.
        assertTrue(ecr(request), ecr(request).contains("\"base\":\"1.60\"") && ecr(request).contains("\"currencyCode\":\"EUR\""));

        Payment payment = lastPayment("SALE");
        pos.waitForPrinted("Payment: Card");
        // The first journal key is the sale's invoice, which the stored response must contain.
        assertTrue(payment.getResponse(), payment.getResponse().contains("\"invoice\":\"" + app.getJournal().keySet().iterator().next()));
    }

    @Test
    public void failedOrCancelledSaleLeavesTheReceiptOpenWithTheMessage() throws Exception {
        start();
        app.failNext("Failed", "Declined by issuer");
        pos.answerBroadcast(ACTION, app::answer);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("Declined by issuer"));
        // The failure for the retry is queued before it is issued and answered; after both,
        // nothing is paid and the one item stays on the receipt.
        app.failNext("Cancelled", "Cancelled by user");
        pos.issue();
        pos.answerBroadcast(ACTION, app::answer);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("Cancelled by user"));
        assertEquals(null, CardPos.lastPaid());
        assertEquals(1, pos.current().getReceiptItemList().size());
    }

    @Test
    public void cancelledReceiptIsVoided() throws Exception {
        start();
        pos.answerBroadcast(ACTION, app::answer);
        lastPayment("SALE");
        // Taken before the cancel, as the void leaves the journal empty.
        String invoice = app.getJournal().keySet().iterator().next();
        pos.cancelLast();
        Intent request = pos.answerBroadcast(ACTION, app::answer);
        assertTrue(ecr(request), ecr(request).contains("\"transaction\":\"void\""));
        assertTrue(ecr(request), ecr(request).contains("\"invoice\":\"" + invoice));
        lastPayment("VOID");
        assertTrue(app.getJournal().isEmpty());
    }

    @Test
    public void cancelledReceiptOutsideTheVoidValidityPeriodIsRefunded() throws Exception {
        // Validity period 1, then waitPast(1): the sale lies past the period, so the cancel sends
        // refund rather than void.
        start("void_transaction_validity_period", "1");
        pos.answerBroadcast(ACTION, app::answer);
        lastPayment("SALE");
        CardPos.waitPast(1);
        pos.cancelLast();
        Intent request = pos.answerBroadcast(ACTION, app::answer);
        assertTrue(ecr(request), ecr(request).contains("\"transaction\":\"refund\""));
        lastPayment("REFUND");
    }
}
