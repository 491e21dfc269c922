/*
 * Collects a fiscal period operation, an optional amount and a remark, and hands them to a
 * listener together with the dialog. For a company in Montenegro the choices depend on whether any
 * receipts in change-forbidden states exist for the current date: if none, Initial and Credit are
 * offered, otherwise only Credit; every other company gets Deposit and Credit. Confirm is wired in
 * onShow, so a failed check or an unreadable amount leaves the dialog open, and the listener
 * receives the dialog itself.
 */
package hr.fenmera.adeopos.gui.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.FiscalPeriodTransactionsListActivity;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.helper.DecimalFilter;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalPeriodOperation;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.FiscalPeriodValidationUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class RegisterFiscalPeriodDialog {

    //region - Interface -

    public interface OnFiscalPeriodOperationSelectedEventListener {
        /**
         * amount is null when the field is empty; remark is the field text, which may be empty.
         */
        void fiscalPeriodOperationSelectedEvent(AlertDialog dialog, FiscalPeriodOperation operation, Double amount, String remark);
    }

    //region - Variables -
    private final OnFiscalPeriodOperationSelectedEventListener onFiscalPeriodOperationSelectedEventListener;
    private final FiscalPeriodTransactionsListActivity fiscalPeriodTransactionsListActivity;
    private final FiscalPeriod fiscalPeriod;
    /**
     * Holds the chosen operation as its toString() text; getEnumByString turns it back into the
     * enum on confirm. It starts at the first offered item, so confirming without a click uses
     * that item.
     */
    private String selectedOperation;
    //endregion

    //region - Constructor -

    public RegisterFiscalPeriodDialog(FiscalPeriodTransactionsListActivity fiscalPeriodTransactionsListActivity, FiscalPeriod fiscalPeriod, OnFiscalPeriodOperationSelectedEventListener onFiscalPeriodOperationSelectedEventListener) {
        this.onFiscalPeriodOperationSelectedEventListener = onFiscalPeriodOperationSelectedEventListener;
        this.fiscalPeriodTransactionsListActivity = fiscalPeriodTransactionsListActivity;
        this.fiscalPeriod = fiscalPeriod;
    }
    //endregion

    //region - Methods -

    public void show() {

        LayoutInflater li = LayoutInflater.from(this.fiscalPeriodTransactionsListActivity);
        View promptsView = li.inflate(R.layout.fiscal_period_operation_layout, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.fiscalPeriodTransactionsListActivity);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setTitle(this.fiscalPeriodTransactionsListActivity.getString(R.string.fiscal_period_popup_menu_register));

        final EditText remark = (EditText) promptsView.findViewById(R.id.fiscal_period_transaction_remark);
        final EditText amount = (EditText) promptsView.findViewById(R.id.fiscal_period_transaction_amount);
        amount.setFilters(new InputFilter[]{new DecimalFilter(2, true)});

        if (this.fiscalPeriodTransactionsListActivity.getBasicData().isCompanyInMontenegro()) {
            ReceiptFilter filter = new ReceiptFilter();
            // Counts only receipts in change-forbidden states that match the current date.
            filter.setReceiptStates(this.fiscalPeriodTransactionsListActivity.getReceiptStateManager().getChangeForbidenStates());
            filter.setSpecificDate(DateTimeUtil.getCurrentDateTime());
            List<Receipt> invoices = this.fiscalPeriodTransactionsListActivity.getReceiptManager().getFilteredDocuments(filter);


            final String[] listItemsInitialOnly = {FiscalPeriodOperation.Initial.toString(), FiscalPeriodOperation.Credit.toString()};
            final String[] listItemsCreditOnly = {FiscalPeriodOperation.Credit.toString()};
            // Example: no such receipts today means Initial is preselected and Credit is second;
            // one or more means Credit is the only item.
            if (invoices.isEmpty()) {
                selectedOperation = listItemsInitialOnly[0];
            } else {
                selectedOperation = listItemsCreditOnly[0];
            }

            alertDialogBuilder
                    .setSingleChoiceItems(invoices.isEmpty() ? listItemsInitialOnly:listItemsCreditOnly, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same array that was shown is indexed, so "which" matches the
                            // displayed position.
                            selectedOperation = (invoices.isEmpty() ? listItemsInitialOnly : listItemsCreditOnly)[which];
                        }
                    });
        } else {
            final String[] listItems = {FiscalPeriodOperation.Deposit.toString(), FiscalPeriodOperation.Credit.toString()};
            selectedOperation = listItems[0];
            alertDialogBuilder
                    .setSingleChoiceItems(listItems, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedOperation = listItems[which];
                        }
                    });
        }

        alertDialogBuilder.setCancelable(true);
        // No click listener here; the real one is attached in onShow.
        alertDialogBuilder.setPositiveButton(this.fiscalPeriodTransactionsListActivity.getString(R.string.confirm), null);
        alertDialogBuilder.setNegativeButton(this.fiscalPeriodTransactionsListActivity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // When transactions are not enabled for this period, only an error message
                        // is shown and the listener is not called.
                        if (!FiscalPeriodValidationUtil.areFiscalPeriodTransactionsEnabled(fiscalPeriod, fiscalPeriodTransactionsListActivity.getBasicData())) {
                            MessageDialogFragmentOk.show(fiscalPeriodTransactionsListActivity.getSupportFragmentManager(), fiscalPeriodTransactionsListActivity.getString(R.string.message_alert_title_error), fiscalPeriodTransactionsListActivity.getString(R.string.msg_fiscal_period_transactions_not_allowed));
                        } else {
                            try {
                                Double amountValue = null;
                                // An empty amount field gives null, not zero.
                                if (amount.getText() != null && StringUtils.isNotEmpty(amount.getText().toString())) {
                                    amountValue = Double.valueOf(amount.getText().toString());
                                }
                                String remarkValue = null;
                                if (remark.getText() != null) {
                                    remarkValue = remark.getText().toString();
                                }
                                if (fiscalPeriodTransactionsListActivity.getBasicData().isCompanyInMontenegro()) {
                                    onFiscalPeriodOperationSelectedEventListener.fiscalPeriodOperationSelectedEvent(alertDialog, FiscalPeriodOperation.getEnumByString(selectedOperation), amountValue, remarkValue);
                                } else {
                                    onFiscalPeriodOperationSelectedEventListener.fiscalPeriodOperationSelectedEvent(alertDialog, FiscalPeriodOperation.getEnumByString(selectedOperation), amountValue, remarkValue);
                                }
                            } catch (NumberFormatException ex) {
                                amount.setText("0.00");
                                amount.setSelection(amount.getText().length());

                            }
                        }
                    }
                });
            }
        });

        alertDialog.show();
    }
    //endregion

}
