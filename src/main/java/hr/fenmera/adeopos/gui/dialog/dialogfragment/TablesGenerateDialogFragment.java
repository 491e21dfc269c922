/*
 * Shows a dialog that creates a numbered series of tables in one step from a base name and a
 * count. The name field starts with a predefined text. On the generate click, both fields are read
 * and checked together by ValidationUtil.validateTables. Only if that check passes does saveTables
 * store one OrderLocation per number, after which the hosting TablesActivity refreshes its list.
 * The generate button is wired in onShow, so a failed check shows an error and leaves the dialog
 * open.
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

public class TablesGenerateDialogFragment extends BaseDialogFragment {

    public static final String TAG = TablesGenerateDialogFragment.class.getSimpleName();

    private TablesActivity tablesActivity;

    private String tableName;
    /**
     * Kept as text: validation runs on the raw string, and saveTables parses it afterwards.
     */
    private String tableCount;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        tablesActivity = (TablesActivity) getActivity();
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View addTableView = layoutInflater.inflate(R.layout.tables_generate_layout,
                null);
        EditText tableNameEdit = addTableView.findViewById(R.id.editText_table_property_name);
        // Prefills the name and places the cursor after it, so typing continues from the end.
        tableNameEdit.setText(getString(R.string.table_predefined_name));
        tableNameEdit.setSelection(tableNameEdit.getText().length());

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.generate_tables));


        // A null listener here, replaced in onShow, keeps the dialog open when validation fails.
        builder.setPositiveButton(getString(R.string.generate), null);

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
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tableName = ((EditText) addTableView.findViewById(R.id.editText_table_property_name)).getText() != null ? ((EditText) addTableView.findViewById(R.id.editText_table_property_name)).getText().toString() : null;
                        tableCount = ((EditText) addTableView.findViewById(R.id.editText_table_property_count)).getText() != null ? ((EditText) addTableView.findViewById(R.id.editText_table_property_count)).getText().toString() : null;
                        // Name and count are checked together, and any non-empty message blocks
                        // saving.
                        String validationErrorMessage = ValidationUtil.validateTables(tableName, tableCount, getContext());
                        if (StringUtils.isNotEmpty(validationErrorMessage)) {
                            AlertDialog.Builder errorBuilder = new AlertDialog.Builder(getActivity());
                            errorBuilder.setCancelable(true);
                            errorBuilder.setMessage(validationErrorMessage);
                            // The OK button only closes the error dialog, and the generate dialog
                            // stays open.
                            errorBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            final AlertDialog errorDialog = errorBuilder.create();
                            errorDialog.show();
                        } else {
                            saveTables();
                            tablesActivity.refreshTablesList();
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        });
        return alertDialog;
    }

    private void saveTables() {
        // Integer.valueOf runs on every loop test; the count must parse as an int, and a count of
        // 0 creates no tables.
        for (int i = 1; i <= Integer.valueOf(tableCount); i++) {
            OrderLocation table = new OrderLocation();
            table.setIntegrationId(UUID.randomUUID().toString());
            // A name is the base name plus the number: base "Table" with count 3 gives "Table 1",
            // "Table 2" and "Table 3", while an empty base gives "1", "2" and "3".
            table.setName(StringUtils.isNotEmpty(tableName) ? String.format("%s %s", tableName, i) : String.valueOf(i));
            // Order follows the number from 1 to count, so generated tables sort in creation
            // sequence.
            table.setOrder(i);
            // Each table gets its own random integration id and is saved in a separate call.
            tablesActivity.getOrderLocationManager().saveOrUpdate(table);
        }
    }

    public TablesGenerateDialogFragment() {
    }


}
