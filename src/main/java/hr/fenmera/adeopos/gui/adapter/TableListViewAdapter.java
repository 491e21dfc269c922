/*
 * Shows OrderLocation rows in a list with name, order number and a checkbox icon marking the one
 * selected table, and filters rows by name. The filter always searches origTables, the list given
 * to the constructor, and publishes its matches into tables, which getCount, getItem and getView
 * read; the ArrayAdapter superclass keeps its own reference to the constructor list, which the
 * filter does not update. setSelectedTable only stores the table, so the check marks change only
 * when the list is redrawn, for example after notifyDataSetChanged.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TableListViewAdapter extends ArrayAdapter<OrderLocation> {

    private final Context context;
    private final List<OrderLocation> origTables;
    private Filter tableNameFilter;
    private List<OrderLocation> tables;
    private OrderLocation selectedTable;

    /**
     * Holds the three child views of a row so that recycled rows skip findViewById.
     */
    static class ViewHolder {

        public TextView tableName;
        public TextView tableOrder;
        public IconicsImageView markedTable;
    }

    public TableListViewAdapter(Context context, List<OrderLocation> tables) {
        super(context, android.R.layout.simple_list_item_1, tables);
        this.context = context;
        this.tables = tables;
        this.origTables = tables;
    }

    @Override
    public int getCount() {
        return tables.size();
    }

    @Override
    public OrderLocation getItem(int position) {
        return tables.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so the same table gets a different id whenever filtering changes
        // the list.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            rowView = layoutInflater.inflate(R.layout.table_list_item, null);

            holder = new ViewHolder();
            holder.markedTable = rowView.findViewById(R.id.iv_marked_table);
            holder.tableName = rowView.findViewById(R.id.tableName);
            holder.tableOrder = rowView.findViewById(R.id.tableOrder);

            rowView.setTag(holder);
        }

        // Read back from the tag for both new and recycled rows, so holder is always set past this
        // point.
        holder = (ViewHolder) rowView.getTag();

        OrderLocation table = tables.get(position);

        if (table != null) {

            if (table.getName() != null) {
                holder.tableName.setText(table.getName());
            }

            if (table.getOrder() != null) {
                holder.tableOrder.setText(table.getOrder().toString());
            }

            if (EntitiesHelper.tablesHaveSameId(this.selectedTable, table)) {
                holder.markedTable.setIcon(GoogleMaterial.Icon.gmd_check_box);
            } else {
                holder.markedTable.setIcon(GoogleMaterial.Icon.gmd_check_box_outline_blank);
            }
        }

        return rowView;
    }

    public OrderLocation getSelectedTable() {
        return this.selectedTable;
    }

    public void setSelectedTable(OrderLocation selectedTable) {
        this.selectedTable = selectedTable;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards, so every caller shares one filter.
        if (tableNameFilter == null) {
            tableNameFilter = new TableNameFilter();
        }

        return tableNameFilter;
    }

    /**
     * Case-insensitive substring match on the name; a table with a null or empty name never
     * matches. For example, the constraint "bar" matches "Terrace Bar" but not "Terasa".
     */
    private boolean matchesTableName(OrderLocation table, String constraint) {
        return StringUtils.isNotEmpty(table.getName()) && table.getName().toLowerCase().contains(constraint.toLowerCase());
    }

    private boolean matchesTable(OrderLocation item, String constraint) {
        return matchesTableName(item, constraint);
    }

    private class TableNameFilter extends Filter {
        /**
         * Filter runs this on a worker thread, so it only reads origTables and builds a new list;
         * tables is replaced later in publishResults on the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint restores the full original list.
            if (constraint == null){
                filterResults.values = origTables;
                filterResults.count = origTables.size();
            } else {
                List<OrderLocation> newItems = new ArrayList<>();
                for (OrderLocation i : origTables) {
                    if (matchesTable(i, String.valueOf(constraint))) {
                        newItems.add(i);
                    }
                }

                filterResults.values = newItems;
                filterResults.count = newItems.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (null != filterResults.values) {
                // With a null constraint the values are origTables itself, so the constructor list
                // must be an ArrayList or this cast throws.
                tables = (ArrayList<OrderLocation>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }
}
