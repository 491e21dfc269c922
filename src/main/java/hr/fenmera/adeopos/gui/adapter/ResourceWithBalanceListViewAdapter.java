/*
 * Shows resources paired with their warehouse balance as list rows. Each row has name, code,
 * calculated price, balance, and a check box for the selected entry. Filtering and selection work
 * on the wrapped Resource. origResources keeps the full list from the constructor, and resources
 * holds what the rows show. The name/code filter searches origResources and swaps its result into
 * resources. Prices use BasicData from the owning WarehouseBalanceActivity.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.WarehouseBalanceActivity;
import hr.fenmera.adeoposlib.model.ResourceWithWarehouseBalance;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceWithBalanceListViewAdapter extends ArrayAdapter<ResourceWithWarehouseBalance> {

    private final WarehouseBalanceActivity warehouseBalanceActivity;
    /**
     * The rows currently shown. The filter replaces this list, so getItem positions refer to the
     * filtered list.
     */
    private List<ResourceWithWarehouseBalance> resources;

    /**
     * The unfiltered list; every filter pass starts from it.
     */
    private List<ResourceWithWarehouseBalance> origResources;

    private Filter resourceNameCodeFilter;

    /**
     * The entry whose row gets the checked box. It is compared by its wrapped Resource through
     * EntitiesHelper.resourcesHaveSameId.
     */
    private ResourceWithWarehouseBalance selectedResource;

    public ResourceWithBalanceListViewAdapter(WarehouseBalanceActivity warehouseBalanceActivity, List<ResourceWithWarehouseBalance> resources) {
        super(warehouseBalanceActivity, android.R.layout.simple_list_item_1, resources);
        this.warehouseBalanceActivity = warehouseBalanceActivity;
        this.resources = resources;
        this.origResources = resources;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public ResourceWithWarehouseBalance getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the filter changes the list.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public static class ViewHolder {
        public TextView resourceName;
        public TextView resourceCode;
        public TextView resourcePrice;
        public TextView resourceWarehouseBalanceLabel;
        public IconicsImageView markResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder viewHolder;

        // The row is inflated once, and the ViewHolder kept in the tag lets recycled rows skip
        // findViewById.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(warehouseBalanceActivity);
            rowView = inflater.inflate(R.layout.resource_with_balance_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.markResource = (IconicsImageView) rowView.findViewById(R.id.iv_mark_resource);
            viewHolder.resourceName = (TextView) rowView.findViewById(R.id.resourceName);
            viewHolder.resourceCode = (TextView) rowView.findViewById(R.id.resourceCode);
            viewHolder.resourcePrice = (TextView) rowView.findViewById(R.id.resourcePrice);
            viewHolder.resourceWarehouseBalanceLabel = (TextView) rowView.findViewById(R.id.resourceWarehouseBalanceLabel);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        ResourceWithWarehouseBalance resourceWithWarehouseBalance = resources.get(position);

        if (resourceWithWarehouseBalance != null) {
            holder.resourceName.setText(resourceWithWarehouseBalance.getResource().getName());
            holder.resourceCode.setText(resourceWithWarehouseBalance.getResource().getCode());
            // The price is computed by the wrapped Resource with the activity's BasicData, then
            // formatted by NumberUtil.
            holder.resourcePrice.setText(NumberUtil.formatAsDecimalWithDotSeparator(resourceWithWarehouseBalance.getResource().getPriceCalculated(warehouseBalanceActivity.getBasicData())));

            // A null balance clears the label, so a recycled row does not keep the quantity of the
            // entry it showed before.
            if (resourceWithWarehouseBalance.getWarehouseBalance() != null) {
                holder.resourceWarehouseBalanceLabel.setText(NumberUtil.formatAsDecimalWithDotSeparator(resourceWithWarehouseBalance.getWarehouseBalance()));
            } else {
                holder.resourceWarehouseBalanceLabel.setText("");
            }


            // The null check comes first because getResource is called on the selection. With
            // nothing selected, every row shows the empty box.
            if (selectedResource != null && EntitiesHelper.resourcesHaveSameId(selectedResource.getResource(), resourceWithWarehouseBalance.getResource())) {
                holder.markResource.setIcon(GoogleMaterial.Icon.gmd_check_box);
            } else {
                holder.markResource.setIcon(GoogleMaterial.Icon.gmd_check_box_outline_blank);
            }
        }

        return rowView;
    }

    /**
     * This does not redraw the list; call notifyDataSetChanged afterwards for the check box to
     * move.
     */
    public void setSelectedResource(ResourceWithWarehouseBalance selectedResource) {
        this.selectedResource = selectedResource;
    }

    public ResourceWithWarehouseBalance getSelectedResource() {
        return selectedResource;
    }

    /**
     * Matching reads the wrapped Resource; both the name and the typed text are lower-cased before
     * the contains test.
     */
    private boolean matchesResourceName(ResourceWithWarehouseBalance resourceWithWarehouseBalance, String filterText) {
        return (StringUtils.isNotEmpty(resourceWithWarehouseBalance.getResource().getName()) && resourceWithWarehouseBalance.getResource().getName().toLowerCase().contains(filterText.toLowerCase()));
    }

    private boolean matchesResourceCode(ResourceWithWarehouseBalance resourceWithWarehouseBalance, String filterText) {
        return (StringUtils.isNotEmpty(resourceWithWarehouseBalance.getResource().getCode()) && resourceWithWarehouseBalance.getResource().getCode().toLowerCase().contains(filterText.toLowerCase()));
    }

    /**
     * A match on either field keeps the entry. Text "ab" keeps an entry named "Cab" even when its
     * code has no "ab".
     */
    private boolean matchesResourceNameOrCode(ResourceWithWarehouseBalance resourceWithWarehouseBalance, String filterText) {
        return matchesResourceName(resourceWithWarehouseBalance, filterText) || matchesResourceCode(resourceWithWarehouseBalance, filterText);
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use and the same instance serves every later query.
        if (resourceNameCodeFilter == null) {
            resourceNameCodeFilter = new ResourceNameCodeFilter();
        }
        return resourceNameCodeFilter;
    }

    private class ResourceNameCodeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filteredResult = new FilterResults();
            // This runs on a background thread, and a null constraint restores the full list. Any
            // other text keeps entries whose name or code contains it, ignoring case. An empty
            // string keeps every entry with a non-empty name or code.
            if (constraint == null) {
                filteredResult.values = origResources;
                filteredResult.count = origResources.size();
            } else {
                // We perform filtering operation
                List<ResourceWithWarehouseBalance> nResourceList = new ArrayList<ResourceWithWarehouseBalance>();
                for (ResourceWithWarehouseBalance u : origResources) {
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
            // This runs on the UI thread, so the list swap and the redraw happen there.
            if (results.values != null) {
                resources = (ArrayList<ResourceWithWarehouseBalance>) results.values;
                notifyDataSetChanged();
            }
        }

    }
}
