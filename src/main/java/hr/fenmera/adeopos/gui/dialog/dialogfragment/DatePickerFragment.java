/*
 * A date picker whose start date is read from the arguments in setArguments. The chosen date goes
 * to the listener given through setCallBack, which must be set before the dialog is created.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Date picker; the initial date comes in the arguments "year", "month" (0-based) and "day".
 */
public class DatePickerFragment extends BaseDialogFragment {

    /**
     * Handed to DatePickerDialog when the dialog is created. It is not part of the arguments.
     */
    DatePickerDialog.OnDateSetListener onDateSet;

    private int year;
    private int month;
    private int day;

    public void setCallBack(DatePickerDialog.OnDateSetListener onDate) {
        onDateSet = onDate;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Bundle.getInt returns 0 for a missing key.
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), onDateSet, year, month, day);
    }
}
