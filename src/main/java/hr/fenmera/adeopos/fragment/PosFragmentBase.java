/*
 * Shared base for point-of-sale fragments: onAttach takes the host context as PosInterface and
 * caches its receipt manager and a full wake lock. onStart and onStop keep the fragment registered
 * on the event bus only while it is started. Helper checks built on these fields tell subclasses
 * whether the current receipt may be edited, has extra details entered, uses multi-payment, or
 * carries a payment with a fixed integration id.
 */
package hr.fenmera.adeopos.fragment;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import androidx.fragment.app.Fragment;

import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.eventbus.EventBusUtil;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.util.StringUtils;

/**
 * Base fragment for pos fragments
 *
 */
public class PosFragmentBase extends Fragment {
    private static final String TAG = "PosFragment";
    protected PosInterface posInterface = null;
    protected PowerManager.WakeLock wakeLock = null;
    protected IReceiptManager receiptManager = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        PowerManager pM = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The lock is only created here, not acquired.
        wakeLock = pM.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG + ":onAttach");
        posInterface = (PosInterface) context;
        receiptManager = posInterface.getReceiptManager();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        Log.d(TAG, "Called onStop()");

        EventBusUtil.unregister(this);
        super.onStop();
    }

    protected boolean receiptChangesAllowed(Receipt receipt) {

        // Changes need all three: the receipt is not in a change-forbidden state, a shift is open,
        // and its document type is not TIP.
        return !receiptManager.receiptIsInChangeForbiddenState(receipt) &&
                posInterface.getFiscalPeriodManager().isShiftOpen()
                && DocumentType.TIP != receipt.getDocumentTypeEnum();
    }

    protected boolean someDataEnteredInReceiptDetails(Receipt receipt) {
        // True if any of discount, partner or print remark is set; a receipt with 0 discount, no
        // partner and an empty remark gives false.
        return receipt.getAdditionalDiscountPercent() != 0 ||
                receipt.getPartnerId() != null ||
                StringUtils.isNotEmpty(receipt.getPrintRemark());
    }

    public boolean currentReceiptChangesAllowed() {
        return receiptChangesAllowed(receiptManager.getCurrentReceipt());
    }

    protected boolean currentReceiptIsMultiPayment() {
        // The current receipt must have a payment type, or this dereference throws.
        return posInterface.getPaymentTypeManager().isMultiPayment(receiptManager.getCurrentReceipt().getPaymentType().getIntegrationId());
    }

    protected Double getCurrentReceiptCashAmount() {
        // Returns the amount of the first payment whose integration id matches the fixed id,
        // ignoring case, or null when none does.
        for (Payment payment : receiptManager.getReceiptPaymentList()) {
            if (payment.getPaymentIntegrationId().equalsIgnoreCase("2248f00a-3e9c-4ca9-b7c7-672a09edc99f")) {
                return payment.getAmount();
            }
        }

        return null;
    }

}
