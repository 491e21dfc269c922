/*
 * Shows fiscal periods as rows with open and close date and time, deposit, status and a check box
 * marking the one selected period. The row layout depends on the app-wide
 * isAdvancedPosPeriodEnabled flag from basic data: when it is set, status has three states and the
 * deposit column is hidden; otherwise status is just open or closed. Selection is stored here and
 * compared with each row while drawing, so callers set it and then refresh the list. getCount,
 * getItem and getView read the fiscalPeriods field, which setData replaces.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.util.List;

public class FiscalPeriodListViewAdapter extends ArrayAdapter<FiscalPeriod> {

    private final Context context;
    /**
     * Compared with each row through EntitiesHelper.fiscalPeriodsHaveSameId to choose the checked
     * or blank box icon.
     */
    private FiscalPeriod selectedFiscalPeriod;
    private List<FiscalPeriod> fiscalPeriods;

    public FiscalPeriodListViewAdapter(Context context, List<FiscalPeriod> fiscalPeriods) {
        super(context, android.R.layout.simple_list_item_1, fiscalPeriods);
        this.context = context;
        this.fiscalPeriods = fiscalPeriods;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.fiscal_period_list_item, null);
            // configure view holder
            ViewHolder viewHolder =
                    new ViewHolder();
            viewHolder.periodOpenDateAndTime = (LinearLayout) rowView.findViewById(R.id.periodOpenDateAndTime);
            viewHolder.periodOpenDate = rowView.findViewById(R.id.periodOpenDate);
            viewHolder.periodOpenTime = rowView.findViewById(R.id.periodOpenTime);
            viewHolder.periodCloseDateAndTime = (LinearLayout) rowView.findViewById(R.id.periodCloseDateAndTime);
            viewHolder.periodCloseDate = rowView.findViewById(R.id.periodCloseDate);
            viewHolder.periodCloseTime = rowView.findViewById(R.id.periodCloseTime);
            viewHolder.periodDeposit = rowView.findViewById(R.id.periodDeposit);
            viewHolder.periodIsClosed = rowView.findViewById(R.id.periodIsClosed);
            viewHolder.markedFiscalPeriod = rowView.findViewById(R.id.iv_mark_fiscal_period);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        FiscalPeriod fiscalPeriod = fiscalPeriods.get(position);

        if (fiscalPeriod != null) {
            // Visibility is set in both branches because a recycled row may carry the previous
            // period's state.
            if (fiscalPeriod.getOpenTime() != null) {
                // Missing times hide the column with INVISIBLE rather than GONE, so it keeps its
                // width and the other columns stay aligned.
                holder.periodOpenDateAndTime.setVisibility(View.VISIBLE);
                holder.periodOpenDate.setText(DateTimeUtil.getLocalizedDate(fiscalPeriod.getOpenTime(), false));
                holder.periodOpenTime.setText(DateTimeUtil.getLocalizedTime(fiscalPeriod.getOpenTime()));
            } else {
                holder.periodOpenDateAndTime.setVisibility(View.INVISIBLE);
            }
            if (fiscalPeriod.getCloseTime() != null) {
                holder.periodCloseDateAndTime.setVisibility(View.VISIBLE);
                holder.periodCloseDate.setText(DateTimeUtil.getLocalizedDate(fiscalPeriod.getCloseTime(), false));
                holder.periodCloseTime.setText(DateTimeUtil.getLocalizedTime(fiscalPeriod.getCloseTime()));

            } else {
                holder.periodCloseDateAndTime.setVisibility(View.INVISIBLE);
            }
            // An empty string is set for a missing deposit, so a recycled row does not show the
            // previous value.
            if (fiscalPeriod.getDeposit() != null) {
                holder.periodDeposit.setText(String.valueOf(NumberUtil.formatAsDecimalWithDotSeparator(fiscalPeriod.getDeposit())));
            } else {
                holder.periodDeposit.setText("");
            }
            if (getApp().getBasicData().isAdvancedPosPeriodEnabled()) {
                // Three states: closed with getIsPeriodClosed true gives the period-closed text,
                // closed alone gives the close text, and not closed gives the open text.
                if (fiscalPeriod.getIsClosed()) {
                    holder.periodIsClosed.setText(fiscalPeriod.getIsPeriodClosed() ? R.string.fiscal_period_status_period_closed : R.string.fiscal_period_status_close);
                } else {
                    holder.periodIsClosed.setText(R.string.fiscal_period_status_open);
                }
                // With the deposit hidden, the open, close and status columns each get width 0 and
                // weight 0.3, sharing the row equally. The other branch does not undo these
                // settings, so they stay on recycled rows.
                holder.periodDeposit.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f);
                holder.periodOpenDateAndTime.setLayoutParams(params);
                holder.periodCloseDateAndTime.setLayoutParams(params);
                holder.periodIsClosed.setLayoutParams(params);
                // Applies the textViewListItem style to the four date and time texts in advanced
                // mode only.
                holder.periodOpenDate.setTextAppearance(getContext(), R.style.textViewListItem);
                holder.periodOpenTime.setTextAppearance(getContext(), R.style.textViewListItem);
                holder.periodCloseDate.setTextAppearance(getContext(), R.style.textViewListItem);
                holder.periodCloseTime.setTextAppearance(getContext(), R.style.textViewListItem);
            } else {
                // Without advanced periods only getIsClosed decides: closed shows the close text,
                // otherwise the open text.
                holder.periodIsClosed.setText(fiscalPeriod.getIsClosed() ? R.string.fiscal_period_status_close : R.string.fiscal_period_status_open);
            }
            // In both modes the status view is enabled for open periods and disabled for closed
            // ones.
            holder.periodIsClosed.setEnabled(!fiscalPeriod.getIsClosed());
            if (EntitiesHelper.fiscalPeriodsHaveSameId(selectedFiscalPeriod, fiscalPeriod)) {
                holder.markedFiscalPeriod.setIcon(GoogleMaterial.Icon.gmd_check_box);
            } else {
                holder.markedFiscalPeriod.setIcon(GoogleMaterial.Icon.gmd_check_box_outline_blank);
            }
        }
        return rowView;
    }

    /**
     * Only stores the selection; rows pick it up the next time getView runs, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedFiscalPeriod(FiscalPeriod selectedFiscalPeriod) {
        this.selectedFiscalPeriod = selectedFiscalPeriod;
    }

    public FiscalPeriod getSelectedFiscalPeriod() {
        return selectedFiscalPeriod;
    }

    @Override
    public int getCount() {
        return fiscalPeriods.size();
    }

    @Override
    public FiscalPeriod getItem(int position) {
        // An empty or null list yields null; otherwise get throws for a position out of range.
        return fiscalPeriods != null && !fiscalPeriods.isEmpty() ? fiscalPeriods.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list read by getCount, getItem and getView without notifying the view.
     */
    public void setData(List<FiscalPeriod> fiscalPeriodList) {
        this.fiscalPeriods = fiscalPeriodList;
    }

    static class ViewHolder {

        public LinearLayout periodOpenDateAndTime;
        public TextView periodOpenDate;
        public TextView periodOpenTime;
        public LinearLayout periodCloseDateAndTime;
        public TextView periodCloseDate;
        public TextView periodCloseTime;
        public TextView periodDeposit;
        public TextView periodIsClosed;
        public IconicsImageView markedFiscalPeriod;
    }

    /**
     * The cast assumes the application object is an AdeoPOSApplication.
     */
    private AdeoPOSApplication getApp() {
        return (AdeoPOSApplication) getContext().getApplicationContext();
    }
}
