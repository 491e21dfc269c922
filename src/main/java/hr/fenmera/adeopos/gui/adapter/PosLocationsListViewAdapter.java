/*
 * Shows a list of PosLocation records with one row per location. Each row holds the location's
 * time, a location text chosen by its location type, its fiscal state, and a check-box icon that
 * marks the one selected location. Callers set the selection through setSelectedPosLocation, and
 * getView compares each row against it by id while drawing. setData only swaps the list that
 * getView, getCount and getItem read; it does not call notifyDataSetChanged itself.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalState;
import hr.fenmera.adeoposlib.provider.fiscalization.LocationType;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class PosLocationsListViewAdapter extends ArrayAdapter<PosLocation> {

    private final Context context;
    /**
     * The superclass keeps the list passed to the constructor, so after setData only the
     * overridden methods here see the new list.
     */
    private List<PosLocation> posLocations;
    /**
     * Matched against rows by id through EntitiesHelper, not by reference, so a different instance
     * of the same location is still marked.
     */
    private PosLocation selectedPosLocation;

    public PosLocationsListViewAdapter(Context context, List<PosLocation> posLocations) {
        super(context, android.R.layout.simple_list_item_1, posLocations);
        this.context = context;
        this.posLocations = posLocations;
    }

    public PosLocation getSelectedPosLocation() {
        return selectedPosLocation;
    }

    public void setSelectedPosLocation(PosLocation posLocation) {
        selectedPosLocation = posLocation;
    }

    // View lookup cache
    static class ViewHolder {
        public TextView dateTime;
        public TextView location;
        public TextView fiscalState;
        public IconicsImageView markedPosLocation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;
        // reuse views
        if (convertView == null) {
            // inflate the layout from resources
            rowView = LayoutInflater.from(context).inflate(R.layout.pos_location_list_item, null);
            // configure view holder
            viewHolder = new ViewHolder();
            // The holder caches the four child views so recycled rows skip findViewById; it is
            // stored as the row's tag and read back below.
            viewHolder.dateTime = (TextView) rowView.findViewById(R.id.dateTime);
            viewHolder.location = (TextView) rowView.findViewById(R.id.location);
            viewHolder.fiscalState = (TextView) rowView.findViewById(R.id.fiscalState);
            viewHolder.markedPosLocation = (IconicsImageView) rowView.findViewById(R.id.iv_mark_pos_location);
            rowView.setTag(viewHolder);
        }
        // fill data
        viewHolder = (ViewHolder) rowView.getTag();
        // A null entry skips all binding, so a recycled row keeps whatever it showed last.
        PosLocation posLocation = posLocations.get(position);
        if (posLocation != null) {
            if (posLocation.getDateTime() != null) {
                viewHolder.dateTime.setText(DateTimeUtil.getLocalizedDateTime(posLocation.getDateTime()));
            } else {
                viewHolder.dateTime.setText("");
            }
            // The stored int indexes LocationType's declaration order, so it must lie between 0
            // and the number of constants minus one; for a type with no case below, the location
            // text keeps its previous value.
            switch (LocationType.values()[posLocation.getLocationType()]) {
                case GPS:
                    // Each coordinate is printed with six decimals in the default locale, joined
                    // by a semicolon, e.g. 45.815000;15.981900.
                    viewHolder.location.setText(String.format("%f;%f", posLocation.getAxisX(), posLocation.getAxisY()));
                    break;
                case Address:
                    viewHolder.location.setText(String.format("%s, %s", posLocation.getCity(),
                            posLocation.getStreetName()));
                    break;
                case Other:
                    viewHolder.location.setText(posLocation.getOther());
                    break;
                default:
                    break;
            }
            if (StringUtils.isNotEmpty(posLocation.getFiscalState())) {
                // The stored text must equal a FiscalState constant name, as valueOf requires; the
                // label is enabled only for the Registered state.
                viewHolder.fiscalState.setText(FiscalState.valueOf(posLocation.getFiscalState()).toString());
                viewHolder.fiscalState.setEnabled(posLocation.getFiscalState().equals(FiscalState.Registered.name()));
            } else {
                viewHolder.fiscalState.setText("");
            }

            if (EntitiesHelper.posLocationsHaveSameId(selectedPosLocation, posLocation)) {
                viewHolder.markedPosLocation.setIcon(GoogleMaterial.Icon.gmd_check_box);
            } else {
                viewHolder.markedPosLocation.setIcon(GoogleMaterial.Icon.gmd_check_box_outline_blank);
            }

        }
        return rowView;
    }

    @Override
    public int getCount() {
        return posLocations.size();
    }

    @Override
    public PosLocation getItem(int position) {
        return posLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<PosLocation> data) {
        posLocations = data;
    }

}
