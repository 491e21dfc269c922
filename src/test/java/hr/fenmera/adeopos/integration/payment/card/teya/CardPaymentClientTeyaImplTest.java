package hr.fenmera.adeopos.integration.payment.card.teya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.math.BigDecimal;

import co.braveno.epos.models.mappers.IntentToRequestModelKt;
import co.braveno.epos.models.request.RefundPayment;
import co.braveno.epos.models.request.SalePayment;
import hr.fenmera.adeopos.CardPos;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import standin.card.TeyaApp;
import standin.cloud.CloudStandIn;

/**
 * Card jobs through the Teya pay app (co.braveno library: configuration broadcast, sale/refund activity request,
 * response broadcast to ResponseBroadcastReceiver and TeyaResponseListener), played by TeyaApp.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentClientTeyaImplTest {

    private final TeyaApp app = new TeyaApp();
    private CloudStandIn cloud;
    private CardPos pos;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
        // the pay app is installed: its foreground request activity and background request receiver
        ShadowPackageManager packages = shadowOf(TestPos.app().getPackageManager());
        ComponentName activity = new ComponentName("com.teya.terminal", "com.teya.terminal.MainActivity");
        // Marked exported, as an activity started from another app's package must be.
        packages.addActivityIfNotPresent(activity).exported = true;
        packages.addIntentFilterForActivity(activity, new IntentFilter("co.braveno.terminal.FOREGROUND_REQUEST"));
        ComponentName receiver = new ComponentName("com.teya.terminal", "co.braveno.epos.payapplib.receiver.RequestBroadcastReceiver");
        packages.addReceiverIfNotPresent(receiver);
        packages.addIntentFilterForReceiver(receiver, new IntentFilter("co.braveno.terminal.REQUEST"));
        pos = CardPos.start("Teya");
        pos.sell("Card");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private Payment lastPayment(String type) {
        return CardPos.lastPayment("POS_SCHEMA_TEYA_" + type + "_V1");
    }

    /** The pay app answers the configuration and then the payment request; returns the payment request. */
    private Object transaction() throws Exception {
        pos.answerBroadcast("co.braveno.terminal.REQUEST", app::answer);
        // Returns Object because the same exchange carries a SalePayment for sales and a
        // RefundPayment for cancellations; callers cast to the type they expect.
        return IntentToRequestModelKt.toRequestModel(pos.answerStartedByBroadcast(app::answer));
    }

    @Test
    public void approvedSaleIssuesTheReceipt() throws Exception {
        SalePayment sale = (SalePayment) transaction();
        // The amount travels as 1.60 with scale 2, and BigDecimal.equals compares scale too, so
        // 1.6 would not match.
        assertEquals(new BigDecimal("1.60"), sale.getAmount());
        assertEquals("EUR", sale.getCurrency().getCode());

        Payment payment = lastPayment("SALE");
        pos.waitForPrinted("Payment: Card");
        // The journal's first key, the booked sale's id, must appear in the stored response.
        assertTrue(payment.getResponse(), payment.getResponse().contains(app.getJournal().keySet().iterator().next()));
    }

    @Test
    public void declinedOrCancelledSaleLeavesTheReceiptOpen() throws Exception {
        // Each failNext covers one answer only. The second is set before issuing again, so the
        // retried sale comes back cancelled.
        app.failNext("DECLINED");
        transaction();
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("DECLINED"));
        app.failNext("CANCELLED");
        pos.issue();
        transaction();
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("CANCELLED"));
        assertEquals(null, CardPos.lastPaid());
        // The receipt stays open with its single item, and no paid receipt exists.
        assertEquals(1, pos.current().getReceiptItemList().size());
    }

    @Test
    public void cancelledReceiptIsRefundedAgainstItsSale() throws Exception {
        transaction();
        lastPayment("SALE");
        String saleId = app.getJournal().keySet().iterator().next();
        pos.cancelLast();
        RefundPayment refund = (RefundPayment) transaction();
        // The refund names the sale by the id the app booked it under and carries the full 1.60.
        assertEquals(saleId, refund.getOriginalSaleId());
        assertEquals(new BigDecimal("1.60"), refund.getAmount());
        lastPayment("CANCEL_REFUND");
        // A signum of 0 means the journal amount for the sale is back to zero after the full
        // refund.
        assertEquals(0, app.getJournal().get(saleId).signum());
    }
}
