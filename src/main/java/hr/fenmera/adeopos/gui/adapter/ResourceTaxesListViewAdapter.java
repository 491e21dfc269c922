/*
 * Lists a resource's taxes, one row per Tax showing its label with a colon and its percent
 * formatted by NumberUtil. Rows are display only: isEnabled returns false for every position, so
 * no row can be clicked or selected. The list is used as given and has no filter.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.util.List;

// prikazuje poreze od stvari (Resurse) u listsd-u
public class ResourceTaxesListViewAdapter extends ArrayAdapter<Tax> {

    private final Context context;
    private List<Tax> taxes;

    public ResourceTaxesListViewAdapter(Context context, List<Tax> taxes) {
        super(context, android.R.layout.simple_list_item_1, taxes);
        this.context = context;
        this.taxes = taxes;
    }

    @Override
    public int getCount() {
        return taxes.size();
    }

    @Override
    public Tax getItem(int position) {
        return taxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    static class ViewHolder {
        public TextView taxName;
        public TextView taxPercent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder viewHolder;

        // The row is inflated once, and the ViewHolder kept in the tag lets recycled rows skip
        // findViewById.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.resource_taxes_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.taxName = (TextView) rowView.findViewById(R.id.taxName);
            viewHolder.taxPercent = (TextView) rowView.findViewById(R.id.taxPercent);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        Tax taxItem = taxes.get(position);

        if (taxItem != null) {
            // A label "VAT" is shown as "VAT:". A null label sets no text on the name view.
            if (taxItem.getLabel() != null) {
                holder.taxName.setText(String.format("%s:", taxItem.getLabel()));
            }
            holder.taxPercent.setText(NumberUtil.formatAsDecimalWithDotSeparator(taxItem.getPercent()));
        }

        return rowView;
    }
}
