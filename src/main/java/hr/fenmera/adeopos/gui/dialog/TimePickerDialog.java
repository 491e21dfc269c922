/*
 * Shows three number pickers for hours, minutes and seconds, starting at the values given to the
 * constructor. On confirm it reports the chosen time to the listener both as a zero-padded
 * "HH:MM:SS" string and as three ints. Cancelling reports nothing.
 */
package hr.fenmera.adeopos.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;

public class TimePickerDialog {

    private final Context context;
    /**
     * Initial values, expected to lie within 0–23 for hours and 0–59 for minutes and seconds, the
     * maximums set in show.
     */
    private final int hours;
    private final int minutes;
    private final int seconds;
    private final OnTimeSelectedEventListener onTimeSelectedEventListener;

    public TimePickerDialog(Context context, int hours, int minutes, int seconds,
                            OnTimeSelectedEventListener onTimeSelectedEventListener) {
        this.context = context;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.onTimeSelectedEventListener = onTimeSelectedEventListener;
    }

    public void show() {

        View timePickerView = LayoutInflater.from(context).inflate(R.layout.timepicker_layout, null);
        AlertDialog.Builder timePickerBuilder = new AlertDialog.Builder(context);
        timePickerBuilder.setView(timePickerView);
        final NumberPicker hoursNumberPicker = timePickerView.findViewById(R.id.numpicker_hours);
        final NumberPicker minutesNumberPicker = timePickerView.findViewById(R.id.numpicker_minutes);
        final NumberPicker secondsNumberPicker = timePickerView.findViewById(R.id.numpicker_seconds);
        // The maximums are set before the values, so initial values up to 23 and 59 can be
        // applied.
        hoursNumberPicker.setMaxValue(23);
        minutesNumberPicker.setMaxValue(59);
        secondsNumberPicker.setMaxValue(59);
        hoursNumberPicker.setValue(hours);
        minutesNumberPicker.setValue(minutes);
        secondsNumberPicker.setValue(seconds);
        timePickerBuilder.setCancelable(true);
        timePickerBuilder.setPositiveButton(context.getString(R.string.confirm), new Dialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Commit any value still being typed into the pickers
                hoursNumberPicker.clearFocus();
                minutesNumberPicker.clearFocus();
                secondsNumberPicker.clearFocus();
                // These locals shadow the constructor fields, so the callback receives the picked
                // values rather than the initial ones.
                int hours = hoursNumberPicker.getValue();
                int minutes = minutesNumberPicker.getValue();
                int seconds = secondsNumberPicker.getValue();
                StringBuilder timeBuilder = new StringBuilder();
                // Each part is zero-padded to two digits, so 7, 5 and 9 give "07:05:09".
                timeBuilder.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes))
                        .append(":").append(String.format("%02d", seconds));
                onTimeSelectedEventListener.timeSelectedEvent(timeBuilder.toString(), hours, minutes, seconds);
            }
        });
        timePickerBuilder.setNegativeButton(context.getString(R.string.cancel), new Dialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = timePickerBuilder.create();
        // Shows the keyboard as soon as the dialog opens and pans the window instead of resizing
        // it.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        alertDialog.show();
    }

    /**
     * Called on confirm with the formatted string and the same time as separate ints.
     */
    public interface OnTimeSelectedEventListener {
        void timeSelectedEvent(String actualTime, int hours, int minutes, int seconds);
    }
}
