package hr.fenmera.adeopos.integration.payment.card.unipos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.CardPos;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import standin.cloud.CloudStandIn;

/** Card sale through the Payone (Unipos) payment app, which the test plays (activity request 881, result intent). */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentClientUniposImplTest {

    private CloudStandIn cloud;
    private CardPos pos;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
        pos = CardPos.start("UniposIntegrated");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void approvedSaleIssuesTheReceiptWithTheCardPayment() {
        pos.sell("Card");
        CardPos.ShadowStarted request = pos.started();
        assertEquals(881, request.requestCode);
        assertEquals("pl.payone.transaction.PAYMENT_EX", request.intent.getAction());
        assertEquals(1.6, request.intent.getDoubleExtra("amount", 0), 0.001);
        assertEquals("EUR", request.intent.getStringExtra("currency"));

        pos.answer(request, Activity.RESULT_OK, CardPos.reply(request.intent, 0, "00"));

        TestPos.waitFor(() -> CardPos.lastPaid() != null);
        pos.waitForPrinted("Payment: Card");
        pos.waitForPrinted("Espresso    1.60");
        Payment payment = CardPos.lastPaid().getPaymentList().get(0);
        assertEquals("POS_SCHEMA_UNIPOS_INTEGRATED_PAYMENT_V1", payment.getObjectType());
        assertTrue(payment.getResponse(), payment.getResponse().contains("\"stan\":" + CardPos.reply(request.intent, 0, "00").getIntExtra("STAN", 0)));
        assertEquals(1.6, payment.getAmount(), 0.001);
    }

    @Test
    public void declinedSaleLeavesTheReceiptOpenWithTheResponseCode() {
        pos.sell("Card");
        CardPos.ShadowStarted request = pos.started();
        pos.answer(request, Activity.RESULT_OK, CardPos.reply(request.intent, 3, "05"));

        TestPos.waitFor(() -> String.join("\n", TestPos.dialogTexts()).contains("05"));
        assertEquals(null, CardPos.lastPaid());
        assertEquals(1, pos.current().getReceiptItemList().size());
    }
}
