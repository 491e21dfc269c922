package hr.fenmera.adeopos.integration.payment.card.viva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.CardPos;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import standin.card.VivaApp;
import standin.cloud.CloudStandIn;

/** Card jobs through the Viva Wallet app (vivapayclient:// deep link, answered by the callback link), played by VivaApp. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentClientVivaImplTest {

    private final VivaApp app = new VivaApp();
    private CloudStandIn cloud;
    private CardPos pos;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
        pos = CardPos.start("Viva");
        pos.sell("Card");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private Payment lastPayment(String type) {
        return CardPos.lastPayment("POS_SCHEMA_VIVA_" + type + "_V1");
    }

    @Test
    public void approvedSalePrintsTheSlipsAndIssuesTheReceipt() {
        Uri link = pos.answerLink(app::answer).getData();
        assertEquals("vivapayclient", link.getScheme());
        assertEquals("sale", link.getQueryParameter("action"));
        // 160 is 1.60 EUR in cents; the currency goes as the numeric code 978.
        assertEquals("160", link.getQueryParameter("amount"));
        assertEquals("978", link.getQueryParameter("ISV_currencyCode"));

        Payment payment = lastPayment("SALE");
        pos.waitForPrinted("MERCHANT COPY");
        pos.waitForPrinted("CUSTOMER COPY");
        // The clientTransactionId the POS sent must come back printed as the slip's reference.
        pos.waitForPrinted("Ref: " + link.getQueryParameter("clientTransactionId"));
        pos.waitForPrinted("1.60 EUR");
        pos.waitForPrinted("Payment: Card");
        assertTrue(payment.getResponse(), payment.getResponse().contains(app.getJournal().keySet().iterator().next()));
    }

    @Test
    public void failedOrCancelledSaleLeavesTheReceiptOpenWithTheMessage() {
        app.failNext("Declined_by_issuer");
        pos.answerLink(app::answer);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("Declined_by_issuer"));
        // Set before issuing again, so the retry is the answer that fails with this reason.
        app.failNext("Cancelled_by_user");
        pos.issue();
        pos.answerLink(app::answer);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("Cancelled_by_user"));
        assertEquals(null, CardPos.lastPaid());
        // Both failures leave the receipt open with its one item, and no paid receipt exists.
        assertEquals(1, pos.current().getReceiptItemList().size());
    }

    @Test
    public void cancelledReceiptIsCancelledOnTheAppByItsReference() {
        pos.answerLink(app::answer);
        lastPayment("SALE");
        String reference = app.getJournal().keySet().iterator().next();
        pos.cancelLast();
        Uri link = pos.answerLink(app::answer).getData();
        assertEquals("cancel", link.getQueryParameter("action"));
        assertEquals(reference, link.getQueryParameter("referenceNumber"));
        lastPayment("CANCEL_REFUND");
        // The journal is empty because the cancelled sale is no longer held by the app.
        assertTrue(app.getJournal().isEmpty());
    }
}
