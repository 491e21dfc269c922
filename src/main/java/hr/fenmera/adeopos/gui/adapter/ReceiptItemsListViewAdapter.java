/*
 * Binds the items of the current receipt to a RecyclerView and keeps them in a SortedList ordered
 * by each item's added order. Callers change the contents through add, addAll, remove, removeAll,
 * updateItemAt and clear. SortedListCallback turns each change into the matching RecyclerView
 * notify call, and the bulk methods run inside batched updates. Each row shows name, price,
 * quantity, discount and total, and for companies in Slovakia it also has buttons to edit or view
 * item details. Clicks on those fields open dialogs for the row's item. The PosFragment is asked
 * on every bind whether edits are allowed, and one position past the last item counts as a footer
 * whenever the list is not empty.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.fragment.PosFragment;
import hr.fenmera.adeopos.fragment.RecyclerOnItemClickListener;
import hr.fenmera.adeopos.gui.dialog.DiscountPercentDialog;
import hr.fenmera.adeopos.gui.dialog.QuantityDialog;
import hr.fenmera.adeopos.gui.dialog.ReceiptItemDetailsEntryDialog;
import hr.fenmera.adeopos.gui.dialog.ReceiptItemDetailsInfoDialog;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Class to bind data and views in pos fragment list view
 */
public class ReceiptItemsListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements

        RecyclerOnItemClickListener, View.OnClickListener {

    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates the same item layout for
     * both of them.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Ordered by addedOrder through SortedListCallback, which also forwards every change to this
     * adapter's notify methods.
     */
    private final SortedList<ReceiptItem> data;
    private Context context;
    private PosInterface posInterface;
    private PosFragment posFragment;
    /**
     * The last position passed to onItemClicked, or null when none is tracked; it is used only to
     * refresh that row later.
     */
    private Integer selectedPosition = null;

    /**
     * Constructor to set context, PosInterface (taken from the context), pos fragment and if data has stable
     * identifiers.
     *
     * @param context        context
     * @param posFragment    posFragment
     * @param hasStableIDs   has stable identifiers
     */
    public ReceiptItemsListViewAdapter(Context context, PosFragment posFragment, boolean hasStableIDs) {
        this.context = context;
        // The context must implement PosInterface, or this cast throws ClassCastException.
        this.posInterface = (PosInterface) context;
        this.posFragment = posFragment;

        // The callback is an inner class, so its notify calls go to this adapter.
        this.data = new SortedList<>(ReceiptItem.class, new SortedListCallback());
        // getItemId returns the position, so with stable ids turned on an id follows the position
        // rather than the item.
        this.setHasStableIds(hasStableIDs);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.receipt_item_list_item,
                parent, false);
        return new ReceiptItemViewHolder(itemView, this);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 items, positions 0 to 2 are items and position 3 is the footer; an
        // empty list has no positions and so no footer.
        if (data.size() > 0 && position == data.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Every holder here is a ReceiptItemViewHolder, so the footer row is told apart only by
        // the position check below and stays unbound.
        if (viewHolder instanceof ReceiptItemViewHolder) {
            ReceiptItemViewHolder listItemViewHolder = (ReceiptItemViewHolder) viewHolder;

            // Read once per bind, so a change in the fragment's state shows only after the row is
            // bound again.
            final boolean currentReceiptChangesAllowed = posFragment.currentReceiptChangesAllowed();
            if (position < data.size()) {
                final ReceiptItem receiptItem = data.get(position);
                if (receiptItem != null) {
                    listItemViewHolder.name.setText(receiptItem.getResourceName());
                    listItemViewHolder.price.setText(NumberUtil.formatAsDecimalWithDotSeparator(receiptItem.getResourcePrice()));
                    // Quantity uses the decimal count from BasicData, while price, discount and
                    // total use the default formatting.
                    listItemViewHolder.quantity.setText(StringUtils.getValue(NumberUtil
                            .formatAsDecimalWithDotSeparator(receiptItem.getQty(), posInterface.getBasicData()
                                    .getQuantityDecimals())));

                    // Quantity, discount and the details buttons all use this adapter as their
                    // click listener, and onClick tells them apart by view id.
                    listItemViewHolder.quantity.setTag(receiptItem.getIntegrationId());
                    listItemViewHolder.quantity.setOnClickListener(this);
                    listItemViewHolder.quantity.setEnabled(currentReceiptChangesAllowed);
                    listItemViewHolder.discount.setText(NumberUtil.formatAsDecimalWithDotSeparator(receiptItem.getDiscountPercent()));
                    if (posInterface.getBasicData().isDiscountEntryEnabled()) {
                        listItemViewHolder.discount.setOnClickListener(this);
                    } else {
                        listItemViewHolder.discount.setEnabled(false);
                    }
                    // This last call settles the enabled state: discount is editable only when
                    // receipt changes are allowed and discount entry is on.
                    listItemViewHolder.discount.setEnabled(currentReceiptChangesAllowed && posInterface
                            .getBasicData().isDiscountEntryEnabled());
                    listItemViewHolder.total.setText(NumberUtil.formatAsDecimalWithDotSeparator(receiptItem.getTotal()));
                    // The edit and info buttons show in opposite cases, edit while changes are
                    // allowed and info while they are not; outside Slovakia their visibility is
                    // left as the layout or an earlier bind set it.
                    if (posInterface.getBasicData().isCompanyInSlovakia()) {
                        listItemViewHolder.detailsEdit.setOnClickListener(this);
                        listItemViewHolder.detailsEdit.setVisibility(currentReceiptChangesAllowed ? View.VISIBLE :
                                View.GONE);
                        listItemViewHolder.detailsInfo.setOnClickListener(this);
                        listItemViewHolder.detailsInfo.setVisibility(currentReceiptChangesAllowed ? View.GONE :
                                View.VISIBLE);
                    }
                    // The item itself is stored on the row, and the long-click and click handlers
                    // read it back from this tag.
                    listItemViewHolder.itemRow.setTag(receiptItem);
                    if (currentReceiptChangesAllowed) {
                        // The handler reads the item from the tag at click time, so a recycled row
                        // reports the item it currently shows.
                        listItemViewHolder.itemRow.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                posFragment.onLongClickReceiptItem(((ReceiptItem) v.getTag()).getIntegrationId());
                                return true;
                            }
                        });
                    } else {
                        // Reached only when changes are not allowed, so this passes false and
                        // switches long clicks off.
                        listItemViewHolder.itemRow.setLongClickable(currentReceiptChangesAllowed);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer when there is at least one item, e.g. 4 items give a count of 5.
        return data != null && data.size() != 0 ? data.size() + 1 : 0;
    }

    @Override
    public void onItemClicked(View view, int position) {
        // Redraws the previously selected row before recording the new position; the newly clicked
        // row itself is not notified here.
        if (selectedPosition != null) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_quantity:
                onClickQty(v);
                break;
            case R.id.lv_discount:
                onClickDiscountPercent(v);
                break;
            case R.id.lv_details_edit:
                onClickDetailsEdit(v);
                break;
            case R.id.lv_details_info:
                onClickDetailsInfo(v);
                break;
        }
    }

    /**
     * Each click handler expects the clicked view's parent to carry the ReceiptItem tag, as
     * itemRow gets in onBindViewHolder, and does nothing when the view, its parent or the tag is
     * null.
     */
    void onClickQty(View view) {
        if (view != null) {
            if (view.getParent() != null) {
                if (((View) view.getParent()).getTag() != null) {
                    QuantityDialog quantityDialog = new QuantityDialog();
                    // The field's current text becomes the dialog's starting value, so the clicked
                    // view must be an EditText.
                    quantityDialog.show(context, ((ReceiptItem) ((View) view.getParent()).getTag()).getIntegrationId
                            (), ((EditText) view).getText()
                            .toString(), posInterface);
                }
            }
        }
    }

    void onClickDiscountPercent(View view) {
        if (view != null) {
            if (view.getParent() != null) {
                if (((View) view.getParent()).getTag() != null) {
                    ReceiptItem receiptItem = (ReceiptItem) ((View) view.getParent()).getTag();
                    DiscountPercentDialog discountPercentDialog = new DiscountPercentDialog();
                    discountPercentDialog.show(context, receiptItem.getIntegrationId(), ((EditText) view).getText
                            ().toString(), posInterface);
                }
            }
        }
    }

    protected void onClickDetailsEdit(View view) {
        if (view != null) {
            if (view.getParent() != null) {
                if (((View) view.getParent()).getTag() != null) {
                    ReceiptItem receiptItem = (ReceiptItem) ((View) view.getParent()).getTag();
                    ReceiptItemDetailsEntryDialog receiptItemDetailsEntryDialog = new
                            ReceiptItemDetailsEntryDialog();
                    receiptItemDetailsEntryDialog.show(context, receiptItem, posInterface);
                }
            }
        }
    }

    protected void onClickDetailsInfo(View view) {
        if (view != null) {
            if (view.getParent() != null) {
                if (((View) view.getParent()).getTag() != null) {
                    ReceiptItem receiptItem = (ReceiptItem) ((View) view.getParent()).getTag();
                    ReceiptItemDetailsInfoDialog receiptItemDetailsInfoDialog = new
                            ReceiptItemDetailsInfoDialog();
                    receiptItemDetailsInfoDialog.show(context, receiptItem, posInterface);
                }
            }
        }
    }

    /**
     * Refreshes the tracked row and then forgets it; nothing happens when no position is tracked.
     */
    public void customNotifyLastSelectedPositionInvalid() {
        if (selectedPosition != null) {
            notifyItemChanged(selectedPosition);
            selectedPosition = null;
        }
    }

    public ReceiptItem get(int position) {
        return data.get(position);
    }

    public int add(ReceiptItem receiptItem) {
        // Returns the index where SortedList placed the item; an item that compare and
        // areItemsTheSame both match to an existing entry replaces that entry instead of being
        // added.
        return data.add(receiptItem);
    }

    /**
     * Finds the item by integrationId with a linear scan instead of SortedList's order-based
     * search; it returns -1 for a null item, a null id or no match.
     */
    public int indexOf(ReceiptItem item) {
        if (item != null) {
            if (item.getIntegrationId() != null) {
                for (int i = 0; i < data.size(); ++i) {
                    if (data.get(i).getIntegrationId().equals(item.getIntegrationId())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public void updateItemAt(int index, ReceiptItem item) {
        data.updateItemAt(index, item);
    }

    public void addAll(List<ReceiptItem> receiptItems) {
        // Batching lets SortedList merge the inserts and send its notifications when
        // endBatchedUpdates runs.
        data.beginBatchedUpdates();
        for (ReceiptItem receiptItem : receiptItems) {
            data.add(receiptItem);
        }
        data.endBatchedUpdates();
    }

    public void addAll(ReceiptItem[] receiptItems) {
        addAll(Arrays.asList(receiptItems));
    }

    public boolean remove(ReceiptItem receiptItem) {
        return data.remove(receiptItem);
    }

    public ReceiptItem removeItemAt(int index) {
        return data.removeItemAt(index);
    }

    public void removeAll(List<ReceiptItem> items) {
        // Removals are batched the same way as in addAll, so the list is notified once the batch
        // ends.
        data.beginBatchedUpdates();
        for (ReceiptItem item : items) {
            data.remove(item);
        }
        data.endBatchedUpdates();
    }

    public void clear() {
        data.beginBatchedUpdates();
        //remove items at end, to avoid unnecessary array shifting
        while (data.size() > 0) {
            data.removeItemAt(data.size() - 1);
        }
        data.endBatchedUpdates();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Class to compare and order items added for addedOrder to sort by addedOrder ascending.
     */
    public class SortedListCallback extends SortedList.Callback<ReceiptItem> {

        @Override
        public int compare(ReceiptItem o1, ReceiptItem o2) {
            // Sorts ascending by addedOrder; e.g. orders 5 and 2 give 3, which places the second
            // item first.
            return o1.getAddedOrder() - o2.getAddedOrder();
        }

        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onChanged(int position, int count) {
            notifyItemRangeChanged(position, count);
        }

        @Override
        public boolean areContentsTheSame(ReceiptItem oldItem, ReceiptItem newItem) {
            // Only quantity, discount and total are compared, so a change to any other field, such
            // as the name, does not by itself trigger a change notification.
            return oldItem.getQty() == newItem.getQty() && oldItem.getDiscountPercent() == newItem
                    .getDiscountPercent() && oldItem.getTotal() == newItem.getTotal();
        }

        @Override
        public boolean areItemsTheSame(ReceiptItem item1, ReceiptItem item2) {
            // Item identity is the integrationId, which must be non-null here.
            return item1.getIntegrationId().equals(item2.getIntegrationId());
        }
    }

    public static class ReceiptItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemRow;
        TextView name;
        TextView price;
        EditText quantity;
        EditText discount;
        TextView total;
        ImageButton detailsEdit;
        Button detailsInfo;

        /**
         * Constructor to initialize views.
         *
         * @param itemView          itemView
         * @param itemClickListener recyclerOnItemClickListener
         */
        public ReceiptItemViewHolder(View itemView, final RecyclerOnItemClickListener itemClickListener) {
            super(itemView);
            // Each child view is looked up once; the ids must exist in receipt_item_list_item, and
            // the casts assume these widget types.
            itemRow = (LinearLayout) itemView.findViewById(R.id.item_row);
            name = (TextView) itemView.findViewById(R.id.lv_name);
            price = (TextView) itemView.findViewById(R.id.lv_price);
            quantity = (EditText) itemView.findViewById(R.id.lv_quantity);
            discount = (EditText) itemView.findViewById(R.id.lv_discount);
            total = (TextView) itemView.findViewById(R.id.lv_total);
            detailsEdit = (ImageButton) itemView.findViewById(R.id.lv_details_edit);
            detailsInfo = (Button) itemView.findViewById(R.id.lv_details_info);
        }
    }

}
