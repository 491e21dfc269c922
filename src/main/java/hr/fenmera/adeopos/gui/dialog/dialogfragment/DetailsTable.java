/*
 * Static helper shared by the details dialogs. It appends label and value rows to a TableLayout in
 * the order of the calls.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.graphics.Typeface;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import hr.fenmera.adeoposlib.util.StringUtils;

/**
 * Label / value rows of the read-only details dialogs (layout details_table_layout).
 */
final class DetailsTable {

    private DetailsTable() {
    }

    /**
     * Adds a row unless the value is empty.
     */
    static void addRow(TableLayout table, String label, String value) {
        // Null, empty and whitespace-only values add no row, so callers pass null for absent
        // fields instead of checking themselves.
        if (StringUtils.isNullOrEmptyTrimed(value)) {
            return;
        }
        TableRow row = new TableRow(table.getContext());

        TextView labelView = new TextView(table.getContext());
        labelView.setTypeface(null, Typeface.BOLD);
        labelView.setText(label);
        // Right padding separates the label from the value, and bottom padding separates the rows.
        labelView.setPadding(0, 0, 24, 8);
        row.addView(labelView);

        TextView valueView = new TextView(table.getContext());
        valueView.setText(value);
        row.addView(valueView);

        table.addView(row);
    }
}
