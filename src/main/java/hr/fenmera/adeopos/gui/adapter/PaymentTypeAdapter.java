/*
 * Adapts a list of PaymentType entities for an adapter view and shows each entry's name in a
 * single TextView. It uses one layout for the normal view and another for drop-down rows. Both
 * getView and getDropDownView go through createViewFromResource, which differs only in the layout
 * it inflates. Counts, item lookups and row binding all read the list passed to the constructor,
 * and every row is reported as enabled.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hr.fenmera.adeoposlib.dao.generated.PaymentType;

import java.util.List;

public class PaymentTypeAdapter extends ArrayAdapter<PaymentType> {

    /**
     * Read directly by getCount, getItem and row binding rather than going through the superclass.
     */
    private final List<PaymentType> values;
    private final LayoutInflater mInflater;
    private final int mResource;
    private final int mDropDownResource;

    public PaymentTypeAdapter(Context context, int resource,
                              int dropDownResource, List<PaymentType> paymentTypes) {
        // A field id of 0 tells ArrayAdapter that the layout root itself is the TextView; the
        // overrides below do their own binding anyway.
        super(context, resource, 0, paymentTypes);
        this.values = paymentTypes;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mResource = resource;
        this.mDropDownResource = dropDownResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent,
                                        int resource) {
        // A recycled view is reused as is, and only a null convertView inflates the given layout;
        // the layout root must be a TextView for the cast below to work.
        if (null == convertView) convertView = mInflater.inflate(resource, parent, false);
        TextView textView = (TextView) convertView;
        PaymentType paymentType = values.get(position);
        textView.setText(paymentType.getName());
        // This always ends up true, because isEnabled is overridden below to return true.
        convertView.setEnabled(isEnabled(position));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mDropDownResource);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public PaymentType getItem(int index) {
        return values.get(index);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;

    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
