/*
 * Feeds an array of DocumentType values to an AdapterView with a drop-down, using one layout for
 * the shown item and another for the drop-down rows. getView and getDropDownView both go through
 * createViewFromResource, which reuses convertView when present and sets the text to the value's
 * label.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hr.fenmera.adeoposlib.model.DocumentType;

public class DocumentTypeAdapter extends ArrayAdapter<DocumentType> {

    /**
     * Read directly by getItem and createViewFromResource, so positions index this array.
     */
    private final DocumentType[] values;
    private final LayoutInflater mInflater;
    private final int mResource;
    private final int mDropDownResource;

    public DocumentTypeAdapter(Context context, int textViewResourceId, int dropResourceId, DocumentType[] values) {
        super(context, textViewResourceId, values);
        this.values = values;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mResource = textViewResourceId;
        this.mDropDownResource = dropResourceId;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public DocumentType getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mResource);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mDropDownResource);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent,
                                        int resource) {
        View view;

        if (convertView == null) {
            // Inflated against the parent without attaching it, so the layout params from the XML
            // root apply.
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }
        ((TextView) view).setText(values[position].label());
        view.setEnabled(isEnabled(position));
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
}
