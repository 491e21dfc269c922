/*
 * Builds and runs the confirmation dialog that closes a fiscal period shown by
 * FiscalPeriodListActivity. It first computes the expected cash amount from a financial
 * recapitulation running from the period's open time to now. It pre-fills the cash, next-deposit
 * and credit fields, and paired text watchers keep next deposit and credit summing to that amount.
 * Country checks either hide the deposit row or force a close-day with a fixed end-of-day close
 * time. On confirm it validates the amounts, saves the period as closed, stores the next-shift
 * deposit, records and optionally fiscalizes a credit transaction, and prints the chosen
 * recapitulations.
 */
package hr.fenmera.adeopos.gui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.activity.FiscalPeriodListActivity;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.helper.FiscalPeriodDecimalFilter;
import hr.fenmera.adeoposlib.calculator.FinancialRecapitulation;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.RecapitulationData;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalPeriodOperation;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodFilter;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.FiscalPeriodValidationUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds the widgets and amounts shared between show and the listeners it registers; the fields are
 * assigned inside show, so the listeners depend on show having run first.
 */
public class CloseFiscalPeriodDialog {

    /**
     * Expected cash on hand, rounded to two decimals: the payment sum read from the recapitulation
     * under a fixed payment-type key (0.0 when absent) plus the period's deposit. Example: a sum
     * of 150.00 and a deposit of 50.00 give 200.00. It is the upper limit for both next deposit
     * and credit.
     */
    private double cashAmount;
    private EditText editTextNextDeposit;
    private EditText editTextCredit;
    private CheckBox checkboxCloseDay;
    private CheckBox checkboxFinancialRecapitulation;
    private CheckBox checkboxResourceRecapitulation;
    /**
     * Both are set only by the Montenegro branch of show when the period was not opened today.
     * closeDayDifferentDate then holds the opening day at 23:59:59.000, and on confirm it replaces
     * the current time as the close time.
     */
    private boolean isCloseDateDifferent;
    private Date closeDayDifferentDate;

    /**
     * Shows the dialog for the given period. Nothing is saved until the confirm button's handler
     * has accepted the amounts.
     */
    public void show(FiscalPeriodListActivity activity, FiscalPeriod fiscalPeriod) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.close_fiscal_period_prompt, null);

        // Marks the dialog as open on the activity; only the cancel button and a fully successful
        // confirm set it back to false.
        activity.setCloseFiscalPeriodDialogShowing(true);
        Date timeFrom = fiscalPeriod.getOpenTime();
        Date timeTo = DateTimeUtil.getCurrentDateTime();
        // The recapitulation spans the period's open time to now; whether the period lacks a
        // forPeriod value is passed through as one of the flags.
        RecapitulationData recapitulationData = activity.getPrintManager().getFinancialRecapitulationData(activity.getApp(),
                activity.getLoggedInUser(),
                timeFrom,
                timeTo,
                null,
                null,
                false, fiscalPeriod.getForPeriod() == null, true);
        // All POS users and the payment types without multi-payment feed the calculator whose
        // payment sums give cashAmount.
        List users = activity.getUserManager().getAllPosUsers();
        FinancialRecapitulation financialRecapitulation = new FinancialRecapitulation(recapitulationData,
                activity.getPaymentTypeManager().getPaymentTypesWithoutMultiPayment(),
                users, null, activity.getPosManager(), activity.getBasicData());

        // cash payment type id
        cashAmount = NumberUtil.round2((financialRecapitulation.getPaymentTypeSumMap().get("2248f00a-3e9c-4ca9-b7c7-672a09edc99f") != null ? financialRecapitulation.getPaymentTypeSumMap().get("2248f00a-3e9c-4ca9-b7c7-672a09edc99f") : 0.0d) + fiscalPeriod.getDeposit());

        checkboxCloseDay = view.findViewById(R.id.checkbox_close_day);
        checkboxFinancialRecapitulation = view.findViewById(R.id.checkbox_financial_recapitulation);
        checkboxResourceRecapitulation = view.findViewById(R.id.checkbox_resource_recapitulation);
        TableLayout nextDepositTableLayout = view.findViewById(R.id.next_deposit_table);
        // The cash field is only filled for display; confirm never reads it back.
        EditText editTextCash = view.findViewById(R.id.editText_close_day_cash);
        editTextNextDeposit = view.findViewById(R.id.editText_close_day_deposit);
        editTextCredit = view.findViewById(R.id.editText_close_day_credit);

        // The recapitulation checkboxes stay disabled until close day is checked for a period with
        // a forPeriod value.
        checkboxFinancialRecapitulation.setEnabled(false);
        checkboxResourceRecapitulation.setEnabled(false);

        editTextNextDeposit.setFilters(new InputFilter[]{new FiscalPeriodDecimalFilter(2)});
        editTextCredit.setFilters(new InputFilter[]{new FiscalPeriodDecimalFilter(2)});

        // Starting state: all expected cash goes to the next deposit and nothing to credit, so the
        // two fields sum to cashAmount.
        editTextCash.setText(NumberUtil.formatAsDecimalWithDotSeparator(cashAmount));
        editTextCredit.setText(NumberUtil.formatAsDecimalWithDotSeparator(0.0));
        editTextNextDeposit.setText(NumberUtil.formatAsDecimalWithDotSeparator(cashAmount));

        // Only the row is hidden; the next-deposit field keeps its prefilled value, which is still
        // validated and saved on confirm.
        if (activity.getBasicData().isCompanyInSlovakia()) {
            TableRow row = view.findViewById(R.id.tableRow_next_deposit);
            row.setVisibility(View.GONE);
        }

        // Acts only for periods with a forPeriod value. Checking applies the default deposit,
        // capped at cashAmount, and puts the rest into credit. With cashAmount 200.00, a default
        // of 80.00 gives deposit 80.00 and credit 120.00, while a default of 300.00 gives 200.00
        // and 0.00. A negative default leaves both fields unchanged. Unchecking restores credit
        // 0.00 and deposit cashAmount.
        checkboxCloseDay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (fiscalPeriod.getForPeriod() != null) {
                    checkboxFinancialRecapitulation.setEnabled(true);
                    checkboxResourceRecapitulation.setEnabled(true);
                    checkboxFinancialRecapitulation.setChecked(true);
                    checkboxResourceRecapitulation.setChecked(true);

                    if (activity.getBasicData().getFiscalPeriodDefaultDeposit() >= 0) {
                        editTextNextDeposit.setText(
                                NumberUtil.formatAsDecimalWithDotSeparator(activity.getBasicData().getFiscalPeriodDefaultDeposit()
                                        <= cashAmount
                                        ? activity.getBasicData().getFiscalPeriodDefaultDeposit()
                                        : cashAmount));
                        // Credit is derived by parsing the deposit text just written, so the
                        // dot-separated format must stay readable by Double.valueOf.
                        editTextCredit.setText(
                                NumberUtil.formatAsDecimalWithDotSeparator((cashAmount -
                                        Double.valueOf(editTextNextDeposit.getText().toString()))));
                    }
                }
            } else {
                if (fiscalPeriod.getForPeriod() != null) {
                    checkboxFinancialRecapitulation.setEnabled(false);
                    checkboxResourceRecapitulation.setEnabled(false);
                    checkboxFinancialRecapitulation.setChecked(false);
                    checkboxResourceRecapitulation.setChecked(false);
                    editTextCredit.setText(NumberUtil.formatAsDecimalWithDotSeparator(0.0));
                    editTextNextDeposit.setText(NumberUtil.formatAsDecimalWithDotSeparator(cashAmount));
                }
            }
        });

        // While the user types in credit, this watcher keeps next deposit equal to cashAmount
        // minus credit, floored at 0.00.
        editTextCredit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus check stops programmatic setText calls, including those from the
                // next-deposit watcher, from feeding back into this one.
                if (editTextCredit.hasFocus()) {
                    if (s.toString().length() > 0) {
                        try {
                            double credit = Double.valueOf(editTextCredit.getText().toString());
                            // Example: cashAmount 200.00 and credit 250 give -50, so next deposit
                            // becomes 0.00; credit 80 gives next deposit 120.00.
                            if (cashAmount - credit < 0.0) {
                                editTextNextDeposit.setText(NumberUtil.formatAsDecimalWithDotSeparator(0.0));
                            } else {
                                editTextNextDeposit.setText(NumberUtil.formatAsDecimalWithDotSeparator(cashAmount - credit));
                            }
                        } catch (NumberFormatException exception) {
                            // Text that Double.valueOf rejects is replaced with 0.00. Because the
                            // field still has focus, that setText runs this watcher again and next
                            // deposit becomes cashAmount.
                            editTextCredit.setText(NumberUtil.formatAsDecimalWithDotSeparator(0.0));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check has no focus guard: clearing credit, by the user or by code, resets
                // next deposit to the full cashAmount.
                if (s.toString().length() == 0) {
                    editTextNextDeposit.setText(NumberUtil.formatAsDecimalWithDotSeparator(cashAmount));
                }
            }
        });

        // Works like the credit watcher in reverse. Typing a next deposit sets credit to
        // cashAmount minus that deposit, or 0.00 when the deposit exceeds cashAmount. Cleared text
        // sets credit to cashAmount.
        editTextNextDeposit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editTextNextDeposit.hasFocus()) {
                    if (s.toString().length() > 0) {
                        try {
                            double nextDeposit = Double.valueOf(editTextNextDeposit.getText().toString());
                            if (cashAmount - nextDeposit < 0.0) {
                                editTextCredit.setText(NumberUtil.formatAsDecimalWithDotSeparator(0.0));
                            } else {
                                editTextCredit.setText(NumberUtil.formatAsDecimalWithDotSeparator(cashAmount - nextDeposit));
                            }
                        } catch (NumberFormatException exception) {
                            editTextNextDeposit.setText(NumberUtil.formatAsDecimalWithDotSeparator(0.0));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    editTextCredit.setText(NumberUtil.formatAsDecimalWithDotSeparator(cashAmount));
                }
            }
        });

        // Leaving an empty credit field writes 0.00 into it. Credit no longer has focus, so its
        // watcher leaves next deposit at the cashAmount that the empty-text rule wrote, and the
        // pair still sums correctly.
        editTextCredit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && editTextCredit.getText().toString().isEmpty()) {
                    editTextCredit.setText(NumberUtil.formatAsDecimalWithDotSeparator(0.0));
                }
            }
        });

        // Leaving an empty next-deposit field writes 0.00 into it, while credit keeps the
        // cashAmount that the empty-text rule already set.
        editTextNextDeposit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && editTextNextDeposit.getText().toString().isEmpty()) {
                    editTextNextDeposit.setText(NumberUtil.formatAsDecimalWithDotSeparator(0.0));
                }
            }
        });

        // Periods without a forPeriod value get no recapitulation checkboxes and no deposit table;
        // the close-day listener does nothing for them.
        if (fiscalPeriod.getForPeriod() == null) {
            checkboxCloseDay.setChecked(false);
            checkboxFinancialRecapitulation.setChecked(false);
            checkboxFinancialRecapitulation.setVisibility(View.GONE);
            checkboxResourceRecapitulation.setChecked(false);
            checkboxResourceRecapitulation.setVisibility(View.GONE);
            nextDepositTableLayout.setVisibility(View.GONE);
        }

        // For Montenegro, a period opened before today must close the day. The checkboxes are
        // checked, the amounts are locked at deposit cashAmount and credit 0.00, and the close
        // time is pinned to the end of the opening day.
        if (activity.getBasicData().isCompanyInMontenegro() && !FiscalPeriodValidationUtil.fiscalPeriodOpenedToday(fiscalPeriod)) {
            // If this changes the checkbox state, the close-day listener runs and may write the
            // default deposit; the setText calls below overwrite whatever it wrote.
            checkboxCloseDay.setChecked(true);
            checkboxCloseDay.setEnabled(false);

            checkboxFinancialRecapitulation.setChecked(true);
            checkboxResourceRecapitulation.setChecked(true);
            nextDepositTableLayout.setVisibility(View.VISIBLE);
            editTextNextDeposit.setText(NumberUtil.formatAsDecimalWithDotSeparator(cashAmount));
            editTextCredit.setText(NumberUtil.formatAsDecimalWithDotSeparator(0.0));

            editTextNextDeposit.setEnabled(false);
            editTextCredit.setEnabled(false);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fiscalPeriod.getOpenTime());

            // Keeps the opening date but sets the clock to 23:59:59.000, so the period closes
            // within the day it was opened.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 0);

            isCloseDateDifferent = true;
            closeDayDifferentDate = calendar.getTime();
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle(activity.getString(R.string.close_fiscal_period_dialog_title));
        // The listener here is null because a builder-set listener would dismiss the dialog on
        // every press. The real handler is attached in onShow, so a failed check can return and
        // leave the dialog open.
        alertDialogBuilder.setPositiveButton(R.string.confirm, null);
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.setCloseFiscalPeriodDialogShowing(false);
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setView(view);
        // Overrides the builder's cancelable setting, so the back key and outside touches do not
        // close the dialog. Only the buttons close it, and the cancel button also clears the open
        // flag.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // The positive button can only be fetched once the dialog is shown, which is why
                // its handler is attached here.
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // An empty deposit, or else an empty credit, is set to 0.00, and the
                            // save continues; only one of the two is filled per press. Otherwise,
                            // an amount above cashAmount shows an error and keeps the dialog open.
                            if (editTextNextDeposit.getText() == null || !StringUtils.isNotEmpty(editTextNextDeposit.getText().toString())) {
                                editTextNextDeposit.setText(NumberUtil.formatAsDecimalWithDotSeparator(0.0));
                            } else if (editTextCredit.getText() == null || !StringUtils.isNotEmpty(editTextCredit.getText().toString())) {
                                editTextCredit.setText(NumberUtil.formatAsDecimalWithDotSeparator(0.0));
                            } else if (Double.valueOf(editTextNextDeposit.getText().toString()) > cashAmount) {
                                MessageDialogFragmentOk.show(activity.getSupportFragmentManager(), activity.getString(R.string.message_alert_title_error),
                                        activity.getString(R.string.next_deposit_negative_amount_validation_error));
                                return;
                            } else if (Double.valueOf(editTextCredit.getText().toString()) > cashAmount) {
                                MessageDialogFragmentOk.show(activity.getSupportFragmentManager(), activity.getString(R.string.message_alert_title_error),
                                        activity.getString(R.string.credit_negative_amount_validation_error));
                                return;
                            }

                            // Moving focus fires the focus listeners, which write 0.00 into
                            // whichever field is left empty when it loses focus.
                            editTextNextDeposit.requestFocus();
                            editTextCredit.requestFocus();

                            // The close time is the pinned end-of-day time only in the Montenegro
                            // case; otherwise it is the current time without milliseconds.
                            fiscalPeriod.setCloseTime(activity.getBasicData().isCompanyInMontenegro() && isCloseDateDifferent ? closeDayDifferentDate : DateTimeUtil.getCurrentDateTimeNoMiliseconds());
                            // isClosed marks the shift closed. isPeriodClosed is set only when
                            // close day is checked, and it is the flag the recapitulation search
                            // below counts.
                            fiscalPeriod.setIsClosed(true);
                            if (checkboxCloseDay.isChecked()) {
                                fiscalPeriod.setIsPeriodClosed(true);
                            }

                            // The period is saved before the inner block runs. If that block
                            // throws, the error is shown, the period stays saved, and the dialog
                            // is not dismissed.
                            activity.getFiscalPeriodManager().saveOrUpdateFiscalPeriod(fiscalPeriod, true);

                            try {
                                // Stores the deposit text for the next shift and copies the parsed
                                // value into the in-memory basic data.
                                activity.getFiscalPeriodManager().saveNextShiftDeposit(editTextNextDeposit.getText().toString());
                                activity.getBasicData().setNextShiftDeposit(Double.valueOf(editTextNextDeposit.getText().toString()));

                                double credit = Double.valueOf(editTextCredit.getText().toString());

                                // Credit produces a transaction only for periods with a forPeriod
                                // value. The deposit is then reduced by the credit and the period
                                // is saved again: a deposit of 50.00 and a credit of 30.00 leave
                                // 20.00. Fiscalization is called only for the listed countries.
                                if (credit > 0.0 && fiscalPeriod.getForPeriod() != null) {
                                    FiscalPeriodTransaction transaction = activity.saveFiscalPeriodTransaction(fiscalPeriod, FiscalPeriodOperation.Credit, credit, null);
                                    fiscalPeriod.setDeposit(NumberUtil.round2(fiscalPeriod.getDeposit() - credit));
                                    activity.getFiscalPeriodManager().saveOrUpdateFiscalPeriod(fiscalPeriod, true);

                                    if (activity.getBasicData().isCompanyInALOrME() || activity.getBasicData().isCompanyInSlovakia()) {
                                        activity.callFiscalization(transaction);
                                    }
                                }

                                // Periods sharing this forPeriod value (or an empty one) are
                                // fetched, and the list is cut before the second period marked as
                                // day-closed. The first closed period counted can be the one just
                                // saved, if the fetched list contains it.
                                if (checkboxFinancialRecapitulation.isChecked() || checkboxResourceRecapitulation.isChecked()) {
                                    FiscalPeriodFilter filter = new FiscalPeriodFilter()
                                            .setForPeriod(fiscalPeriod.getForPeriod() != null ? fiscalPeriod.getForPeriod() : "");

                                    List<FiscalPeriod> fiscalPeriodsForRecapitulation = activity.getFiscalPeriodManager().getFilteredFiscalPeriods(filter, false);
                                    FiscalPeriod fiscalPeriodSecondClosed = null;
                                    int closedCount = 0;
                                    for (FiscalPeriod period : fiscalPeriodsForRecapitulation) {
                                        if (period.getIsPeriodClosed()) {
                                            closedCount++;
                                            if (closedCount == 2) {
                                                fiscalPeriodSecondClosed = period;
                                                break;
                                            }
                                        }
                                    }

                                    if (fiscalPeriodSecondClosed != null) {
                                        // Example: for the list [A closed, B, C, D closed, E], D
                                        // is the second closed entry, at index 3. The list becomes
                                        // [A, B, C], and C's open time starts the range.
                                        int index = fiscalPeriodsForRecapitulation.indexOf(fiscalPeriodSecondClosed);
                                        fiscalPeriodsForRecapitulation = fiscalPeriodsForRecapitulation.subList(0, index);
                                    }

                                    // An empty list falls back to the current period, so the range
                                    // then runs from its own open time to its close time.
                                    FiscalPeriod fiscalPeriodFirstEntry = fiscalPeriodsForRecapitulation.size() > 0 ? fiscalPeriodsForRecapitulation.get(fiscalPeriodsForRecapitulation.size() - 1) : fiscalPeriod;
                                    Date timeFrom = fiscalPeriodFirstEntry.getOpenTime();
                                    Date timeTo = fiscalPeriod.getCloseTime();

                                    // Going by the single-choice branches, false prints the
                                    // financial recapitulation and true the resource one. With
                                    // both checked, the resource print is posted to run after the
                                    // configured number of seconds, converted to milliseconds, on
                                    // the current thread's looper.
                                    if (checkboxFinancialRecapitulation.isChecked() && checkboxResourceRecapitulation.isChecked()) {
                                        activity.actionRecapitulationForPeriod(timeFrom, timeTo, false, false);
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                activity.actionRecapitulationForPeriod(timeFrom, timeTo, true, false);
                                            }
                                        }, activity.getResources().getInteger(R.integer.close_day_print_delay_default_in_seconds) * 1000L);
                                    } else if (checkboxFinancialRecapitulation.isChecked()) {
                                        activity.actionRecapitulationForPeriod(timeFrom, timeTo, false, false);
                                    } else if (checkboxResourceRecapitulation.isChecked()) {
                                        activity.actionRecapitulationForPeriod(timeFrom, timeTo, true, false);
                                    }
                                }
                                // Reached only when every step above succeeded; it clears the open
                                // flag and closes the dialog.
                                activity.setCloseFiscalPeriodDialogShowing(false);
                                alertDialog.dismiss();
                            } catch (AdeoPOSException exception) {
                                MessageDialogFragmentOk.show(activity.getSupportFragmentManager(), activity.getString(R.string.message_alert_title_error),
                                        Res.getStringResourceValue(exception.getErrorCode()));
                            }
                            // Runs after the inner block whether it succeeded or showed an error,
                            // but not after a failure in the outer block.
                            activity.setUseThisFiscalPeriodFlag();
                            activity.refreshPeriodList(false);
                        } catch (AdeoPOSException exception) {
                            // Catches exceptions from the first save of the closed period; the
                            // error is shown and the dialog stays open.
                            MessageDialogFragmentOk.show(activity.getSupportFragmentManager(), activity.getString(R.string.message_alert_title_error),
                                    Res.getStringResourceValue(exception.getErrorCode()));
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }
}
