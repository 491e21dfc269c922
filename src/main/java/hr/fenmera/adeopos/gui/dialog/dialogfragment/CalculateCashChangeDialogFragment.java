/*
 * Asks the cashier how much cash was handed over for a receipt, shows the change due, and stores
 * both values on the receipt before handing control back to the POS fragment. newInstance keeps
 * the receipt, the POS fragment and the amount owed in plain fields. onCreateDialog inflates the
 * layout and recalculates the change on each edit of the received amount. It wires the Continue
 * button only once the dialog is shown. Continue writes the values, fires a
 * current-receipt-modified event and calls fiscalCancel6 on the fragment.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.fragment.PosFragment;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

public class CalculateCashChangeDialogFragment extends BaseDialogFragment {
    public static final String TAG = CalculateCashChangeDialogFragment.class.getSimpleName();
    private EditText cashReceivedEditText;
    private TextView cashReceivedTextView;
    private EditText cashChangeEditText;
    private Receipt mReceipt;
    private PosFragment mPosFragment;
    /**
     * Amount the customer owes; it is the base for the change calculation and for the too-little
     * check on Continue.
     */
    private double mCashAmount;

    /**
     * These fields are set only here and are not put into arguments, so an instance that lacks
     * them dismisses itself as soon as it is shown.
     */
    public static CalculateCashChangeDialogFragment newInstance(PosFragment posFragment, Receipt receipt, double cashAmount) {
        CalculateCashChangeDialogFragment calculateCashChangeDialogFragment = new CalculateCashChangeDialogFragment();
        calculateCashChangeDialogFragment.mPosFragment = posFragment;
        calculateCashChangeDialogFragment.mReceipt = receipt;
        calculateCashChangeDialogFragment.mCashAmount = cashAmount;

        return calculateCashChangeDialogFragment;
    }

    public static void show(FragmentManager fm, PosFragment posFragment, Receipt receipt, double cashAmount) {
        CalculateCashChangeDialogFragment calculateCashChangeDialogFragment = CalculateCashChangeDialogFragment.newInstance(posFragment, receipt, cashAmount);
        calculateCashChangeDialogFragment.show(fm, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cashChangeLayout = inflater.inflate(R.layout.calculate_cash_change_dialog_layout, null);

        cashReceivedEditText = (EditText) cashChangeLayout.findViewById(R.id.editText_cash_received);
        cashChangeEditText = (EditText) cashChangeLayout.findViewById(R.id.editText_calculated_change);
        cashReceivedTextView = (TextView) cashChangeLayout.findViewById(R.id.textView_cash_received);
        // The label is filled with the currency that basic data resolves for the current date and
        // time.
        cashReceivedTextView.setText(Res.getString(R.string.payment_changes_dialog_cash_received, getBasicData().getDateResolvedHRCurrency(DateTimeUtil.getCurrentDateTime())));

        cashReceivedEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Change appears only when the input is non-empty and at least the amount
                    // owed. With an amount of 45.5, input 50 shows 4.5 formatted with a dot
                    // separator, while input 40 clears the change field.
                    if (cashReceivedEditText.getText() != null && StringUtils.isNotEmpty(cashReceivedEditText.getText().toString()) && Double.parseDouble(cashReceivedEditText.getText().toString()) >= mCashAmount) {
                                double value = Double.valueOf(cashReceivedEditText.getText().toString()).doubleValue() - mCashAmount;
                                cashChangeEditText.setText(NumberUtil.formatAsDecimalWithDotSeparator(value));
                    } else {
                        cashChangeEditText.setText("");
                    }
                } catch (NumberFormatException ex) {
                    // Unparseable input, such as a second decimal point, clears the field. That
                    // edit fires this watcher again with empty text, which then clears the change
                    // field too.
                    cashReceivedEditText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.cash_change_dialog_title);
        builder.setCancelable(true);

        // The null listener is replaced in onShow, because a listener set through the builder
        // always closes the dialog, and the under-payment check below has to be able to keep it
        // open.
        builder.setPositiveButton(getString(R.string.btn_continue), null);
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.dismiss());


        final AlertDialog alertDialog = builder.create();


        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // With no receipt or no POS fragment there is nothing to update, so the dialog
                // closes at once.
                if (mReceipt == null || mPosFragment == null) {
                    dialog.dismiss();
                    return;
                }

                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cashReceivedEditText.getText() != null && StringUtils.isNotEmpty(cashReceivedEditText.getText().toString())) {
                            // Less cash than owed shows a warning toast and returns, which leaves
                            // the dialog open.
                            if (Double.parseDouble(cashReceivedEditText.getText().toString()) < mCashAmount) {
                                Toast.makeText(mPosFragment.getContext(), R.string.cash_change_warning, Toast.LENGTH_SHORT).show();

                                return;
                            }
                        }

                        // Values are stored only when both fields hold text. An empty received
                        // field skips this step but still continues below, leaving the receipt's
                        // cash values as they were.
                        if ((cashReceivedEditText.getText() != null && StringUtils.isNotEmpty(cashReceivedEditText.getText().toString())) && (cashChangeEditText.getText() != null && StringUtils.isNotEmpty(cashChangeEditText.getText().toString()))) {
                            mReceipt.setCashReceived(Double.valueOf(cashReceivedEditText.getText().toString()));
                            mReceipt.setCashChange(Double.valueOf(cashChangeEditText.getText().toString()));
                        }

                        // The event fires and fiscalCancel6 runs whether or not any values were
                        // stored.
                        EventFireHelper.fireCurrentReceiptModifiedEvent(mReceipt, false);
                        mPosFragment.fiscalCancel6();

                        dialog.dismiss();
                    }
                });
            }
        });

        alertDialog.setView(cashChangeLayout);

        // Opens the keyboard together with the dialog and pans the window so that the focused
        // field stays visible.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return alertDialog;
    }
}
