/*
 * Shows the item type and additional data of a receipt item in the layout used for entering them,
 * with every control disabled, so the user can only read and close it. The item's type is
 * preselected by its index in the list of ReceiptItemType names.
 */
package hr.fenmera.adeopos.gui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.provider.fiscalization.ReceiptItemType;
import hr.fenmera.adeoposlib.util.StringUtils;

/**
 * Read-only view of the item type and extra data of a receipt item (receipts that can no longer be changed);
 * {@link ReceiptItemDetailsEntryDialog} edits them.
 */
public class ReceiptItemDetailsInfoDialog {

    public void show(Context context, final ReceiptItem receiptItem, final PosInterface posInterface) {
        View promptsView = LayoutInflater.from(context).inflate(R.layout.receipt_item_details_entry_prompt, null);

        final EditText otherData = (EditText) promptsView.findViewById(R.id.editTextOtherData);
        // Null or empty additional data is shown as an empty field.
        otherData.setText(StringUtils.isNotEmpty(receiptItem.getAdditionalData()) ? receiptItem.getAdditionalData() : "");
        otherData.setEnabled(false);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setTitle(context.getString(R.string.alert_edit_receipt_item_type));
        // getItemType() is used directly as the checked index, so item type values must match the
        // order of the names from getNames. The null listener means a tap triggers no action.
        alertDialogBuilder.setSingleChoiceItems(ReceiptItemType.getNames(ReceiptItemType.class), receiptItem.getItemType(), null);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // The dialog's list view is available only once the dialog is shown, which is why it is
        // disabled after show() rather than through the builder.
        alertDialog.show();
        // the item type is shown, not chosen
        alertDialog.getListView().setEnabled(false);
    }
}
