/*
 * Fills a details table with the receipt's fields in a fixed order through DetailsTable, which
 * omits every row whose value is null or blank. The receipt is supplied through newInstance. The
 * dialog has a single OK button.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;

/**
 * Read-only details of a receipt of the receipt list.
 */
public class ReceiptDetailsDialogFragment extends BaseDialogFragment {

    public static final String TAG = ReceiptDetailsDialogFragment.class.getSimpleName();

    /**
     * Set only by newInstance.
     */
    private Receipt mReceipt;

    public static ReceiptDetailsDialogFragment newInstance(Receipt receipt) {
        ReceiptDetailsDialogFragment f = new ReceiptDetailsDialogFragment();
        f.mReceipt = receipt;
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.details_table_layout, null);
        TableLayout table = view.findViewById(R.id.details_table);

        DetailsTable.addRow(table, getString(R.string.print_receipt_receipt_number), mReceipt.getReceiptNumber());
        DetailsTable.addRow(table, getString(R.string.print_receipt_receipt_fiscal_number), mReceipt.getReceiptFiscalNumber());
        // A null date-time is passed as null so that the row is skipped. The rows for user,
        // payment type, client and table handle their related objects the same way.
        DetailsTable.addRow(table, getString(R.string.print_receipt_time),
                mReceipt.getDateTime() != null ? DateTimeUtil.getLocalizedDateTime(mReceipt.getDateTime()) : null);
        // The state label depends on whether RS registration is enabled. getReceiptState() is
        // dereferenced without a check, so the receipt must have a state.
        DetailsTable.addRow(table, getString(R.string.receipt_details_state),
                Res.getReceiptStateLabelLocalized(getBasicData().isRsRegistrationEnabled(), mReceipt.getReceiptState().getIntegrationId()));
        // The publisher is shown as first name, a space and last name.
        DetailsTable.addRow(table, getString(R.string.print_receipt_publisher),
                mReceipt.getPosUser() != null ? mReceipt.getPosUser().getFirstName() + " " + mReceipt.getPosUser().getLastName() : null);
        DetailsTable.addRow(table, getString(R.string.print_receipt_payment_type),
                mReceipt.getPaymentType() != null ? mReceipt.getPaymentType().getName() : null);
        DetailsTable.addRow(table, getString(R.string.print_receipt_client),
                mReceipt.getPartner() != null ? mReceipt.getPartner().getPartnerName() : null);
        DetailsTable.addRow(table, getString(R.string.receipt_details_table),
                mReceipt.getOrderLocation() != null ? mReceipt.getOrderLocation().getName() : null);
        // The total always gets a row, because the formatted amount followed by a space and the
        // company currency is never blank.
        DetailsTable.addRow(table, getString(R.string.print_receipt_total),
                String.format("%s %s", NumberUtil.formatAsDecimalWithDotSeparator(mReceipt.getTotal()), getBasicData().getCompanyCurrency()));
        // The paper invoice number, ZK and JIR rows appear only when the receipt has those values.
        DetailsTable.addRow(table, getString(R.string.sct_receipt_details_paper_invoice_number_label), mReceipt.getPaperInvoiceNumber());
        DetailsTable.addRow(table, getString(R.string.receipt_property_zk), mReceipt.getZk());
        DetailsTable.addRow(table, getString(R.string.receipt_property_jir), mReceipt.getJir());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.receipt_details_entry_dialog_title);
        builder.setView(view);
        builder.setCancelable(true);
        // The neutral button only dismisses the dialog, because nothing here can be changed.
        builder.setNeutralButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        return builder.create();
    }
}
