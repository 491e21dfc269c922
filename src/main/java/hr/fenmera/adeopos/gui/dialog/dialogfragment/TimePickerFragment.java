/*
 * Shows a 24-hour TimePickerDialog that starts at the hour and minute passed in its arguments and
 * reports the picked time to the listener given through setCallBack.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

public class TimePickerFragment extends BaseDialogFragment {

    TimePickerDialog.OnTimeSetListener onTimeSet;

    private int hourOfDay;
    private int minute;

    public void setCallBack(TimePickerDialog.OnTimeSetListener onTime) {
        onTimeSet = onTime;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // args must not be null; a missing key reads as 0, so the picker then starts at 00:00.
        hourOfDay = args.getInt("hourOfDay");
        minute = args.getInt("minute");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), onTimeSet, hourOfDay, minute, true);
    }
}
