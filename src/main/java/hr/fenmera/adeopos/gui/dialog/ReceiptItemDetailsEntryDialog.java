/*
 * Lets the user change one receipt item's type and its free-text additional data in a
 * single-choice AlertDialog. The list is built from the ReceiptItemType names and preselected at
 * the item's numeric type, and the selectedItemType field carries the chosen name from the list
 * callback to the confirm handler. On confirm the receipt manager applies the change by the item's
 * integration id, and the receipt it returns is broadcast through two events.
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
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.provider.fiscalization.ReceiptItemType;
import hr.fenmera.adeoposlib.util.StringUtils;

public class ReceiptItemDetailsEntryDialog {

    /**
     * Name of the type chosen in the list, written by the list click handler and read only when
     * Confirm is pressed; it starts as the item's current type, so confirming without a click
     * keeps that type.
     */
    String selectedItemType;

    public void show(Context context, final ReceiptItem receiptItem, final PosInterface posInterface) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.receipt_item_details_entry_prompt, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);

        final EditText otherData = (EditText) promptsView.findViewById(R.id.editTextOtherData);

        // Null or empty additional data shows as an empty box instead of the text "null".
        otherData.setText(StringUtils.isNotEmpty(receiptItem.getAdditionalData()) ? receiptItem.getAdditionalData():"");

        int selectedItem = receiptItem.getItemType();

        final String[] listItems = ReceiptItemType.getNames(ReceiptItemType.class);
        // The item's type number is used directly as an index into the names array, so the order
        // of getNames must match the type numbers, and the value must lie between 0 and the array
        // length minus one.
        selectedItemType = listItems[selectedItem];
        alertDialogBuilder
                .setSingleChoiceItems(listItems, selectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedItemType = listItems[which];
                    }
                });

        alertDialogBuilder.setTitle(context.getString(R.string.alert_edit_receipt_item_type));

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(context.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The chosen name goes back to an enum through getEnumByString, and the
                        // typed text is passed even when empty.
                        Receipt receipt = posInterface.getReceiptManager().resourceDetailsChanged(receiptItem.getIntegrationId(), ReceiptItemType.getEnumByString(selectedItemType), otherData.getText().toString());
                        // Both events get the receipt returned by the manager, not the item's own
                        // object.
                        EventFireHelper.fireCurrentReceiptModifiedEvent(receipt, false);
                        EventFireHelper.fireChangeOnReceiptsItemsEvent(receipt, null);
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
