/*
 * Shows the stock balance of each active resource as reported by the cloud service, lowered by the
 * quantities on receipts still waiting for sync, in a filterable list where one row can be
 * selected, inspected in a details dialog or printed. Loading runs as a chain:
 * GetWarehouseBalanceTask fetches the balance data on a worker thread, and only on success starts
 * GetResourcesTask. That task loads the active resources, attaches balances by integration id,
 * subtracts pending receipt items and replaces the list adapter. When it replaces the adapter, it
 * keeps the previous selection and the typed filter. A ResourcesSyncFinishedEvent reruns the same
 * chain and records which resources were deleted or made inactive, so a selection pointing at one
 * of them is dropped.
 */
package hr.fenmera.adeopos.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.getbase.floatingactionbutton.FloatingActionButton;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.eventbus.events.ResourcesSyncFinishedEvent;
import hr.fenmera.adeopos.gui.adapter.ResourceWithBalanceListViewAdapter;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.ResourceDetailsDialogFragment;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.integration.restful.cloud.model.WarehouseBalanceData;
import hr.fenmera.adeopos.integration.restful.cloud.model.WarehouseBalanceResponse;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.ResourceWithWarehouseBalance;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WarehouseBalanceActivity extends CommonListActivity implements View.OnClickListener {
    private ResourceWithBalanceListViewAdapter resourceWithBalanceListViewAdapter;
    /**
     * Rebuilt on each successful resource load; it backs the adapter and is also what onClick
     * prints, so it is null until the first load finishes.
     */
    private List<ResourceWithWarehouseBalance> resourcesWithWarehouseBalance;
    /**
     * Integration ids from the last sync event; stays null until an event arrives, in which case
     * isResourceDeleted treats nothing as deleted.
     */
    private List<String> resourcesDeleteOrInactiveList;
    /**
     * Written by GetWarehouseBalanceTask on a worker thread and read afterwards by
     * GetResourcesTask.onPostExecute on the main thread, because the second task is only started
     * once the first has finished.
     */
    private List<WarehouseBalanceData> warehouseBalanceDataList;
    private FloatingActionButton fab;

    /**
     * Kept after each keystroke so that callBack can reapply it to the new adapter created after
     * every reload.
     */
    private String filterValue = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass receives this new bundle instead of savedInstanceState, carrying only the
        // navigation drawer position.
        Bundle bundle = new Bundle();
        bundle.putInt("selectedNavigationDrawerItem", getResources().getInteger(R.integer.nav_drawer_warehouse_balance_position));

        super.onCreate(bundle);

        // When the superclass flags a restart, no views are built and no loading starts.
        if (!restartApplication) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.warehouse_balance_activity_layout, null);

            fab = contentView.findViewById(R.id.fab);
            fab.setColorNormalResId(R.color.floating_button_normal);
            fab.setColorPressedResId(R.color.floating_button_pressed);
            fab.setOnClickListener(this);
            // Disabled until GetResourcesTask has built the list, because onClick iterates
            // resourcesWithWarehouseBalance, which is null before then.
            fab.setEnabled(false);

            addToContentFrame(contentView);

            ClickGuard.guard(fab);

            ((EditText) contentView.findViewById(R.id.resource_name_code_filter)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Runs on every text change; before the first adapter exists the value is only
                    // stored.
                    applyFilters(String.valueOf(charSequence));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            GetWarehouseBalanceTask getWarehouseBalanceTask = new GetWarehouseBalanceTask();
            // The balance fetch must come first; GetResourcesTask is started from its
            // onPostExecute and reads the list it filled.
            getWarehouseBalanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void applyFilters(String filterValue) {
        this.filterValue = filterValue;
        // Before the first load finishes there is no adapter, so the stored value is applied later
        // by callBack.
        if (resourceWithBalanceListViewAdapter != null) {
            resourceWithBalanceListViewAdapter.getFilter().filter(filterValue);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.resource_action_info:
                // This item is inflated only by setResourceMenu, which runs when a row is
                // selected, so getSelectedResource is expected to be non-null here.
                actionInfo(resourceWithBalanceListViewAdapter.getSelectedResource());
                return true;

            default:
                // Any other action item clears the row selection before the superclass handles it.
                resetSelectedResource();
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warehouse_balance_print_dialog_title);

        String items[] = {getString(R.string.warehouse_balance_print_code_option),
                getString(R.string.warehouse_balance_prin_all_option)};

        // Both options start checked; index 0 means print the code and index 1 means print all
        // resources, and the array is shared with both lambdas below.
        final boolean[] mSelectedItems = {true, true};

        builder.setMultiChoiceItems(items, mSelectedItems, (dialog, index, isChecked) -> {
            mSelectedItems[index] = isChecked;
        });

        builder.setPositiveButton(getString(R.string.print), (dialog, which) -> {
            boolean printCode = mSelectedItems[0];
            // With "all" unchecked, only resources with a non-null balance are printed; for
            // example, 10 resources of which 7 got a balance from the cloud data give 7 printed
            // lines.
            if (!mSelectedItems[1]) {
                List<ResourceWithWarehouseBalance> listPrint = new ArrayList<>();
                for (ResourceWithWarehouseBalance resourceWithWarehouseBalance : resourcesWithWarehouseBalance) {
                    if (resourceWithWarehouseBalance.getWarehouseBalance() != null) {
                        listPrint.add(resourceWithWarehouseBalance);
                    }
                }
                EventFireHelper.firePrintWarehouseBalanceEvent(getPrintManager().getWarehouseBalancePrintText(listPrint, printCode));
            } else {
                EventFireHelper.firePrintWarehouseBalanceEvent(getPrintManager().getWarehouseBalancePrintText(resourcesWithWarehouseBalance, printCode));
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void actionInfo(ResourceWithWarehouseBalance resourceWithWarehouseBalance) {
        // Keeps a second details dialog from being stacked over one that is already open.
        if (!isResourceDetailsDialogOpened()) {
            ResourceDetailsDialogFragment infoDialogFragment = ResourceDetailsDialogFragment
                    .newInstance(resourceWithWarehouseBalance.getResource(), resourceWithWarehouseBalance.getWarehouseBalance());

            infoDialogFragment.show(getSupportFragmentManager(), ResourceDetailsDialogFragment.TAG);
        }
    }

    public void setResourceMenu() {
        // The menu is null until the superclass has created it, so before that the call does
        // nothing.
        if (menu != null) {
            // Remove all items
            menu.clear();
            // Re-inflate with the correct layout.
            getMenuInflater().inflate(R.menu.action_buttons_resource, menu);
            getSupportActionBar().setBackgroundDrawable(getColorDrawable(R.color.action_bar_active));
        }
    }

    private void resetSelectedResource() {
        if (resourceWithBalanceListViewAdapter != null) {
            resourceWithBalanceListViewAdapter.setSelectedResource(null);
            resourceWithBalanceListViewAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResourcesSyncFinishedEvent resourcesSyncFinishedEvent) {
        // Stored first so that the reload below can drop a selection that now points at a removed
        // resource.
        this.resourcesDeleteOrInactiveList = resourcesSyncFinishedEvent.resourcesDeleteOrInactiveList;
        GetWarehouseBalanceTask getWarehouseBalanceTask = new GetWarehouseBalanceTask();
        // A sync reruns the whole chain, refreshing both the cloud balances and the resource list.
        getWarehouseBalanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class GetResourcesTask extends AsyncTask<Void, Void, List<Resource>> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(WarehouseBalanceActivity.this, "",
                    getString(R.string.msg_progress_dialog_loading), true, false);
        }

        @Override
        protected List<Resource> doInBackground(Void... params) {
            return getPosManager().getResourceManager().getAllActiveResources();
        }

        @Override
        protected void onPostExecute(List<Resource> resources) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // With no active resources only an info message appears; the old adapter stays in
            // place and the print button keeps its previous state.
            if (resources.isEmpty()) {
                MessageDialogFragmentOk.show(
                        WarehouseBalanceActivity.this.getSupportFragmentManager(),
                        getString(R.string.message_alert_title_info),
                        getString(R.string.msg_no_resources));
            } else {
                resourcesWithWarehouseBalance = new ArrayList<>();
                for (Resource resource : resources) {
                    resourcesWithWarehouseBalance.add(new ResourceWithWarehouseBalance(resource));
                }

                // Holds only resources that matched an entry in the balance data, so the
                // pending-receipt subtraction below touches nothing else.
                Map<String, ResourceWithWarehouseBalance> resourceMap = new HashMap<String, ResourceWithWarehouseBalance>();

                // Without balance data every resource keeps the balance it got from its
                // constructor, and pending receipts are not applied.
                if (warehouseBalanceDataList != null && !warehouseBalanceDataList.isEmpty()) {
                    // These receipts are treated as sales not yet reflected in the cloud balance.
                    List<Receipt> receipts = getReceiptManager().getDocumentsForSync(null, false, true);


                    for (ResourceWithWarehouseBalance resourceWithWarehouseBalance : resourcesWithWarehouseBalance) {
                        for (WarehouseBalanceData warehouseBalanceData : warehouseBalanceDataList) {
                            // Integration ids are compared ignoring case; if the balance data
                            // holds several entries for one resource, the last one wins. The cost
                            // is resources times balance entries.
                            if (resourceWithWarehouseBalance.getResource().getIntegrationId().equalsIgnoreCase(warehouseBalanceData.getResourceGuid())) {
                                resourceWithWarehouseBalance.setWarehouseBalance(warehouseBalanceData.getBalance());
                                resourceMap.put(resourceWithWarehouseBalance.getResource().getIntegrationId(), resourceWithWarehouseBalance);
                            }
                        }
                    }

                    // Subtract quantities of documents that are still waiting for sync
                    if (receipts != null && !receipts.isEmpty()) {
                        for (Receipt receipt : receipts) {
                            for (ReceiptItem receiptItem : receipt.getReceiptItemList()) {
                                if (receiptItem.getResource() != null) {
                                    ResourceWithWarehouseBalance resourceWithWarehouseBalance = resourceMap.get(receiptItem.getResource().getIntegrationId());

                                    if (resourceWithWarehouseBalance != null) {
                                        // Each pending item lowers the balance by its quantity: a
                                        // cloud balance of 12 with pending items of 3 and 2 ends
                                        // at 7. A null balance stays null rather than becoming
                                        // negative.
                                        resourceWithWarehouseBalance.setWarehouseBalance(resourceWithWarehouseBalance.getWarehouseBalance() != null ? resourceWithWarehouseBalance.getWarehouseBalance() - receiptItem.getQty() : null);
                                    }
                                }
                            }
                        }
                    }
                }


                // Read from the old adapter before it is replaced, so the selection survives the
                // reload.
                ResourceWithWarehouseBalance selectedResource = null;

                if (resourceWithBalanceListViewAdapter != null) {
                    selectedResource = resourceWithBalanceListViewAdapter.getSelectedResource();
                }

                final ListView listView = findViewById(R.id.ResourceListViewId);

                resourceWithBalanceListViewAdapter = new ResourceWithBalanceListViewAdapter(
                        WarehouseBalanceActivity.this,
                        resourcesWithWarehouseBalance);

                resourceWithBalanceListViewAdapter.setSelectedResource(selectedResource);
                if (resourceWithBalanceListViewAdapter.getSelectedResource() != null) {
                    // A selection whose resource was deleted or deactivated by the last sync is
                    // cleared, its details dialog is closed and the main menu returns.
                    if (isResourceDeleted(resourceWithBalanceListViewAdapter.getSelectedResource())) {
                        resourceWithBalanceListViewAdapter.setSelectedResource(null);
                        dismissDialogFragment();
                        setMainMenu();
                    } else {
                        setResourceMenu();
                    }
                } else {
                    setMainMenu();
                }

                listView.setAdapter(resourceWithBalanceListViewAdapter);

                // The listener reads resourceWithBalanceListViewAdapter, the field, which now
                // refers to the adapter just set.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ResourceWithWarehouseBalance r = resourceWithBalanceListViewAdapter.getSelectedResource();
                        ResourceWithWarehouseBalance resourceWithWarehouseBalance = resourceWithBalanceListViewAdapter.getItem(position);
                        // Tapping the selected row again, compared by id, deselects it and
                        // restores the main menu; tapping any other row selects that row and shows
                        // the resource actions.
                        if (r != null && EntitiesHelper.resourcesHaveSameId(r.getResource(), resourceWithWarehouseBalance.getResource())) {
                            resourceWithBalanceListViewAdapter.setSelectedResource(null);
                            setMainMenu();
                        } else {
                            if (resourceWithWarehouseBalance != null) {
                                resourceWithBalanceListViewAdapter.setSelectedResource(resourceWithWarehouseBalance);
                                setResourceMenu();
                            }
                        }

                        // Redraws the rows so that the change in selection becomes visible.
                        resourceWithBalanceListViewAdapter.notifyDataSetChanged();
                    }
                });
                // Printing is possible only from here on, once resourcesWithWarehouseBalance is
                // filled.
                fab.setEnabled(true);

                // Reapplies the typed filter, since the new adapter starts unfiltered.
                callBack();
            }
        }

        /**
         * Besides returning true for a matching integration id, it shows a toast telling the user
         * that the selected resource was removed.
         */
        private boolean isResourceDeleted(ResourceWithWarehouseBalance resourceWithWarehouseBalance) {
            if (resourcesDeleteOrInactiveList == null) {
                return false;
            }

            for (String resourceGuid : resourcesDeleteOrInactiveList) {
                if (resourceWithWarehouseBalance.getResource().getIntegrationId() != null &&
                        resourceWithWarehouseBalance.getResource().getIntegrationId().equals(resourceGuid)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_selected_resource_has_been_deleted_after_auto_sync), Toast.LENGTH_LONG).show();
                    return true;
                }
            }
            return false;
        }

        private void dismissDialogFragment() {
            // Looks up the dialog by the same tag that actionInfo uses to show it.
            DialogFragment resourceDetailsDialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(ResourceDetailsDialogFragment.TAG);
            if (resourceDetailsDialogFragment != null) {
                resourceDetailsDialogFragment.dismiss();
            }
        }
    }

    private void callBack() {
        // An empty or null filter is skipped, so the new adapter shows every row.
        if (StringUtils.isNotEmpty(filterValue)) {
            applyFilters(filterValue);
        }
    }

    private boolean isResourceDetailsDialogOpened() {
        // Checks fragment types, not tags, so any open resource details dialog counts.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof ResourceDetailsDialogFragment) {
                return true;
            }
        }
        return false;
    }

    private class GetWarehouseBalanceTask extends AsyncTask<Void, Void, List<WarehouseBalanceData>> {

        private ProgressDialog dialog;
        /**
         * Set when the cloud call throws AdeoPOSException; onPostExecute then shows an error and
         * does not start the resource load.
         */
        private boolean showErrorMessage;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(WarehouseBalanceActivity.this, "",
                    getString(R.string.msg_progress_dialog_loading_warehouse_balance), true, false);
        }

        @Override
        protected List<WarehouseBalanceData> doInBackground(Void... params) {

            // Reset before each fetch so that a failed call does not leave an older list in place.
            warehouseBalanceDataList = new ArrayList<>();
            try {
                String posIntegrationId = getBasicData().getPosIntegrationId();

                WarehouseBalanceResponse warehouseBalanceResponse = getApp().getCloudService().GetWarehouseBalance(posIntegrationId);

                warehouseBalanceDataList = warehouseBalanceResponse.getWarehouseBalanceList();

            } catch (AdeoPOSException daoPOSException) {
                showErrorMessage = true;
            }
            // The same list is also kept in the field; onPostExecute ignores its parameter, and
            // GetResourcesTask reads the field.
            return warehouseBalanceDataList;
        }

        @Override
        protected void onPostExecute(List<WarehouseBalanceData> warehouseBalanceDataList1) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // After an error the list keeps whatever a previous load built, or stays empty on the
            // first load.
            if (showErrorMessage) {
                MessageDialogFragmentOk.show(
                        WarehouseBalanceActivity.this.getSupportFragmentManager(),
                        getString(R.string.message_alert_title_error),
                        getString(R.string.msg_error_get_warehouse_balance));
            } else {
                // Runs on the main thread, so the resource task can show its own progress dialog.
                GetResourcesTask getResourcesTask = new GetResourcesTask();
                getResourcesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
}
