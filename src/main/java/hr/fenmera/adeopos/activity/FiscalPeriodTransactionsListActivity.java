/*
 * Lists the cash deposits and withdrawals of one shift. Selecting a row opens its details, and
 * RegisterFiscalPeriodDialog records a new transaction. Where the company must report
 * transactions, the new one is saved first in WaitingForRegistration state and then sent on a
 * thread-pool ShiftOperationTask. That task's result returns on the main thread to
 * shiftOperationTaskCallback, which stores the returned jir and the Registered state or offers a
 * retry. Each change ends by rebuilding the adapter in refreshTransactionsList, which also runs
 * when the background auto-fiscalization job posts its finished event, and pDialog is the one
 * progress dialog these steps share.
 */
package hr.fenmera.adeopos.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.getbase.floatingactionbutton.FloatingActionButton;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.FiscalPeriodTransactionsAutoFiscalizationJobFinishedEvent;
import hr.fenmera.adeopos.gui.adapter.FiscalPeriodTransactionsListViewAdapter;
import hr.fenmera.adeopos.gui.dialog.RegisterFiscalPeriodDialog;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.FiscalPeriodTransactionDetailsDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalPeriodOperation;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalState;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Cash transactions of a shift (extra "fiscalPeriodId"): list, details, register a deposit or a withdrawal; in
 * Albania, Montenegro and Slovakia the transaction is registered with the tax authority (again from its details
 * while it waits for registration).
 */
public class FiscalPeriodTransactionsListActivity extends CommonListActivity implements View.OnClickListener,
        RegisterFiscalPeriodDialog.OnFiscalPeriodOperationSelectedEventListener {

    /**
     * Rebuilt on every refresh; the click listener reads this field, so it always works on the
     * current adapter and its current rows.
     */
    private FiscalPeriodTransactionsListViewAdapter fiscalPeriodTransactionsListViewAdapter;
    /**
     * Row whose menu is shown, or null for none and the main menu; it is kept across refreshes and
     * handed to each new adapter so its highlight survives a reload.
     */
    private FiscalPeriodTransaction selectedFiscalPeriodTransaction;
    private FiscalPeriod fiscalPeriod;
    /**
     * The one progress dialog in use; it is replaced before a new registration starts and is
     * dismissed by the callback or by onDestroy.
     */
    private ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class has set restartApplication the screen stops here, so no view is
        // built and no query runs.
        if (restartApplication) {
            return;
        }
        // A missing extra yields id 0; the shift found here is used by every list query and is the
        // parent of every new transaction.
        fiscalPeriod = getFiscalPeriodManager().getFiscalPeriodById(getIntent().getLongExtra("fiscalPeriodId", 0));

        View contentView = LayoutInflater.from(this).inflate(R.layout.common_list_activity_layout, null);
        // The shared list layout carries a text filter that this screen does not use.
        contentView.findViewById(R.id.list_filter).setVisibility(View.GONE);

        FloatingActionButton fab = contentView.findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.floating_button_normal);
        fab.setColorPressedResId(R.color.floating_button_pressed);
        fab.setOnClickListener(this);

        addToContentFrame(contentView);
        setTitle(getString(R.string.fiscal_period_transactions_title));

        ClickGuard.guard(fab);

        ListView listView = contentView.findViewById(R.id.list_view);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            FiscalPeriodTransaction transaction = fiscalPeriodTransactionsListViewAdapter.getItem(position);
            // Tapping the selected row again clears the selection and tapping another row moves
            // it; notifyDataSetChanged then redraws the highlight.
            if (EntitiesHelper.fiscalPeriodTransactionsHaveSameId(selectedFiscalPeriodTransaction, transaction)) {
                selectFiscalPeriodTransaction(null);
            } else {
                selectFiscalPeriodTransaction(transaction);
            }
            fiscalPeriodTransactionsListViewAdapter.notifyDataSetChanged();
        });

        refreshTransactionsList();
    }

    @Override
    protected void onDestroy() {
        // Closes a still open progress dialog so its window does not outlive the activity.
        AndroidUtil.dismissWithCheck(pDialog);
        pDialog = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            new RegisterFiscalPeriodDialog(this, fiscalPeriod, this).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The info action belongs to the selection menu and is handled only while a row is
        // selected; every other item goes to the base class.
        if (selectedFiscalPeriodTransaction != null && menuItem.getItemId() == R.id.fiscal_period_transaction_action_info) {
            FiscalPeriodTransactionDetailsDialogFragment.newInstance(selectedFiscalPeriodTransaction, getBasicData())
                    .show(getSupportFragmentManager(), FiscalPeriodTransactionDetailsDialogFragment.TAG);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Called by {@link RegisterFiscalPeriodDialog} on confirm: saves the transaction and registers it where the
     * tax authority requires it.
     */
    @Override
    public void fiscalPeriodOperationSelectedEvent(AlertDialog dialog, FiscalPeriodOperation operation, Double amount, String remark) {
        // An empty amount leaves the dialog open with a message, so the user can enter one.
        if (amount == null) {
            Toast.makeText(this, getString(R.string.msg_fiscal_period_transaction_amount_empty), Toast.LENGTH_LONG).show();
            return;
        }
        FiscalPeriodTransaction fiscalPeriodTransaction = new FiscalPeriodTransaction();
        // Each transaction gets a fresh random integration id, and its timestamp is taken without
        // milliseconds.
        fiscalPeriodTransaction.setIntegrationId(UUID.randomUUID().toString());
        fiscalPeriodTransaction.setOperation(operation.name());
        fiscalPeriodTransaction.setFiscalPeriodId(fiscalPeriod.getId());
        fiscalPeriodTransaction.setAmount(NumberUtil.round2(amount));
        fiscalPeriodTransaction.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
        fiscalPeriodTransaction.setRemark(remark);
        // The row is stored as WaitingForRegistration before any call, so a failed or interrupted
        // registration leaves it pending for a retry from its details or for the background job.
        if (isRegisteredWithTaxAuthority()) {
            fiscalPeriodTransaction.setFiscalState(FiscalState.WaitingForRegistration.name());
        }
        getFiscalPeriodManager().saveOrUpdate(fiscalPeriodTransaction, true);

        // The dialog closes and the list shows the new row before registration starts.
        dialog.dismiss();
        refreshTransactionsList();

        if (isRegisteredWithTaxAuthority()) {
            callFiscalization(fiscalPeriodTransaction);
        }
    }

    /**
     * Registers the transaction with the tax authority (from its details, or after it was saved).
     */
    public void callFiscalization(final FiscalPeriodTransaction fiscalPeriodTransaction) {
        // Returns at once for a transaction that is already Registered, so it is never sent a
        // second time.
        if (FiscalState.Registered.name().equals(fiscalPeriodTransaction.getFiscalState())) {
            return;
        }
        AndroidUtil.dismissWithCheck(pDialog);
        // Indeterminate and not cancelable, so the user waits for the task's result.
        pDialog = ProgressDialog.show(this, "", getString(R.string.msg_progress_dialog_fiscalize), true, false);
        // Runs on the thread pool rather than the default serial executor, so it does not queue
        // behind other AsyncTasks.
        new ShiftOperationTask(fiscalPeriodTransaction).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FiscalPeriodTransactionsAutoFiscalizationJobFinishedEvent event) {
        // The background job may have changed fiscal states, so the list is read again on the main
        // thread.
        refreshTransactionsList();
    }

    private boolean isRegisteredWithTaxAuthority() {
        // True for Slovak companies and for those where isCompanyInALOrME holds; only these
        // register transactions with the tax authority.
        return getBasicData().isCompanyInALOrME() || getBasicData().isCompanyInSlovakia();
    }

    private void selectFiscalPeriodTransaction(FiscalPeriodTransaction fiscalPeriodTransaction) {
        selectedFiscalPeriodTransaction = fiscalPeriodTransaction;
        fiscalPeriodTransactionsListViewAdapter.setSelectedFiscalPeriodTransaction(fiscalPeriodTransaction);
        // A selection shows the transaction menu, and clearing it restores the main menu.
        if (fiscalPeriodTransaction != null) {
            setSelectionMenu(R.menu.action_buttons_fiscal_period_transaction);
        } else {
            setMainMenu();
        }
    }

    private void refreshTransactionsList() {
        // Slovak companies read this shift's transactions through their own query; all other
        // companies use the general one.
        List<FiscalPeriodTransaction> transactions = getBasicData().isCompanyInSlovakia()
                ? getFiscalPeriodManager().getSkFiscalPeriodTransactionsByFiscalPeriodId(fiscalPeriod.getId())
                : getFiscalPeriodManager().getFiscalPeriodTransactionsByFiscalPeriodId(fiscalPeriod.getId());
        ListView listView = findViewById(R.id.list_view);
        // A new adapter is created on each call and given the remembered selection.
        fiscalPeriodTransactionsListViewAdapter = new FiscalPeriodTransactionsListViewAdapter(this, transactions);
        fiscalPeriodTransactionsListViewAdapter.setSelectedFiscalPeriodTransaction(selectedFiscalPeriodTransaction);
        listView.setAdapter(fiscalPeriodTransactionsListViewAdapter);
    }

    private void shiftOperationTaskCallback(FiscalizationResponse response, final FiscalPeriodTransaction fiscalPeriodTransaction) {
        // The progress dialog is dismissed first, even when the activity is closing, so it never
        // stays on screen.
        AndroidUtil.dismissWithCheck(pDialog);
        if (isFinishing()) {
            return;
        }
        // On success the transaction keeps the returned jir, becomes Registered and is saved, so
        // callFiscalization skips it afterwards.
        if (response != null && response.isSuccess()) {
            fiscalPeriodTransaction.setFiscalState(FiscalState.Registered.name());
            fiscalPeriodTransaction.setJir(response.getJir());
            getFiscalPeriodManager().saveOrUpdate(fiscalPeriodTransaction, true);
            refreshTransactionsList();

            // A Credit operation gets its own success text; every other operation gets the general
            // one.
            String successMsg = FiscalPeriodOperation.Credit.name().equals(fiscalPeriodTransaction.getOperation())
                    ? getString(R.string.msg_ficalize_shift_transaction_credit) : getString(R.string.msg_fiscalize_shift_transaction_success);
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_info), successMsg);
        } else {
            // Failure, including a null response, shows the service's error message if it sent one
            // and otherwise a generic text; the dialog cannot be cancelled, so a button must be
            // pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false)
                    .setTitle(getString(R.string.message_alert_title_error))
                    .setMessage(response != null && response.getServiceErrorMessage() != null ?
                            response.getServiceErrorMessage() : getString(R.string.msg_fiscalize_shift_transaction_failed_with_options));
            // Outside Slovakia the user may retry now, which runs callFiscalization again on the
            // same object, or retry later; in Slovakia only OK is offered.
            if (!getBasicData().isCompanyInSlovakia()) {
                builder.setNeutralButton(getString(R.string.fiscalize_failed_btn_repeat_later), (dialog, id) -> dialog.dismiss())
                        .setPositiveButton(getString(R.string.fiscalize_failed_btn_repeat), (dialog, id) -> {
                            dialog.dismiss();
                            callFiscalization(fiscalPeriodTransaction);
                        });
            } else {
                builder.setPositiveButton(getString(R.string.ok), (dialog, id) -> dialog.dismiss());
            }
            AlertDialog alert = builder.create();
            alert.show();
            ClickGuard.guard(alert.getButton(DialogInterface.BUTTON_NEUTRAL), alert.getButton(DialogInterface.BUTTON_POSITIVE));
        }
    }

    /**
     * Inner class holding the transaction to send; doInBackground runs off the main thread and
     * onPostExecute hands the response back to the activity on it.
     */
    private class ShiftOperationTask extends AsyncTask<Void, Void, FiscalizationResponse> {
        private final FiscalPeriodTransaction fiscalPeriodTransaction;

        ShiftOperationTask(FiscalPeriodTransaction fiscalPeriodTransaction) {
            this.fiscalPeriodTransaction = fiscalPeriodTransaction;
        }

        @Override
        protected FiscalizationResponse doInBackground(Void... params) {
            // a transaction that waits for registration is sent as a subsequent submit
            return getReceiptManager().getFiscalizationProvider().fiscalizeFiscalPeriod(fiscalPeriodTransaction, true);
        }

        @Override
        protected void onPostExecute(FiscalizationResponse response) {
            shiftOperationTaskCallback(response, fiscalPeriodTransaction);
        }
    }
}
