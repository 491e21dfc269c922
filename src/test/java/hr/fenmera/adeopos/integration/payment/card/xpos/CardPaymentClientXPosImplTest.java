package hr.fenmera.adeopos.integration.payment.card.xpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import standin.card.XPosApp;
import standin.cloud.CloudStandIn;

/** Card jobs through the Printec X-POS app (ACTION_SEND integration/data, activity result), played by XPosApp. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentClientXPosImplTest {

    private final XPosApp app = new XPosApp();
    private CloudStandIn cloud;
    private CardPos pos;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
    }

    private void start(String... params) throws Exception {
        pos = CardPos.start("Printecxpos", params);
        pos.sell("Card");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private Payment lastPayment(String type) {
        return CardPos.lastPayment("POS_SCHEMA_X_POS_" + type + "_V1");
    }

    private static String text(CardPos.ShadowStarted request) {
        return request.intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void approvedSaleIssuesTheReceipt() throws Exception {
        start();
        CardPos.ShadowStarted request = pos.answerWith(app::answer);
        assertEquals(Intent.ACTION_SEND, request.intent.getAction());
        assertEquals("com.galmelia.financial.app", request.intent.getPackage());
        assertTrue(text(request), text(request).contains("\"action\":\"purchase\""));
        assertTrue(text(request), text(request).contains("\"amount\":1.6"));
        assertTrue(text(request), text(request).contains("\"iso_code\":978,\"iso_name\":\"EUR\""));

        Payment payment = lastPayment("SALE");
        pos.waitForPrinted("Payment: Card");
        assertTrue(payment.getResponse(), payment.getResponse().contains("\"receipt_number\":\"" + app.getJournal().keySet().iterator().next()));
    }

    @Test
    public void failedOrCancelledSaleLeavesTheReceiptOpenWithTheMessage() throws Exception {
        start();
        app.failNext("failed", "51", "Insufficient funds");
        pos.answerWith(app::answer);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("Error 51: Insufficient funds"));
        app.failNext("canceled", "17", "Cancelled by customer");
        pos.issue();
        pos.answerWith(app::answer);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("Error 17: Cancelled by customer"));
        assertEquals(null, CardPos.lastPaid());
        assertEquals(1, pos.current().getReceiptItemList().size());
    }

    @Test
    public void cancelledReceiptIsVoided() throws Exception {
        start();
        pos.answerWith(app::answer);
        lastPayment("SALE");
        String receiptNumber = app.getJournal().keySet().iterator().next();
        pos.cancelLast();
        CardPos.ShadowStarted request = pos.answerWith(app::answer);
        assertTrue(text(request), text(request).contains("\"action\":\"cancel\""));
        assertTrue(text(request), text(request).contains("\"receipt_number\":\"" + receiptNumber));
        lastPayment("CANCEL_REFUND");
        assertTrue(app.getJournal().isEmpty());
    }

    @Test
    public void cancelledReceiptOutsideTheVoidValidityPeriodIsRefunded() throws Exception {
        start("void_transaction_validity_period", "1");
        pos.answerWith(app::answer);
        lastPayment("SALE");
        CardPos.waitPast(1);
        pos.cancelLast();
        CardPos.ShadowStarted request = pos.answerWith(app::answer);
        assertTrue(text(request), text(request).contains("\"action\":\"cancel\""));
        assertFalse(text(request), text(request).contains("receipt_number"));
        lastPayment("CANCEL_REFUND");
        assertEquals(1, app.getJournal().size());
    }
}
