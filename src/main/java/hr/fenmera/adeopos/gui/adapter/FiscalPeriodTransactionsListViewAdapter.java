/*
 * Shows fiscal period transactions as rows of date and time, operation, amount and, for some
 * companies, fiscal state, with a check box marking the one selected transaction. The context must
 * be a FiscalPeriodTransactionsListActivity, since getView casts it to reach the application's
 * basic data. Which columns appear depends on isCompanyInALOrME and isCompanyInSlovakia. Selection
 * is stored here and compared with each row while drawing; like setData, setting it does not
 * refresh the list.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.FiscalPeriodTransactionsListActivity;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalPeriodOperation;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalState;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.EntitiesHelper;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class FiscalPeriodTransactionsListViewAdapter extends ArrayAdapter<FiscalPeriodTransaction> {

    private final Context context;
    /**
     * Compared with each row through EntitiesHelper.fiscalPeriodTransactionsHaveSameId to tick
     * that row's box.
     */
    private FiscalPeriodTransaction selectedFiscalPeriodTransaction;


    public FiscalPeriodTransactionsListViewAdapter(Context context, List<FiscalPeriodTransaction> fiscalPeriodTransactions) {
        super(context, android.R.layout.simple_list_item_1, fiscalPeriodTransactions);
        this.context = context;
        this.fiscalPeriodTransactions = fiscalPeriodTransactions;
    }

    public FiscalPeriodTransaction getSelectedFiscalPeriodTransaction() {
        return selectedFiscalPeriodTransaction;
    }

    public void setSelectedFiscalPeriodTransaction(FiscalPeriodTransaction selectedFiscalPeriodTransaction) {
        this.selectedFiscalPeriodTransaction = selectedFiscalPeriodTransaction;
    }

    /**
     * The list read by getCount, getItem and getView; setData replaces it.
     */
    private List<FiscalPeriodTransaction> fiscalPeriodTransactions;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.fiscal_period_transaction_list_item, null);
            // configure view holder
            ViewHolder viewHolder =
                    new ViewHolder();
            viewHolder.dateTime = (TextView) rowView.findViewById(R.id.dateTime);
            viewHolder.operation = (TextView) rowView.findViewById(R.id.operation);
            viewHolder.amount = (TextView) rowView.findViewById(R.id.amount);
            viewHolder.fiscalState = (TextView) rowView.findViewById(R.id.fiscalState);
            viewHolder.markedFiscalPeriodTransaction = (IconicsImageView) rowView.findViewById(R.id.iv_mark_fiscal_period_transaction);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        FiscalPeriodTransaction fiscalPeriodTransaction = fiscalPeriodTransactions.get(position);

        // A null entry leaves the row as it was, including texts from a recycled row.
        if (fiscalPeriodTransaction != null) {
            if (fiscalPeriodTransaction.getDateTime() != null) {
                holder.dateTime.setText(DateTimeUtil.getLocalizedDateTime(fiscalPeriodTransaction.getDateTime()));
            } else {
                // Blank text is set for each missing value, so recycled rows show nothing stale.
                holder.dateTime.setText("");
            }
            if (fiscalPeriodTransaction.getOperation() != null) {
                // valueOf needs the stored operation to be the exact name of a
                // FiscalPeriodOperation constant; any other string throws
                // IllegalArgumentException.
                holder.operation.setText(FiscalPeriodOperation.valueOf(fiscalPeriodTransaction.getOperation()).toString());
            } else {
                holder.operation.setText("");
            }
            if (fiscalPeriodTransaction.getAmount() != null) {
                holder.amount.setText(String.valueOf(NumberUtil.formatAsDecimalWithDotSeparator(fiscalPeriodTransaction.getAmount())));
            } else {
                holder.amount.setText("");
            }
            // When neither isCompanyInALOrME nor isCompanyInSlovakia holds, the fiscal state
            // column is hidden and the other three columns get width 0, full height and weight
            // 0.25 each.
            if (!((FiscalPeriodTransactionsListActivity) context).getApp().getBasicData().isCompanyInALOrME()
                    && !((FiscalPeriodTransactionsListActivity) context).getApp().getBasicData().isCompanyInSlovakia()) {
                holder.fiscalState.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0.25f);
                holder.dateTime.setLayoutParams(params);
                holder.operation.setLayoutParams(params);
                holder.amount.setLayoutParams(params);
            } else {
                // An empty or null state shows blank text. A set state must name a FiscalState
                // constant, and the view is enabled only when it is Registered: Registered enables
                // it and any other state disables it.
                if (StringUtils.isNotEmpty(fiscalPeriodTransaction.getFiscalState())) {
                    holder.fiscalState.setText(FiscalState.valueOf(fiscalPeriodTransaction.getFiscalState()).toString());
                    holder.fiscalState.setEnabled(fiscalPeriodTransaction.getFiscalState().equals(FiscalState.Registered.name()));
                } else {
                    holder.fiscalState.setText("");
                }
            }
            if (EntitiesHelper.fiscalPeriodTransactionsHaveSameId(selectedFiscalPeriodTransaction, fiscalPeriodTransaction)) {
                holder.markedFiscalPeriodTransaction.setIcon(GoogleMaterial.Icon.gmd_check_box);
            } else {
                holder.markedFiscalPeriodTransaction.setIcon(GoogleMaterial.Icon.gmd_check_box_outline_blank);
            }
            // Deposit rows use the period_open color and Credit rows the period_close color; any
            // other operation gets no color set here, so it keeps whatever color the view had.
            if (fiscalPeriodTransaction.getOperation() != null) {
                if (FiscalPeriodOperation.valueOf(fiscalPeriodTransaction.getOperation()).name().equals(FiscalPeriodOperation.Deposit.name())) {
                    holder.operation.setTextColor(ContextCompat.getColor(context, R.color.period_open));
                } else if (FiscalPeriodOperation.valueOf(fiscalPeriodTransaction.getOperation()).name().equals(FiscalPeriodOperation.Credit.name())) {
                    holder.operation.setTextColor(ContextCompat.getColor(context, R.color.period_close));
                }
            }
        }
        return rowView;
    }

    @Override
    public int getCount() {
        return fiscalPeriodTransactions.size();
    }

    @Override
    public FiscalPeriodTransaction getItem(int position) {
        // Reads the same list as getView, so positions match the drawn rows.
        return fiscalPeriodTransactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list without notifying the view; the caller triggers the redraw.
     */
    public void setData(List<FiscalPeriodTransaction> fiscalPeriodTransactions) {
        this.fiscalPeriodTransactions = fiscalPeriodTransactions;
    }

    static class ViewHolder {

        public TextView dateTime;
        public TextView operation;
        public TextView amount;
        public TextView fiscalState;
        public IconicsImageView markedFiscalPeriodTransaction;
    }
}
