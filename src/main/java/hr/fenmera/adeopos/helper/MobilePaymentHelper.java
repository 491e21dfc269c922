package hr.fenmera.adeopos.helper;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.integration.payment.mobile.MobilePaymentStatus;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentTxStatusResponse;
import hr.fenmera.adeopos.peripherals.printer.Printable;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;

import java.util.ArrayList;
import java.util.List;

/**
 * Mobile (QR code) payments: KEKS Pay, Settle, FIMA, Paycek (crypto currencies) and Aircash, each a payment type
 * with its own integration id, paid through the mobile payment proxy under its scheme code.
 */
public class MobilePaymentHelper {

    public static final String KEKS_PAYMENT_TYPE = "b257f182-a022-46a3-a9f5-74609505aa4d";
    public static final String SETTLE_PAYMENT_TYPE = "9212530c-5205-46f4-a128-2c58a5d1fdaf";
    public static final String FIMA_PAYMENT_TYPE = "5c90ce17-4eef-4cfd-963c-514b0b4edaf8";
    public static final String PAYCEK_PAYMENT_TYPE = "fde75da9-9333-4fef-b82e-5d25b79b80c7";
    public static final String AIRCASH_PAYMENT_TYPE = "ed640a35-91a7-454d-aee2-f03a4e77e2a3";

    public static boolean isKeksPayment(PaymentType paymentType) {
        return is(paymentType, KEKS_PAYMENT_TYPE);
    }

    public static boolean isSettlePayment(PaymentType paymentType) {
        return is(paymentType, SETTLE_PAYMENT_TYPE);
    }

    public static boolean isFimaPayment(PaymentType paymentType) {
        return is(paymentType, FIMA_PAYMENT_TYPE);
    }

    public static boolean isPaycekPayment(PaymentType paymentType) {
        return is(paymentType, PAYCEK_PAYMENT_TYPE);
    }

    public static boolean isPaycekPayment(String paymentTypeIntegrationId) {
        return PAYCEK_PAYMENT_TYPE.equalsIgnoreCase(paymentTypeIntegrationId);
    }

    public static boolean isAircashPayment(PaymentType paymentType) {
        return is(paymentType, AIRCASH_PAYMENT_TYPE);
    }

    /**
     * Crypto payments (Paycek) let the customer choose the currency first and take longer to finish.
     */
    public static boolean isCryptoPayment(PaymentType paymentType) {
        return isPaycekPayment(paymentType);
    }

    public static boolean isCryptoPayment(String paymentTypeIntegrationId) {
        return isPaycekPayment(paymentTypeIntegrationId);
    }

    /**
     * Scheme code under which the mobile payment proxy knows the payment provider.
     */
    public static String getMobilePaymentScheme(PaymentType paymentType) {
        if (isKeksPayment(paymentType)) {
            return "KEKS";
        } else if (isSettlePayment(paymentType)) {
            return "SETTLE";
        } else if (isFimaPayment(paymentType)) {
            return "FIMA";
        } else if (isPaycekPayment(paymentType)) {
            return "PAYCEK";
        } else if (isAircashPayment(paymentType)) {
            return "AIRCASH";
        }
        return null;
    }

    /**
     * Logo of the payment provider: shown beside the QR code, or printed below it (only Paycek has a print logo).
     */
    public static Integer getLogoDrawableId(PaymentType paymentType, boolean forPrint) {
        if (forPrint) {
            return isPaycekPayment(paymentType) ? Integer.valueOf(R.drawable.paycek_print_logo) : null;
        }
        if (isKeksPayment(paymentType)) {
            return R.drawable.keks_logo;
        } else if (isSettlePayment(paymentType)) {
            return R.drawable.settle_logo;
        } else if (isFimaPayment(paymentType)) {
            return R.drawable.fima_logo;
        } else if (isPaycekPayment(paymentType)) {
            return R.drawable.paycek_logo;
        } else if (isAircashPayment(paymentType)) {
            return R.drawable.aircash_logo;
        }
        return null;
    }

    /**
     * A mobile payment is made for a positive amount; cancelling an issued receipt refunds its payment.
     */
    public static boolean isAmountValidForPaymentType(PaymentType paymentType, double amount, boolean isCancel) {
        return isCancel ? amount != 0 : amount > 0;
    }

    /**
     * Cancellation (and a zero or negative amount) is done as a refund of the original payment.
     */
    public static boolean shouldDoZeroOrNegativeTx(double amount, boolean isCancel) {
        return isCancel || amount <= 0;
    }

    public static boolean isTxInFinalState(MobilePaymentTxStatusResponse response) {
        MobilePaymentStatus status = getStatus(response);
        return status != null && status.isFinalState();
    }

    public static boolean isPaymentSuccessfull(MobilePaymentTxStatusResponse response) {
        return getStatus(response) == MobilePaymentStatus.OK;
    }

    public static boolean isRefundSuccessfull(MobilePaymentTxStatusResponse response) {
        return getStatus(response) == MobilePaymentStatus.REFUNDED;
    }

    /**
     * Prints a slip saying that the mobile payment transaction failed (with its id), for the customer.
     */
    public static void printFailedTxSlip(PosInterface posInterface, String externalId) {
        Receipt receipt = posInterface.getReceiptManager().getTipTransactionInProgress()
                ? posInterface.getReceiptManager().getTip()
                : posInterface.getReceiptManager().getCurrentReceipt();
        String text = posInterface.getPrintManager().getMobilePaymentTxFailedSlipPrinterText(posInterface.getApp(), receipt, externalId);

        List<Printable> printables = new ArrayList<>();
        printables.add(new Printable(null, text, null));
        EventFireHelper.firePrintMobilePaymentTxFailedEvent(printables);
    }

    private static MobilePaymentStatus getStatus(MobilePaymentTxStatusResponse response) {
        if (response == null || response.getCurrentStatus() == null) {
            return null;
        }
        for (MobilePaymentStatus status : MobilePaymentStatus.values()) {
            if (status.name().equalsIgnoreCase(response.getCurrentStatus())) {
                return status;
            }
        }
        return null;
    }

    private static boolean is(PaymentType paymentType, String integrationId) {
        return paymentType != null && (integrationId.equalsIgnoreCase(paymentType.getIntegrationId())
                || integrationId.equalsIgnoreCase(paymentType.getRootIntegrationId()));
    }
}
