/*
 * Backs a set of resource buttons and narrows it to one resource group through Android's Filter
 * mechanism. Two list references are kept: origResourceList holds the full list given to the
 * constructor, while resourceList is what getCount, getItem and getItemId read and what the filter
 * replaces. A constraint is a group id as a string, the value of OTHER_RESOURCE_GROUP_BTN_TAG
 * selects ungrouped resources, and an empty constraint restores the full list.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.Fragment;

import hr.fenmera.adeoposlib.dao.generated.Resource;

import java.util.ArrayList;
import java.util.List;

public class CommonResourceButtonsAdapter extends BaseAdapter implements Filterable {
    protected List<Resource> resourceList, origResourceList;
    private ResourceFilter resourceFilter;

    protected Context context;
    protected boolean enableButtons;

    protected Fragment fragment;
    /**
     * Sentinel constraint meaning "resources with no group"; the filter compares it as its string
     * form.
     */
    protected final int OTHER_RESOURCE_GROUP_BTN_TAG = -1;

    public CommonResourceButtonsAdapter(Context context, Fragment fragment, List<Resource> resourceList) {
        this.resourceList = resourceList;
        this.origResourceList = resourceList;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return resourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return resourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the resource's own id, not its position, so ids stay stable across filtering.
        return resourceList.get(position).getId();
    }

    @Override
    public Filter getFilter() {
        if (resourceFilter == null) {
            resourceFilter = new ResourceFilter();
        }
        return resourceFilter;
    }

    public void setEnableButtons(boolean enableButtons) {
        this.enableButtons = enableButtons;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        return null;
    }

    private class ResourceFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // performFiltering runs on a background thread, so it builds a new list instead of
            // touching resourceList.
            if (charSequence != null && charSequence.length() != 0) {
                ArrayList<Resource> filteredResourceList = new ArrayList<>();
                if (charSequence.equals(String.valueOf(OTHER_RESOURCE_GROUP_BTN_TAG))) { // Show all resources that are NOT in any resource group
                    for (Resource resource : origResourceList) {
                        if (resource.getResourceGroupId() == null) {
                            filteredResourceList.add(resource);
                        }
                    }
                } else { // Show all resources that belong to the resource group given by the constraint
                    for (Resource resource : origResourceList) {
                        // Compares the constraint with the group id's text; for example,
                        // constraint "7" keeps resources whose group id is 7. The equals call can
                        // only match when the constraint is a String.
                        if (charSequence.equals(String.valueOf(resource.getResourceGroupId()))) {
                            filteredResourceList.add(resource);
                        }
                    }
                }
                filterResults.values = filteredResourceList;
                filterResults.count = filteredResourceList.size();
            } else {
                // An empty or null constraint publishes the original list itself, not a copy.
                filterResults.values = origResourceList;
                filterResults.count = origResourceList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Applied on the UI thread, then notifyDataSetChanged redraws the buttons from the new
            // list.
            if (filterResults.values != null) {
                resourceList = (ArrayList<Resource>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }
}
