/*
 * Shows a dialog that collects a new table's name and optional order, validates the name, rejects
 * a name a stored table already has, and saves a new OrderLocation with a random integration id
 * through the hosting TablesActivity's order location manager. The host must be a TablesActivity,
 * because onCreateDialog casts it and the save path uses it to select the new table and refresh
 * the list. The save button is wired only after the dialog is shown, so a failed check leaves the
 * dialog open behind an error message.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.TablesActivity;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.ValidationUtil;

import java.util.UUID;

public class TableAddDialogFragment extends BaseDialogFragment {

    public static final String TAG = TableAddDialogFragment.class.getSimpleName();

    /**
     * Set in onCreateDialog; the click handler and saveTable both depend on it being set there.
     */
    private TablesActivity tablesActivity;

    /**
     * Filled from the text fields on each save click, before validation runs, and read later by
     * saveTable.
     */
    private String tableName;
    private String tableOrder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        tablesActivity = (TablesActivity) getActivity();
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View addTableView = layoutInflater.inflate(R.layout.table_add_layout,
                null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.add_table_popup_title));


        // Passing null here and attaching the real listener in onShow stops the default
        // dismiss-on-click, so the dialog stays open when validation fails.
        builder.setPositiveButton(getString(R.string.save), null);

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(addTableView);
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // getButton returns the button only once the dialog is shown, so the listener is
                // attached here.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tableName = ((EditText) addTableView.findViewById(R.id.editText_table_property_name)).getText() != null ? ((EditText) addTableView.findViewById(R.id.editText_table_property_name)).getText().toString() : null;
                        tableOrder = ((EditText) addTableView.findViewById(R.id.editText_table_property_order)).getText() != null ? ((EditText) addTableView.findViewById(R.id.editText_table_property_order)).getText().toString() : null;
                        String validationErrorMessage = ValidationUtil.validateTable(tableName, getContext());
                        // This check runs after the general validation and replaces its message,
                        // so a name that is both invalid and taken reports only the duplicate
                        // error.
                        if (tablesActivity.getOrderLocationManager().findByName(tableName) != null) {
                            validationErrorMessage = getString(R.string.msg_table_name_exists_error);
                        }
                        if (StringUtils.isNotEmpty(validationErrorMessage)) {
                            AlertDialog.Builder errorBuilder = new AlertDialog.Builder(getActivity());
                            errorBuilder.setCancelable(true);
                            errorBuilder.setMessage(validationErrorMessage);
                            // The OK button has no action of its own: the error dialog closes and
                            // the add dialog stays open for correction.
                            errorBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            final AlertDialog errorDialog = errorBuilder.create();
                            errorDialog.show();
                        } else {
                            // The instance returned by the manager is passed on, so the activity
                            // selects the stored table before the list is refreshed.
                            OrderLocation newTable = saveTable();
                            tablesActivity.selectTable(newTable);
                            tablesActivity.refreshTablesList();
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        });
        return alertDialog;
    }

    private OrderLocation saveTable() {
        OrderLocation table = new OrderLocation();
        table.setIntegrationId(UUID.randomUUID().toString());
        table.setName(tableName);
        // Order is optional, and an empty field leaves it unset; otherwise the text must parse as
        // an int, for example "5" gives order 5.
        if (StringUtils.isNotEmpty(tableOrder)) {
            table.setOrder(Integer.valueOf(tableOrder));
        }
        table = tablesActivity.getOrderLocationManager().saveOrUpdate(table);
        return table;
    }

    /**
     * The empty public constructor lets the framework re-create the fragment.
     */
    public TableAddDialogFragment() {
    }


}
