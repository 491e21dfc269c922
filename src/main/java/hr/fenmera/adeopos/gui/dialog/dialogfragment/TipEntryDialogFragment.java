/*
 * Shows a dialog with an amount field and a spinner of payment types that leaves out multi-payment
 * types. On confirm it fills a tip receipt with one paid payment and stores it in the receipt
 * manager. newInstance hands over its collaborators as plain fields, not arguments. Opened from a
 * receipt being made, the stored tip prefills the fields, and confirm only refreshes the details
 * dialog's tip label. Opened for an issued receipt, confirm starts a card or mobile payment when
 * the chosen type needs one; otherwise it saves the tip at once.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.fragment.PosFragment;
import hr.fenmera.adeopos.gui.adapter.PaymentTypeAdapter;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tip (HR) for a receipt: amount and payment type.
 * From the receipt details of a receipt being made (receiptDetailsEntryDialogFragment != null) the tip is kept in the
 * receipt manager and registered after the receipt is issued; for an issued receipt (from the receipt list) it is paid
 * by card / mobile payment when its payment type needs it, then saved and registered with the tax authority.
 */
public class TipEntryDialogFragment extends BaseDialogFragment {

    public static final String TAG = TipEntryDialogFragment.class.getSimpleName();

    private PosInterface posInterface;
    private PosFragment posFragment;
    /**
     * Non-null only when opened from a receipt being made; it decides both the prefill and the
     * path taken on confirm.
     */
    private ReceiptDetailsEntryDialogFragment receiptDetailsEntryDialogFragment;
    private Receipt receipt;

    private EditText amountEditText;
    private Spinner paymentTypeSpinner;

    public static TipEntryDialogFragment newInstance(PosInterface posInterface, PosFragment posFragment,
                                                     ReceiptDetailsEntryDialogFragment receiptDetailsEntryDialogFragment, Receipt receipt) {
        TipEntryDialogFragment f = new TipEntryDialogFragment();
        // These references are set directly on the instance rather than stored in the arguments
        // bundle.
        f.posInterface = posInterface;
        f.posFragment = posFragment;
        f.receiptDetailsEntryDialogFragment = receiptDetailsEntryDialogFragment;
        f.receipt = receipt;
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tip_entry_layout, null);

        ((TextView) view.findViewById(R.id.tip_amount_label)).setText(R.string.print_receipt_amount);
        ((TextView) view.findViewById(R.id.tip_payment_type_label)).setText(R.string.print_receipt_payment_type);
        amountEditText = view.findViewById(R.id.tip_amount);
        paymentTypeSpinner = view.findViewById(R.id.tip_payment_type);

        List<PaymentType> paymentTypes = posInterface.getPaymentTypeManager().getPaymentTypesWithoutMultiPayment();
        paymentTypeSpinner.setAdapter(new PaymentTypeAdapter(getActivity(), R.layout.simple_spinner_item_custom,
                R.layout.simple_spinner_item_custom_dropdown, paymentTypes));

        // When an earlier tip exists, its total is shown with a dot separator, and the spinner
        // selects the type with the same id. The loop does not break, so with duplicate ids the
        // last match wins.
        Receipt tip = getEditedTip();
        if (tip != null) {
            amountEditText.setText(NumberUtil.formatAsDecimalWithDotSeparator(tip.getTotal()));
            for (int i = 0; i < paymentTypes.size(); i++) {
                if (paymentTypes.get(i).getId().equals(tip.getPaymentTypeId())) {
                    paymentTypeSpinner.setSelection(i);
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.tip_entry_dialog_title);
        builder.setView(view);
        // A listener given here would let AlertDialog close the dialog on every click. The real
        // handler is attached after the dialog is shown, so a rejected amount keeps the dialog
        // open.
        builder.setPositiveButton(getString(R.string.confirm), null);
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.dismiss());

        final AlertDialog alertDialog = builder.create();
        // The button can be looked up only once the dialog is shown. Setting its click listener
        // directly skips the automatic dismiss, so onClickConfirm calls dismiss itself.
        alertDialog.setOnShowListener(dialog -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onClickConfirm()));
        // Opens the keyboard together with the dialog and pans the window so the amount field
        // stays visible.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return alertDialog;
    }

    /**
     * The tip entered before for the receipt being made; an issued receipt always gets a new tip.
     */
    private Receipt getEditedTip() {
        // A null result makes onClickConfirm create a new tip.
        return receiptDetailsEntryDialogFragment != null ? posInterface.getReceiptManager().getTip() : null;
    }

    private void onClickConfirm() {
        // Text that cannot be parsed becomes 0.0, so an empty field shows the toast and leaves the
        // dialog open. The value is rounded before the check, so an amount that rounds to zero is
        // rejected as well.
        double amount = NumberUtil.round2(NumberUtil.valueOfDoubleWithDefault(amountEditText.getText().toString(), 0.0d));
        if (amount <= 0) {
            Toast.makeText(getActivity(), R.string.msg_payment_amount_not_allowed_zero_or_negative, Toast.LENGTH_SHORT).show();
            return;
        }
        PaymentType paymentType = (PaymentType) paymentTypeSpinner.getSelectedItem();

        Receipt tip = getEditedTip();
        if (tip == null) {
            // The new tip is created from the logged-in user and the receipt it belongs to.
            tip = posInterface.getReceiptManager().createNewTip(posInterface.getLoggedInUser(), receipt);
        }
        tip.setTotal(amount);
        tip.setPaymentType(paymentType);

        // The single payment is marked paid and linked to the tip by its integration id. The card
        // and mobile checks below inspect this list to pick the flow.
        Payment payment = new Payment();
        payment.setPaymentIntegrationId(paymentType.getIntegrationId());
        payment.setIsPaid(true);
        payment.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
        payment.setReceiptIntegrationId(tip.getIntegrationId());
        payment.setAmount(amount);
        List<Payment> payments = new ArrayList<>();
        payments.add(payment);
        tip.setPaymentList(payments);

        // The tip goes into the receipt manager before the branches below, because those calls on
        // posFragment are not passed the tip.
        posInterface.getReceiptManager().setTip(tip);
        dismiss();

        if (receiptDetailsEntryDialogFragment != null) {
            receiptDetailsEntryDialogFragment.updateTipLabel();
        } else if (posFragment.getPosFragmentHelperCardPayment().shouldTriggerCardPayment(payments)) {
            // This flag makes the mobile failed-slip printing take the tip instead of the current
            // receipt.
            posInterface.getReceiptManager().setTipTransactionInProgress(true);
            Date lastTokenDateTime = posInterface.getApp().getParamManager().getLastTokenDatetime();
            // With the SevenPay integration on, a token is fetched first when no token time is
            // stored or the last one is not within 60 of now. A null last token time always leads
            // to getIdToken.
            if (IntegrationUtil.isSevenPayIntegrationOn(posInterface.getApp())
                    && (lastTokenDateTime == null || !DateTimeUtil.dateTimeDiffIsLessThan(lastTokenDateTime, DateTimeUtil.getCurrentDateTime(), 60))) {
                posFragment.getIdToken();
            } else {
                posFragment.getPosFragmentHelperCardPayment().startCardTipPayment();
            }
        } else if (posFragment.getPosFragmentHelperMobilePayment().shouldTriggerMobilePayment(payments)) {
            posInterface.getReceiptManager().setTipTransactionInProgress(true);
            posFragment.getPosFragmentHelperMobilePayment().startMobileTipPayment();
        } else {
            // The other payment types need no external transaction, so the tip is saved at once.
            posFragment.saveTip(true);
        }
    }
}
