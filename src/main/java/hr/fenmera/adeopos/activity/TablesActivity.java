/*
 * Manages the restaurant's tables. It shows a filterable list with one selectable table, offers
 * adding one table or generating several through a choice dialog, and edits or deletes the
 * selected table. Selection state sits in selectedTable and in the current adapter, and
 * refreshTablesList rebuilds the adapter while keeping both the selection and the filter text.
 * Deleting a table goes through a confirmation dialog. If the deleted table holds the current
 * receipt, a sticky event reports the deletion, and afterwards the selection is cleared and the
 * list is rebuilt.
 */
package hr.fenmera.adeopos.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.getbase.floatingactionbutton.FloatingActionButton;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.gui.adapter.TableListViewAdapter;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentCancelOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.TableAddDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.TableEditDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.TablesGenerateDialogFragment;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.StringUtils;

/**
 * Tables (order locations) of the restaurant: add one, generate several, edit or delete the selected one.
 * Started with the extra "open-dialog" (from the empty tables page of the sales screen) it offers to add tables
 * at once.
 */
public class TablesActivity extends CommonListActivity implements View.OnClickListener {

    /**
     * Replaced on every refreshTablesList call. The filter watcher and the click listener read the
     * field, not a captured instance.
     */
    private TableListViewAdapter tableListViewAdapter;
    /**
     * Null when no table is selected. It switches between the selection menu and the main menu.
     */
    private OrderLocation selectedTable;
    private EditText filterEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        bundle.putInt("selectedNavigationDrawerItem", getResources().getInteger(R.integer.nav_drawer_tables_activity_position));
        super.onCreate(bundle);

        if (restartApplication) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_list_activity_layout, null);

        FloatingActionButton fab = contentView.findViewById(R.id.fab);
        fab.setColorNormalResId(R.color.floating_button_normal);
        fab.setColorPressedResId(R.color.floating_button_pressed);
        fab.setOnClickListener(this);

        addToContentFrame(contentView);

        ClickGuard.guard(fab);

        filterEditText = contentView.findViewById(R.id.list_filter);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Always filters the latest adapter, because a refresh swaps it out.
                tableListViewAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ListView listView = contentView.findViewById(R.id.list_view);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            OrderLocation table = tableListViewAdapter.getItem(position);
            // Tapping the table that is already selected clears the selection. Tapping another
            // table selects it instead.
            if (EntitiesHelper.tablesHaveSameId(selectedTable, table)) {
                selectTable(null);
            } else {
                selectTable(table);
            }
            tableListViewAdapter.notifyDataSetChanged();
        });

        // Runs after filterEditText is set, because the refresh reads the filter text.
        refreshTablesList();

        // The choice dialog opens only once the list exists, so tables added through it can show
        // up in a refreshed list.
        if (getIntent().getBooleanExtra("open-dialog", false)) {
            showAddTablesOptions();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            showAddTablesOptions();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Edit and delete are handled only while a table is selected. All other cases fall through
        // to the base class.
        if (selectedTable != null) {
            if (menuItem.getItemId() == R.id.table_action_edit) {
                TableEditDialogFragment.newInstance(selectedTable).show(getSupportFragmentManager(), TableEditDialogFragment.TAG);
                return true;
            } else if (menuItem.getItemId() == R.id.table_action_delete) {
                actionDelete(selectedTable);
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Marks the table as selected (null: none) and shows the menu that applies.
     */
    public void selectTable(OrderLocation table) {
        selectedTable = table;
        // The adapter may not exist yet when this public method is called, so only the field and
        // the menu are updated then.
        if (tableListViewAdapter != null) {
            tableListViewAdapter.setSelectedTable(table);
        }
        if (table != null) {
            setSelectionMenu(R.menu.action_buttons_table);
        } else {
            setMainMenu();
        }
    }

    public void refreshTablesList() {
        ListView listView = findViewById(R.id.list_view);
        // A new adapter holds every table. The old adapter's filtering is lost, which is why the
        // filter text is reapplied below.
        tableListViewAdapter = new TableListViewAdapter(this, getOrderLocationManager().getAllTables());
        tableListViewAdapter.setSelectedTable(selectedTable);
        listView.setAdapter(tableListViewAdapter);
        String filter = filterEditText.getText().toString();
        if (StringUtils.isNotEmpty(filter)) {
            tableListViewAdapter.getFilter().filter(filter);
        }
    }

    private void showAddTablesOptions() {
        // The order of the options matters. Index 0 adds a single table, and any other index opens
        // table generation.
        String[] options = {getString(R.string.add_table_popup_title), getString(R.string.generate_tables)};
        new AlertDialog.Builder(this)
                .setItems(options, (dialog, which) -> {
                    if (which == 0) {
                        new TableAddDialogFragment().show(getSupportFragmentManager(), TableAddDialogFragment.TAG);
                    } else {
                        new TablesGenerateDialogFragment().show(getSupportFragmentManager(), TablesGenerateDialogFragment.TAG);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * The table is deleted only after the user confirms. The delete runs in the dialog's OK
     * callback.
     */
    private void actionDelete(final OrderLocation table) {
        MessageDialogFragmentCancelOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning),
                getString(R.string.msg_table_delete_confirmation, table.getName()), (dialog, which) -> {
                    try {
                        // The manager receives the receipt states in which changes are still
                        // allowed, and it can throw AdeoPOSException to block the delete.
                        getOrderLocationManager().delete(table, getReceiptStateManager().getChangeAllowedStates());
                        // The event is posted only when a current receipt exists and its order
                        // location id equals the deleted table's id. A null location id makes
                        // equals return false.
                        if (getReceiptManager().getCurrentReceipt() != null && table.getId().equals(getReceiptManager().getCurrentReceipt().getOrderLocationId())) {
                            EventFireHelper.postStickyTableUpdatedOrDeletedEvent(table);
                        }
                        // Clearing the selection before the refresh stops the rebuilt adapter from
                        // highlighting the deleted table.
                        selectTable(null);
                        refreshTablesList();
                    } catch (AdeoPOSException e) {
                        // On failure the message comes from the exception's error code, and the
                        // selection and list stay as they were.
                        MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error),
                                Res.getStringResourceValue(e.getErrorCode()));
                    }
                });
    }
}
