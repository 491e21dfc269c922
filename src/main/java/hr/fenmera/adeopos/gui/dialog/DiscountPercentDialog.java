/*
 * Shows a prompt for the discount percent of one receipt item, prefilled with the current value.
 * Confirm parses the text, validates it against the POS basic data and, when valid, applies it
 * through the receipt manager. It then fires two events so listeners see both the modified receipt
 * and its changed items. A rejected value only produces a toast.
 */
package hr.fenmera.adeopos.gui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.ValidationUtil;

public class DiscountPercentDialog {

    public void show(final Context context, final String receiptItemIntegrationId, final String currentPercent, final PosInterface posInterface) {

        final View view = LayoutInflater.from(context).inflate(R.layout.discount_percent_prompt, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(view);

        final EditText userInput = (EditText) view.findViewById(R.id.editTextDialogUserInput);
        // currentPercent is shown as given. Selecting it all makes typing replace it.
        userInput.setText(currentPercent);
        userInput.selectAll();

        alertDialogBuilder
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // 0.0 is passed as the fallback value when the text is empty or cannot be
                        // read as a number.
                        double userDiscountPercent = NumberUtil.valueOfDoubleWithDefault(userInput.getText().toString(), 0.0d);

                        // A non-empty message means the percent was rejected. An empty or null one
                        // means it may be applied.
                        String errMsg = ValidationUtil.validateDiscountPercent(userDiscountPercent, context, posInterface.getBasicData());

                        if (StringUtils.isNotEmpty(errMsg)) {
                            // The standard positive-button listener has already closed the dialog,
                            // so the user must reopen it to try another value.
                            Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // The item is found by its integration id. The manager returns the
                            // updated receipt that the events carry.
                            Receipt receipt = posInterface.getReceiptManager().resourceDiscountPercentChanged(receiptItemIntegrationId, userDiscountPercent);
                            // The receipt-modified event is fired before the items-changed event.
                            // The second passes null as its extra argument.
                            EventFireHelper.fireCurrentReceiptModifiedEvent(receipt, false);
                            EventFireHelper.fireChangeOnReceiptsItemsEvent(receipt, null);
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The soft input mode was set on the window before this call, so the keyboard opens with
        // the dialog and the layout pans to keep the field visible.
        alertDialog.show();
    }
}
