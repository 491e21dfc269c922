/*
 * Shows resources as list rows with name, code, calculated price, tax labels and a check box
 * marking the selected resource. Two lists are kept: origResources is the full list from the
 * constructor, and resources is what the rows show. The name/code filter searches origResources
 * and swaps its result into resources, so each query starts from the full list rather than the
 * last result. Price and tax labels use BasicData from the owning ResourceListActivity, which also
 * supplies the country and tax managers used for the exemption fallback.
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
import hr.fenmera.adeopos.activity.ResourceListActivity;
import hr.fenmera.adeoposlib.dao.generated.Country;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.dao.generated.TaxExemption;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.repository.filter.TaxExemptionFilter;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

// prikazuje Resurse u listsd-u
public class ResourceListViewAdapter extends ArrayAdapter<Resource> {

    private final ResourceListActivity resourceListActivity;
    /**
     * The rows currently shown. The filter replaces this list, so positions passed to getItem
     * refer to the filtered list.
     */
    private List<Resource> resources;

    /**
     * The unfiltered list; every filter pass starts from it.
     */
    private List<Resource> origResources;

    private Filter resourceNameCodeFilter;

    /**
     * The resource whose row gets the checked box, matched through
     * EntitiesHelper.resourcesHaveSameId.
     */
    private Resource selectedResource;

    public ResourceListViewAdapter(ResourceListActivity resourceListActivity, List<Resource> resources) {
        super(resourceListActivity, android.R.layout.simple_list_item_1, resources);
        this.resourceListActivity = resourceListActivity;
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

    /**
     * Ids are plain positions, so they shift whenever the filter changes the list.
     */
    @Override
    public long getItemId(int position) {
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
        public TextView resourceTaxesLabel;
        public IconicsImageView markResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder viewHolder;

        // The row is inflated and its views looked up once. The ViewHolder kept in the tag lets
        // recycled rows skip findViewById.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(resourceListActivity);
            rowView = inflater.inflate(R.layout.resource_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.markResource = (IconicsImageView) rowView.findViewById(R.id.iv_mark_resource);
            viewHolder.resourceName = (TextView) rowView.findViewById(R.id.resourceName);
            viewHolder.resourceCode = (TextView) rowView.findViewById(R.id.resourceCode);
            viewHolder.resourcePrice = (TextView) rowView.findViewById(R.id.resourcePrice);
            viewHolder.resourceTaxesLabel = (TextView) rowView.findViewById(R.id.resourceTaxLabels);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        Resource resourceItem = resources.get(position);

        if (resourceItem != null) {
            holder.resourceName.setText(resourceItem.getName());
            holder.resourceCode.setText(resourceItem.getCode());
            holder.resourcePrice.setText(NumberUtil.formatAsDecimalWithDotSeparator(resourceItem.getPriceCalculated(resourceListActivity.getBasicData())));
            holder.resourceTaxesLabel.setText(getTaxLabels(resourceItem, resourceListActivity.getBasicData()));

            // Both icons are set explicitly, so a recycled row never keeps the check mark of the
            // resource it showed before.
            if (EntitiesHelper.resourcesHaveSameId(selectedResource, resourceItem)) {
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
    public void setSelectedResource(Resource selectedResource) {
        this.selectedResource = selectedResource;
    }

    public Resource getSelectedResource() {
        return selectedResource;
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
            // This runs on a background thread, and a null constraint restores the full list.
            // Otherwise matching is a case-insensitive substring test on name or code, so "mil"
            // keeps a name "Milk" and also a code "MIL-2". An empty string keeps every resource
            // whose name or code is non-empty.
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
            // This runs on the UI thread, so the list swap and the redraw happen there.
            if (results.values != null) {
                resources = (ArrayList<Resource>) results.values;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Names that StringUtils.isNotEmpty rejects never match. The name is lower-cased before the
     * contains test.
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

    /**
     * Builds the short tax text for a row, depending on the company country in BasicData. In
     * Serbia each tax's RS code is appended after a space, so codes A and B give " A B". Elsewhere
     * a VAT-exempt resource shows its exemption code. A taxable resource shows its VAT,
     * consumption and other tax labels in that order, skipping any that are null.
     */
    private String getTaxLabels(Resource resourceItem, BasicData basicData) {
        boolean inSerbia = basicData.isCompanyInSerbia();

        String taxLabels = "";

        if (inSerbia) {
            for (Tax tax : resourceItem.getTaxes()) {
                taxLabels += " " + tax.getRsCode();
            }
        } else {
            if (resourceItem.getIsExemptOfVat()) {
                taxLabels = resourceItem.getExemptOfVatCode();

                // Outside Montenegro, an exempt resource with no code of its own falls back to the
                // first tax exemption found for the company's country, looked up by the country's
                // alpha-3 code. If none is found, the label stays as it was.
                if (!basicData.isCompanyInMontenegro() && StringUtils.isNullOrEmpty(taxLabels)) {
                    final Country country = resourceListActivity.getCountryManager().findByCode(basicData.getCompanyCountryCode());

                    final List<TaxExemption> taxExemptions = resourceListActivity.getTaxManager().findTaxExemption(new TaxExemptionFilter().setCountry(country.getAlpha3Code()));

                    if (!taxExemptions.isEmpty()) {
                        taxLabels = taxExemptions.get(0).getCode();
                    }
                }
            } else {
                if (resourceItem.getVatTax() != null) {
                    // The VAT label has no leading space, so VAT "E" plus other tax "P" gives "E
                    // P". Without VAT, a consumption tax "C" alone gives " C".
                    taxLabels += resourceItem.getVatTax().getLabel();
                }

                if (resourceItem.getConsumptionTax() != null) {
                    taxLabels += " " + resourceItem.getConsumptionTax().getLabel();
                }

                if (resourceItem.getOtherTax() != null) {
                    taxLabels += " " + resourceItem.getOtherTax().getLabel();
                }
            }
        }

        return taxLabels;
    }
}
