package hr.fenmera.adeopos.integration.payment.mobile;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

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
 * Mobile (QR) payments on the POS screen through the Mobile Payment Proxy stand-in (mpp_endpoint): KEKS Pay, Settle,
 * FIMA, Paycek and Aircash are payment types of the cloud enabled by their parameters; the payer's side is played on
 * the proxy (markPaid / markRejected), the AClass printer stand-in keeps the QR codes and slips printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobilePaymentTest {

    /**
     * The text each failed transaction's slip carries, checked after an abort, a rejection and an
     * expiry.
     */
    private static final String FAILED_SLIP = "TRANSAKCIJA NIJE USPJELA";

    private CloudStandIn cloud;
    private MppServer mpp;
    private CardPos pos;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
        mpp = new MppServer(18081);
        mpp.start();
        String[] types = {MobilePaymentHelper.KEKS_PAYMENT_TYPE, "KEKS Pay", MobilePaymentHelper.SETTLE_PAYMENT_TYPE, "Settle",
                MobilePaymentHelper.FIMA_PAYMENT_TYPE, "FIMA", MobilePaymentHelper.PAYCEK_PAYMENT_TYPE, "Paycek",
                MobilePaymentHelper.AIRCASH_PAYMENT_TYPE, "Aircash"};
        // Walks the array in pairs of integration id and name. OrderNum 10 + i gives 10, 12, 14,
        // 16 and 18, which keeps the listed order.
        for (int i = 0; i < types.length; i += 2) {
            JsonObject type = new JsonObject();
            type.addProperty("IntegrationId", types[i]);
            type.addProperty("Name", types[i + 1]);
            type.addProperty("RsCode", "O");
            type.addProperty("OrderNum", 10 + i);
            type.addProperty("IsActive", true);
            cloud.save(SyncPos.COMPANY, "PaymentTypes", type);
        }
        // KEKS Pay alone is given a terminal id, which is why its posId differs from the other
        // providers' in the checks below.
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
        // Waits for the fragment to be added first; otherwise findFragmentByTag returns null and
        // the cast below would throw.
        waitFor(() -> pos.pos.getSupportFragmentManager().findFragmentByTag(MobilePaymentQRCodeDialogFragment.TAG) != null);
        return (AlertDialog) ((DialogFragment) pos.pos.getSupportFragmentManager().findFragmentByTag(MobilePaymentQRCodeDialogFragment.TAG)).getDialog();
    }

    private MppServer.Transaction lastTx() {
        // Waits for at least one proxy transaction. The newest is last in the list, so after a
        // refund this returns the refund.
        waitFor(() -> !mpp.getTransactions().isEmpty());
        List<MppServer.Transaction> all = mpp.getTransactions();
        return all.get(all.size() - 1);
    }

    /** The app's timer asks the proxy for the status every mpp_tx_status_check_interval (3 s). */
    private void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> true);
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // getPixels fills ARGB ints row by row, with the width as stride, the layout
        // RGBLuminanceSource reads. QRCodeReader throws if it finds no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private ViewPager pager() {
        return pos.pos.findViewById(R.id.viewpager);
    }

    /** The receipt list page: the user taps the issued receipt (the only one listed); the list is laid out here. */
    private void selectIssuedReceipt() {
        // The receipt list is the pager's last page.
        pager().setCurrentItem(pager().getAdapter().getCount() - 1);
        waitFor(() -> true);
        RecyclerView list = null;
        // Keeps the recycler view of the last receipt-list fragment found. If none is found it
        // stays null, and the wait below fails.
        for (Fragment f : pos.pos.getSupportFragmentManager().getFragments()) {
            list = f instanceof PosFragmentReceiptList ? f.getView().findViewById(R.id.recycler_view) : list;
        }
        RecyclerView shown = list;
        waitFor(() -> {
            // The list is measured and laid out by hand at 1000 by 1500, repeated until row 0 has
            // a view holder to click.
            shown.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
            shown.layout(0, 0, 1000, 1500);
            return shown.findViewHolderForAdapterPosition(0) != null;
        });
        shown.findViewHolderForAdapterPosition(0).itemView.performClick();
        poll();
    }

    @Test
    public void keksPayQrShownPrintedPaidThenReceiptCancelledWithRefund() throws Exception {
        pos.sell("KEKS Pay");
        AlertDialog dialog = qrDialog();
        MppServer.Transaction tx = lastTx();
        // Locale.US keeps the decimal point, so 1.6 formats as 1.60 whatever the default locale.
        assertEquals("KEKS KEKS-M1 KEKS-T1 1.60 EUR", String.format(java.util.Locale.US, "%s %s %s %.2f %s",
                tx.schemeCode, tx.merchantId, tx.posId, tx.amount, tx.currency));
        ImageView qr = dialog.findViewById(R.id.imageView_mobile_payment_qrcode);
        assertEquals(tx.qrPayload, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        // Counts the images before printing, so the new QR image is found at this index.
        int images = aclasdriver.Printer.getPrintedImages().size();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> aclasdriver.Printer.getPrintedImages().size() > images);
        assertEquals(tx.qrPayload, decode(aclasdriver.Printer.getPrintedImages().get(images)));

        // One poll before markPaid: the receipt must stay unpaid while the proxy reports no
        // payment.
        poll();
        assertNull(CardPos.lastPaid());
        assertTrue(mpp.markPaid(tx.transactionId));
        poll();
        waitFor(() -> CardPos.lastPaid() != null);
        pos.waitForPrinted("Payment: KEKS Pay");
        Payment payment = CardPos.lastPaid().getPaymentList().get(0);
        assertEquals("MOBILE_SCHEMA_MPP_PAYMENT_V1", payment.getObjectType());
        // The stored request carries the proxy transaction's external id, which ties the payment
        // to it.
        assertTrue(payment.getRequest(), payment.getRequest().contains(tx.externalId));

        // later the receipt is cancelled: the payment is refunded through the proxy
        selectIssuedReceipt();
        // Back on the first page, the fiscal print button on the selected issued receipt, after
        // the Continue dialog, leads to a receipt with a negative total.
        pager().setCurrentItem(0);
        waitFor(() -> true);
        pos.pos.findViewById(R.id.button_fiskal_print).performClick();
        waitFor(() -> TestPos.dialogTexts().contains(app().getString(R.string.btn_continue)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> CardPos.lastPaid().getTotal() < 0);
        MppServer.Transaction refund = lastTx();
        // The refund refers to the sale's external id for the full 1.60, and the original
        // transaction turns REFUNDED.
        assertEquals(tx.externalId, refund.originalExternalId);
        assertEquals(1.6, refund.amount, 0.001);
        assertEquals(MppServer.REFUNDED, mpp.getTransactions().get(0).status);
        assertEquals("MOBILE_SCHEMA_MPP_REFUND_V1", CardPos.lastPaid().getPaymentList().get(0).getObjectType());
    }

    @Test
    public void otherProvidersRegisterUnderTheirSchemeAndTheUserAborts() {
        // Each entry is a payment type name and its scheme code, split on the space.
        for (String provider : new String[]{"Settle SETTLE", "FIMA FIMA", "Aircash AIRCASH"}) {
            String[] names = provider.split(" ");
            pos.sell(names[0]);
            AlertDialog dialog = qrDialog();
            MppServer.Transaction tx = lastTx();
            // These providers send the POS number as posId, unlike KEKS Pay's terminal id.
            assertEquals(names[1] + " " + names[1] + "-M1 " + pos.pos.getBasicData().getPosNumber(),
                    tx.schemeCode + " " + tx.merchantId + " " + tx.posId);
            // The negative button aborts: a failed slip with the external id is printed and the
            // proxy marks the transaction ABORTED.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            pos.waitForPrinted(FAILED_SLIP);
            pos.waitForPrinted(tx.externalId);
            waitFor(() -> MppServer.ABORTED.equals(lastTx().status));
            assertNull(CardPos.lastPaid());
            // Lets the status timer run once more before the next provider is sold.
            poll();
        }
    }

    @Test
    public void paycekCustomerChoosesTheCurrencyThenRejectsThePayment() {
        pos.sell("Paycek");
        waitFor(() -> TestPos.dialogTexts().contains("ETH"));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks position 1 of the currency list; the check below expects ETH to be chosen.
        choice.getListView().performItemClick(null, 1, 1);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog dialog = qrDialog();
        MppServer.Transaction tx = lastTx();
        assertEquals("PAYCEK ETH", tx.schemeCode + " " + tx.paymentCurrency);
        // At 3000.00 EUR per ETH, 1.60 EUR is 1.60 / 3000 = 0.000533333 ETH, shown to eight
        // decimals as 0.00053333.
        assertTrue(TestPos.texts(dialog.getWindow().getDecorView()).contains("1.60 EUR = 0.00053333 ETH (1 ETH = 3000.00 EUR)"));

        // The payer's rejection makes the next poll print the failed slip and show the rejection
        // toast.
        assertTrue(mpp.markRejected(tx.transactionId));
        poll();
        pos.waitForPrinted(FAILED_SLIP);
        assertEquals(app().getString(R.string.msg_mobile_payment_error_customer_rejected), ShadowToast.getTextOfLatestToast());
        assertNull(CardPos.lastPaid());
    }

    @Test
    public void unreachableProxyThenExpiredTransactionLeaveTheReceiptOpen() throws Exception {
        // With the proxy down the transaction cannot be created: only a generic toast appears, and
        // no QR dialog.
        mpp.stop();
        pos.sell("KEKS Pay");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.msg_mobile_payment_error_generic), ShadowToast.getTextOfLatestToast());
        assertNull(pos.pos.getSupportFragmentManager().findFragmentByTag(MobilePaymentQRCodeDialogFragment.TAG));

        mpp.start();
        // An expiry of 1 ms means the retried transaction is past it when the next poll checks its
        // status.
        mpp.setExpiryMillis(1);
        // Clears the earlier toast, so the check below can only see a toast raised by the expiry.
        ShadowToast.reset();
        poll();
        // The fiscal print button retries the payment on the receipt that is still open.
        pos.pos.findViewById(R.id.button_fiskal_print).performClick();
        MppServer.Transaction tx = lastTx();
        poll();
        pos.waitForPrinted(FAILED_SLIP);
        pos.waitForPrinted(tx.externalId);
        assertEquals(MppServer.EXPIRED, tx.status);
        assertEquals(app().getString(R.string.msg_mobile_payment_error_generic), ShadowToast.getTextOfLatestToast());
        assertNull(CardPos.lastPaid());
        // After both failures the receipt stays open with its one item.
        assertEquals(1, pos.current().getReceiptItemList().size());
    }

    @Test
    public void tipPaidByQr() {
        // A cash sale issues the receipt without any proxy transaction, so the tip is the only one
        // on the proxy.
        pos.sell("Cash");
        waitFor(() -> CardPos.lastPaid() != null);
        Receipt receipt = CardPos.lastPaid();
        selectIssuedReceipt();
        RoboMenu menu = new RoboMenu(pos.pos);
        pos.pos.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.receipt_action_add_tip).isVisible());
        shadowOf(pos.pos).clickMenuItem(R.id.receipt_action_add_tip);
        waitFor(() -> TestPos.dialogTexts().contains(app().getString(R.string.tip_entry_dialog_title)));
        AlertDialog tipDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) tipDialog.findViewById(R.id.tip_amount)).setText("0.50");
        Spinner types = tipDialog.findViewById(R.id.tip_payment_type);
        // Picks KEKS Pay by name because spinner positions are not fixed.
        for (int i = 0; i < types.getCount(); i++) {
            if ("KEKS Pay".equals(((PaymentType) types.getItemAtPosition(i)).getName())) {
                types.setSelection(i);
            }
        }
        tipDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        qrDialog();
        MppServer.Transaction tx = lastTx();
        // The proxy is asked for the 0.50 tip alone.
        assertEquals(0.5, tx.amount, 0.001);
        assertTrue(mpp.markPaid(tx.transactionId));
        poll();
        // The tip is its own paid receipt with a total of 0.5, linked to the cash receipt through
        // additionalData.
        waitFor(() -> CardPos.lastPaid().getTotal() == 0.5);
        Receipt tip = CardPos.lastPaid();
        assertEquals(receipt.getIntegrationId(), tip.getAdditionalData());
        assertEquals("MOBILE_SCHEMA_MPP_PAYMENT_V1", tip.getPaymentList().get(0).getObjectType());
    }
}
