/*
 * Lets the user pick a report date, or a date range, and passes the choice to
 * MeReportingActivity.setDates. show builds the dialog in one of two modes chosen by
 * reportButtonId: day total, with a single date prefilled, or a from/to range. Tapping a date
 * field records which date is being edited in isDateTimeFrom and opens a date picker whose buttons
 * call back into this object, which stores the date and writes it into the field. The confirm
 * handler then checks the stored dates before calling setDates.
 */
package hr.fenmera.adeopos.gui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.MeReportingActivity;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.DatePickerFragmentWithClear;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class ReportDatesDialog implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * These stay null until show binds them. dateTo is bound only in range mode, which is why the
     * picker callback null-checks both fields.
     */
    private EditText dateFrom;
    private EditText dateTo;
    private boolean isDateTimeFrom;
    private MeReportingActivity activity;
    /**
     * The selected dates live in fields, so reusing one instance carries earlier picks into the
     * next show.
     */
    private Date selectedDateFrom = null;

    private Date selectedDateTo = null;

    public void show(final Context context, boolean isValid, final int reportButtonId) {

        View reportDatesView = LayoutInflater.from(context).inflate(R.layout.date_and_time_dialog, null);
        AlertDialog.Builder dateTimeBuilder = new AlertDialog.Builder(context);
        dateTimeBuilder.setView(reportDatesView);
        // The cast throws ClassCastException unless the context is a MeReportingActivity.
        activity = (MeReportingActivity) context;
        dateFrom = reportDatesView.findViewById(R.id.date_from);
        dateFrom.setOnClickListener(this);

        if (reportButtonId == R.id.btn_report_for_day_total) {

            LinearLayout cloudReportingLayout = reportDatesView.findViewById(R.id.cloud_report_fields);
            TextView dateLabel = reportDatesView.findViewById(R.id.date_from_label);
            cloudReportingLayout.setVisibility(View.GONE);
            dateLabel.setText(activity.getString(R.string.me_daily_report_date));
            // Day-total mode starts with the current date-time selected, so confirm works without
            // opening the picker.
            selectedDateFrom = DateTimeUtil.getCurrentDateTime();

            dateFrom.setText(DateTimeUtil.getLocalizedDate(selectedDateFrom, false));

        } else {

            dateTo = reportDatesView.findViewById(R.id.date_to);
            dateTo.setOnClickListener(this);
        }

        dateTimeBuilder.setTitle(activity.getString(R.string.me_report_period_dialog_title));
        dateTimeBuilder.setCancelable(true);
        // Builder buttons dismiss the dialog after this handler runs, so a failed check shows its
        // toast after the dialog has already closed.
        dateTimeBuilder.setPositiveButton(context.getString(R.string.confirm), new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both the field texts and the stored dates are checked. Clearing a date leaves a
                // non-empty prompt in the field while setting the date to null, and only the null
                // check catches that case.
                if ((reportButtonId == R.id.btn_report_for_day_total
                        && dateFrom.getText() != null
                        && StringUtils.isNotEmpty(dateFrom.getText().toString())
                        && selectedDateFrom != null)

                        || (reportButtonId != R.id.btn_report_for_day_total
                        && dateFrom.getText() != null
                        && StringUtils.isNotEmpty(dateFrom.getText().toString())
                        && dateTo.getText() != null
                        && StringUtils.isNotEmpty(dateTo.getText().toString())
                        && selectedDateFrom != null
                        && selectedDateTo != null)) {

                    // Only range mode compares the dates. Equal from and to dates pass (compareTo
                    // gives 0), while a to date before the from date only shows a warning.
                    if (reportButtonId != R.id.btn_report_for_day_total &&
                            (reportButtonId == R.id.btn_report_for_day_total
                                    || selectedDateTo.compareTo(selectedDateFrom) < 0)) {

                        if (reportButtonId != R.id.btn_report_for_day_total) {
                            Toast.makeText(context, context.getString(R.string.me_report_date_from_to_warning),
                                    Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // In day-total mode selectedDateTo is passed as it stands: null, unless an
                        // earlier range pick on this same instance set it.
                        activity.setDates(selectedDateFrom, selectedDateTo, reportButtonId);
                    }

                } else {

                    Toast.makeText(context, context.getString(R.string.me_report_empty_date_warning),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        dateTimeBuilder.setNegativeButton(context.getString(R.string.cancel), new Dialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = dateTimeBuilder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.date_from) {

            // The flag must be set before the picker opens, because the picker callback reads it
            // to decide which date to update.
            isDateTimeFrom = true;
            onDatePickerClick();

        } else if (id == R.id.date_to) {

            isDateTimeFrom = false;
            onDatePickerClick();
        }
    }

    private void onDatePickerClick() {

        DatePickerFragmentWithClear datePickerFragment = new DatePickerFragmentWithClear();
        Calendar calendar = Calendar.getInstance();

        // Seeds the picker with the from date when editing from and it is set, else with the to
        // date if that is set, else today. So editing an unset from date while a to date exists
        // opens the picker on the to date.
        if (isDateTimeFrom && selectedDateFrom != null) {
            calendar.setTime(selectedDateFrom);
        } else if (selectedDateTo != null) {
            calendar.setTime(selectedDateTo);
        }
        // Passing this as the listener makes onClick(DialogInterface, int) below receive the
        // picker's button presses.
        datePickerFragment.initWithClearButton(activity, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true, this);
        datePickerFragment.show(activity.getSupportFragmentManager(), "Date Picker");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {

            // Clear button of the date picker
            case DatePickerDialog.BUTTON_NEUTRAL:

                // Clear sets the edited date to null and shows the choose-date prompt in its
                // field.
                if (isDateTimeFrom) {

                    selectedDateFrom = null;

                    if (dateFrom != null)
                        dateFrom.setText(activity.getString(R.string.choose_date));

                } else {

                    selectedDateTo = null;

                    if (dateTo != null)
                        dateTo.setText(activity.getString(R.string.choose_date));
                }
                break;

            case DialogInterface.BUTTON_POSITIVE:

                DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();

                if (isDateTimeFrom) {

                    // DatePicker months are zero-based, like the Calendar months used to seed the
                    // picker, so the month is passed to instantiateDate exactly as read.
                    selectedDateFrom = DateTimeUtil.instantiateDate(datePicker.getYear(), datePicker.getMonth(),
                            datePicker.getDayOfMonth());

                    if (dateFrom != null)
                        dateFrom.setText(DateTimeUtil.getLocalizedDate(selectedDateFrom, false));

                } else {

                    selectedDateTo = DateTimeUtil.instantiateDate(datePicker.getYear(), datePicker.getMonth(),
                            datePicker.getDayOfMonth());

                    if (dateTo != null)
                        dateTo.setText(DateTimeUtil.getLocalizedDate(selectedDateTo, false));
                }
                break;
        }
    }
}
