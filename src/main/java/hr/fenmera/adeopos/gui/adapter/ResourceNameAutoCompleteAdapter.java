/*
 * Feeds an AutoCompleteTextView with resources whose name or code contains the typed text, and
 * shows each suggestion as code and name. The full list stays in origResources and the shown
 * suggestions in resources. Every query searches the full list and swaps its result into
 * resources. The filter turns a picked suggestion into an empty string, so choosing an item leaves
 * the text box empty instead of filling it.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceNameAutoCompleteAdapter extends ArrayAdapter<Resource> {

    /**
     * The suggestions currently shown; each filter result replaces this list.
     */
    private List<Resource> resources;
    /**
     * The full list that every query searches.
     */
    private List<Resource> origResources;

    private Filter resourceNameFilter;

    public ResourceNameAutoCompleteAdapter(Context context, List<Resource> resources) {
        super(context, android.R.layout.simple_list_item_1, resources);
        this.resources = resources;
        this.origResources = resources;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Resource getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions within the current suggestions.
        return position;
    }

    static class ViewHolder {
        public TextView resourceName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder viewHolder;

        // The row is inflated once, and the ViewHolder kept in the tag lets recycled rows skip
        // findViewById.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.resource_list_view_searched_by_name_item, null);

            viewHolder = new ViewHolder();
            viewHolder.resourceName = (TextView) rowView.findViewById(R.id.tv_resource_list_view_searched_by_name);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        Resource resourceItem = resources.get(position);

        if (resourceItem != null) {
            holder.resourceName.setText(getResourceName(resourceItem));
        }

        return rowView;
    }

    /**
     * Builds the suggestion text from code and name. Code "A12" with name "Milk" gives "A12 -
     * Milk". With no code the result is " - Milk", and with no name it is just "A12".
     */
    private String getResourceName(Resource resourceItem) {
        String name = "";

        if (StringUtils.isNotEmpty(resourceItem.getCode())) {
            name = resourceItem.getCode();
        }

        if (StringUtils.isNotEmpty(resourceItem.getName())) {
            name += " - " + resourceItem.getName();
        }

        return name;

    }

    @Override
    public Filter getFilter() {
        if (resourceNameFilter == null) {
            resourceNameFilter = new ResourceNameCodeFilter();
        }
        return resourceNameFilter;
    }

    private class ResourceNameCodeFilter extends Filter {

        /**
         * AutoCompleteTextView writes this string into the field when a suggestion is picked, so
         * returning an empty string clears what was typed.
         */
        @Override
        public String convertResultToString(Object resultValue) {
            return "";
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filteredResult = new FilterResults();
            // This runs off the UI thread. A null constraint restores the full list; any other
            // text keeps resources whose name or code contains it, ignoring case. An empty string
            // keeps every resource that has a non-empty name or code.
            if (constraint == null) {
                filteredResult.values = origResources;
                filteredResult.count = origResources.size();
            } else {
                // We perform filtering operation
                List<Resource> nResourceList = new ArrayList<Resource>();
                for (Resource u : origResources) {
                    if (matchesResourceNameOrCode(u, String.valueOf(constraint))) {
                        nResourceList.add(u);
                    }
                }

                filteredResult.values = nResourceList;
                filteredResult.count = nResourceList.size();
            }

            return filteredResult;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This runs on the UI thread, where the list is swapped and the dropdown redrawn.
            if (results.values != null) {
                resources = (ArrayList<Resource>) results.values;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * The name and the typed text are both lower-cased, so "MILK" matches "milk".
     */
    private boolean matchesResourceName(Resource resource, String filterText) {
        return (StringUtils.isNotEmpty(resource.getName()) && resource.getName().toLowerCase().contains(filterText.toLowerCase()));
    }

    private boolean matchesResourceCode(Resource resource, String filterText) {
        return (StringUtils.isNotEmpty(resource.getCode()) && resource.getCode().toLowerCase().contains(filterText.toLowerCase()));
    }

    private boolean matchesResourceNameOrCode(Resource resource, String filterText) {
        return matchesResourceName(resource, filterText) || matchesResourceCode(resource, filterText);
    }
}
