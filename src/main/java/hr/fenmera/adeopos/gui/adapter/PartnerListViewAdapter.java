/*
 * Shows partners with name, identification label and number, address, and a check icon marking the
 * one selected partner. The list can be narrowed by a name-or-number filter. The full list is kept
 * as origPartners. The filter builds a matching sublist, and publishResults swaps it in as the
 * list that getCount, getItem and getView read. Whether a row is marked is decided by
 * EntitiesHelper.partnersHaveSameId against selectedPartner.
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
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PartnerListViewAdapter extends ArrayAdapter<Partner> {

    /**
     * Caches a row's views in the row's tag so a recycled row skips the lookups.
     */
    static class ViewHolder {
        public TextView partnerName;
        public TextView partnerHrOib;
        public TextView partnerAddress;
        public IconicsImageView markedPartner;
    }

    private final Context context;
    /**
     * The list currently shown. It starts as the constructor's list and is replaced by each filter
     * result.
     */
    private List<Partner> partners;
    /**
     * Unfiltered list. Every filter pass starts from it, so one filter never narrows the result of
     * another.
     */
    private final List<Partner> origPartners;
    private Filter partnerNameFilter;
    private Partner selectedPartner;

    public PartnerListViewAdapter(final Context context, final List<Partner> partners) {
        // The base ArrayAdapter also receives the list, but count, items and views here are taken
        // from the partners field.
        super(context, android.R.layout.simple_list_item_1, partners);
        this.context = context;
        this.partners = partners;
        this.origPartners = partners; // will be used in filter
    }

    @Override
    public int getCount() {
        return partners.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public Partner getItem(final int position) {
        return partners.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder;

        // Views are inflated and cached only for a new row; a recycled row gets its holder from
        // the tag.
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.partner_list_item, null);

            holder = new ViewHolder();
            holder.markedPartner = view.findViewById(R.id.iv_marked_partner);
            holder.partnerName = view.findViewById(R.id.partnerName);
            holder.partnerHrOib = view.findViewById(R.id.partnerHrOib);
            holder.partnerAddress = view.findViewById(R.id.partnerAddress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null entry leaves a recycled row showing whatever the previous partner set.
        Partner partner = partners.get(position);
        if (partner != null) {
            if (partner.getPartnerName() != null) {
                holder.partnerName.setText(partner.getPartnerName());
            } else {
                holder.partnerName.setText("");
            }
            // The number is shown as "label:number" only when both the number and the type id are
            // set; the label is read through getPartnerIdentificationType.
            if (partner.getIdentificationNumber() != null && partner.getPartnerIdentificationTypeId() != null) {
                holder.partnerHrOib.setText(String.format("%s:%s",
                        partner.getPartnerIdentificationType().getLabel(), partner.getIdentificationNumber()));
            } else {
                holder.partnerHrOib.setText("");
            }
            if (partner.getAddress() != null) {
                holder.partnerAddress.setText(partner.getAddress());
            } else {
                holder.partnerAddress.setText("");
            }
            // selectedPartner is null until setSelectedPartner is called.
            if (EntitiesHelper.partnersHaveSameId(selectedPartner, partner)) {
               holder.markedPartner.setIcon(GoogleMaterial.Icon.gmd_check_box);
            } else {
                holder.markedPartner.setIcon(GoogleMaterial.Icon.gmd_check_box_outline_blank);
            }
        }

        return view;
    }

    /**
     * Does not call notifyDataSetChanged, so the mark moves only when rows are next rebound.
     */
    public void setSelectedPartner(Partner partner) {
        selectedPartner = partner;
    }

    public Partner getSelectedPartner() {
        return selectedPartner;
    }

    /**
     * @return instance of PartnerNameFilter
     */
    @Override
    public Filter getFilter() {
        // Created once and reused, so every call returns the same filter.
        if (partnerNameFilter == null)
            partnerNameFilter = new PartnerNameFilter();

        return partnerNameFilter;
    }

    /**
     * Filters partners by name or identification number.
     */
    private class PartnerNameFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();
            if (constraint == null) {
                results.values = origPartners;
                results.count = origPartners.size();
            } else {

                List<Partner> nPartnerList = new ArrayList<Partner>();

                for (Partner partner : origPartners) {
                    if (matchesPartner(partner, String.valueOf(constraint))) {
                        nPartnerList.add(partner);
                    }
                }

                results.values = nPartnerList;
                results.count = nPartnerList.size();

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // Null values are ignored, leaving the previous list on screen.
            if (results.values != null) {
                partners = (ArrayList<Partner>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A null or empty name never matches, even for an empty expression.
     */
    private boolean matchesPartnerName(Partner partner, String expression) {
        return StringUtils.isNotEmpty(partner.getPartnerName())
                && partner.getPartnerName().toLowerCase().contains(expression.toLowerCase());
    }

    private boolean matchesPartnerOib(Partner partner, String expression) {
        return StringUtils.isNotEmpty(partner.getIdentificationNumber())
                && partner.getIdentificationNumber().toLowerCase().contains(expression.toLowerCase());
    }

    /**
     * A partner matches when either its name or its identification number matches.
     */
    private boolean matchesPartner(Partner partner, String expression) {
        return matchesPartnerName(partner, expression) || matchesPartnerOib(partner, expression);
    }
}
