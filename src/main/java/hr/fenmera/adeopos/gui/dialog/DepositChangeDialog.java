/*
 * Shows a prompt that edits the deposit of one fiscal period. The field starts with the current
 * deposit, and Save parses the text, rounds it, stores the period through the manager, then tells
 * the hosting list screen to use this period and refresh. The context must be a
 * FiscalPeriodListActivity, because the save handler casts it. Any error from parsing or saving is
 * reported in a message dialog.
 */
package hr.fenmera.adeopos.gui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.activity.FiscalPeriodListActivity;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.manager.IFiscalPeriodManager;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

public class DepositChangeDialog {

    public void show(final Context context, final FiscalPeriod fiscalPeriod, final IFiscalPeriodManager fiscalPeriodManager, final FragmentManager fragmentManager) {

        final View view = LayoutInflater.from(context).inflate(R.layout.deposit_change_prompt, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setView(view);

        final EditText depositInput = (EditText) view.findViewById(R.id.editText_deposit_change_input);
        // The period's deposit must not be null here, because toString is called on it.
        depositInput.setText(fiscalPeriod.getDeposit().toString());
        // Selecting the prefilled value lets the first keystroke replace it instead of appending
        // to it.
        depositInput.selectAll();

        builder.setCancelable(true);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // An empty field leaves this at 0, so clearing the input saves a zero deposit
                // rather than failing.
                double deposit = 0;
                try {
                    if (StringUtils.isNotEmpty(depositInput.getText().toString()))
                        deposit = Double.parseDouble(depositInput.getText().toString());
                    fiscalPeriod.setDeposit(NumberUtil.round2(deposit));
                    // The period is saved before the activity is notified, so the refreshed list
                    // reads the stored deposit.
                    fiscalPeriodManager.saveOrUpdateFiscalPeriod(fiscalPeriod, true);
                    ((FiscalPeriodListActivity) context).setUseThisFiscalPeriodFlag();
                    ((FiscalPeriodListActivity) context).refreshPeriodList(false);
                } catch (AdeoPOSException aEx) {
                    // Application errors carry an error code, which is mapped to a string resource
                    // for the message.
                    MessageDialogFragmentOk.show(fragmentManager, context.getString(R.string.message_alert_title_error), Res.getStringResourceValue(aEx.getErrorCode()));
                } catch (Exception aEx) {
                    LoggingUtil.e("DepositChangeDialog", "Error occured while changing fiscal period deposit", aEx);
                    // String.valueOf turns a null message into the text "null" rather than passing
                    // null to the dialog.
                    MessageDialogFragmentOk.show(fragmentManager, context.getString(R.string.message_alert_title_error), String.valueOf(aEx.getLocalizedMessage()));
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // show it
        alertDialog.show();
    }
}
