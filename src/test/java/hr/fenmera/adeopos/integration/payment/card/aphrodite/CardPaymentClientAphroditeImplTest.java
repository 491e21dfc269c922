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

/** Card sale through the Aphrodite payment app (galmelia.integration intent, activity result), played by AphroditeApp. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentClientAphroditeImplTest {

    private final AphroditeApp app = new AphroditeApp();
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void approvedSalePrintsTheSlipsAndIssuesTheReceipt() throws Exception {
        CardPos pos = CardPos.start("Aphrodite");
        pos.sell("Card");
        CardPos.ShadowStarted request = pos.answerWith(app::answer);
        assertEquals("galmelia.integration", request.intent.getAction());
        assertEquals("purchase", request.intent.getStringExtra("req_type"));
        assertTrue(request.intent.getStringExtra("request"), request.intent.getStringExtra("request").contains("\"currency\":\"EUR\",\"totalAmount\":\"160\""));

        Payment payment = CardPos.lastPayment("POS_SCHEMA_APHRODITE_SALE_V1");
        pos.waitForPrinted("MERCHANT COPY");
        pos.waitForPrinted("SALE 1.60 EUR");
        pos.waitForPrinted("CUSTOMER COPY");
        pos.waitForPrinted("Payment: Card");
        assertTrue(payment.getResponse(), payment.getResponse().contains("\"transNum\":\"" + app.getJournal().keySet().iterator().next()));
    }
}
