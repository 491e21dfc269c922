/*
 * Lets the user choose a day and a start and end time, then fetches receipts for that window from
 * the cloud service on a background thread. The fetched receipts are converted, validated and
 * saved locally, and links to canceling and correcting receipts are resolved. The saved list is
 * broadcast through an event. The picker listeners and the confirm handler share the date and time
 * fields. The confirm handler writes the formatted request strings that the background task reads.
 * The task writes the receipt list and error message back into the instance. show must run first,
 * since it sets the activity and initial values that every other member uses.
 */
package hr.fenmera.adeopos.gui.dialog;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.DatePickerFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.TimePickerFragment;
import hr.fenmera.adeopos.integration.restful.cloud.CloudModelConverter;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudReceipt;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetReceiptsRequest;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.exception.ReceiptInvalidException;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.comparator.ReceiptDateTimeReceiptNumberOrderComparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the date field and both time buttons, dispatching on view id.
 */
public class GetReceiptFromCloudDialog implements View.OnClickListener {

    /**
     * Set in show from the context, which must be a PosActivity. The pickers and the background
     * task use it for fragments, strings and services.
     */
    private PosActivity activity;

    private EditText datePickerEditText;
    private Button startTimePickerBtn;
    private Button endTimePickerBtn;

    /**
     * date holds the chosen day. startTime and endTime are each merged with it on confirm to form
     * the request window.
     */
    private Date date;
    private Date startTime;
    private Date endTime;
    /**
     * These three strings are written on the UI thread by the confirm handler before the task
     * starts, and read in doInBackground.
     */
    private String receiptDate;
    private String timeFrom;
    private String timeTo;
    /**
     * Written both by the confirm checks and by the background task. The task's value is what
     * onPostExecute shows.
     */
    private String errorMessage;
    /**
     * Replaced at the start of each fetch. onPostExecute fires this field, which is the same list
     * doInBackground returns.
     */
    private List<Receipt> receipts;

    // Listener when put new date in Date Picker Dialog is pressed
    DatePickerDialog.OnDateSetListener dateSelectedListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // The picker's month is zero-based, matching Calendar.MONTH used to seed it in
            // showDatePicker.
            date = DateTimeUtil.instantiateDate(year, month, day);

            datePickerEditText.setText(DateTimeUtil.getLocalizedDate(date, false));
        }
    };

    // Sets the start time and moves the end time one minute after it
    TimePickerDialog.OnTimeSetListener startTimeSelectedListener = new TimePickerDialog.OnTimeSetListener()
    {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            startTime = DateTimeUtil.getTodayWithTimeSet(hourOfDay, minute);

            startTimePickerBtn.setText(DateTimeUtil.getLocalizedTime(startTime));

            // Picking 14:20 as start also sets the end to 14:21. This overwrites any earlier end,
            // so the window is never inverted right after a start pick.
            endTime = DateTimeUtil.getTodayWithTimeSet(hourOfDay, minute + 1);

            endTimePickerBtn.setText(DateTimeUtil.getLocalizedTime(endTime));
        }
    };

    TimePickerDialog.OnTimeSetListener endTimeSelectedListener = new TimePickerDialog.OnTimeSetListener()
    {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // Only the end changes here, so it can end up before the start. The confirm handler
            // checks for that.
            endTime = DateTimeUtil.getTodayWithTimeSet(hourOfDay, minute);

            endTimePickerBtn.setText(DateTimeUtil.getLocalizedTime(endTime));
        }
    };

    public void show(final Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.get_receipt_from_cloud_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setView(view);

        activity = (PosActivity) context;

        // All three values start at today's midnight, so the default window is 00:00–00:00. The
        // order check accepts it, because equal times are not "after".
        Date currentDateMidnight = DateTimeUtil.getCurrentDateMidnight();
        date = currentDateMidnight;
        startTime = currentDateMidnight;
        endTime = currentDateMidnight;

        datePickerEditText = view.findViewById(R.id.date);
        startTimePickerBtn = view.findViewById(R.id.start_time_picker);
        endTimePickerBtn = view.findViewById(R.id.end_time_picker);

        datePickerEditText.setOnClickListener(this);
        startTimePickerBtn.setOnClickListener(this);
        endTimePickerBtn.setOnClickListener(this);

        datePickerEditText.setText(DateTimeUtil.getLocalizedDate(date, false));
        startTimePickerBtn.setText(DateTimeUtil.getLocalizedTime(startTime));
        endTimePickerBtn.setText(DateTimeUtil.getLocalizedTime(endTime));

        builder.setTitle(activity.getString(R.string.get_receipt_from_cloud));

        builder.setCancelable(true);
        // The listener is null here and the real one is attached in onShow. That replacement stops
        // the dialog from closing automatically, so it stays open when validation fails.
        builder.setPositiveButton(context.getString(R.string.confirm), null);

        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // getButton only returns the button once the dialog is shown, which is why this
                // runs in onShow.
                Button positiveButton = (alertDialog.getButton(AlertDialog.BUTTON_POSITIVE));
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request strings are formatted before validation. A rejected window
                        // leaves them set, but no task reads them.
                        receiptDate = DateTimeUtil.getDate(date, DateTimeFormat.CLOUD_DATE);
                        Date fromDateTime = DateTimeUtil.mergeDateTime(date, startTime);
                        Date toDateTime = DateTimeUtil.mergeDateTime(date, endTime);
                        timeFrom = DateTimeUtil.getDate(fromDateTime, DateTimeFormat.CLOUD_TIME);
                        timeTo = DateTimeUtil.getDate(toDateTime, DateTimeFormat.CLOUD_TIME);

                        // A start later than the end is rejected. Equal times pass.
                        if (DateTimeUtil.mergeDateTime(date, startTime).after(DateTimeUtil.mergeDateTime(date, endTime))) {
                            errorMessage = context.getString(R.string.get_receipts_from_cloud_time_warning);
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        } else if (!DateTimeUtil.dateTimeDiffIsLessThan(DateTimeUtil.mergeDateTime(date, startTime), DateTimeUtil.mergeDateTime(date, endTime), 61)) {
                            errorMessage = context.getString(R.string.get_receipts_from_cloud_time_span_warning);
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            (new GetReceiptFromCloudDialog.GetReceiptsFromCloudTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            // The task has been started on the thread-pool executor rather than
                            // the default serial one. The dialog is dismissed only on this valid
                            // path.
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        // show it
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        alertDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three pickers are ignored.
        switch (view.getId()){
            case R.id.date:
                // Each picker is seeded with the current value, so it opens on the date or time
                // already chosen.
                showDatePicker(date);
                break;
            case R.id.start_time_picker:
                showTimePicker(startTime, true);
                break;
            case R.id.end_time_picker:
                showTimePicker(endTime, false);
                break;
        }
    }

    private void showDatePicker(Date currentDate) {
        // Create and show the dialog.
        DatePickerFragment newFragment = new DatePickerFragment();

        Calendar c = Calendar.getInstance();

        c.setTime(currentDate);

        Bundle args = new Bundle();

        // Calendar.MONTH is zero-based, the same convention the date listener receives back.
        args.putInt("year", c.get(Calendar.YEAR));
        args.putInt("month", c.get(Calendar.MONTH));
        args.putInt("day", c.get(Calendar.DAY_OF_MONTH));

        newFragment.setArguments(args);

        // Assign listener to the new fragment
        newFragment.setCallBack(dateSelectedListener);

        // Add the fragment to the activity
        newFragment.show(activity.getSupportFragmentManager(), "Date Picker");
    }

    // Shows the time picker for the start or the end time
    private void showTimePicker(Date currentDate, boolean isStartTime) {
        // Create and show the dialog.
        TimePickerFragment newFragment = new TimePickerFragment();

        Calendar c = Calendar.getInstance();

        c.setTime(currentDate);

        Bundle args = new Bundle();

        // HOUR_OF_DAY gives the 24-hour value (0–23), matching the hourOfDay the time listeners
        // receive.
        args.putInt("hourOfDay", c.get(Calendar.HOUR_OF_DAY));
        args.putInt("minute", c.get(Calendar.MINUTE));

        newFragment.setArguments(args);

        // Assign listener to the new fragment
        if (isStartTime) {
            // The start listener also moves the end time. The end listener changes only the end.
            newFragment.setCallBack(startTimeSelectedListener);
        } else {
            newFragment.setCallBack(endTimeSelectedListener);
        }
        // Add the fragment to the activity
        newFragment.show(activity.getSupportFragmentManager(), "Time Picker");
    }

    /**
     * onPreExecute shows a blocking progress dialog and doInBackground performs the fetch and
     * save. onPostExecute, back on the UI thread, removes the progress dialog and either shows the
     * error or fires the finished event.
     */
    private class GetReceiptsFromCloudTask extends AsyncTask<Void, Void, List<Receipt>> {

        private ProgressDialog dialog;
        /**
         * Defaults to false. It is set in the background only on no data or a caught failure, and
         * decides what onPostExecute does.
         */
        private boolean showErrorMessage;

        protected void onPreExecute()
        {
            // The progress dialog is indeterminate and cannot be cancelled, so the user waits for
            // the task to finish.
            dialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_progress_dialog_wait), true, false);
        }

        protected List<Receipt> doInBackground(final Void... params) {
            // Reset first so a failed run returns an empty list rather than one from an earlier
            // fetch.
            receipts = new ArrayList<>();

            try {
                String posIntegrationId = activity.getBasicData().getPosIntegrationId();
                String posVersion = String.valueOf(AndroidUtil.getPosVersion());

                List<CloudReceipt> cloudReceiptList = activity.getApp().getCloudService().GetReceipts(
                        new GetReceiptsRequest(posIntegrationId, posVersion, receiptDate, timeFrom, timeTo));

                // A null response and an empty list are both reported as "no data".
                if (cloudReceiptList == null || cloudReceiptList.isEmpty()) {
                    showErrorMessage = true;
                    errorMessage = activity.getString(R.string.get_receipts_from_cloud_no_data_error);
                } else {
                    receipts = saveCloudReceipts(cloudReceiptList);
                }
            }
            catch (AdeoPOSException | ReceiptInvalidException e){
                showErrorMessage = true;
                errorMessage = activity.getString(R.string.get_receipts_from_cloud_error_message);
            }

            return receipts;
        }

        protected void onPostExecute(List<Receipt> receipts) {
            // The progress dialog is dismissed only if it still exists and is showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (showErrorMessage) {
                MessageDialogFragmentOk.show(activity.getSupportFragmentManager(),
                        activity.getString(R.string.message_alert_title_error),
                        errorMessage);
            } else {
                // Reached on success, with the list returned from saveCloudReceipts.
                EventFireHelper.fireGetReceiptFromCloudFinishedEvent(GetReceiptFromCloudDialog.this.receipts);
            }
        }
    }

    /**
     * Works in three passes. First, every cloud receipt is converted and its canceling and
     * correcting ids are recorded. Then the converted receipts are sorted, validated, stamped and
     * saved. Finally, links are resolved by repository lookup and the affected receipts are saved
     * again. Links are resolved only after every receipt is saved, so a link target fetched in the
     * same batch can be found whatever its position. Any exception aborts the rest of the work.
     */
    private List<Receipt> saveCloudReceipts(List<CloudReceipt> cloudReceiptList) throws AdeoPOSException, ReceiptInvalidException{
        ReceiptValidator receiptValidator = new ReceiptValidator();

        Map<String, String> cancelingReceiptIntegrationIdMap = new HashMap<>();
        Map<String, String> correctingReceiptIntegrationIdMap = new HashMap<>();

        List<Receipt> convertedReceiptList = new ArrayList<>();

        for (CloudReceipt cloudReceipt : cloudReceiptList) {
            // Both maps are keyed by integration id and may hold null values. A duplicate id keeps
            // the last receipt's link ids.
            cancelingReceiptIntegrationIdMap.put(cloudReceipt.getIntegrationId(), cloudReceipt.getCanceledByReceiptIntegrationId());
            correctingReceiptIntegrationIdMap.put(cloudReceipt.getIntegrationId(), cloudReceipt.getCorrectedByReceiptIntegrationId());

            try{
                convertedReceiptList.add(CloudModelConverter.convert(cloudReceipt, activity.getApp().getRepositoryProvider()));
            } catch (AdeoPOSException e) {
                // The error code is used as a string resource formatted with the receipt number.
                // The rethrow aborts the whole batch.
                e.setMessage(activity.getString(e.getErrorCode(), cloudReceipt.getReceiptNumber()));
                throw e;
            }
        }

        // Receipts are saved in the order set by ReceiptDateTimeReceiptNumberOrderComparator,
        // built with false.
        Collections.sort(convertedReceiptList, new ReceiptDateTimeReceiptNumberOrderComparator(false));

        for (Receipt receipt : convertedReceiptList) {
            receiptValidator.validateSaveOrUpdate(receipt);
            // Each saved receipt is stamped with the time it was fetched.
            receipt.setFetchedDateTime(DateTimeUtil.getCurrentDateTime());

            activity.getApp().getRepositoryProvider().getReceiptRepository().saveOrUpdate(receipt, false, false);
        }

        for (Receipt receipt : convertedReceiptList) {
            Receipt cancelingReceipt = null;
            Receipt correctingReceipt = null;

            // The target is looked up in the repository, not in this list, so it may come from
            // this batch or from earlier data. An id with no stored receipt is skipped.
            if (StringUtils.isNotEmpty(cancelingReceiptIntegrationIdMap.get(receipt.getIntegrationId())))
                cancelingReceipt = activity.getApp().getRepositoryProvider().getReceiptRepository().find(cancelingReceiptIntegrationIdMap.get(receipt.getIntegrationId()));

            if (StringUtils.isNotEmpty(correctingReceiptIntegrationIdMap.get(receipt.getIntegrationId())))
                correctingReceipt = activity.getApp().getRepositoryProvider().getReceiptRepository().find(correctingReceiptIntegrationIdMap.get(receipt.getIntegrationId()));

            // A receipt is validated and saved a second time only when at least one link was
            // found.
            if (cancelingReceipt != null || correctingReceipt != null) {
                if (cancelingReceipt != null)
                    receipt.setCanceledByReceipt(cancelingReceipt);

                if (correctingReceipt != null)
                    receipt.setCorrectedByReceipt(correctingReceipt);

                receiptValidator.validateSaveOrUpdate(receipt);

                activity.getApp().getRepositoryProvider().getReceiptRepository().saveOrUpdate(receipt, false, false);
            }
        }

        return convertedReceiptList;
    }

    /**
     * validateSaveOrUpdate throws ReceiptInvalidException with the first failing check's message.
     * Otherwise it returns normally.
     */
    static class ReceiptValidator {

        public void validateSaveOrUpdate(Receipt aReceipt) throws ReceiptInvalidException{
            Pair<Boolean, String> validationResult = isReceiptValidForSave(aReceipt);
            if(!validationResult.first)
                throw new ReceiptInvalidException(validationResult.second);
        }

        private Pair<Boolean, String> isReceiptValidForSave(Receipt aReceipt){
            Pair<Boolean, String> validationResult = new Pair<>(true, "");
            
            // Tip documents skip the item checks. The date check applies to every document type.
            if (aReceipt.getDocumentTypeEnum() != DocumentType.TIP) {
                validationResult = isReceiptItemListValid(aReceipt.getReceiptItemList());
                if (!validationResult.first)
                    return validationResult;
            }

            // A missing date fails the receipt. A failed item check has already returned above.
            validationResult = aReceipt.getDateTime() == null ? new Pair<>(false, Res.getString(R.string.receipt_validation_error_date)) : validationResult;

            return validationResult;
        }

        private Pair<Boolean, String> isReceiptItemListValid(List<ReceiptItem> receiptItemList){
            Pair<Boolean, String> validationResult = new Pair<>(true, "");

            // A null or empty item list fails first.
            if(receiptItemList == null || receiptItemList.isEmpty()){
                String loggerMessage = Res.getString(R.string.receipt_validation_error_receipt_list_empty);
                return new Pair<>(false, loggerMessage);
            }

            // The limit comes from an integer resource and is compared with ">". With a limit of
            // 100, 100 items pass and 101 fail.
            int receiptMaxItems = Res.getInteger(R.integer.receipt_max_receipt_items);
            if(receiptItemList.size() > receiptMaxItems){
                String loggerMessage = Res.getString(R.string.receipt_validation_error_receipt_list_size, receiptMaxItems);
                return new Pair<>(false, loggerMessage);
            }

            // The first item without a measurement unit id fails the receipt, and the message
            // names that item.
            for (ReceiptItem item : receiptItemList){
                if(item.getResourceMeasurementUnitId() == null){
                    String loggerMessage = Res.getString(R.string.receipt_validation_error_measurement_unit, item.getResourceName());
                    return new Pair<>(false, loggerMessage);
                }
            }

            return validationResult;
        }
    }
}
