/*
 * Lists fiscal periods and lets the user select one row, which swaps the action bar for a menu of
 * actions on that period. Those actions are details, financial or goods recapitulation for one
 * period or for its whole forPeriod group, reopening, deposit change, closing and viewing
 * transactions. Loading runs in GetFiscalPeriodsTask on a background thread. That task rebuilds
 * the adapter and, when useThisFiscalPeriod is set, restores or clears the selection; update
 * events and the save paths here reach it through refreshPeriodList. A period transaction is
 * stored by saveFiscalPeriodTransaction and can be submitted through callFiscalization. That call
 * runs ShiftOperationTask, whose response goes to shiftOperationTaskCallback, which marks the
 * transaction Registered or offers a retry. The floating button runs a chain of checks before the
 * add-period dialog is shown.
 */
package hr.fenmera.adeopos.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.getbase.floatingactionbutton.FloatingActionButton;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.eventbus.events.FiscalPeriodUpdatedEvent;
import hr.fenmera.adeopos.eventbus.events.FiscalPeriodsDeletedEvent;
import hr.fenmera.adeopos.gui.adapter.FiscalPeriodListViewAdapter;
import hr.fenmera.adeopos.gui.dialog.CloseFiscalPeriodDialog;
import hr.fenmera.adeopos.gui.dialog.DepositChangeDialog;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.AddFiscalPeriodDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.DatePickerFragmentWithClear;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.FiscalPeriodDetailsDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.helper.ActionButtons;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.helper.UserHelper;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.RecapitulationData;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalPeriodOperation;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalState;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodFilter;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodTransactionFilter;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.FiscalPeriodValidationUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener only for the floating button and the date field; list row clicks and
 * dialog buttons have their own listeners.
 */
public class FiscalPeriodListActivity extends CommonListActivity implements View.OnClickListener {

    /**
     * Used as the log tag in the fiscalization callback and as the fragment tag of the POS
     * location dialog.
     */
    private static final String TAG = "FiscalPeriodListActivity";
    /**
     * Replaced with a new instance on every load, once in onPreExecute and again in onPostExecute,
     * so a reference kept across a refresh points at a stale adapter.
     */
    private FiscalPeriodListViewAdapter fiscalPeriodListViewAdapter;
    /**
     * Null means no date has been picked; it also decides which day the date picker opens on.
     */
    private Date selectedDate;
    /**
     * Last row the user clicked; the row click handler sets it together with the adapter selection
     * and nulls it on deselect. A reload with useThisFiscalPeriod set uses it to reselect that
     * row, and the transactions action reads its id.
     */
    private FiscalPeriod fiscalPeriod;
    private EditText editTextDate;
    /**
     * Progress dialog for fiscalization, reused while showing so that retries do not stack
     * dialogs; it is dismissed and nulled in onDestroy.
     */
    private ProgressDialog pDialog;
    /**
     * Read by actionCloseShift so that a second close dialog is not opened while one is showing;
     * it is written only through the public setter.
     */
    private boolean isCloseFiscalPeriodDialogShowing;
    /**
     * One-shot flag consumed by the next GetFiscalPeriodsTask.onPostExecute: it reselects
     * fiscalPeriod if one is remembered, otherwise it clears the selection.
     */
    private boolean useThisFiscalPeriod = false;
    /**
     * One-shot flag copied from refreshPeriodList; after a load it can send the user to
     * PosActivity when exactly one period exists.
     */
    private boolean isRefreshAfterSave;

    /**
     * Handles the buttons of the date picker with a clear button. Positive filters the current
     * adapter in place to the chosen day. Neutral clears the filter by reloading the full list.
     */
    DialogInterface.OnClickListener datePickerClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
                // DatePicker reports the month zero-based, the same as Calendar, and it is passed
                // on as given.
                selectedDate = DateTimeUtil.instantiateDate(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                editTextDate.setText(DateTimeUtil.getLocalizedDate(selectedDate, false));
                // The filtered query runs on the main thread, unlike the full load, and it keeps
                // the existing adapter and its selection.
                List<FiscalPeriod> filteredFiscalPeriods = getFiscalPeriodManager().getFilteredFiscalPeriods(selectedDate);
                fiscalPeriodListViewAdapter.setData(filteredFiscalPeriods);
                fiscalPeriodListViewAdapter.notifyDataSetChanged();
            } else if (which == DatePickerDialog.BUTTON_NEUTRAL) {
                editTextDate.setText(getString(R.string.choose_date));
                // The flag is set before the reload so that the rebuilt adapter reselects the
                // remembered period, or clears the selection if none is remembered.
                setUseThisFiscalPeriodFlag();
                refreshPeriodList(false);
            }
        }
    };

    /**
     * The incoming savedInstanceState is not passed on; super gets a fresh bundle that holds only
     * the navigation drawer position of this screen.
     */
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        bundle.putInt("selectedNavigationDrawerItem", getResources().getInteger(R.integer.nav_drawer_fiscal_period_list_activity_position));
        super.onCreate(bundle);

        // When the base class has set restartApplication, no views are built and no load is
        // started.
        if (restartApplication){
            return;
        }
        RelativeLayout viewGroup = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.fiscal_period_list_activity_layout, null);

        FloatingActionButton createButton = (FloatingActionButton) viewGroup.findViewById(R.id.fab);
        createButton.setColorNormalResId(R.color.floating_button_normal);
        createButton.setColorPressedResId(R.color.floating_button_pressed);
        createButton.setOnClickListener(this);

        addToContentFrame(viewGroup);

        // The screen starts unfiltered, with the prompt text in the date field.
        selectedDate = null;
        editTextDate = viewGroup.findViewById(R.id.date_picker);
        editTextDate.setText(getString(R.string.choose_date));
        editTextDate.setOnClickListener(this);

        TextView depositTextView = viewGroup.findViewById(R.id.fiscal_period_list_heading_deposit);
        // The heading text depends on advanced period mode, and in that mode the heading is then
        // hidden anyway.
        depositTextView.setText(getString(getBasicData().isAdvancedPosPeriodEnabled() ? R.string.fiscal_period_advanced_list_deposit_heading : R.string.fiscal_period_list_deposit_heading));
        if (getBasicData().isAdvancedPosPeriodEnabled()) {
            depositTextView.setVisibility(View.GONE);
            // With width 0 and equal weights of 0.3, the three remaining headings share the row in
            // equal thirds once the deposit column is gone.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f);
            TextView periodTextView = viewGroup.findViewById(R.id.fiscal_period_list_heading_date_start);
            TextView dateEndTextView = viewGroup.findViewById(R.id.fiscal_period_list_heading_date_end);
            TextView statusTextView = viewGroup.findViewById(R.id.fiscal_period_list_heading_status);
            periodTextView.setLayoutParams(params);
            dateEndTextView.setLayoutParams(params);
            statusTextView.setLayoutParams(params);
        }

        ClickGuard.guard(createButton);

        // First load; false keeps the jump to PosActivity from firing on open.
        refreshPeriodList(false);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; only the two views registered in onCreate reach here.
        switch (view.getId()) {
            case R.id.fab:
                showFabAction();
                break;
            case R.id.date_picker:
                showDatePicker();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Period actions are handled only while a row is selected. With no selection, or for any
        // other item, the selection is cleared and the base class handles the item; handled
        // actions keep the selection.
        if (fiscalPeriodListViewAdapter.getSelectedFiscalPeriod() != null) {
            switch (menuItem.getItemId()) {
                case R.id.fiscal_period_list_action_info:
                    actionInfo(fiscalPeriodListViewAdapter.getSelectedFiscalPeriod());
                    return true;
                case R.id.fiscal_period_list_action_financial_recapitulation:
                    actionRecapitulation(fiscalPeriodListViewAdapter.getSelectedFiscalPeriod(), false);
                    return true;
                case R.id.fiscal_period_list_action_resource_recapitulation:
                    actionRecapitulation(fiscalPeriodListViewAdapter.getSelectedFiscalPeriod(), true);
                    return true;
                case R.id.fiscal_period_list_action_financial_recapitulation_period:
                case R.id.fiscal_period_list_action_resource_recapitulation_period:
                    // Collects every period that shares the selected period's forPeriod value, so
                    // that the recapitulation can reach back to the start of that group.
                    FiscalPeriodFilter fiscalPeriodFilter = new FiscalPeriodFilter().setForPeriod(fiscalPeriodListViewAdapter.getSelectedFiscalPeriod().getForPeriod());
                    List<FiscalPeriod> filteredFiscalPeriods = getFiscalPeriodManager().getFilteredFiscalPeriods(fiscalPeriodFilter, false);
                    int countPeriods = 0;
                    FiscalPeriod firstSkipFiscalPeriod = null;
                    // Counts periods whose isPeriodClosed flag is set, a different flag from
                    // isClosed, and remembers the second such one. Example: flags [false, true,
                    // false, true, false] reach a count of 2 at index 3.
                    for (FiscalPeriod fiscalPeriod : filteredFiscalPeriods) {
                        if (!fiscalPeriod.getIsPeriodClosed()) {
                            continue;
                        }
                        countPeriods++;
                        if (countPeriods == 2) {
                            firstSkipFiscalPeriod = fiscalPeriod;
                        }
                    }
                    // The list is cut just before the second closed entry; in the example this
                    // keeps indexes 0 to 2. With fewer than two closed entries, the whole list
                    // stays.
                    if (firstSkipFiscalPeriod != null) {
                        filteredFiscalPeriods = filteredFiscalPeriods.subList(0, filteredFiscalPeriods.indexOf(firstSkipFiscalPeriod));
                    }
                    // The last element that remains gives the start of the range, index 2 in the
                    // example; an empty list falls back to the selected period itself.
                    FiscalPeriod firstFiscalPeriod = filteredFiscalPeriods.size() > 0 ? filteredFiscalPeriods.get(filteredFiscalPeriods.size() - 1) : fiscalPeriodListViewAdapter.getSelectedFiscalPeriod();
                    // For a selected period that is still open, the end is now and currentPeriod
                    // is true, which drops the close-date filter. Resource mode is chosen only by
                    // the resource menu item.
                    actionRecapitulationForPeriod(firstFiscalPeriod.getOpenTime(), !fiscalPeriodListViewAdapter.getSelectedFiscalPeriod().getIsClosed() ? DateTimeUtil.getCurrentDateTime() : fiscalPeriodListViewAdapter.getSelectedFiscalPeriod().getCloseTime(), menuItem.getItemId() == R.id.fiscal_period_list_action_financial_recapitulation_period ? false : true, !fiscalPeriodListViewAdapter.getSelectedFiscalPeriod().getIsClosed());
                    return true;
                case R.id.fiscal_period_list_action_open_shift:
                    actionOpenShift(fiscalPeriodListViewAdapter.getSelectedFiscalPeriod());
                    return true;
                case R.id.fiscal_period_list_action_change_deposit:
                    actionChangeDeposit(fiscalPeriodListViewAdapter.getSelectedFiscalPeriod());
                    return true;
                case R.id.fiscal_period_list_action_close_shift:
                    actionCloseShift(fiscalPeriodListViewAdapter.getSelectedFiscalPeriod());
                    return true;
                case R.id.fiscal_period_list_action_transactions:
                    // Passes the id from the fiscalPeriod field, which the row click handler keeps
                    // in step with the adapter selection.
                    Intent intent = new Intent(this, FiscalPeriodTransactionsListActivity.class);
                    intent.putExtra("fiscalPeriodId", fiscalPeriod.getId());
                    startActivity(intent);
                    return true;
            }
        }
        // The selection is cleared before the base class handles the item, so actions from the
        // main menu start with no row selected.
        resetSelectedFiscalPeriod();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any fiscalization progress dialog still showing so that it does not outlive
        // the activity window; nulling it makes the next show create a new one.
        AndroidUtil.dismissWithCheck(pDialog);
        pDialog = null;
    }

    @Subscribe
    public void onEvent(FiscalPeriodsDeletedEvent event) {
        refreshPeriodList(false);
    }

    @Subscribe
    public void onEvent(FiscalPeriodUpdatedEvent event) {
        setUseThisFiscalPeriodFlag();
        refreshPeriodList(false);
    }

    /**
     * The flag goes into a field because the task reads it only in onPostExecute. The thread pool
     * executor lets the load run alongside other AsyncTasks, such as ShiftOperationTask;
     * overlapping calls each rebuild the adapter.
     */
    public void refreshPeriodList(boolean isRefreshAfterSave) {
        this.isRefreshAfterSave = isRefreshAfterSave;
        new GetFiscalPeriodsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setFiscalPeriodMenu(List<FiscalPeriod> fiscalPeriods) {
        // menu comes from the base class and is null until the options menu exists; until then
        // nothing changes.
        if (menu != null) {
            menu.clear();

            // The flag array must hold at least nine entries, because each index below maps to one
            // menu item: 0 info, 1 and 2 the single-period recapitulations, 3 and 4 the group
            // recapitulations, 5 reopen, 6 deposit, 7 close, 8 transactions.
            boolean[] array = ActionButtons.getFiscalPeriodActionButtons(fiscalPeriodListViewAdapter.getSelectedFiscalPeriod(), fiscalPeriods, getBasicData());
            getMenuInflater().inflate(R.menu.action_buttons_fiscal_period, menu);
            // The active action bar color marks that the period menu, not the main menu, is
            // showing.
            getSupportActionBar().setBackgroundDrawable(getColorDrawable(R.color.action_bar_active));

            if (!array[0]) {
                menu.findItem(R.id.fiscal_period_list_action_info).setVisible(false);
            }
            if (!array[1]) {
                menu.findItem(R.id.fiscal_period_list_action_financial_recapitulation).setVisible(false);
            }
            if (!array[2]) {
                menu.findItem(R.id.fiscal_period_list_action_resource_recapitulation).setVisible(false);
            }
            if (!array[3]) {
                menu.findItem(R.id.fiscal_period_list_action_financial_recapitulation_period).setVisible(false);
            }
            if (!array[4]) {
                menu.findItem(R.id.fiscal_period_list_action_resource_recapitulation_period).setVisible(false);
            }
            if (!array[5]) {
                menu.findItem(R.id.fiscal_period_list_action_open_shift).setVisible(false);
            }
            if (!array[6]) {
                menu.findItem(R.id.fiscal_period_list_action_change_deposit).setVisible(false);
            }
            if (!array[7]) {
                menu.findItem(R.id.fiscal_period_list_action_close_shift).setVisible(false);
            }
            if (!array[8]) {
                menu.findItem(R.id.fiscal_period_list_action_transactions).setVisible(false);
            }
        }
    }

    /**
     * Clears only the adapter selection and redraws; the menu and the fiscalPeriod field are left
     * untouched.
     */
    private void resetSelectedFiscalPeriod() {
        fiscalPeriodListViewAdapter.setSelectedFiscalPeriod(null);
        fiscalPeriodListViewAdapter.notifyDataSetChanged();
    }

    private void actionInfo(FiscalPeriod fiscalPeriod) {
        FiscalPeriodDetailsDialogFragment fiscalPeriodDetailsDialogFragment = FiscalPeriodDetailsDialogFragment.newInstance(fiscalPeriod);
        fiscalPeriodDetailsDialogFragment.show(getSupportFragmentManager(), FiscalPeriodDetailsDialogFragment.TAG);
    }

    /**
     * Recapitulation for a single period, built on the main thread. The order is the currency-year
     * check, then the privilege check, then data building; printing is handed off through an
     * event.
     */
    private void actionRecapitulation(FiscalPeriod fiscalPeriod, boolean resourceRecapitulation) {
        // A period that is still open is summarised up to the current time.
        Date closeTime = fiscalPeriod.getCloseTime() != null ? fiscalPeriod.getCloseTime() : DateTimeUtil.getCurrentDateTime();
        if (!validateYear(fiscalPeriod.getOpenTime(), closeTime)) {
            return;
        }

        // The financial variant needs the financial privilege and the goods variant needs the
        // goods privilege; missing either one stops with a warning.
        if ((!UserHelper.hasFiscalPeriodPrintFinancialRecapitulationPrivilege(getLoggedInUser()) && !resourceRecapitulation)
                || (!UserHelper.hasFiscalPeriodPrintGoodsRecapitulationPrivilege(getLoggedInUser()) && resourceRecapitulation)) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.msg_user_no_privileges_generic));
            return;
        }

        RecapitulationData recapitulationData;
        if (!resourceRecapitulation) {
            FiscalPeriodTransactionFilter fiscalPeriodTransactionFilter = new FiscalPeriodTransactionFilter();
            fiscalPeriodTransactionFilter.setFiscalPeriodId(fiscalPeriod.getId());
            // Only this period's own transactions feed the financial recapitulation.
            List<FiscalPeriodTransaction> transactionList = getFiscalPeriodManager().getFilteredFiscalPeriodTransactions(fiscalPeriodTransactionFilter, null, false, getBasicData().isCompanyInSlovakia());
            // The flag after the transaction list is false for a single period, unlike the true
            // used by the group variant; the next flag is whether the period has no forPeriod
            // value.
            recapitulationData = getPrintManager().getFinancialRecapitulationData(getApp(), getLoggedInUser(), fiscalPeriod.getOpenTime(), closeTime, fiscalPeriod.getDeposit(), transactionList, false, (fiscalPeriod.getForPeriod() == null), true);
        } else
            recapitulationData = getPrintManager().getResourcesRecapitulationData(getApp(), getLoggedInUser(), fiscalPeriod.getOpenTime(), closeTime);

        // Receipts not yet in a final state only raise an info message; the print still goes
        // ahead.
        if (recapitulationData.getReceiptsNotInFullFinalStates().size() > 0) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_info), getString(R.string.msg_recapitulation_non_final_receipts_exist));
        }
        EventFireHelper.firePrintRecapitulationEvent(recapitulationData.getRecapitulationPrintText());
    }

    /**
     * Recapitulation over a time range, used by the group menu items. It runs the same checks as
     * the single-period variant and differs only in how the financial transactions are gathered.
     */
    public void actionRecapitulationForPeriod(Date startDate, Date endDate, boolean resourceRecapitulation, boolean currentPeriod) {
        if (!validateYear(startDate, endDate)) {
            return;
        }

        if ((!UserHelper.hasFiscalPeriodPrintFinancialRecapitulationPrivilege(getLoggedInUser()) && !resourceRecapitulation)
                || (!UserHelper.hasFiscalPeriodPrintGoodsRecapitulationPrivilege(getLoggedInUser()) && resourceRecapitulation)) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.msg_user_no_privileges_generic));
            return;
        }

        RecapitulationData recapitulationData;
        List<FiscalPeriod> dateFilteredFiscalPeriods;
        if (!resourceRecapitulation) {
            List<Long> fiscalPeriodIds = new ArrayList<>();
            FiscalPeriodFilter fiscalPeriodFilter = new FiscalPeriodFilter();
            // Periods are filtered by startDate as the open date and, unless the range ends now,
            // by endDate as the close date; their ids then select the transactions.
            fiscalPeriodFilter.setOpenDate(startDate);
            if (!currentPeriod) {
                fiscalPeriodFilter.setCloseDate(endDate);
            }
            dateFilteredFiscalPeriods = getFiscalPeriodManager().getFilteredFiscalPeriods(fiscalPeriodFilter, false);
            for (FiscalPeriod fiscalPeriod : dateFilteredFiscalPeriods) {
                fiscalPeriodIds.add(fiscalPeriod.getId());
            }

            FiscalPeriodTransactionFilter fiscalPeriodTransactionFilter = new FiscalPeriodTransactionFilter();
            fiscalPeriodTransactionFilter.setFiscalPeriodIds(fiscalPeriodIds.toArray(new Long[fiscalPeriodIds.size()]));
            List<FiscalPeriodTransaction> transactionList = getFiscalPeriodManager().getFilteredFiscalPeriodTransactions(fiscalPeriodTransactionFilter, null, false, getBasicData().isCompanyInSlovakia());
            // The deposit comes from the first period that the filtered query returns.
            recapitulationData = getPrintManager().getFinancialRecapitulationData(getApp(), getLoggedInUser(), startDate, endDate, dateFilteredFiscalPeriods.get(0).getDeposit(), transactionList, true, (fiscalPeriod.getForPeriod() == null), true);
        } else
            recapitulationData = getPrintManager().getResourcesRecapitulationData(getApp(), getLoggedInUser(), startDate, endDate);

        if (recapitulationData.getReceiptsNotInFullFinalStates().size() > 0) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_info), getString(R.string.msg_recapitulation_non_final_receipts_exist));
        }
        EventFireHelper.firePrintRecapitulationEvent(recapitulationData.getRecapitulationPrintText());
    }

    /**
     * Reopens a period after two checks: the user's reopen privilege, then
     * FiscalPeriodValidationUtil.canReopenShift.
     */
    private void actionOpenShift(FiscalPeriod fiscalPeriod) {
        if (!UserHelper.hasFiscalPeriodReopenPrivilege(getLoggedInUser())) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.msg_user_no_privileges_generic));
            return;
        }

        if (!FiscalPeriodValidationUtil.canReopenShift(fiscalPeriod, getBasicData())) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.msg_reopen_day_warning));
            return;
        }

        try {
            // Both closed flags and the close time are cleared before saving, so the period reads
            // as open under either flag.
            fiscalPeriod.setIsPeriodClosed(false);
            fiscalPeriod.setCloseTime(null);
            fiscalPeriod.setIsClosed(false);
            getFiscalPeriodManager().saveOrUpdateFiscalPeriod(fiscalPeriod, true);
            // Setting the flag before the refresh makes the reloaded list reselect this period and
            // rebuild its menu for the new state.
            setUseThisFiscalPeriodFlag();
            refreshPeriodList(false);
        } catch (AdeoPOSException e) {
            // The exception's error code is mapped to a string resource for the message.
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error), Res.getStringResourceValue(e.getErrorCode()));
        }
    }

    private void actionChangeDeposit(FiscalPeriod fiscalPeriod) {
        if (!UserHelper.hasFiscalPeriodChangeDepositPrivilege(getLoggedInUser())) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.msg_user_no_privileges_generic));
        } else {
            DepositChangeDialog depositChangeDialog = new DepositChangeDialog();
            // The dialog gets the manager, so the new deposit is saved there and not here.
            depositChangeDialog.show(this, fiscalPeriod, getFiscalPeriodManager(), getSupportFragmentManager());
        }
    }

    private void actionCloseShift(FiscalPeriod fiscalPeriod) {
        // In advanced mode, closing is handed to CloseFiscalPeriodDialog, and a second dialog is
        // blocked while the showing flag is set.
        if (getBasicData().isAdvancedPosPeriodEnabled()) {
            if (!isCloseFiscalPeriodDialogShowing()) {
                CloseFiscalPeriodDialog closeFiscalPeriodDialog = new CloseFiscalPeriodDialog();
                closeFiscalPeriodDialog.show(this, fiscalPeriod);
            }
        } else {
            try {
                Date currentTime = DateTimeUtil.getCurrentDateTime();
                // Rejects a close time earlier than the open time. Example: opened at 10:00 with
                // the device clock reading 09:30 gives the warning, and nothing is saved.
                if (currentTime.before(fiscalPeriod.getOpenTime())) {
                    MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.warning_shift_close_time));
                    return;
                }

                // In simple mode only isClosed is set, not isPeriodClosed, and the close time is
                // stored without milliseconds.
                fiscalPeriod.setCloseTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
                fiscalPeriod.setIsClosed(true);
                getFiscalPeriodManager().saveOrUpdateFiscalPeriod(fiscalPeriod, true);
                setUseThisFiscalPeriodFlag();
                refreshPeriodList(false);
            } catch (AdeoPOSException e) {
                MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error), Res.getStringResourceValue(e.getErrorCode()));
            }
        }
    }

    /**
     * Builds and stores a new transaction for the period with a random UUID integration id, the
     * amount rounded by NumberUtil.round2 and a timestamp without milliseconds. Save errors reach
     * the caller as AdeoPOSException.
     */
    public FiscalPeriodTransaction saveFiscalPeriodTransaction(final FiscalPeriod fiscalPeriod, final FiscalPeriodOperation operation, final double amount, final String remark) throws AdeoPOSException {
        FiscalPeriodTransaction fiscalPeriodTransaction = new FiscalPeriodTransaction();
        fiscalPeriodTransaction.setIntegrationId(UUID.randomUUID().toString());
        fiscalPeriodTransaction.setOperation(operation.name());
        fiscalPeriodTransaction.setFiscalPeriodId(fiscalPeriod.getId());
        fiscalPeriodTransaction.setAmount(NumberUtil.round2(amount));
        fiscalPeriodTransaction.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
        fiscalPeriodTransaction.setRemark(remark);

        // For companies in AL/ME or Slovakia, every operation except State starts as
        // WaitingForRegistration, which makes it eligible for submission. Otherwise no fiscal
        // state is set here.
        if ((getBasicData().isCompanyInALOrME() || getBasicData().isCompanyInSlovakia()) && !operation.name().equals(FiscalPeriodOperation.State.name())) {
            fiscalPeriodTransaction.setFiscalState(FiscalState.WaitingForRegistration.name());
        }
        getFiscalPeriodManager().saveOrUpdate(fiscalPeriodTransaction, true);
        return fiscalPeriodTransaction;
    }

    /**
     * Marks the submission as subsequent whenever the transaction is not Registered. A Registered
     * one starts no task, so every task started from here gets true.
     */
    public void callFiscalization(final FiscalPeriodTransaction fiscalPeriodTransaction) {
        boolean subsequentSubmit = false;

        if (!fiscalPeriodTransaction.getFiscalState().equals(FiscalState.Registered.name())) {
            subsequentSubmit = true;
        }
        showFiscalizationInProgressDialog();
        startShiftOperationTask(fiscalPeriodTransaction, subsequentSubmit);
    }

    private class GetFiscalPeriodsTask extends AsyncTask<Void, Void, List<FiscalPeriod>> {

        /**
         * Each load owns its own progress dialog, so overlapping loads dismiss only their own.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // An empty adapter is installed before loading, so that selection lookups made during
            // the load see no selection.
            fiscalPeriodListViewAdapter = new FiscalPeriodListViewAdapter(FiscalPeriodListActivity.this,
                    new ArrayList<FiscalPeriod>());

            // Posting to the main looper delays showing the dialog until after onPreExecute
            // returns; the runnable is queued before onPostExecute, so it is shown before it is
            // dismissed.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    dialog = ProgressDialog.show(FiscalPeriodListActivity.this, "", getString(R.string.msg_progress_dialog_loading), true, false);
                }
            });
        }

        @Override
        protected List<FiscalPeriod> doInBackground(Void... params) {
            // Loads every period and ignores selectedDate, so a reload drops any date filter.
            return getFiscalPeriodManager().getAllFiscalPeriods();
        }

        @Override
        protected void onPostExecute(final List<FiscalPeriod> allFiscalPeriods) {
            AndroidUtil.dismissWithCheck(dialog);

            ListView fiscalPeriodListView = findViewById(R.id.FiscalPeriodListViewId);
            fiscalPeriodListViewAdapter = new FiscalPeriodListViewAdapter(FiscalPeriodListActivity.this, allFiscalPeriods);
            // Restores the remembered selection; in advanced mode the period is re-read by id so
            // that changes saved elsewhere, such as by the close dialog, are shown. The flag is
            // consumed, and the period menu is rebuilt against the fresh list.
            if (useThisFiscalPeriod && fiscalPeriod != null) {
                if (getBasicData().isAdvancedPosPeriodEnabled()) {
                    fiscalPeriod = getFiscalPeriodManager().getFiscalPeriodById(fiscalPeriod.getId());
                }
                fiscalPeriodListViewAdapter.setSelectedFiscalPeriod(fiscalPeriod);
                useThisFiscalPeriod = false;
                setFiscalPeriodMenu(allFiscalPeriods);
            }
            // Reached only when the flag was set with no remembered period: the flag is consumed
            // and the selection is cleared.
            if (useThisFiscalPeriod) {
                useThisFiscalPeriod = false;
                resetSelectedFiscalPeriod();
            }
            fiscalPeriodListView.setAdapter(fiscalPeriodListViewAdapter);

            fiscalPeriodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    FiscalPeriod oldSelected = fiscalPeriodListViewAdapter.getSelectedFiscalPeriod();
                    FiscalPeriod newSelected = fiscalPeriodListViewAdapter.getItem(position);
                    fiscalPeriod = newSelected;
                    // Rows are compared by id because items are new objects after each reload.
                    // Clicking the selected row again deselects it and brings back the main menu;
                    // any other row becomes the selection and gets the period menu.
                    if (EntitiesHelper.fiscalPeriodsHaveSameId(oldSelected, newSelected)) {
                        fiscalPeriodListViewAdapter.setSelectedFiscalPeriod(null);
                        fiscalPeriod = null;
                        setMainMenu();
                    } else {
                        fiscalPeriodListViewAdapter.setSelectedFiscalPeriod(newSelected);
                        if (newSelected != null) {
                            setFiscalPeriodMenu(allFiscalPeriods);
                        }
                    }
                    fiscalPeriodListViewAdapter.notifyDataSetChanged();
                }
            });
            // Only after a save-triggered refresh, and outside AL/ME: when exactly one period
            // exists, as after the very first one is created, the POS screen opens. The flag is
            // cleared only when this jump happens.
            if (isRefreshAfterSave && !getBasicData().isCompanyInALOrME() && allFiscalPeriods.size() == 1) {
                isRefreshAfterSave = false;
                Intent intent = new Intent(FiscalPeriodListActivity.this, PosActivity.class);
                startActivity(intent);
            }
        }
    }

    private void showFiscalizationInProgressDialog() {
        // Creates a new dialog only when none exists or the existing one is hidden, so repeated
        // calls from callFiscalization and startShiftOperationTask show a single dialog.
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = ProgressDialog.show(this, "", getString(R.string.msg_progress_dialog_fiscalize), true, false);
        }
    }

    private void removeFiscalizationInProgressDialog() {
        AndroidUtil.dismissWithCheck(pDialog);
    }

    private void startShiftOperationTask(final FiscalPeriodTransaction fiscalPeriodTransaction, final boolean subsequentSubmit) {
        showFiscalizationInProgressDialog();
        // A transaction already Registered is not sent again; only the progress dialog is closed.
        if (!fiscalPeriodTransaction.getFiscalState().equals(FiscalState.Registered.name())) {
            new ShiftOperationTask(fiscalPeriodTransaction, subsequentSubmit).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            removeFiscalizationInProgressDialog();
        }
    }

    /**
     * Handles the fiscalization result on the main thread. On success the state is set to
     * Registered and the JIR stored; a null response, an unsuccessful one, or a save error counts
     * as a failure and shows a non-cancelable alert.
     */
    private void shiftOperationTaskCallback(FiscalizationResponse response, final FiscalPeriodTransaction fiscalPeriodTransaction) {
        boolean failed = false;

        if (response != null && response.isSuccess()) {
            try {
                fiscalPeriodTransaction.setFiscalState(FiscalState.Registered.name());
                fiscalPeriodTransaction.setJir(response.getJir());

                // The parent period is re-read by id and saved again when it is found; a missing
                // period is skipped, and the transaction is still saved.
                FiscalPeriod fiscalPeriod = getFiscalPeriodManager().getFiscalPeriodById(fiscalPeriodTransaction.getFiscalPeriodId());
                if (fiscalPeriod != null) {
                    getFiscalPeriodManager().saveOrUpdateFiscalPeriod(fiscalPeriod, true);
                }
                getFiscalPeriodManager().saveOrUpdate(fiscalPeriodTransaction, true);
                String successMsg = fiscalPeriodTransaction.getOperation().equals(FiscalPeriodOperation.Credit.name())
                        ? getString(R.string.msg_ficalize_shift_transaction_credit) : getString(R.string.msg_fiscalize_shift_transaction_success);

                // Dialogs are shown only while the activity is not finishing, so that no fragment
                // transaction runs on an activity that is going away.
                if (!isFinishing()) {
                    MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_info), successMsg);
                }
            } catch (AdeoPOSException e) {
                LoggingUtil.e(TAG, e);
                failed = true;
            }
            removeFiscalizationInProgressDialog();
        } else {
            failed = true;
        }

        if (failed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(FiscalPeriodListActivity.this);
            builder.setCancelable(false);
            builder
                    .setTitle(getString(R.string.message_alert_title_error))
                    .setMessage(response != null && response.getServiceErrorMessage() != null ?
                            response.getServiceErrorMessage() : getString(R.string.msg_fiscalize_shift_transaction_failed_with_options));
            // Outside Slovakia the user can retry now or later; in Slovakia the failure can only
            // be acknowledged.
            if (!getBasicData().isCompanyInSlovakia()) {
                builder.setNeutralButton(getString(R.string.fiscalize_failed_btn_repeat_later), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.fiscalize_failed_btn_repeat), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The state is re-read from storage, and resubmission happens only
                                // if the transaction is still WaitingForRegistration, so one
                                // registered in the meantime is not sent again.
                                FiscalPeriodTransaction ft = getFiscalPeriodManager().find(fiscalPeriodTransaction.getId());
                                if (ft != null && ft.getFiscalState().equals(FiscalState.WaitingForRegistration.name())) {
                                    startShiftOperationTask(fiscalPeriodTransaction, true);
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
            final AlertDialog alert = builder.create();
            // The progress dialog is closed before the alert, so the two are not stacked.
            removeFiscalizationInProgressDialog();
            if (!isFinishing()) {
                alert.show();
                ClickGuard.guard(alert.getButton(DialogInterface.BUTTON_NEUTRAL), alert.getButton(DialogInterface.BUTTON_POSITIVE));
            }
        }
    }

    /**
     * Runs the network fiscalization call off the main thread for one transaction.
     */
    private class ShiftOperationTask extends AsyncTask<Void, Void, FiscalizationResponse> {
        public static final String TAG = "ShiftOperationTask";
        private final FiscalPeriodTransaction fiscalPeriodTransaction;
        private final boolean subsequentSubmit;

        public ShiftOperationTask(FiscalPeriodTransaction fiscalPeriodTransaction, boolean subsequentSubmit) {
            this.fiscalPeriodTransaction = fiscalPeriodTransaction;
            this.subsequentSubmit = subsequentSubmit;
        }

        @Override
        protected FiscalizationResponse doInBackground(Void... params) {
            return getReceiptManager().getFiscalizationProvider().fiscalizeFiscalPeriod(fiscalPeriodTransaction, subsequentSubmit);
        }

        @Override
        protected void onPostExecute(final FiscalizationResponse response) {
            // The response is handled only for companies in AL/ME or Slovakia; for others
            // onPostExecute does nothing with it.
            if (getBasicData().isCompanyInALOrME() || getBasicData().isCompanyInSlovakia()) {
                shiftOperationTaskCallback(response, fiscalPeriodTransaction);
            }
        }
    }

    /**
     * Public so that dialogs and other callers can ask the next reload to reselect the remembered
     * period.
     */
    public void setUseThisFiscalPeriodFlag() {
        useThisFiscalPeriod = true;
    }

    private void showFabAction() {
        // The selection and period menu are dropped first, so each check below starts from the
        // main menu.
        resetSelectedFiscalPeriod();
        setMainMenu();
        // Slovakia needs at least one POS location, unless the register is of the non-movable
        // kind; if none exists, the user is sent to add one.
        if (getBasicData().isCompanyInSlovakia() && getPosManager().getPosLocationManager().getAllPosLocations().isEmpty() && !getBasicData().isSKSNonMovableCashRegister()) {
            addPosLocationDialog(FiscalPeriodListActivity.this);
            return;
        }
        List<FiscalPeriod> fiscalPeriodList = getFiscalPeriodManager().getAllFiscalPeriods();
        // Index 0 of the full list is taken as the most recent period.
        FiscalPeriod lastPeriod = (fiscalPeriodList != null && !fiscalPeriodList.isEmpty()) ? fiscalPeriodList.get(0) : null;
        // Blocks a new period when the last one was closed at a later time than now. Example:
        // closed at 18:00 with the clock at 17:00 gives the warning.
        if (lastPeriod != null && lastPeriod.getIsClosed() && lastPeriod.getCloseTime().after(DateTimeUtil.getCurrentDateTime())) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.warning_last_shift_date));
            return;
        }

        // Any period not yet closed must be closed before a new one is added.
        List<FiscalPeriod> filteredFiscalPeriods = getFiscalPeriodManager().getFilteredFiscalPeriods(new FiscalPeriodFilter().setIsClosed(false), false);
        if (!filteredFiscalPeriods.isEmpty()) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.msg_fiscal_period_close_required));
            return;
        }

        // In advanced mode, a period already marked isPeriodClosed for today's forPeriod, in
        // SYSTEM_DATE format, blocks another one on the same day.
        if (getBasicData().isAdvancedPosPeriodEnabled() && !getFiscalPeriodManager().getFilteredFiscalPeriods(new FiscalPeriodFilter().setPeriodClosed(true).setForPeriod(DateTimeUtil.getCurrentDate(DateTimeFormat.SYSTEM_DATE)), false).isEmpty()) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.msg_fiscal_period_same_day_period_error));
            return;
        }

        // Montenegro in advanced mode also needs the last period to pass
        // FiscalPeriodValidationUtil.isLastPeriodClosed.
        if (getBasicData().isAdvancedPosPeriodEnabled() && lastPeriod != null && (getBasicData().isCompanyInMontenegro() && !FiscalPeriodValidationUtil.isLastPeriodClosed(lastPeriod))) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.msg_fiscal_period_last_closed_day_warning));
            return;
        }

        // Reached only when all the checks above pass.
        AddFiscalPeriodDialogFragment addFiscalPerioddDialogFragment = new AddFiscalPeriodDialogFragment();
        addFiscalPerioddDialogFragment.show(getSupportFragmentManager(), "AddFiscalPeriodDialogFragment");
    }

    private void showDatePicker() {
        DatePickerFragmentWithClear datePickerFragment = new DatePickerFragmentWithClear();
        // The picker opens on the previously picked day, or on today when none has been picked.
        Calendar calendar = Calendar.getInstance();
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        }
        datePickerFragment.initWithClearButton(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true, datePickerClickListener);
        datePickerFragment.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Read by actionCloseShift; written through setCloseFiscalPeriodDialogShowing.
     */
    public boolean isCloseFiscalPeriodDialogShowing() {
        return isCloseFiscalPeriodDialogShowing;
    }

    public void setCloseFiscalPeriodDialogShowing(boolean closeFiscalPeriodDialogShowing) {
        isCloseFiscalPeriodDialogShowing = closeFiscalPeriodDialogShowing;
    }

    /**
     * For Croatian companies only, rejects a range that crosses the currency transition date, with
     * an error message. The comparison is strict on both ends: a range that starts or ends exactly
     * on the transition date passes, and one with the transition strictly inside is refused.
     */
    private boolean validateYear(Date startDate, Date endDate) {
        if (getBasicData().isCompanyInCroatia() && getBasicData().getCurrencyTransitionDate().after(startDate) && getBasicData().getCurrencyTransitionDate().before(endDate)) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error), getString(R.string.recapitulation_year_warning));
            return false;
        }
        return true;
    }

    public void addPosLocationDialog(final Activity activity) {
        // The activity argument serves only as the Intent context; OK opens the POS locations
        // list.
        DialogInterface.OnClickListener posLocationClickListener = (dialog, which) -> startActivity(new Intent(activity, PosLocationsListActivity.class));
        MessageDialogFragmentOk.newInstance(getString(R.string.message_alert_title_info), getString(R.string.msg_pos_location_required), posLocationClickListener).show(getSupportFragmentManager(), TAG);
    }
}
