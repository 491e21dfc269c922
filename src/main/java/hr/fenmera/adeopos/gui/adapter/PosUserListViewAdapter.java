/*
 * Lists PosUser records showing the user name, first and last name and one identifier, plus a
 * check-box icon that marks the selected user, and supports text search through getFilter. The
 * Montenegro flag in BasicData decides both which identifier is shown (RsCode when set, HrOib
 * otherwise) and which one the search matches. originPosUsers holds the full list given at
 * construction. The filter scans that full list, and publishResults replaces posUsers, the list
 * that getView, getCount and getItem read. Callers store the selected user, and each row is
 * compared with it by id when drawn.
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
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PosUserListViewAdapter extends ArrayAdapter<PosUser> {

    private final Context context;
    /**
     * The full, unfiltered list; every search starts from it, so one search never narrows the
     * result of an earlier one.
     */
    private final List<PosUser> originPosUsers;
    /**
     * The displayed list: it starts as the same list as originPosUsers and is replaced by each
     * published filter result.
     */
    private List<PosUser> posUsers;
    /**
     * Created lazily on the first getFilter call and reused after that.
     */
    private Filter posUserSearchFilter;
    private PosUser selectedPosUser;
    private BasicData basicData;

    public PosUserListViewAdapter(Context context, List<PosUser> posUsers, BasicData basicData) {
        super(context, android.R.layout.simple_list_item_1, posUsers);
        this.context = context;
        this.posUsers = posUsers;
        this.originPosUsers = posUsers;
        this.basicData = basicData;
    }

    // View lookup cache
    static class ViewHolder {
        public TextView posUserUserName;
        public TextView posUserFirstName;
        public TextView posUserLastName;
        public TextView posUserOib;
        public TextView posUserFiscalID;
        public IconicsImageView markedPosUser;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;
        // reuse views
        if (null == convertView) {
            // inflate the layout from resources
            rowView = LayoutInflater.from(context).inflate(R.layout.pos_user_list_item, null);
            // configure view holder
            viewHolder = new ViewHolder();
            // The holder caches the row's child views and is stored as the row's tag, so recycled
            // rows skip findViewById.
            viewHolder.markedPosUser = (IconicsImageView) rowView.findViewById(R.id.iv_mark_pos_user);
            viewHolder.posUserUserName = (TextView) rowView.findViewById(R.id.posUserUserName);
            viewHolder.posUserFirstName = (TextView) rowView.findViewById(R.id.posUserFirstName);
            viewHolder.posUserLastName = (TextView) rowView.findViewById(R.id.posUserLastName);
            viewHolder.posUserOib = (TextView) rowView.findViewById(R.id.posUserOib);
            viewHolder.posUserFiscalID = (TextView) rowView.findViewById(R.id.posUserFiscalID);
            rowView.setTag(viewHolder);
        }
        // fill data
        viewHolder = (ViewHolder) rowView.getTag();
        // posUsers may be a filtered list, so position counts filtered rows, not rows of the
        // original list.
        PosUser posUser = posUsers.get(position);
        // An empty user name is cleared explicitly so a recycled row does not keep the previous
        // user's name.
        if (StringUtils.isNotEmpty(posUser.getUserName())) {
            viewHolder.posUserUserName.setText(posUser.getUserName());
        } else {
            viewHolder.posUserUserName.setText("");
        }
        viewHolder.posUserFirstName.setText(posUser.getFirstName());
        viewHolder.posUserLastName.setText(posUser.getLastName());
        viewHolder.posUserOib.setText(posUser.getHrOib());
        viewHolder.posUserFiscalID.setText(posUser.getRsCode());
        // Both identifiers are bound and visibility picks the one to show; each branch sets both
        // views because a recycled row may still carry the other country's visibility.
        if (basicData.isCompanyInMontenegro()) {
            viewHolder.posUserOib.setVisibility(View.GONE);
            viewHolder.posUserFiscalID.setVisibility(View.VISIBLE);
        } else {
            viewHolder.posUserFiscalID.setVisibility(View.GONE);
            viewHolder.posUserOib.setVisibility(View.VISIBLE);
        }

        // Compared by id, so a different instance of the selected user is still marked.
        if (EntitiesHelper.usersHaveSameId(selectedPosUser, posUser)) {
            viewHolder.markedPosUser.setIcon(GoogleMaterial.Icon.gmd_check_box);
        } else {
            viewHolder.markedPosUser.setIcon(GoogleMaterial.Icon.gmd_check_box_outline_blank);
        }
        return rowView;
    }

    public void setSelectedPosUser(PosUser selectedPosUser) {
        this.selectedPosUser = selectedPosUser;
    }

    public PosUser getSelectedPosUser() {
        return selectedPosUser;
    }

    @Override
    public int getCount() {
        return posUsers.size();
    }

    @Override
    public PosUser getItem(int position) {
        return posUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public Filter getFilter() {
        // Created on demand so adapters that never search do not allocate a filter.
        if (posUserSearchFilter == null) {
            posUserSearchFilter = new PosUserSearchFilter();
        }
        return posUserSearchFilter;
    }

    private class PosUserSearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence searchString) {
            FilterResults filterResult = new FilterResults();
            // A null constraint restores the full list. A non-null one, even an empty one, goes
            // through matching, and an empty string is contained in every non-empty field.
            if (searchString == null) {
                filterResult.values = originPosUsers;
                filterResult.count = originPosUsers.size();
            } else {
                List<PosUser> searchResultsData = new ArrayList<>();
                for (PosUser posUser : originPosUsers) {
                    // For example, searching "ana" matches the first name "Ana" or the last name
                    // "Banana", since both sides are lower-cased before the contains check.
                    if (matchesPosUser(posUser, String.valueOf(searchString))) {
                        searchResultsData.add(posUser);
                    }
                }
                filterResult.values = searchResultsData;
                filterResult.count = searchResultsData.size();
            }
            return filterResult;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replacing posUsers and notifying redraws the list with the result; null values leave
            // the current list in place.
            if (results.values != null) {
                posUsers = (ArrayList<PosUser>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Each matcher skips empty fields and then does a case-insensitive substring test,
     * lower-casing with the default locale.
     */
    private boolean matchesPosUserUsername(PosUser posUser, String constraint) {
        return StringUtils.isNotEmpty(posUser.getUserName()) && posUser.getUserName().toLowerCase().contains
                (constraint.toLowerCase());
    }

    private boolean matchesPosUserFirstName(PosUser posUser, String constraint) {
        return StringUtils.isNotEmpty(posUser.getFirstName()) && posUser.getFirstName().toLowerCase().contains
                (constraint.toLowerCase());
    }

    private boolean matchesPosUserLastName(PosUser posUser, String constraint) {
        return StringUtils.isNotEmpty(posUser.getLastName()) && posUser.getLastName().toLowerCase().contains
                (constraint.toLowerCase());
    }

    private boolean matchesPosUserOib(PosUser posUser, String constraint) {
        return StringUtils.isNotEmpty(posUser.getHrOib()) && posUser.getHrOib().toLowerCase().contains
                (constraint.toLowerCase());
    }

    private boolean matchesPosUserFiscalID(PosUser posUser, String constraint) {
        return StringUtils.isNotEmpty(posUser.getRsCode()) && posUser.getRsCode().toLowerCase().contains
                (constraint.toLowerCase());
    }


    /**
     * User name, first name and last name are always searched; the fourth field follows the same
     * country switch as getView, RsCode for Montenegro and HrOib otherwise.
     */
    private boolean matchesPosUser(PosUser posUser, String constraint) {
        if (basicData.isCompanyInMontenegro()) {
            return matchesPosUserUsername(posUser, constraint) || matchesPosUserFirstName(posUser, constraint) ||
                    matchesPosUserLastName(posUser, constraint) || matchesPosUserFiscalID(posUser, constraint);
        }
        return matchesPosUserUsername(posUser, constraint) || matchesPosUserFirstName(posUser, constraint) ||
                matchesPosUserLastName(posUser, constraint) || matchesPosUserOib(posUser, constraint);
    }
}
