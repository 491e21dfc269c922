/*
 * Shows a paged, filterable list of saved receipts and lets the user act on the receipt manager's
 * current receipt from the options menu. onCreateView binds filter controls for a horizontal or
 * vertical layout. Filter button clicks build a ReceiptFilter from the inputs, and
 * loadInitialReceipts fetches the first page and the total count on the app executor before
 * setupPagination binds Paginate, which then calls onLoadMore for each further page of 20.
 * Event-bus subscribers keep rows in step with receipt changes, deletions, cancellations and
 * fiscalization by re-checking each receipt against the active filter. The fields receiptFilter,
 * the selected date, time and table, the checkbox lists and page, totalPages and loading are
 * shared by these paths.
 */
package hr.fenmera.adeopos.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.view.IconicsImageView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.AutoFiscalizationJobFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.CardTxBraberixFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.CurrentReceiptModifiedEvent;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.eventbus.events.GetReceiptFromCloudFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.NonCurrentReceiptChangedEvent;
import hr.fenmera.adeopos.eventbus.events.PaymentTypesSyncFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.ReceiptCanceledEvent;
import hr.fenmera.adeopos.eventbus.events.ReceiptsDeletedEvent;
import hr.fenmera.adeopos.eventbus.events.TableFilterSettingChangedEvent;
import hr.fenmera.adeopos.eventbus.events.TableUpdatedOrDeletedEvent;
import hr.fenmera.adeopos.gui.adapter.ReceiptListFilterHelper;
import hr.fenmera.adeopos.gui.adapter.ReceiptListViewAdapter;
import hr.fenmera.adeopos.gui.dialog.GetReceiptFromCloudDialog;
import hr.fenmera.adeopos.gui.dialog.ReceiptUpdateDialog;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.DatePickerFragmentWithClear;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentCancelOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.ReceiptDetailsDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.ReceiptDetailsEntryDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.SelectTableDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.TimePickerFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.TipEntryDialogFragment;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.helper.OrientationHelper;
import hr.fenmera.adeopos.helper.ReceiptHelper;
import hr.fenmera.adeopos.helper.UserHelper;
import hr.fenmera.adeopos.lib.paginate.Paginate;
import hr.fenmera.adeopos.lib.paginate.recycler.LoadingListItemCreator;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.CheckboxFilterData;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the filter buttons and fields, as the button listener for the
 * date picker dialog, and as the Paginate callback supplying pages and loading state.
 */
public class PosFragmentReceiptList extends PosFragment implements View.OnClickListener, DialogInterface.OnClickListener, Paginate.Callbacks {
    private static final String TAG = PosFragmentReceiptList.class.getSimpleName();

    /**
     * Text is read by ReceiptListFilterHelper when the filter button is pressed, and cleared by
     * initFilterFields.
     */
    private EditText receiptNumberFilter; //Filter 1
    /**
     * Only displays the chosen date; the value used for filtering is selectedDate. The field is
     * hidden when the tables filter replaces it.
     */
    private EditText receiptDateFilter;   //Filter 2
    /**
     * Each entry's checked flag is written by its checkbox listener, so this list, not the views,
     * is what the filter and matchesFilter read.
     */
    private List<CheckboxFilterData> receiptStateFilterData; //Filter 3
    /**
     * Rebuilt from the payment type manager by initFilterFields, which also runs after a payment
     * type sync, with every entry checked.
     */
    private List<CheckboxFilterData> paymentTypeFilterData; //Filter 4
    /**
     * Built from DocumentType values. loadInitialReceipts also uses it to make the default filter
     * when receiptFilter is null.
     */
    private List<CheckboxFilterData> documentTypeFilterData; //Filter 5
    private LinearLayout receiptStateFilterDataLayout;
    private LinearLayout paymentTypeFilterDataLayout;
    private LinearLayout documentTypeFilterDataLayout;
    private ImageView buttonShowHideFilter;
    private TextView textViewShowHideFilter;
    /**
     * This field and the other tables-filter views are bound only in the horizontal layout with
     * order locations and the tables filter enabled, or later by the
     * TableFilterSettingChangedEvent handler; otherwise they stay null.
     */
    private EditText receiptTimeFilterTables;
    private EditText receiptDateFilterTables;
    private ImageView btnClearTime;
    private ImageView btnUnselectTable;
    private LinearLayout tablesFilterDateTimeWrapper;
    private LinearLayout tablesFilterPickTableWrapper;
    /**
     * Horizontal layout only: the filter panel hidden or shown by the show/hide button.
     */
    private LinearLayout horizontalFilterLayout;
    private LinearLayout receiptListLayout;
    /**
     * Vertical layout only: filterView is removed from and re-added to this frame to hide and show
     * the filter.
     */
    private FrameLayout filterFrame;
    /**
     * Root view returned from onCreateView; the TableFilterSettingChangedEvent handler looks up
     * the table controls in it again.
     */
    private View view;
    /**
     * Vertical layout only. The filter panel stays referenced here while detached, so its child
     * fields keep working and can be attached again.
     */
    private ConstraintLayout filterView;
    private Button btnChooseTable;

    private ReceiptListViewAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * true if the flter is visible
     */
    private boolean isFilterVisible;
    /**
     * Null means no user filter. loadInitialReceipts then replaces it with a filter holding only
     * the selected document types. The same object is used by onLoadMore and by matchesFilter for
     * live updates.
     */
    private ReceiptFilter receiptFilter;
    /**
     * Opened before each full reload and dismissed on the UI thread once setupPagination has run.
     */
    private ProgressDialog dialog;
    private SelectTableDialogFragment selectTableDialogFragment;

    /**
     * Page size, used as the limit of each query. The offset is page * 20, so page 2 starts at
     * receipt 40.
     */
    private final int ITEMS_PER_PAGE = 20;
    private Paginate paginate;
    /**
     * Index of the last page loaded. setupPagination resets it to 0 after the first page, and
     * onLoadMore increments it before each query.
     */
    private int page = 0;
    /**
     * Ceiling of count / 20, computed in setupPagination. Example: 45 receipts give 2 full pages
     * plus a remainder, so 3.
     */
    private int totalPages = 0;
    /**
     * Read by Paginate through isLoading. It is set true before a background page query and false
     * on the UI thread after the rows are added.
     */
    private boolean loading = false;
    /**
     * Date part of the filter, set by the date picker's positive button and cleared by its neutral
     * button or initFilterFields.
     */
    private Date selectedDate = null;
    /**
     * Today's date with the picked hour and minute. It exists only when the tables filter is
     * active.
     */
    private Date selectedTime = null;
    /**
     * Table chosen through onClickTableFilter. Null means no table restriction.
     */
    private OrderLocation selectedTable;


    public PosFragmentReceiptList() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onOptionsItemSelected receives the receipt action menu clicks.
        setHasOptionsMenu(true);
        // Without a parent container nothing is inflated, and none of the fields below are bound.
        if (container == null) {
            return null;
        }

        Button btnFilterList;
        Button btnUnfilterList;
        Button btnGetFromCloudReceipt;
        // In the horizontal layout every filter control lives directly in the inflated layout,
        // beside the list.
        if (OrientationHelper.isHorizontalLayout(getActivity())) {
            view = inflater.inflate(R.layout.pos_fragment_horizontal_receipt_list_layout, container, false);
            receiptNumberFilter = view.findViewById(R.id.receipt_number_filter);
            receiptDateFilter = view.findViewById(R.id.receipt_date_filter);
            btnFilterList = view.findViewById(R.id.btn_filter_receipt_list);
            btnUnfilterList = view.findViewById(R.id.btn_unfilter_receipt_list);
            btnGetFromCloudReceipt = view.findViewById(R.id.btn_get_receipts_from_cloud);
            paymentTypeFilterDataLayout = view.findViewById(R.id.payment_type_filter_data_check_boxes);
            receiptStateFilterDataLayout = view.findViewById(R.id.receipt_state_filter_data_check_boxes);
            ScrollView documentTypeFilterData = view.findViewById(R.id.document_type_filter_data_scroll);
            documentTypeFilterDataLayout = view.findViewById(R.id.document_type_filter_data_check_boxes);
            // The document type checkboxes are shown here for Serbian or Slovak companies; the
            // vertical branch shows them only for Serbian ones.
            if (posInterface.getBasicData().isCompanyInSerbia() || posInterface.getBasicData().isCompanyInSlovakia()) {
                documentTypeFilterData.setVisibility(View.VISIBLE);
            }
            horizontalFilterLayout = view.findViewById(R.id.receipt_list_left_part_wrapper);
            receiptListLayout = view.findViewById(R.id.receipt_list_layout);

            if (posInterface.getBasicData().isCompanyInSerbia()) {
                Space documentTypeHeaderSpace = view.findViewById(R.id.document_type_header_space);
                documentTypeHeaderSpace.setVisibility(View.VISIBLE);
            }

            // With order locations on, the table column header appears. The tables filter further
            // replaces the plain date field with date, time and table controls.
            if (posInterface.getBasicData().isOrderLocationEnabledAndAllowed()) {
                TextView tableHeader = view.findViewById(R.id.table_receipt_items_header6);
                tableHeader.setVisibility(View.VISIBLE);
                if (posInterface.getBasicData().isTablesFilterEnabled()) {
                    tablesFilterDateTimeWrapper = view.findViewById(R.id.tables_filter_date_time);
                    tablesFilterDateTimeWrapper.setVisibility(View.VISIBLE);
                    tablesFilterPickTableWrapper = view.findViewById(R.id.tables_filter_pick_table);
                    tablesFilterPickTableWrapper.setVisibility(View.VISIBLE);
                    // Both date fields route to onClickDatePicker, but the positive date handler
                    // writes into receiptDateFilterTables whenever it is bound.
                    receiptDateFilter.setVisibility(View.GONE);
                    receiptDateFilterTables = view.findViewById(R.id.receipt_date_filter_tables);
                    receiptDateFilterTables.setOnClickListener(this);
                    receiptTimeFilterTables = view.findViewById(R.id.receipt_time_filter_tables);
                    receiptTimeFilterTables.setOnClickListener(this);
                    btnChooseTable = view.findViewById(R.id.button_choose_table);
                    // The isFilter argument marks the table dialog as a filter pick. The dialog is
                    // kept in selectTableDialogFragment so onClickTableFilter can dismiss it.
                    btnChooseTable.setOnClickListener(view -> {
                        selectTableDialogFragment = new SelectTableDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFilter", true);
                        selectTableDialogFragment.setArguments(bundle);
                        selectTableDialogFragment.show(getActivity().getSupportFragmentManager(), SelectTableDialogFragment.TAG);
                    });
                    btnUnselectTable = view.findViewById(R.id.btn_unselect_table);
                    // Clears only the table choice. The list changes on the next filter button
                    // press.
                    btnUnselectTable.setOnClickListener(view -> {
                        selectedTable = null;
                        btnChooseTable.setText(R.string.sct_choose_table);
                        btnUnselectTable.setVisibility(View.GONE);
                    });

                    btnClearTime = view.findViewById(R.id.btn_clear_time);
                    // Clears only the time choice and restores the prompt text. The list is not
                    // reloaded.
                    btnClearTime.setOnClickListener((view) -> {
                        selectedTime = null;
                        receiptTimeFilterTables.setText(R.string.sct_pick_time);
                        btnClearTime.setVisibility(View.GONE);
                    });
                }
            }
        } else {
            // In the vertical layout the filter panel is inflated separately, with no parent, and
            // placed into filterFrame so it can be detached to hide it.
            view = inflater.inflate(R.layout.pos_fragment_vertical_receipt_list_layout, container, false);
            filterView = (ConstraintLayout) inflater.inflate(R.layout.pos_fragment_vertical_receipt_list_filter_layout, null);
            filterFrame = view.findViewById(R.id.filter_frame);
            filterFrame.addView(filterView);
            receiptNumberFilter = filterView.findViewById(R.id.receipt_number_filter);
            receiptDateFilter = filterView.findViewById(R.id.receipt_date_filter);
            btnFilterList = filterView.findViewById(R.id.btn_filter_receipt_list);
            btnUnfilterList = filterView.findViewById(R.id.btn_unfilter_receipt_list);
            btnGetFromCloudReceipt = filterView.findViewById(R.id.btn_get_receipts_from_cloud);
            paymentTypeFilterDataLayout = filterView.findViewById(R.id.payment_type_filter_data_check_boxes);
            receiptStateFilterDataLayout = filterView.findViewById(R.id.receipt_state_filter_data_check_boxes);
            ScrollView documentTypeFilterData = view.findViewById(R.id.document_type_filter_data);
            documentTypeFilterDataLayout = filterView.findViewById(R.id.document_type_filter_data_check_boxes);
            if (posInterface.getBasicData().isCompanyInSerbia()) {
                documentTypeFilterData.setVisibility(View.VISIBLE);
            }
            textViewShowHideFilter = view.findViewById(R.id.textview_show_hide_filter);
        }

        // The show/hide button exists in both layouts. Its icon and text are set by
        // onClickShowHideFilter.
        buttonShowHideFilter = view.findViewById(R.id.btn_show_hide_filter);
        buttonShowHideFilter.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ReceiptListViewAdapter(getContext(), true);
        recyclerView.setAdapter(adapter);

        receiptDateFilter.setOnClickListener(this);
        btnFilterList.setOnClickListener(this);
        btnUnfilterList.setOnClickListener(this);

        btnGetFromCloudReceipt.setOnClickListener(this);
        ClickGuard.guard(btnGetFromCloudReceipt);

        // Must run after all the filter views above are bound. It resets them and fills the
        // checkbox layouts, and it touches the tables controls when that filter is active.
        initFilterFields();
        loading = false;

        // The horizontal filter starts visible. The vertical one starts hidden by detaching
        // filterView, matching the isFilterVisible flag that onClickShowHideFilter toggles.
        if (OrientationHelper.isHorizontalLayout(getActivity())) {
            isFilterVisible = true;
        } else {
            isFilterVisible = false;
            filterFrame.removeAllViews();
            buttonShowHideFilter.setImageResource(R.drawable.ic_keyboard_arrow_down_24dp);
            textViewShowHideFilter.setText(getString(R.string.receipt_list_show_filter));
        }

        // The first page is loaded asynchronously, and loadInitialReceipts dismisses this dialog
        // when the list is filled.
        openProgressDialog();
        loadInitialReceipts();

        return view;
    }

    @Override
    public synchronized void onLoadMore() {
        // Captured before the background work, because the UI-thread update must go through this
        // activity.
        final Activity activity = getActivity();
        if (activity != null) {
            loading = true;
            // page is incremented on the executor thread, so the value used in the offset is the
            // one written just before the query.
            posInterface.getApp().getExecutorService().execute(() -> {
                page++;
                final List<Receipt> list = posInterface.getReceiptManager().getFilteredDocumentsDescending(receiptFilter, page * ITEMS_PER_PAGE, ITEMS_PER_PAGE);
                activity.runOnUiThread(() -> {
                    adapter.addAll(list);

                    //Update pagination details
                    if (list.size() < ITEMS_PER_PAGE) {
                        paginate.setHasMoreDataToLoad(false);
                    }
                    loading = false;
                });
            });
        }
    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return page == totalPages;
    }

    @Override
    public void onClick(View v) {
        // Both date fields share one picker, and the tables time field opens the time picker.
        switch (v.getId()) {
            case R.id.btn_filter_receipt_list:
                onClickFilterReceiptList();
                break;
            case R.id.btn_unfilter_receipt_list:
                onClickUnfilterReceiptList();
                break;
            case R.id.btn_get_receipts_from_cloud:
                new GetReceiptFromCloudDialog().show(getActivity());
                break;
            case R.id.receipt_date_filter:
            case R.id.receipt_date_filter_tables:
                onClickDatePicker();
                break;
            case R.id.receipt_time_filter_tables:
                onClickTimePicker();
                break;
            case R.id.btn_show_hide_filter:
                onClickShowHideFilter();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Receipt contextMenuReceipt = posInterface.getReceiptManager().getCurrentReceipt();
        if (contextMenuReceipt == null) {
            return true;
        }

        switch (item.getItemId()) {
            // The tip and copy-document handlers take no receipt argument; the tip handler reads
            // the current receipt itself.
            case R.id.receipt_action_add_tip:
                onActionSelectedAddTip();
                return true;
            case R.id.receipt_action_create_receipt_copy_document_type:
                onActionSelectedCreateReceiptCopyDocument();
                return true;
            case R.id.receipt_action_create_receipt_from_proforma:
                onActionSelectedCreateReceiptFromProforma(contextMenuReceipt);
                return true;
            case R.id.receipt_action_delete:
                onActionSelectedReceiptDelete(contextMenuReceipt);
                return true;
            case R.id.receipt_action_info:
                onActionSelectedReceiptDetails(contextMenuReceipt);
                return true;
            case R.id.receipt_action_edit:
                onActionSelectedReceiptUpdate(contextMenuReceipt);
                return true;
            case R.id.receipt_action_flag_for_resync:
                onActionSelectedSetReceiptSyncFlagOn(contextMenuReceipt);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                // When the tables filter is bound, its date field is the visible one; otherwise
                // the plain date field shows the value.
                if (receiptDateFilterTables != null) {
                    receiptDateFilterTables.setText(getString(R.string.choose_date));
                } else {
                    receiptDateFilter.setText(getString(R.string.choose_date));
                }
                selectedDate = null;
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // The positive button reads the picker, so the dialog must be a DatePickerDialog.
                DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
                // DatePicker months are zero-based like Calendar, so the value passes through
                // unchanged.
                selectedDate = DateTimeUtil.instantiateDate(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                if (receiptDateFilterTables != null) {
                    receiptDateFilterTables.setText(DateTimeUtil.getLocalizedDate(selectedDate, false));
                } else {
                    receiptDateFilter.setText(DateTimeUtil.getLocalizedDate(selectedDate, false));
                }

                break;
        }
    }

    // =============================================================================================
    // Event Bus
    // =============================================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentReceiptModifiedEvent event) {
        // Ignored for a null receipt or a detached fragment, since the adapter and menu then
        // cannot be updated.
        if (event.receipt == null || !isAdded()) {
            return;
        }
        // Only a saved receipt (one with an id) can already be in the list or be added to it. An
        // unsaved one only resets the adapter's selection state.
        if (event.receipt.getId() != null) {
            adapter.customNotifyLastSelectedPositionInvalid();
            refreshSpecificReceiptInReceipsList(event.receipt);
        } else {
            adapter.customNotifyLastSelectedPositionInvalid();
        }

        Activity activity = getActivity();
        // The menu is rebuilt so the actions offered match the new current receipt.
        if (activity instanceof PosActivity) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Reloads every invoice with a table and refreshes those already listed, so table data and
     * filter matches reflect the changed table. Unlike the other sticky handlers, this one does
     * not pop its event and does not check isAdded.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TableUpdatedOrDeletedEvent event) {
        //If table is updated or deleted we need to filter it again
        List<Receipt> invoices = posInterface.getReceiptManager().getFilteredDocuments(new ReceiptFilter().setIsReceiptWithTable(true).setDocumentTypes(DocumentType.INVOICE));
        // Receipts that are not already in the adapter are skipped, so this never adds new rows.
        for (Receipt receipt : invoices) {
            if (adapter.indexOf(receipt) > -1) {
                refreshSpecificReceiptInReceipsList(receipt);
            }
        }
    }

    /**
     * The sticky event is removed in every case, even when the fragment is detached, so a later
     * registration does not handle the same cancellation again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiptCanceledEvent event) {
        if (event.canceledReceipt != null && isAdded()) {
            if (event.canceledReceipt.getId() != null) {
                refreshSpecificReceiptInReceipsList(event.canceledReceipt);
            }
            Activity activity = getActivity();
            if (activity instanceof PosActivity) {
                activity.invalidateOptionsMenu();
            }
        }

        EventFireHelper.popStickyReceiptCanceledEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NonCurrentReceiptChangedEvent event) {
        // Refreshes the row only for saved receipts. The filter check inside may add, update or
        // drop the row.
        if (event.receipt != null && event.receipt.getId() != null) {
            refreshSpecificReceiptInReceipsList(event.receipt);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiptsDeletedEvent event) {
        // If the deleted set includes the current receipt (compared by id), a fresh receipt for
        // the logged-in user becomes current before the rows are removed.
        if (!isAdded()) {
            return;
        }
        Receipt currentReceipt = posInterface.getReceiptManager().getCurrentReceipt();
        if (currentReceipt != null && currentReceipt.getId() != null) {
            for (Receipt deletedReceipt : event.deletedReceiptsList) {
                if (currentReceipt.getId().equals(deletedReceipt.getId())) {
                    EventFireHelper.fireCurrentReceiptModifiedEvent(posInterface.getReceiptManager().createNewReceipt(posInterface.getLoggedInUser()), true);
                    break;
                }
            }
        }
        refreshListOnDeletedReceipts(event.deletedReceiptsList);
    }

    /**
     * Each receipt processed by the job is re-checked against the filter. The sticky event is
     * popped afterwards whether or not the fragment is attached.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AutoFiscalizationJobFinishedEvent event) {
        if (isAdded()) {
            for (Receipt receipt : event.receiptList) {
                refreshSpecificReceiptInReceipsList(receipt);
            }
        }

        EventFireHelper.popStickyAutoFiscalizationJobFinishedEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardTxBraberixFinishedEvent event) {
        // Hands the card terminal response to the inherited card payment helper, then removes the
        // sticky copy of the event.
        posFragmentHelperCardPayment.cardPaymentBraberixResponseReceived(event.response);
        EventFireHelper.popStickyCardTxBraberixFinishedEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaymentTypesSyncFinishedEvent event) {
        // Rebuilds every filter input, not just the payment types, so any unsaved filter choices
        // are lost after a sync.
        initFilterFields();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TableFilterSettingChangedEvent event) {
        // Applies only where table controls can exist. As a sticky subscriber it also receives the
        // last posted event on registration, so the listeners below may be set again over those
        // from onCreateView.
        if (OrientationHelper.isHorizontalLayout(getActivity()) && posInterface.getBasicData().isOrderLocationEnabledAndAllowed()) {
            tablesFilterDateTimeWrapper = view.findViewById(R.id.tables_filter_date_time);
            tablesFilterPickTableWrapper = view.findViewById(R.id.tables_filter_pick_table);
            // The selections are cleared before deciding visibility, so a hidden tables filter
            // leaves no stale date, time or table behind.
            selectedDate = null;
            selectedTime = null;
            selectedTable = null;
            if (posInterface.getBasicData().isTablesFilterEnabled()) {
                tablesFilterDateTimeWrapper.setVisibility(View.VISIBLE);
                tablesFilterPickTableWrapper.setVisibility(View.VISIBLE);
                receiptDateFilter.setVisibility(View.GONE);
                receiptDateFilterTables = view.findViewById(R.id.receipt_date_filter_tables);
                receiptDateFilterTables.setOnClickListener(this);
                receiptTimeFilterTables = view.findViewById(R.id.receipt_time_filter_tables);
                receiptTimeFilterTables.setOnClickListener(this);
                btnChooseTable = view.findViewById(R.id.button_choose_table);
                btnChooseTable.setOnClickListener(view -> {
                    selectTableDialogFragment = new SelectTableDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFilter", true);
                    selectTableDialogFragment.setArguments(bundle);
                    selectTableDialogFragment.show(getActivity().getSupportFragmentManager(), SelectTableDialogFragment.TAG);
                });
                btnUnselectTable = view.findViewById(R.id.btn_unselect_table);
                btnUnselectTable.setOnClickListener(view -> {
                    selectedTable = null;
                    btnChooseTable.setText(R.string.sct_choose_table);
                    btnUnselectTable.setVisibility(View.GONE);
                });

                btnClearTime = view.findViewById(R.id.btn_clear_time);
                btnClearTime.setOnClickListener((view) -> {
                    selectedTime = null;
                    receiptTimeFilterTables.setText(R.string.sct_pick_time);
                    btnClearTime.setVisibility(View.GONE);
                });
            } else {
                tablesFilterDateTimeWrapper.setVisibility(View.GONE);
                tablesFilterPickTableWrapper.setVisibility(View.GONE);
                receiptDateFilter.setVisibility(View.VISIBLE);
            }
            // Resets all inputs and reloads without the dialog from openProgressDialog; the load
            // still dismisses whatever dialog the field holds.
            unFilterReceiptsList();
        }
    }

    @Subscribe
    public void onEvent(GetReceiptFromCloudFinishedEvent event) {
        final Activity activity = getActivity();
        posInterface.getApp().getExecutorService().execute(() -> {
            Pair<List<Receipt>, Integer> pair = new Pair<>(event.receipts, event.receipts.size());
            activity.runOnUiThread(() -> {
                setupPagination(pair.first, pair.second);
                AndroidUtil.dismissWithCheck(dialog);
            });
        });
    }

    // =============================================================================================
    // Action Listeners
    // =============================================================================================

    private void onClickDatePicker() {
        DatePickerFragmentWithClear datePickerFragment = new DatePickerFragmentWithClear();

        // Opens on the stored date when there is one, otherwise on today.
        Calendar calendar = Calendar.getInstance();
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerFragment.initWithClearButton(getContext(), year, month, day, true, this);

        datePickerFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    private void onClickTimePicker() {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        // Opens on the stored time when there is one, otherwise on the current hour and minute,
        // passed through the hourOfDay and minute arguments.
        Calendar calendar = Calendar.getInstance();
        if (selectedTime != null) {
            calendar.setTime(selectedTime);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("hourOfDay", calendar.get(Calendar.HOUR_OF_DAY));
        bundle.putInt("minute", calendar.get(Calendar.MINUTE));
        timePickerFragment.setArguments(bundle);
        timePickerFragment.setCallBack((view, hourOfDay, minuteOfHour) -> {
            // Only hour and minute are chosen. They are combined with today's date, and the
            // clear-time button is shown.
            selectedTime = DateTimeUtil.getTodayWithTimeSet(hourOfDay, minuteOfHour);
            receiptTimeFilterTables.setText(DateTimeUtil.getLocalizedTime(selectedTime));
            btnClearTime.setVisibility(View.VISIBLE);
        });

        timePickerFragment.show(getParentFragmentManager(), "Time Picker");
    }

    private void onClickFilterReceiptList() {
        openProgressDialog();
        // Builds the filter from the text, date, time, table and all three checkbox lists.
        this.receiptFilter = ReceiptListFilterHelper.getReceiptFilter(posInterface, receiptNumberFilter, selectedDate, receiptStateFilterData, paymentTypeFilterData, selectedTime, selectedTable, documentTypeFilterData);
        // A null filter from the helper is handled as no filter, which also resets every input and
        // reloads the full list.
        if (this.receiptFilter != null) {
            filterReceiptsList();
        } else {
            unFilterReceiptsList();
        }
    }

    private void onClickUnfilterReceiptList() {
        openProgressDialog();
        unFilterReceiptsList();
    }

    private void onClickShowHideFilter() {
        // Horizontal: the filter panel is hidden and the list's layout weight changes between 0.95
        // (filter hidden) and 0.7 (filter shown) of the row. Vertical: filterView is detached from
        // or attached to filterFrame.
        if (isFilterVisible) {
            if (OrientationHelper.isHorizontalLayout(getActivity())) {
                horizontalFilterLayout.setVisibility(View.GONE);
                buttonShowHideFilter.setImageResource(R.drawable.ic_chevron_right_white_24dp);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.95f);
                receiptListLayout.setLayoutParams(layoutParams);
            } else {
                filterFrame.removeAllViews();
                buttonShowHideFilter.setImageResource(R.drawable.ic_keyboard_arrow_down_24dp);
                textViewShowHideFilter.setText(getString(R.string.receipt_list_show_filter));
            }
            isFilterVisible = false;
        } else {
            if (OrientationHelper.isHorizontalLayout(getActivity())) {
                horizontalFilterLayout.setVisibility(View.VISIBLE);
                buttonShowHideFilter.setImageResource(R.drawable.ic_chevron_left_white_24dp);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f);
                receiptListLayout.setLayoutParams(layoutParams);
            } else {
                filterFrame.addView(filterView);
                buttonShowHideFilter.setImageResource(R.drawable.ic_keyboard_arrow_up_24dp);
                textViewShowHideFilter.setText(getString(R.string.receipt_list_hide_filter));
            }
            isFilterVisible = true;
        }
    }

    private void onActionSelectedReceiptDetails(Receipt receipt) {
        ReceiptDetailsDialogFragment.newInstance(receipt).show(getActivity().getSupportFragmentManager(), ReceiptDetailsDialogFragment.TAG);
    }

    private void onActionSelectedReceiptDelete(Receipt receipt) {
        // Users without the delete-order privilege get a warning and nothing is deleted.
        if (!UserHelper.hasDeleteOrderPrivilege(posInterface.getLoggedInUser())) {
            MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.msg_user_no_privileges_generic));
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.msg_receipt_delete_confirmation_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // When the receipt manager holds a tip receipt, it is deleted first, and the
                    // chosen receipt is deleted only if that succeeds. A row is removed from the
                    // list only after its own delete succeeds.
                    Receipt tip = posInterface.getReceiptManager().getTip();
                    if (tip != null) {
                        if (deleteReceipt(tip)) {
                            if (deleteReceipt(receipt)) {
                                refreshListOnDeletedReceipts(Arrays.asList(receipt));
                            }
                        }
                    } else {
                        if (deleteReceipt(receipt)) {
                            refreshListOnDeletedReceipts(Arrays.asList(receipt));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    // no-op
                })
                .create()
                .show();
    }

    private void onActionSelectedReceiptUpdate(Receipt receipt) {
        new ReceiptUpdateDialog().show(getActivity(), receipt, posInterface);
    }

    private void onActionSelectedSetReceiptSyncFlagOn(Receipt receipt) {
        // Marks the receipt, by id, for resynchronisation; the list is not refreshed here.
        posInterface.getReceiptManager().updateReceiptSyncFlag(receipt.getId(), true);
    }

    private void onActionSelectedCreateReceiptFromProforma(Receipt receiptProforma) {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            // Runs only when OK is pressed. It assumes the hosting activity is a PosActivity.
            PosActivity activity = (PosActivity) getActivity();
            activity.createInvoiceFromExistingProforma(receiptProforma);
        };

        MessageDialogFragmentCancelOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_info), getString(R.string.msg_create_copy_from_proforma), onClickListener);
    }

    private void onActionSelectedCreateReceiptCopyDocument() {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            issueReceiptCopyDocument();
        };

        MessageDialogFragmentCancelOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_info), getString(R.string.msg_create_copy_document), onClickListener);
    }

    private void onActionSelectedAddTip() {
        // A tip may be added only while the current receipt is younger than the minutes set in the
        // minutes_after_receipt_for_tip_entry resource; otherwise a time warning is shown.
        if (DateTimeUtil.dateTimeDiffIsLessThan(receiptManager.getCurrentReceipt().getDateTime(), new Date(), getResources().getInteger(R.integer.minutes_after_receipt_for_tip_entry))) {
            // Looks for documents whose additional data equals the current receipt's integration
            // id. Only the first result decides the payment check.
            ReceiptFilter receiptFilter = new ReceiptFilter().setAdditionalData(receiptManager.getCurrentReceipt().getIntegrationId());
            List<Receipt> retReceipts = posInterface.getReceiptManager().getFilteredDocuments(receiptFilter, null, true);
            if (!retReceipts.isEmpty()) {
                Receipt retReceipt = retReceipts.get(0);
                PaymentType paymentType = posInterface.getPaymentTypeManager().getPaymentType(retReceipt.getPaymentTypeId().longValue());
                // By Java precedence this reads as (card integration on and card payment) or
                // mobile payment. Mobile payments are refused even when no card integration is on.
                if (IntegrationUtil.isAnyCardIntegrationOn(posInterface.getApp()) && posInterface.getPaymentTypeManager().isCardPayment(paymentType.getIntegrationId())
                        || posInterface.getPaymentTypeManager().isMobilePayment(paymentType.getIntegrationId())) {

                    MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.add_tip_car_mobile_warning));
                    return;
                }
            }
            TipEntryDialogFragment.newInstance(posInterface, this, null, receiptManager.getCurrentReceipt()).show(getActivity().getSupportFragmentManager(), ReceiptDetailsEntryDialogFragment.TAG);
        } else {
            MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.add_tip_time_warning));
        }
    }

    // =============================================================================================
    // Action helpers
    // =============================================================================================

    private boolean deleteReceipt(Receipt receipt) {
        //If the deleted receipt is the current receipt notify listeners
        boolean notify = ReceiptHelper.receiptsHaveSameIntegrationId(receipt, posInterface.getReceiptManager().getCurrentReceipt());

        // The cancel event is fired before the delete is attempted, so it goes out even when the
        // delete then throws.
        EventFireHelper.fireReceiptCanceledEvent(receipt);

        //Note: since the deleted receipt might be a corrective one reset the receipt manager's corrective procedure data
        if (ReceiptHelper.receiptsHaveSameIntegrationId(receipt, posInterface.getReceiptManager().getCorrectiveInvoiceCopy())) {
            // A deleted receipt that matches the corrective invoice copy by integration id ends
            // the receipt manager's corrective procedure.
            posInterface.getReceiptManager().setCorrectiveProcedureData(false);
        }

        try {
            posInterface.getReceiptManager().delete(false, receipt);

            // notify was worked out before the delete. When the deleted receipt was the current
            // one, a fresh receipt for the logged-in user becomes current.
            if (notify) {
                EventFireHelper.fireCurrentReceiptModifiedEvent(posInterface.getReceiptManager().createNewReceipt(posInterface.getLoggedInUser()), true);
            }
        } catch (AdeoPOSException e) {
            // Returning false keeps the row in the list and, for the tip case, stops the main
            // receipt from being deleted.
            MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_error), e.getMessage());
            return false;
        }
        return true;
    }

    private void refreshListOnDeletedReceipts(List<Receipt> deletedReceipts) {
        // An empty or null list skips removal, but the adapter is still told to redraw.
        if (deletedReceipts != null && deletedReceipts.size() > 0) {
            adapter.removeAll(deletedReceipts);
        }
        adapter.notifyDataSetChanged();
    }

    private void refreshSpecificReceiptInReceipsList(Receipt receipt) {
        // -1 means the receipt is not currently shown.
        int position = adapter.indexOf(receipt);

        // Checks against the active filter and the state and payment checkbox lists. Document type
        // selection is not passed here.
        if (ReceiptListFilterHelper.matchesFilter(receipt, receiptFilter, receiptStateFilterData, paymentTypeFilterData)) {
            if (position > -1) {
                adapter.updateItemAt(position, receipt);
            } else { //If the receipts list does not contain such a receipt it means that it is new => add it and scroll down
                position = adapter.add(receipt);
                recyclerView.getLayoutManager().scrollToPosition(position);
            }
        } else {
            // A receipt that no longer matches is dropped if shown. The whole list is redrawn
            // either way.
            if (position > -1) {
                adapter.remove(receipt);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void unFilterReceiptsList() {
        // Clearing the filter before the reload lets loadInitialReceipts rebuild it from the
        // freshly reset, all-checked document types.
        receiptFilter = null;
        initFilterFields();
        loadInitialReceipts();
    }

    private void filterReceiptsList() {
        // receiptFilter has already been set by onClickFilterReceiptList, so the reload uses it as
        // is.
        loadInitialReceipts();
    }

    private void initFilterFields() {
        //Remove old data
        receiptNumberFilter.setText(null);
        // Every input goes back to its empty state; the list itself changes only when a reload
        // follows.
        selectedDate = null;
        receiptDateFilter.setText(R.string.choose_date);

        // Same condition under which onCreateView binds the table controls; outside it those
        // fields are null.
        if (OrientationHelper.isHorizontalLayout(getActivity())
                && posInterface.getBasicData().isOrderLocationEnabledAndAllowed() && posInterface.getBasicData().isTablesFilterEnabled()) {
            selectedTime = null;
            receiptTimeFilterTables.setText(R.string.sct_pick_time);
            receiptDateFilterTables.setText(R.string.choose_date);
            selectedTable = null;
            btnChooseTable.setText(R.string.sct_choose_table);
            btnUnselectTable.setVisibility(View.GONE);
            btnClearTime.setVisibility(View.GONE);
        }

        //Payment types and receipt states
        paymentTypeFilterData = getPaymentTypesCheckboxFilterData();
        receiptStateFilterData = getReceiptStatesCheckboxFilterData();
        for (CheckboxFilterData receiptStateCheckbox : receiptStateFilterData) {
            receiptStateCheckbox.setChecked(true);
        }
        receiptStateFilterDataChanged();

        //Payment types
        for (CheckboxFilterData paymentType : paymentTypeFilterData) {
            paymentType.setChecked(true);
        }
        paymentTypeFilterDataChanged();

        //Document types
        documentTypeFilterData = getDocumentTypesCheckboxFilterData();
        // All document types start selected, so the default filter covers every type offered.
        for (CheckboxFilterData documentType : documentTypeFilterData) {
            documentType.setChecked(true);
        }
        documentTypeFilterDataChanged();
    }

    private void setPaymentTypeCheckBoxes(List<CheckboxFilterData> paymentTypes, LinearLayout container) {
        // One row per entry. The data object is kept as the checkbox tag so its listener updates
        // the shared list entry.
        for (CheckboxFilterData checkboxData : paymentTypes) {
            View inview = LayoutInflater.from(getActivity()).inflate(R.layout.payment_type_filter_data_list_item, null);

            final TextView textViewLabel = inview.findViewById(R.id.payment_type_filter_data_label);
            final CheckBox checkBoxChecked = inview.findViewById(R.id.payment_type_filter_data_checked);

            textViewLabel.setText(checkboxData.getName());
            textViewLabel.setTag(checkboxData);
            checkBoxChecked.setChecked(checkboxData.isChecked());
            checkBoxChecked.setTag(checkboxData);
            // A direct tap on the checkbox only updates the data, without rebuilding the rows.
            checkBoxChecked.setOnCheckedChangeListener((buttonView, isChecked) -> {
                CheckboxFilterData crbData = (CheckboxFilterData) buttonView.getTag();
                crbData.setChecked(isChecked);

            });

            // A tap on the row toggles the checkbox, whose listener stores the new state, and then
            // rebuilds every payment row from the data.
            inview.setOnClickListener(v1 -> {
                checkBoxChecked.setChecked(!checkBoxChecked.isChecked());
                paymentTypeFilterDataChanged();
            });

            container.addView(inview);
        }
    }

    private void setReceiptStatesCheckBoxes(List<CheckboxFilterData> receiptStates, LinearLayout container) {
        for (CheckboxFilterData checkboxData : receiptStates) {
            View inview = LayoutInflater.from(getActivity()).inflate(R.layout.receipt_state_filter_data_list_item, null);

            final TextView textViewLabel = inview.findViewById(R.id.receipt_state_filter_data_label);
            final CheckBox checkBoxChecked = inview.findViewById(R.id.receipt_state_filter_data_checked);
            final IconicsImageView ivItemIcon = inview.findViewById(R.id.iv_receipt_state_icon);
            // Receipt states have no name in their data, so the label is looked up from the
            // state's integration id, taking RS registration into account.
            textViewLabel.setText(Res.getReceiptStateLabelLocalized(posInterface.getBasicData().isRsRegistrationEnabled(), checkboxData.getIntegrationId()));
            // The icon colour is the same per-state colour the list adapter uses for rows.
            ivItemIcon.setColorRes(ReceiptListViewAdapter.getReceiptStateColor(checkboxData.getIntegrationId()));
            checkBoxChecked.setChecked(checkboxData.isChecked());
            checkBoxChecked.setTag(checkboxData);
            checkBoxChecked.setOnCheckedChangeListener((buttonView, isChecked) -> {
                CheckboxFilterData crbData = (CheckboxFilterData) buttonView.getTag();
                crbData.setChecked(isChecked);

            });

            // A tap on the row toggles the box and then redraws all state rows from the updated
            // data.
            inview.setOnClickListener(v1 -> {
                checkBoxChecked.setChecked(!checkBoxChecked.isChecked());
                receiptStateFilterDataChanged();
            });

            container.addView(inview);
        }
    }

    private void setDocumentTypesCheckBoxes(List<CheckboxFilterData> documentTypes, LinearLayout container) {
        for (CheckboxFilterData checkboxData : documentTypes) {
            View inview = LayoutInflater.from(getActivity()).inflate(R.layout.document_type_filter_data_list_item, null);

            final TextView textViewLabel = inview.findViewById(R.id.document_type_filter_data_label);
            final CheckBox checkBoxChecked = inview.findViewById(R.id.document_type_filter_data_checked);

            textViewLabel.setText(checkboxData.getName());
            textViewLabel.setTag(checkboxData);
            checkBoxChecked.setChecked(checkboxData.isChecked());
            checkBoxChecked.setTag(checkboxData);
            // Writes the new state into the shared document type entry that loadInitialReceipts
            // and the filter helper read.
            checkBoxChecked.setOnCheckedChangeListener((buttonView, isChecked) -> {
                CheckboxFilterData crbData = (CheckboxFilterData) buttonView.getTag();
                crbData.setChecked(isChecked);

            });

            // A tap on the row toggles the box and then redraws all document type rows.
            inview.setOnClickListener(v1 -> {
                checkBoxChecked.setChecked(!checkBoxChecked.isChecked());
                documentTypeFilterDataChanged();
            });

            container.addView(inview);
        }
    }

    private List<CheckboxFilterData> getPaymentTypesCheckboxFilterData() {
        // One checked entry per payment type known to the manager, carrying its integration id and
        // name.
        List<PaymentType> paymentTypes = posInterface.getPaymentTypeManager().getPaymentTypes();
        List<CheckboxFilterData> checkboxFilterDataList = new ArrayList<>();
        CheckboxFilterData checkboxFilterData;
        for (PaymentType paymentType : paymentTypes) {
            checkboxFilterData = new CheckboxFilterData();
            checkboxFilterData.setIntegrationId(paymentType.getIntegrationId());
            checkboxFilterData.setChecked(true);
            checkboxFilterData.setName(paymentType.getName());
            checkboxFilterDataList.add(checkboxFilterData);
        }
        return checkboxFilterDataList;
    }

    private List<CheckboxFilterData> getReceiptStatesCheckboxFilterData() {
        // Uses the manager's list of states meant for filtering. The entries carry only the
        // integration id and checked flag.
        List<ReceiptState> receiptStates = posInterface.getReceiptStateManager().getReceiptFilterListStates();
        List<CheckboxFilterData> checkboxFilterDataList = new ArrayList<>();
        CheckboxFilterData checkboxFilterData;
        for (ReceiptState receiptState : receiptStates) {
            checkboxFilterData = new CheckboxFilterData();
            checkboxFilterData.setIntegrationId(receiptState.getIntegrationId());
            checkboxFilterData.setChecked(true);
            checkboxFilterDataList.add(checkboxFilterData);
        }
        return checkboxFilterDataList;
    }

    private List<CheckboxFilterData> getDocumentTypesCheckboxFilterData() {
        List<CheckboxFilterData> checkboxFilterDataList = new ArrayList<>();
        CheckboxFilterData checkboxFilterData;
        // Takes every DocumentType constant except the last declared one. With five constants,
        // four checkboxes are built.
        DocumentType[] documentTypes = Arrays.copyOf(DocumentType.values(), DocumentType.values().length - 1);
        for (DocumentType documentType : documentTypes) {
            checkboxFilterData = new CheckboxFilterData();
            checkboxFilterData.setIntegrationId(documentType.getIntegrationId());
            checkboxFilterData.setId(documentType.getId());
            // The label joins the full and short labels, for example "label - short".
            checkboxFilterData.setName(String.format("%s - %s", documentType.label(), documentType.shortLabel()));
            checkboxFilterData.setChecked(true);
            checkboxFilterDataList.add(checkboxFilterData);
        }
        return checkboxFilterDataList;
    }

    private void paymentTypeFilterDataChanged() {
        // Rows are inflated from getActivity(), which needs an attached fragment, so a detached
        // fragment skips the redraw.
        if (!isAdded()) {
            return;
        }
        // Old rows are removed first, so each call leaves exactly one row per entry.
        paymentTypeFilterDataLayout.removeAllViews();
        setPaymentTypeCheckBoxes(paymentTypeFilterData, paymentTypeFilterDataLayout);
    }

    private void receiptStateFilterDataChanged() {
        if (!isAdded()) {
            return;
        }
        receiptStateFilterDataLayout.removeAllViews();
        setReceiptStatesCheckBoxes(receiptStateFilterData, receiptStateFilterDataLayout);
    }

    private void documentTypeFilterDataChanged() {
        if (!isAdded()) {
            return;
        }
        documentTypeFilterDataLayout.removeAllViews();
        setDocumentTypesCheckBoxes(documentTypeFilterData, documentTypeFilterDataLayout);
    }

    private void openProgressDialog() {
        // Indeterminate and not cancellable, so it stays until the load callback dismisses it.
        dialog = ProgressDialog.show(getActivity(), "", getString(R.string.msg_progress_dialog_loading), true, false);
    }

    private void loadInitialReceipts() {
        // Taken on the calling thread, because the UI-thread update must go through this activity.
        final Activity activity = getActivity();
        posInterface.getApp().getExecutorService().execute(() -> {
            // With no user filter, the default restricts only by the document types checked in
            // documentTypeFilterData.
            if (receiptFilter == null) {
                receiptFilter = new ReceiptFilter().setDocumentTypes(ReceiptListFilterHelper.getSelectedDocumentTypesIds(documentTypeFilterData));
            }

            // The first page (offset 0, up to 20) and the total count come from the same filter,
            // so the page count matches what onLoadMore can fetch.
            Pair<List<Receipt>, Integer> pair = new Pair<>(posInterface.getReceiptManager().getFilteredDocumentsDescending(receiptFilter, 0, ITEMS_PER_PAGE), posInterface.getReceiptManager().count(receiptFilter));
            activity.runOnUiThread(() -> {
                setupPagination(pair.first, pair.second);
                AndroidUtil.dismissWithCheck(dialog);
            });
        });
    }

    private void setupPagination(List<Receipt> receipts, int receiptCount) {
        // The previous Paginate is unbound before a new one is attached to the same RecyclerView.
        if (paginate != null) {
            paginate.unbind();
        }

        page = 0;
        // Ceiling division: 40 receipts give 2 pages, 41 give 3, and 0 give 0.
        totalPages = receiptCount / ITEMS_PER_PAGE;
        if (receiptCount % ITEMS_PER_PAGE > 0) {
            totalPages += 1;
        }

        // The adapter's contents are replaced, not appended to.
        adapter.clear();
        adapter.addAll(receipts);

        // A custom row is shown at the end of the list while a further page loads.
        paginate = Paginate.with(recyclerView, this).addLoadingListItem(true).setLoadingListItemCreator(new CustomLoadingListItemCreator()).build();
        loading = false;

        // A first page shorter than 20 means everything is already shown, so no further loads are
        // triggered.
        if (receipts.size() < ITEMS_PER_PAGE) {
            paginate.setHasMoreDataToLoad(false);
        }
    }

    /**
     * Takes a table id, stores the matching order location as the filter table, shows its name on
     * the button and reveals the unselect button. It needs the tables filter controls to be bound.
     */
    public void onClickTableFilter(long tableId) {
        selectedTable = posInterface.getOrderLocationManager().find(tableId);
        btnChooseTable.setText(selectedTable.getName());
        btnUnselectTable.setVisibility(View.VISIBLE);
        // Closes the dialog opened by the choose-table button, if one was created.
        if (selectTableDialogFragment != null) {
            selectTableDialogFragment.dismiss();
        }
    }

    /**
     * Holds the text view of the loading row that Paginate shows at the end of the list.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView tvLoading;

        public VH(final View itemView) {
            super(itemView);
            tvLoading = itemView.findViewById(R.id.tv_loading_text);
        }
    }

    /**
     * Supplies the loading row for Paginate. It is an inner class because binding uses the
     * fragment's getText.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View customView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_loading_list_item, parent, false);
            return new VH(customView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH vHolder = (VH) holder;
            // The text is set on every bind from the loading_more_items string.
            vHolder.tvLoading.setText(getText(R.string.loading_more_items));
        }
    }
}
