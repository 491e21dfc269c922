package hr.fenmera.adeopos.integration.payment.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static hr.fenmera.adeopos.TestPos.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import hr.fenmera.adeopos.CardPos;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.SyncPos;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.fragment.PosFragmentReceiptList;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MobilePaymentQRCodeDialogFragment;
import hr.fenmera.adeopos.helper.MobilePaymentHelper;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import standin.cloud.CloudStandIn;
import standin.mpp.MppServer;

/**
 * Mobile (QR) payments through the Mobile Payment Proxy stand-in (mpp_endpoint): a sale paid by KEKS Pay, Settle,
 * FIMA, Paycek or Aircash on the POS screen; the payer's side is played by marking the proxy's transaction paid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobilePaymentTest {

    private CloudStandIn cloud;
    private MppServer mpp;
    private CardPos pos;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
        mpp = new MppServer(18081);
        mpp.start();
        String[][] types = {{MobilePaymentHelper.KEKS_PAYMENT_TYPE, "KEKS Pay"}, {MobilePaymentHelper.SETTLE_PAYMENT_TYPE, "Settle"},
                {MobilePaymentHelper.FIMA_PAYMENT_TYPE, "FIMA"}, {MobilePaymentHelper.PAYCEK_PAYMENT_TYPE, "Paycek"},
                {MobilePaymentHelper.AIRCASH_PAYMENT_TYPE, "Aircash"}};
        for (int i = 0; i < types.length; i++) {
            JsonObject type = new JsonObject();
            type.addProperty("IntegrationId", types[i][0]);
            type.addProperty("Name", types[i][1]);
            type.addProperty("RsCode", "O");
            type.addProperty("RegistrationWithRsRequired", true);
            type.addProperty("OrderNum", 10 + i);
            type.addProperty("IsActive", true);
            type.addProperty("CashPaymentType", false);
            cloud.save(SyncPos.COMPANY, "PaymentTypes", type);
        }
        pos = CardPos.start("", "is_pos_card_payment_integration_enabled", "0",
                "keks_pay_enabled", "1", "keks_pay_merchant_id", "KEKS-M1", "keks_pay_tid", "KEKS-T1",
                "settle_enabled", "1", "settle_merchant_id", "SETTLE-M1", "fima_enabled", "1", "fima_merchant_id", "FIMA-M1",
                "paycek_enabled", "1", "paycek_merchant_id", "PAYCEK-M1", "aircash_enabled", "1", "aircash_merchant_id", "AIRCASH-M1");
    }

    @After
    public void tearDown() {
        mpp.stop();
        cloud.stop();
    }

    private AlertDialog qrDialog() {
        TestPos.waitFor(() -> pos.pos.getSupportFragmentManager().findFragmentByTag(MobilePaymentQRCodeDialogFragment.TAG) != null);
        Dialog dialog = ((DialogFragment) pos.pos.getSupportFragmentManager().findFragmentByTag(MobilePaymentQRCodeDialogFragment.TAG)).getDialog();
        assertNotNull(dialog);
        return (AlertDialog) dialog;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The status poll: the app's timer asks the proxy every mpp_tx_status_check_interval. */
    private void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestPos.waitFor(() -> true);
    }

    @Test
    public void keksPayQrShownPrintedPaidThenReceiptIssued() throws Exception {
        pos.sell("KEKS Pay");
        AlertDialog dialog = qrDialog();
        MppServer.Transaction tx = mpp.getTransactions().get(0);
        assertEquals("KEKS", tx.schemeCode);
        assertEquals("KEKS-M1", tx.merchantId);
        assertEquals("KEKS-T1", tx.posId);
        assertEquals(1.6, tx.amount, 0.001);
        assertEquals("EUR", tx.currency);
        ImageView qr = dialog.findViewById(R.id.imageView_mobile_payment_qrcode);
        assertEquals(tx.qrPayload, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        int images = aclasdriver.Printer.getPrintedImages().size();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPos.waitFor(() -> aclasdriver.Printer.getPrintedImages().size() > images);
        assertEquals(tx.qrPayload, decode(aclasdriver.Printer.getPrintedImages().get(images)));

        poll();
        assertEquals(null, CardPos.lastPaid());
        assertTrue(mpp.markPaid(tx.transactionId));
        poll();
        TestPos.waitFor(() -> CardPos.lastPaid() != null);
        pos.waitForPrinted("KEKS Pay");
        Payment payment = CardPos.lastPaid().getPaymentList().get(0);
        assertEquals("MOBILE_SCHEMA_MPP_PAYMENT_V1", payment.getObjectType());
        assertTrue(payment.getRequest(), payment.getRequest().contains(tx.externalId));
        assertTrue(payment.getResponse(), payment.getResponse().contains("OK"));
    }

    private MppServer.Transaction lastTx() {
        TestPos.waitFor(() -> !mpp.getTransactions().isEmpty());
        java.util.List<MppServer.Transaction> all = mpp.getTransactions();
        return all.get(all.size() - 1);
    }

    private void waitForStatus(MppServer.Transaction tx, String status) {
        TestPos.waitFor(() -> status.equals(mpp.getTransactions().stream()
                .filter(t -> t.transactionId.equals(tx.transactionId)).findFirst().get().status));
    }

    private void waitForFailureSlip(MppServer.Transaction tx) {
        pos.waitForPrinted("TRANSAKCIJA NIJE USPJELA");
        pos.waitForPrinted(tx.externalId);
    }

    @Test
    public void userAbortsTheQrPaymentAndOtherProvidersRegisterUnderTheirScheme() {
        String[][] providers = {{"Settle", "SETTLE", "SETTLE-M1"}, {"FIMA", "FIMA", "FIMA-M1"}, {"Aircash", "AIRCASH", "AIRCASH-M1"}};
        for (String[] provider : providers) {
            pos.sell(provider[0]);
            AlertDialog dialog = qrDialog();
            MppServer.Transaction tx = lastTx();
            assertEquals(provider[1], tx.schemeCode);
            assertEquals(provider[2], tx.merchantId);
            assertEquals(pos.pos.getBasicData().getPosNumber(), tx.posId);

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            TestPos.waitFor(() -> true);
            waitForStatus(tx, MppServer.ABORTED);
            waitForFailureSlip(tx);
            assertEquals(null, CardPos.lastPaid());
            poll();
        }
    }

    @Test
    public void paycekCustomerChoosesTheCurrencyThenRejectsThePayment() {
        pos.sell("Paycek");
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("ETH"));
        AlertDialog choice = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog dialog = qrDialog();
        MppServer.Transaction tx = lastTx();
        assertEquals("PAYCEK", tx.schemeCode);
        assertEquals("ETH", tx.paymentCurrency);
        assertTrue(TestPos.texts(dialog.getWindow().getDecorView()).toString(),
                TestPos.texts(dialog.getWindow().getDecorView()).contains("1.60 EUR = 0.00053333 ETH (1 ETH = 3000.00 EUR)"));

        assertTrue(mpp.markRejected(tx.transactionId));
        poll();
        waitForFailureSlip(tx);
        assertEquals(app().getString(R.string.msg_mobile_payment_error_customer_rejected), ShadowToast.getTextOfLatestToast());
        assertEquals(null, CardPos.lastPaid());
    }

    @Test
    public void expiredTransactionFailsWithTheSlip() {
        mpp.setExpiryMillis(1);
        pos.sell("KEKS Pay");
        MppServer.Transaction tx = lastTx();
        poll();
        waitForFailureSlip(tx);
        assertEquals(MppServer.EXPIRED, tx.status);
        assertEquals(app().getString(R.string.msg_mobile_payment_error_generic), ShadowToast.getTextOfLatestToast());
        assertEquals(null, CardPos.lastPaid());
    }

    @Test
    public void unreachableProxyShowsTheErrorAndKeepsTheReceiptOpen() throws Exception {
        mpp.stop();
        pos.sell("KEKS Pay");
        TestPos.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.msg_mobile_payment_error_generic), ShadowToast.getTextOfLatestToast());
        assertEquals(null, pos.pos.getSupportFragmentManager().findFragmentByTag(MobilePaymentQRCodeDialogFragment.TAG));
        assertEquals(null, CardPos.lastPaid());
        assertEquals(1, pos.current().getReceiptItemList().size());
        mpp.start();
    }

    /** A KEKS Pay sale, paid on the payer's side: the issued receipt. */
    private MppServer.Transaction sellPaidByKeks() {
        pos.sell("KEKS Pay");
        qrDialog();
        MppServer.Transaction tx = lastTx();
        assertTrue(mpp.markPaid(tx.transactionId));
        poll();
        TestPos.waitFor(() -> CardPos.lastPaid() != null);
        return tx;
    }

    /** The receipt list page (next to the sales page): the user taps the receipt issued, the only one listed. */
    private void selectIssuedReceipt() {
        ViewPager pager = pos.pos.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        TestPos.waitFor(() -> true);
        RecyclerView list = null;
        for (androidx.fragment.app.Fragment f : pos.pos.getSupportFragmentManager().getFragments()) {
            if (f instanceof PosFragmentReceiptList) {
                list = f.getView().findViewById(R.id.recycler_view);
            }
        }
        RecyclerView shown = list;
        TestPos.waitFor(() -> {
            shown.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
            shown.layout(0, 0, 1000, 1500);
            return shown.findViewHolderForAdapterPosition(0) != null;
        });
        shown.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestPos.waitFor(() -> true);
        poll();
    }

    @Test
    public void cancellingAPaidReceiptRefundsThePayment() {
        MppServer.Transaction tx = sellPaidByKeks();
        selectIssuedReceipt();
        ((ViewPager) pos.pos.findViewById(R.id.viewpager)).setCurrentItem(0);
        TestPos.waitFor(() -> true);
        pos.pos.findViewById(R.id.button_fiskal_print).performClick();
        TestPos.waitFor(() -> TestPos.dialogTexts().contains(app().getString(R.string.btn_continue)));
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TestPos.waitFor(() -> mpp.getTransactions().size() == 2);
        MppServer.Transaction refund = lastTx();
        assertEquals(tx.externalId, refund.originalExternalId);
        assertEquals(1.6, refund.amount, 0.001);
        assertEquals(MppServer.REFUNDED, refund.status);
        assertEquals(MppServer.REFUNDED, mpp.getTransactions().get(0).status);
        TestPos.waitFor(() -> CardPos.lastPaid().getTotal() < 0);
        Payment payment = CardPos.lastPaid().getPaymentList().get(0);
        assertEquals("MOBILE_SCHEMA_MPP_REFUND_V1", payment.getObjectType());
        assertTrue(payment.getRequest(), payment.getRequest().contains(tx.externalId));
    }

    @Test
    public void tipPaidByQr() {
        pos.sell("Cash");
        TestPos.waitFor(() -> CardPos.lastPaid() != null);
        Receipt receipt = CardPos.lastPaid();
        selectIssuedReceipt();
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(pos.pos);
        pos.pos.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.receipt_action_add_tip).isVisible());
        shadowOf(pos.pos).clickMenuItem(R.id.receipt_action_add_tip);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains(app().getString(R.string.tip_entry_dialog_title)));
        AlertDialog tipDialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) tipDialog.findViewById(R.id.tip_amount)).setText("0.50");
        Spinner types = tipDialog.findViewById(R.id.tip_payment_type);
        for (int i = 0; i < types.getCount(); i++) {
            if ("KEKS Pay".equals(((PaymentType) types.getItemAtPosition(i)).getName())) {
                types.setSelection(i);
            }
        }
        tipDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        qrDialog();
        MppServer.Transaction tx = lastTx();
        assertEquals(0.5, tx.amount, 0.001);
        assertTrue(mpp.markPaid(tx.transactionId));
        poll();

        TestPos.waitFor(() -> CardPos.lastPaid().getTotal() == 0.5);
        Receipt tip = CardPos.lastPaid();
        assertEquals(receipt.getIntegrationId(), tip.getAdditionalData());
        assertEquals("MOBILE_SCHEMA_MPP_PAYMENT_V1", tip.getPaymentList().get(0).getObjectType());
    }
}
