/*
 * Supplies one AutoResizeButton per OrderLocation to a GridView, sizing its height and text by the
 * grid's column count and sending clicks and long clicks to the hosting fragment. Unless the
 * adapter was built for filtering, each button is then colored by state: a table with a receipt in
 * changesAllowedReceipts shows that receipt's total, the current receipt's table is highlighted
 * and, in dialog mode, disabled, and every other table gets the disabled color and its plain name.
 * The constructor casts the Context to PosInterface and getView casts the fragment to both
 * listener interfaces, so callers must pass objects that implement them.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.gui.button.AutoResizeButton;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.util.List;

public class TableButtonsAdapter extends BaseAdapter {
	
    protected Context context;
    protected List<OrderLocation> tableList;
    protected List<OrderLocation> origTableList;
    /**
     * Overwritten on every getView call with the item at that position, so it only ever holds the
     * row bound most recently.
     */
    protected OrderLocation table;
    protected PosInterface posInterface;
    protected Fragment fragment;
    protected boolean isDialog;
    
    /**
     * Receipts whose tables get the open-receipt color and total; getView skips that coloring loop
     * when this is null or empty.
     */
    protected List<Receipt> changesAllowedReceipts;
    protected Receipt currentReceipt;
    protected OrderLocation currentReceiptTable;
    protected boolean isFilter;

    public TableButtonsAdapter(Context c, Fragment fragment, List<OrderLocation> tables, List<Receipt> changesAllowedReceipts, Receipt currentReceipt,
            OrderLocation currentReceiptTable, boolean isDialog, boolean isFilter) {
        tableList = tables;
        origTableList = tables;
        this.changesAllowedReceipts = changesAllowedReceipts;
        this.currentReceiptTable = currentReceiptTable;
        this.currentReceipt = currentReceipt;
        context = c;
        // The Context must implement PosInterface or this cast throws ClassCastException; it
        // supplies the currency text used in button labels.
        this.posInterface = (PosInterface) c;
        this.fragment = fragment;
        this.isDialog = isDialog;
        this.isFilter = isFilter;
    }

    @Override
    public int getCount() {
        return tableList.size();
    }

    @Override
    public Object getItem(int position) {
        return tableList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the table's database id rather than its position, so getId must be non-null
        // here or unboxing fails.
        return tableList.get(position).getId();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        table = tableList.get(position);
        // The grid hands back recycled buttons, so every visual property below is set again on
        // each call; that is why the text, color and enabled state are all reassigned.
        AutoResizeButton btn = (AutoResizeButton) convertView;
        LayoutInflater layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GridView grid = (GridView) parent;

        if (btn == null) {
            // Dialog mode inflates a separate button layout; passing false for attachToRoot lets
            // the grid add the view itself.
            if (isDialog) {
                btn = (AutoResizeButton) layoutInflater.inflate(R.layout.btn_table_dialog, grid, false);
            } else {
                btn = (AutoResizeButton) layoutInflater.inflate(R.layout.btn_table, grid, false);
            }
        }

        btn.setEllipsize(TextUtils.TruncateAt.END);
        btn.setEnableSizeCache(false); //dynamically changing height and textsize

        // Height and text size come from integer dp resources picked by column count and converted
        // to pixels; for a column count outside 1 to 6 neither is set, and a recycled button keeps
        // its earlier size.
        switch (grid.getNumColumns()) {
            case 1:
                btn.setHeight(AndroidUtil.getPxFromDp(this.context.getResources().getInteger(R.integer.table_button_height_for_1_cols), this.context));
                btn.setTextSize(AndroidUtil.getPxFromDpAsFloat(this.context.getResources().getInteger(R.integer.table_button_text_size_for_1_cols), this.context));
                break;
            case 2:
                btn.setHeight(AndroidUtil.getPxFromDp(this.context.getResources().getInteger(R.integer.table_button_height_for_2_cols), this.context));
                btn.setTextSize(AndroidUtil.getPxFromDpAsFloat(this.context.getResources().getInteger(R.integer.table_button_text_size_for_2_cols), this.context));
                break;
            case 3:
                btn.setHeight(AndroidUtil.getPxFromDp(this.context.getResources().getInteger(R.integer.table_button_height_for_3_cols), this.context));
                btn.setTextSize(AndroidUtil.getPxFromDpAsFloat(this.context.getResources().getInteger(R.integer.table_button_text_size_for_3_cols), this.context));
                break;
            case 4:
                btn.setHeight(AndroidUtil.getPxFromDp(this.context.getResources().getInteger(R.integer.table_button_height_for_4_cols), this.context));
                btn.setTextSize(AndroidUtil.getPxFromDpAsFloat(this.context.getResources().getInteger(R.integer.table_button_text_size_for_4_cols), this.context));
                break;
            case 5:
                btn.setHeight(AndroidUtil.getPxFromDp(this.context.getResources().getInteger(R.integer.table_button_height_for_5_cols), this.context));
                btn.setTextSize(AndroidUtil.getPxFromDpAsFloat(this.context.getResources().getInteger(R.integer.table_button_text_size_for_5_cols), this.context));
                break;
            case 6:
                btn.setHeight(AndroidUtil.getPxFromDp(this.context.getResources().getInteger(R.integer.table_button_height_for_6_cols), this.context));
                btn.setTextSize(AndroidUtil.getPxFromDpAsFloat(this.context.getResources().getInteger(R.integer.table_button_text_size_for_6_cols), this.context));
                break;
        }
        
        // The fragment must implement both View.OnClickListener and View.OnLongClickListener, or
        // these casts throw.
        btn.setOnClickListener((View.OnClickListener) this.fragment);
        btn.setOnLongClickListener((View.OnLongClickListener) this.fragment);

        btn.setMaxLines(this.context.getResources().getInteger(R.integer.table_button_text_max_lines));
        btn.setText(tableList.get(position).getName());

        // The tag carries the table's integration id and the view id its numeric id, so a click
        // handler can tell which table was pressed from the button alone; intValue keeps only the
        // low 32 bits of a larger id.
        btn.setTag(tableList.get(position).getIntegrationId());
        btn.setId(tableList.get(position).getId().intValue());
        // Enabled again explicitly because a recycled button may have been disabled earlier as the
        // current table in a dialog.
        btn.setEnabled(true);
        
        if (this.isFilter) {
            // just return button with text, it is for filter gridview
            return btn;
        }

        boolean coloredTable = false;
        // Receipts are matched to tables by integration id rather than by object; if several
        // match, the last one's total is left in the label, which for a table named T4 reads T4 -
        // <total> <currency>.
        if (this.changesAllowedReceipts != null && this.changesAllowedReceipts.size() > 0) {
            for (Receipt changesAllowedReceipt : this.changesAllowedReceipts) {
                if (changesAllowedReceipt.getOrderLocation() != null
                        && changesAllowedReceipt.getOrderLocation().getIntegrationId().equals(table.getIntegrationId())) {
                    btn.setBackgroundColor(ContextCompat.getColor(this.context, R.color.table_btn_open_receipt_background));
                    btn.setText(String.format("%s - %s %s",
                            tableList.get(position).getName(),
                            NumberUtil.formatAsDecimalWithDotSeparator(changesAllowedReceipt.getTotal()),
                            this.posInterface.getBasicData().getDateResolvedHRCurrency(DateTimeUtil.getCurrentDateTime())));
                    coloredTable = true;
                }
            }
        }

        // Runs after the open-receipt loop, so the current-receipt color and total override it; it
        // applies only when the current receipt is unsaved (null id) or is one of the
        // changes-allowed receipts, and currentReceipt must be non-null whenever
        // currentReceiptTable is.
        if (this.currentReceiptTable != null && this.currentReceiptTable.getIntegrationId().equals(table.getIntegrationId())) {
            if (this.currentReceipt.getId() == null || changesAllowedReceipts.contains(this.currentReceipt)) {
                btn.setBackgroundColor(ContextCompat.getColor(this.context, R.color.table_btn_current_receipt_background));
                btn.setText(String.format("%s - %s %s",
                        tableList.get(position).getName(),
                        NumberUtil.formatAsDecimalWithDotSeparator(this.currentReceipt.getTotal()),
                        this.posInterface.getBasicData().getDateResolvedHRCurrency(DateTimeUtil.getCurrentDateTime())));
                coloredTable = true;
                // In a dialog the current table can't be chosen, since its button is disabled.
                if (this.isDialog) {
                    btn.setEnabled(false);
                }
            }
        }

        // Tables in neither state get their background and text reset, which also clears a color
        // or total left on a recycled button.
        if (coloredTable == false) {
            btn.setBackgroundColor(ContextCompat.getColor(this.context, R.color.custom_btn_disabled));
            btn.setText(tableList.get(position).getName());
        }
        
        return btn;
    }
}
