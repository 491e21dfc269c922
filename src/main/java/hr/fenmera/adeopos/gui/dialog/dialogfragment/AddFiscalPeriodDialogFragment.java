/*
 * Builds the dialog for opening a fiscal period: a deposit field prefilled with a default, and a
 * confirm handler attached once the dialog is shown. On confirm it creates and saves a
 * FiscalPeriod. With advanced periods it also assigns the day and order, clears the stored
 * next-shift deposit and records the deposit as an Initial or State transaction through the host
 * activity, possibly fiscalizing it. Errors appear in a message dialog and leave this dialog open.
 * On success it dismisses and makes the activity refresh its list. The host activity must be a
 * FiscalPeriodListActivity, because onClickConfirm casts to it.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.activity.FiscalPeriodListActivity;
import hr.fenmera.adeopos.helper.FiscalPeriodDecimalFilter;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalPeriodOperation;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodTransactionFilter;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.util.List;
import java.util.UUID;

/**
 * Opens a new shift with its cash deposit (FiscalPeriodListActivity checks beforehand that a shift may be opened).
 * With advanced periods (days of shifts) the shift belongs to the open day or starts a new one; the first deposit
 * of the day is an Initial transaction (registered with the tax authority in AL/ME/SK), later ones a State transaction.
 */
public class AddFiscalPeriodDialogFragment extends BaseDialogFragment {

    public static final String TAG = AddFiscalPeriodDialogFragment.class.getSimpleName();

    /**
     * Created in onCreateDialog and read back in onClickConfirm.
     */
    private EditText depositEditText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.add_fiscal_period_layout, null);

        ((TextView) view.findViewById(R.id.fiscal_period_deposit_label)).setText(R.string.fiscal_period_property_deposit);
        depositEditText = view.findViewById(R.id.editText_fiscal_period_deposit);
        depositEditText.setFilters(new InputFilter[]{new FiscalPeriodDecimalFilter(2)});
        // The default is written with a dot separator, the same form that is parsed again on
        // confirm.
        depositEditText.setText(NumberUtil.formatAsDecimalWithDotSeparator(getDefaultDeposit()));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.add_fiscal_period_dialog_title);
        builder.setView(view);
        builder.setCancelable(true);
        // A null listener here, with the real one attached in the show listener, stops AlertDialog
        // from dismissing automatically on click. This keeps the dialog open when saving fails.
        builder.setPositiveButton(getString(R.string.confirm), null);
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.dismiss());

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onClickConfirm()));
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return alertDialog;
    }

    /**
     * The next-shift deposit wins only when advanced periods are enabled and it is set. For
     * example, with advanced periods on and a next-shift deposit of 150.0, the default is 150.0.
     * With advanced periods off, the company default deposit is used even if a next-shift deposit
     * is stored.
     */
    private double getDefaultDeposit() {
        Double nextShiftDeposit = getBasicData().getNextShiftDeposit();
        if (getBasicData().isAdvancedPosPeriodEnabled() && nextShiftDeposit != null) {
            return nextShiftDeposit;
        }
        return getBasicData().getFiscalPeriodDefaultDeposit();
    }

    private void onClickConfirm() {
        FiscalPeriodListActivity activity = (FiscalPeriodListActivity) getActivity();
        // Empty or unparseable input deposits 0.0, and the value is rounded to 2 decimals before
        // it is stored on the period and the transaction.
        double deposit = NumberUtil.round2(NumberUtil.valueOfDoubleWithDefault(depositEditText.getText().toString(), 0.0d));

        FiscalPeriod fiscalPeriod = new FiscalPeriod();
        // Each period gets a fresh random integration id and an open time without milliseconds,
        // and starts open.
        fiscalPeriod.setIntegrationId(UUID.randomUUID().toString());
        fiscalPeriod.setOpenTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
        fiscalPeriod.setDeposit(deposit);
        fiscalPeriod.setIsClosed(false);

        try {
            if (getBasicData().isAdvancedPosPeriodEnabled()) {
                List<FiscalPeriod> fiscalPeriodList = getFiscalPeriodManager().getAllFiscalPeriods();
                // Element 0 is taken as the latest period, so this relies on the order in which
                // getAllFiscalPeriods returns them.
                FiscalPeriod latestPeriod = fiscalPeriodList.isEmpty() ? null : fiscalPeriodList.get(0);
                // A new day starts when no period exists yet or the latest period's day is closed.
                // Otherwise the shift joins that day and copies its forPeriod and order, with
                // order 1 if none is set. For example, if the latest day has order 3 and is still
                // open, the new shift also gets order 3.
                boolean newDay = latestPeriod == null || latestPeriod.getIsPeriodClosed();
                fiscalPeriod.setForPeriod(newDay ? DateTimeUtil.getCurrentDate(DateTimeFormat.SYSTEM_DATE) : latestPeriod.getForPeriod());
                fiscalPeriod.setOrder(newDay ? getFiscalPeriodOrderNext(fiscalPeriodList) : latestPeriod.getOrder() != null ? latestPeriod.getOrder() : 1);
                // The period is saved before the deposit transaction for it is created.
                getFiscalPeriodManager().saveOrUpdateFiscalPeriod(fiscalPeriod, true);

                // The value is cleared both in the stored params and in memory, so
                // getDefaultDeposit falls back to the company default for the next shift.
                if (getBasicData().getNextShiftDeposit() != null) {
                    // the next shift deposit has been used, clear it
                    getApp().getParamManager().saveOrUpdateParam("next_shift_deposit", null);
                    getBasicData().setNextShiftDeposit(null);
                }

                FiscalPeriodTransactionFilter transactionFilter = new FiscalPeriodTransactionFilter()
                        .setDateTime(DateTimeUtil.getCurrentDateTime())
                        .setOperation(FiscalPeriodOperation.Initial.name());
                // The filter uses the current date-time and the Initial operation. Any match means
                // the day already has its Initial transaction, so this deposit is recorded as
                // State.
                boolean initialExists = !getFiscalPeriodManager().getFilteredFiscalPeriodTransactions(transactionFilter, null, false, false).isEmpty();

                FiscalPeriodTransaction transaction = activity.saveFiscalPeriodTransaction(fiscalPeriod,
                        initialExists ? FiscalPeriodOperation.State : FiscalPeriodOperation.Initial, deposit, null);
                // Fiscalization is requested only for a newly recorded Initial transaction and
                // only for companies in AL, ME or Slovakia. State transactions are not sent from
                // here.
                if (!initialExists && (getBasicData().isCompanyInALOrME() || getBasicData().isCompanyInSlovakia())) {
                    activity.callFiscalization(transaction);
                }
            } else {
                getFiscalPeriodManager().saveOrUpdateFiscalPeriod(fiscalPeriod, true);
            }
        } catch (AdeoPOSException e) {
            // The error code is mapped to a localized message. Returning here skips dismiss, so
            // the dialog stays open with the entered deposit.
            MessageDialogFragmentOk.show(activity.getSupportFragmentManager(), getString(R.string.message_alert_title_error), Res.getStringResourceValue(e.getErrorCode()));
            return;
        }

        // The dialog is dismissed first, then the host list is reloaded to show the new period.
        dismiss();
        activity.refreshPeriodList(true);
    }

    /**
     * Shifts are numbered per year.
     */
    private static int getFiscalPeriodOrderNext(List<FiscalPeriod> fiscalPeriods) {
        // Only periods opened in the current year with a non-null order count. For example, orders
        // 4 and 7 this year and 12 last year give 8. With no such period the result is 1.
        int maxOrderNumber = 0;
        for (FiscalPeriod period : fiscalPeriods) {
            if (DateTimeUtil.isDateFromCurrentYear(period.getOpenTime()) && period.getOrder() != null && period.getOrder() > maxOrderNumber) {
                maxOrderNumber = period.getOrder();
            }
        }
        return maxOrderNumber + 1;
    }
}
