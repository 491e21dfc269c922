/*
 * Shows the current receipt's items in a vertical RecyclerView and keeps the list in step with
 * receipt events. A full rebuild (sort by added order, fresh adapter, add all) happens on resume
 * and when a different receipt becomes current. Item-level events instead update, append or remove
 * single rows in the existing adapter. Clicks and long clicks on row elements go to handlers
 * inherited from PosFragment.
 */
package hr.fenmera.adeopos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.ChangeOnReceiptsItemsEvent;
import hr.fenmera.adeopos.eventbus.events.CurrentReceiptModifiedEvent;
import hr.fenmera.adeopos.gui.adapter.ReceiptItemsListViewAdapter;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.util.comparator.ReceiptItemAddedOrderComparator;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosFragmentHorizontalReceiptItems extends PosFragment
        implements View.OnClickListener, View.OnLongClickListener {

    private ReceiptItemsListViewAdapter adapter;
    private RecyclerView recyclerView;

    public PosFragmentHorizontalReceiptItems() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.pos_fragment_horizontal_receipt_items_layout, container, false);

        recyclerView = view.findViewById(R.id.receipt_items_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // This adapter is replaced on every resume by populateReceiptItems.
        adapter = new ReceiptItemsListViewAdapter(getContext(), this, true);
        recyclerView.setAdapter(adapter);

        // Only Slovakian companies show the extra header column.
        if (posInterface.getBasicData().isCompanyInSlovakia()) {
            TextView quantityTypeTextView = view.findViewById(R.id.table_receipt_items_header0);
            quantityTypeTextView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        populateReceiptItems(posInterface.getReceiptManager().getCurrentReceipt());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tblrowelem_receipt_item_discount_percent:
                onClickDiscountPercent(view);
                break;
            case R.id.tblrowelem_receipt_item_qty:
                onClickQty(view);
                break;
            case R.id.tblrowelem_receipt_item_details_edit:
                onClickDetailsEdit(view);
                break;
            case R.id.tblrowelem_receipt_item_details_info:
                onClickDetailsInfo(view);
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The row's tag must be a String because it is cast directly; returning true consumes the
        // long click.
        onLongClickReceiptItem((String) view.getTag());
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentReceiptModifiedEvent event) {
        // Edits to the same receipt are left to ChangeOnReceiptsItemsEvent, so a full rebuild
        // happens only when the receipt itself changes.
        if (event.isDifferenReceipt) populateReceiptItems(event.receipt);
    }

    /**
     * With no thread mode given, EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onEvent(ChangeOnReceiptsItemsEvent event) {
        updateReceiptItems(event.receipt, event.removedReceiptItem);
    }

    private void populateReceiptItems(Receipt receipt) {
        List<ReceiptItem> items = receipt.getReceiptItemList();
        // Sorts the list returned by the receipt in place before it reaches the adapter.
        Collections.sort(items, new ReceiptItemAddedOrderComparator());
        // A new adapter each time drops any rows left over from a previous receipt.
        adapter = new ReceiptItemsListViewAdapter(getContext(), this, true);
        recyclerView.setAdapter(adapter);

        adapter.addAll(items);
    }

    private void updateReceiptItems(Receipt receipt, ReceiptItem removedReceiptItem) {
        // Example: the adapter holds A and B, and the receipt now holds A and C with B removed. A
        // is updated in place, C is appended, then B is removed.
        for (ReceiptItem ri : receipt.getReceiptItemList()) {
            refreshSpecificReceiptItemInReceiptItemsList(ri);
        }
        if (removedReceiptItem != null) removeSpecificReceiptItemInReceiptItemsList(removedReceiptItem);
    }

    private void refreshSpecificReceiptItemInReceiptItemsList(ReceiptItem receiptItem) {
        int index = adapter.indexOf(receiptItem);
        if (index > -1) {
            adapter.updateItemAt(index, receiptItem);
        } else {
            adapter.add(receiptItem);
        }
        // Each call rebinds the whole list, once per receipt item plus once more for a removal.
        adapter.notifyDataSetChanged();
    }

    private void removeSpecificReceiptItemInReceiptItemsList(ReceiptItem receiptItem) {
        adapter.remove(receiptItem);
        adapter.notifyDataSetChanged();
    }

}
