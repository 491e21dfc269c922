package hr.fenmera.adeopos.integration.payment.card.xpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.CardPos;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import eu.zentadex.hr.model.RacunNapojnica;
import eu.zentadex.hr.model.RacunNapojnicaZahtjev;
import standin.card.XPosApp;
import standin.tax.CisStandIn;
import standin.cloud.CloudStandIn;

/** Card jobs through the Printec X-POS app (ACTION_SEND integration/data, activity result), played by XPosApp. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentClientXPosImplTest {

    private final XPosApp app = new XPosApp();
    private CloudStandIn cloud;
    private CardPos pos;
    /**
     * Set only by the tip test and null in every other test, hence the check in tearDown.
     */
    private CisStandIn cis;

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
        if (cis != null) {
            cis.stop();
        }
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
        // Unlike the cent amounts sent to the other apps, X-POS gets the amount in euros, so 1.60
        // is written as 1.6.
        assertTrue(text(request), text(request).contains("\"amount\":1.6"));
        assertTrue(text(request), text(request).contains("\"iso_code\":978,\"iso_name\":\"EUR\""));

        Payment payment = lastPayment("SALE");
        pos.waitForPrinted("Payment: Card");
        assertTrue(payment.getResponse(), payment.getResponse().contains("\"receipt_number\":\"" + app.getJournal().keySet().iterator().next()));
    }

    @Test
    public void failedOrCancelledSaleLeavesTheReceiptOpenWithTheMessage() throws Exception {
        start();
        // The arguments are status, code and message. The POS shows the code and message together
        // as "Error 51: Insufficient funds".
        app.failNext("failed", "51", "Insufficient funds");
        pos.answerWith(app::answer);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("Error 51: Insufficient funds"));
        app.failNext("canceled", "17", "Cancelled by customer");
        pos.issue();
        pos.answerWith(app::answer);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("Error 17: Cancelled by customer"));
        // Neither failure issues the receipt; it stays open with its one item.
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
        // Outside the window the cancel is sent without any receipt number, so it is not tied to
        // the sale.
        assertFalse(text(request), text(request).contains("receipt_number"));
        lastPayment("CANCEL_REFUND");
        // The journal still holds one entry, the original sale.
        assertEquals(1, app.getJournal().size());
    }

    /**
     * A tip added to an issued receipt registered at the tax service (its menu's Add tip) and paid by card: the terminal
     * is paid the tip alone, and the tip is registered (CIS stand-in; its own key store serves as the POS certificate).
     */
    @Test
    public void tipOfAnIssuedReceiptIsPaidByCard() throws Exception {
        // Started before the POS opens, so the sale can be registered with it.
        cis = new CisStandIn();
        cis.start();
        // The key store file is read from disk and Base64-encoded because the certificate
        // parameter holds it as text.
        start("is_rs_registration_enabled", "1", "certificate_password", "adeopos-ca",
                "certificate_base64", java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(CisStandIn.KEY_STORE)));
        pos.answerWith(app::answer);
        lastPayment("SALE");
        // registered: the receipt's JIR is stored
        TestPos.waitFor(() -> cis.getRegistered().size() == 1 && cis.getRegistered().get(0).getJir().equals(CardPos.lastPaid().getJir()));
        Receipt receipt = CardPos.lastPaid();
        pos.selectLast();
        // the action bar's menu for the selected receipt offers Add tip
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(pos.pos);
        pos.pos.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.receipt_action_add_tip).isVisible());
        shadowOf(pos.pos).clickMenuItem(R.id.receipt_action_add_tip);
        // An always-true wait after the click, before the tip dialog is taken as the latest
        // dialog.
        TestPos.waitFor(() -> true);
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tip_amount)).setText("1.00");
        Spinner types = dialog.findViewById(R.id.tip_payment_type);
        // Picks the Card payment type by name because spinner positions are not fixed. If no name
        // matches, the spinner keeps its default.
        for (int i = 0; i < types.getCount(); i++) {
            if ("Card".equals(((PaymentType) types.getItemAtPosition(i)).getName())) {
                types.setSelection(i);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CardPos.ShadowStarted request = pos.answerWith(app::answer);
        // The terminal is asked for 1.0, the tip alone, not the receipt total plus the tip.
        assertTrue(text(request), text(request).contains("\"amount\":1.0"));

        // The tip becomes a new paid receipt, detected once the last paid receipt's integration id
        // differs from the sale's.
        TestPos.waitFor(() -> !receipt.getIntegrationId().equals(CardPos.lastPaid().getIntegrationId()));
        Receipt tip = CardPos.lastPaid();
        // The tip receipt points back to the original sale through additionalData.
        assertEquals(receipt.getIntegrationId(), tip.getAdditionalData());
        assertEquals("POS_SCHEMA_X_POS_SALE_V1", tip.getPaymentList().get(0).getObjectType());
        assertEquals(1.0, tip.getPaymentList().get(0).getAmount(), 0.001);
        // Two journal entries: the sale and the tip.
        assertEquals(2, app.getJournal().size());
        TestPos.waitFor(() -> cis.getRegistered().size() == 2);
        // The second registration is the tip request. Its tip model carries the tip amount and
        // payment method.
        RacunNapojnica registered = (RacunNapojnica) ((RacunNapojnicaZahtjev) cis.getRegistered().get(1).getZahtjev()).getRacunNapojnica();
        assertEquals(1.0, registered.getNapojnica().getIznos(), 0.001);
        // A card-paid tip must be registered with payment method K.
        assertEquals(eu.zentadex.hr.model.NacinPlacanja.K, registered.getNapojnica().getNacinPlacanja());
    }
}
