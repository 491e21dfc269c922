/*
 * Prompts for a new quantity of one item of the current receipt and applies it on confirm. The
 * field is prefilled with the current value. The typed value is rounded, handed to the receipt
 * manager, and followed by two events so that views of the receipt refresh. Each call to show
 * builds a new dialog and keeps no state between calls. The confirm listener works only from the
 * item id and the PosInterface it captured.
 */
package hr.fenmera.adeopos.gui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.util.NumberUtil;

/**
 * Prompt for the new quantity of a receipt item (0 removes the item).
 */
public class QuantityDialog {

    /**
     * currentQty is shown exactly as given. The item is looked up by receiptItemIntegrationId in
     * the current receipt only when the user confirms, so it reflects the receipt at that moment,
     * not when the dialog opened.
     */
    public void show(final Context context, final String receiptItemIntegrationId, final String currentQty, final PosInterface posInterface) {

        final View view = LayoutInflater.from(context).inflate(R.layout.quantity_prompt, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(context.getString(R.string.print_receipt_resource_quantity));
        alertDialogBuilder.setView(view);

        final EditText userInput = (EditText) view.findViewById(R.id.editTextDialogUserInput);
        userInput.setText(currentQty);
        // Selecting all lets the first keystroke replace the old quantity instead of appending to
        // it.
        userInput.selectAll();

        alertDialogBuilder
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Empty or unparseable text becomes 0.0 and so is handled like a typed
                        // zero. The result is then rounded to the quantity decimals configured in
                        // basic data.
                        double qty = NumberUtil.round(NumberUtil.valueOfDoubleWithDefault(userInput.getText().toString(), 0.0d),
                                posInterface.getBasicData().getQuantityDecimals());

                        // The item is fetched before resourceQtyChanged runs, so the object is
                        // still at hand to pass to the event when the new quantity removes it.
                        ReceiptItem receiptItem = posInterface.getReceiptManager().getCurrentReceipt().getReceiptItem(receiptItemIntegrationId);

                        // The receipt returned by the manager, not the one read above, is the one
                        // passed to both events.
                        Receipt receipt = posInterface.getReceiptManager().resourceQtyChanged(receiptItemIntegrationId, qty);
                        EventFireHelper.fireCurrentReceiptModifiedEvent(receipt, false);
                        // a quantity of 0 removes the item
                        EventFireHelper.fireChangeOnReceiptsItemsEvent(receipt, qty == 0 ? receiptItem : null);
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // The window exists only after create(). Showing the keyboard at once and panning keeps
        // the quantity field visible while typing.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        alertDialog.show();
    }
}
