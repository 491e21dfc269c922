/*
 * Binds PartnerIdentificationType values to a spinner-style widget, showing each type's label. It
 * uses one layout for the closed view and another for the drop-down list. Both paths share
 * createViewFromResource, which reuses convertView when given and otherwise inflates the chosen
 * layout. Count and items are read from the list passed to the constructor.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hr.fenmera.adeoposlib.dao.generated.PartnerIdentificationType;

import java.util.List;

/**
 * Adapter for displaying values of {@link PartnerIdentificationType} entity.
 */
public class PartnerIdentificationTypeAdapter extends ArrayAdapter<PartnerIdentificationType> {

    private final LayoutInflater mInflater;
    private final int mResource;
    private final int mDropDownResource;
    private final List<PartnerIdentificationType> values;

    public PartnerIdentificationTypeAdapter(Context context, int resource, int dropDownViewResource, List<PartnerIdentificationType> objects) {
        // The field id 0 goes to ArrayAdapter, but this class creates its own views and treats
        // each layout's root as the TextView.
        super(context, resource, 0, objects);
        this.values = objects;
        this.mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.mResource = resource;
        this.mDropDownResource = dropDownViewResource;
    }

    /**
     * Count and items come straight from the list passed in, so changes to it appear after
     * notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Every item is selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public PartnerIdentificationType getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mDropDownResource);
    }

    /**
     * Creates a view from the resource file.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent,
                                        int resource) {
        final View view;
        final TextView text;

        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        // The cast throws ClassCastException if the layout's root view is not a TextView.
        text = (TextView) view;
        final PartnerIdentificationType item = values.get(position);

        text.setText(item.getLabel());
        // isEnabled returns true for every position, so a reused view is always enabled here.
        view.setEnabled(isEnabled(position));

        return view;
    }
}
