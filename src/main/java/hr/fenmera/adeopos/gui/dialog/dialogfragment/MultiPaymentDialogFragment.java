/*
 * Shows the receipt total, an amount-left view and a list of every payment type except the multi
 * payment type, each starting at 0. MultiPaymentAdapter updates the amount-left view as amounts
 * change. The continue handler is attached once the dialog is shown, so failed validation keeps
 * the dialog open. On continue, nonzero rounded amounts become Payment objects. If their sum
 * matches the receipt total to 2 decimals, they are set as the receipt manager's payment list and
 * the PosFragment continues with fiscalCancel4. The receipt and the fragment are supplied through
 * newInstance and kept in fields.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.fragment.PosFragment;
import hr.fenmera.adeopos.gui.adapter.MultiPaymentAdapter;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.model.PaymentTypeWithAmount;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the total of a receipt with the multi payment type among the other payment types; the payments
 * (amount != 0) become the payment list of the receipt and the issuing continues.
 */
public class MultiPaymentDialogFragment extends BaseDialogFragment {

    public static final String TAG = MultiPaymentDialogFragment.class.getSimpleName();

    /**
     * Set only by newInstance.
     */
    private PosFragment mPosFragment;
    private Receipt mReceipt;
    private MultiPaymentAdapter multiPaymentAdapter;

    public static MultiPaymentDialogFragment newInstance(PosFragment posFragment, Receipt receipt) {
        MultiPaymentDialogFragment f = new MultiPaymentDialogFragment();
        f.mPosFragment = posFragment;
        f.mReceipt = receipt;
        return f;
    }

    public static void show(FragmentManager fm, PosFragment posFragment, Receipt receipt) {
        MultiPaymentDialogFragment.newInstance(posFragment, receipt).show(fm, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.multi_payment_dialog_layout, null);

        ((TextView) view.findViewById(R.id.multi_payment_total_label)).setText(R.string.sct_total);
        TextView totalTextView = view.findViewById(R.id.multi_payment_total);
        TextView amountLeftTextView = view.findViewById(R.id.multi_payment_amount_left);
        ListView listView = view.findViewById(R.id.multi_payment_list);

        totalTextView.setText(NumberUtil.formatAsDecimalWithDotSeparator(mReceipt.getTotal()));
        // The amount left starts at the full total because every amount starts at 0.
        amountLeftTextView.setText(NumberUtil.formatAsDecimalWithDotSeparator(mReceipt.getTotal()));

        List<PaymentTypeWithAmount> paymentTypes = new ArrayList<>();
        for (PaymentType paymentType : getPaymentTypeManager().getPaymentTypesWithoutMultiPayment()) {
            paymentTypes.add(new PaymentTypeWithAmount(paymentType, 0.0d));
        }
        // The adapter receives the amount-left view and the receipt so that it can update the
        // remainder itself.
        multiPaymentAdapter = new MultiPaymentAdapter(getActivity(), R.layout.multi_payment_list_item, paymentTypes, amountLeftTextView, mReceipt);
        listView.setAdapter(multiPaymentAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.multi_payment_dialog_title);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.btn_continue), null);
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.dismiss());

        final AlertDialog alertDialog = builder.create();
        // Attaching the listener after show keeps AlertDialog from dismissing automatically, so a
        // failed check leaves the dialog and its amounts in place.
        alertDialog.setOnShowListener(dialog -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onClickContinue()));
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return alertDialog;
    }

    private void onClickContinue() {
        // The adapter recalculates the amount left before the amounts are read.
        multiPaymentAdapter.calculateAmountLeft();

        List<Payment> payments = new ArrayList<>();
        double sum = 0;
        for (PaymentTypeWithAmount paymentTypeWithAmount : multiPaymentAdapter.getValues()) {
            // Each amount is rounded to 2 decimals. Rows that round to 0 are skipped, so only
            // payment types with an amount become payments.
            double amount = NumberUtil.round2(paymentTypeWithAmount.getAmount());
            if (amount == 0) {
                continue;
            }
            Payment p = new Payment();
            p.setPaymentIntegrationId(paymentTypeWithAmount.getPaymentType().getIntegrationId());
            p.setIsPaid(true);
            // Each payment is marked paid, stamped with the current time without milliseconds, and
            // linked to the receipt by its integration id.
            p.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
            p.setReceiptIntegrationId(mReceipt.getIntegrationId());
            p.setAmount(amount);
            payments.add(p);
            sum += amount;
        }

        // For a total of 100.00, amounts of 60 and 40 give 100.00 and pass. Amounts of 60 and
        // 39.99 give 99.99 and show the toast. All-zero amounts leave the list empty and are
        // rejected even when the total is 0.
        if (payments.isEmpty() || NumberUtil.round2(sum) != NumberUtil.round2(mReceipt.getTotal())) {
            Toast.makeText(getActivity(), R.string.msg_multi_payment_sum_not_equal_total, Toast.LENGTH_LONG).show();
            return;
        }

        // The payment list is set before fiscalCancel4 runs, so the continued issuing uses these
        // payments.
        getReceiptManager().setReceiptPaymentList(payments);
        dismiss();
        mPosFragment.fiscalCancel4();
    }
}
