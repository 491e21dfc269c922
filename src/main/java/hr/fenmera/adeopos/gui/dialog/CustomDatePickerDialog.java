package hr.fenmera.adeopos.gui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import hr.fenmera.adeopos.R;

/**
 * A simple {@link DatePickerDialog} with the possibility to display a clear
 * button. The clear button can be included by passing a true value in
 * includeClearButton to the constructor. All buttons share the given
 * listener; pressing the clear button passes -3 to it.
 */
public class CustomDatePickerDialog extends DatePickerDialog {
    public CustomDatePickerDialog(Context context, int year, int month, int day,
                                  boolean includeClearButton,
                                  OnClickListener listener) {
        // No date-set listener is passed. The given listener receives the button constant in which
        // and has to read the date from getDatePicker(). Theme 0 means the default theme.
        super(context, 0, null, year, month, day);

        setButton(DialogInterface.BUTTON_POSITIVE,
                context.getString(R.string.ok), listener);
        // Without the flag, only OK and Cancel are shown.
        if (includeClearButton) {
            setButton(DialogInterface.BUTTON_NEUTRAL,
                    context.getString(R.string.clear), listener);
        }
        setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(R.string.cancel), listener);
    }
}
