/*
 * Wraps a CustomDatePickerDialog, optionally with a clear button, in a dialog fragment.
 * initWithClearButton builds the dialog and onCreateDialog returns that same instance, so
 * initWithClearButton must be called before the fragment is shown.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import hr.fenmera.adeopos.gui.dialog.CustomDatePickerDialog;

public class DatePickerFragmentWithClear extends BaseDialogFragment  {

    private CustomDatePickerDialog datePickerDialog;

    public void initWithClearButton(Context context, int year, int month, int day, boolean showClear, DialogInterface.OnClickListener clearButtonListener) {
        datePickerDialog = new CustomDatePickerDialog(context, year, month, day, showClear, clearButtonListener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return this.datePickerDialog;
    }
}
