/*
 * Shows receipts in a RecyclerView backed by a SortedList ordered newest first, with one extra
 * footer row after them that can show the sum of all totals. The SortedList callback forwards
 * every insert, removal, move and change to the matching notify call, so the add, remove and clear
 * methods here update the view without further notification. Clicking a row toggles it as the
 * POS's current receipt through the receipt manager, redraws the previously marked row and fires a
 * current-receipt event. selectedPosition is shared by binding and clicking to remember which row
 * shows the check mark.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.fragment.RecyclerOnItemClickListener;
import hr.fenmera.adeopos.helper.ReceiptHelper;
import hr.fenmera.adeopos.helper.UserHelper;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The Adapter for showing receipts in Recycler View.
 */
public class ReceiptListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements RecyclerOnItemClickListener {

	/** Pos interface */
	private PosInterface posInterface;
	/** Hold late-selected item */
	private Integer selectedPosition = null;
	/**
	 * Row view types; the footer exists only when there is at least one receipt.
	 */
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_FOOTER = 2;
	/** Data */
	private final SortedList<Receipt> data;

	/**
	 * Public constructor
	 * 
	 * @param context
	 * @param hasStableIds
	 */
	public ReceiptListViewAdapter(Context context, boolean hasStableIds) {
		// The context must implement PosInterface, otherwise this cast throws ClassCastException.
		posInterface = (PosInterface) context;
		// Ordering, identity and change notification for the list are all driven by
		// SortedListCallback.
		data = new SortedList<>(Receipt.class, new SortedListCallback());
		setHasStableIds(hasStableIds);
	}
	
	public class SortedListCallback extends SortedList.Callback<Receipt> {
		@Override
		public boolean areContentsTheSame(Receipt oldItem, Receipt newItem) {
			// Decides whether a row needs rebinding when an item with the same identity is
			// replaced: only state, payment type, date-time and total are compared, so changes in
			// other fields do not trigger onChanged.
			return oldItem.getReceiptState().equals(newItem.getReceiptState()) &&
					oldItem.getPaymentType().equals(newItem.getPaymentType()) &&
					oldItem.getDateTime().equals(newItem.getDateTime()) &&
					oldItem.getTotal().equals(newItem.getTotal());
		}

		@Override
		public boolean areItemsTheSame(Receipt item1, Receipt item2) {
			// Identity is the integration id, not the database id used by getItemId and indexOf.
			return item1.getIntegrationId().equals(item2.getIntegrationId());
		}

		@Override
		public int compare(Receipt receipt1, Receipt receipt2) {
			int compare;
			// The same receipt compares as 0, so SortedList treats it as an update of the existing
			// entry instead of inserting a new one.
			if (areItemsTheSame(receipt1, receipt2)) {
				compare = 0;
			} else {
				// newest date time first
				compare = receipt2.getDateTime().compareTo(receipt1.getDateTime());
				// equal date times are ordered by receipt order, highest first
				if (compare == 0
						&& receipt1.getReceiptOrder() != null
						&& receipt2.getReceiptOrder() != null) {
					compare = receipt2.getReceiptOrder().compareTo(receipt1.getReceiptOrder());
				}
			}
			return compare;
		}

		@Override
		public void onInserted(int position, int count) {
			// SortedList positions equal adapter positions because the footer sits after all
			// receipts.
			ReceiptListViewAdapter.this.notifyItemRangeInserted(position, count);
		}

		@Override
		public void onRemoved(int position, int count) {
			ReceiptListViewAdapter.this.notifyItemRangeRemoved(position, count);
		}

		@Override
		public void onMoved(int fromPosition, int toPosition) {
			ReceiptListViewAdapter.this.notifyItemMoved(fromPosition, toPosition);
		}

		@Override
		public void onChanged(int position, int count) {
			ReceiptListViewAdapter.this.notifyItemRangeChanged(position, count);
		}
		
	}

	@Override
	public long getItemId(int position) {
		// The footer has no stable id; receipt rows use their database id, as setHasStableIds
		// expects.
		if (getItemViewType(position) == TYPE_ITEM) {
			return data.get(position).getId();
		} else {
			return RecyclerView.NO_ID;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_ITEM) {
			View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.receipt_list_item, parent, false);
			return new ReceiptViewHolder(rowView, this);
		} else if (viewType == TYPE_FOOTER) {
			View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.receipt_list_item_footer, parent, false);
			return new ReceiptsSumFooterViewHolder(rowView);
		}
		// Not reached with the two view types getItemViewType returns.
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer occupies position data.size(), one past the last receipt; with no receipts
		// there is no footer.
		if (data.size() > 0 && position == data.size()) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ReceiptViewHolder) {
			ReceiptViewHolder receiptViewHolder = (ReceiptViewHolder) holder;
			Receipt receipt = data.get(position);
			if (receipt != null) {
				// Icon color follows the receipt state; tips get a euro symbol and other document
				// types a receipt icon.
				int stateColor = getReceiptStateColor(receipt.getReceiptState().getIntegrationId());
				receiptViewHolder.typeIcon.setColorRes(stateColor);
				receiptViewHolder.typeIcon.setIcon(receipt.getDocumentTypeEnum().equals(DocumentType.TIP)
						? GoogleMaterial.Icon.gmd_euro_symbol : GoogleMaterial.Icon.gmd_receipt);
				receiptViewHolder.time.setText(DateTimeUtil.getLocalizedTime(receipt.getDateTime()));
				receiptViewHolder.date.setText(DateTimeUtil.getLocalizedDate(receipt.getDateTime(), false));
				// String.valueOf makes either the order number or the empty string displayable.
				receiptViewHolder.receiptNumber.setText(String.valueOf(receipt.getReceiptOrder() != null ? receipt.getReceiptOrder() : ""));
				receiptViewHolder.posUserFirstName.setText(StringUtils.getValue(receipt.getPosUser().getFirstName()));
				receiptViewHolder.posUserLastName.setText(StringUtils.getValue(receipt.getPosUser().getLastName()));

				receiptViewHolder.total.setText(NumberUtil.formatAsDecimalWithDotSeparator(receipt.getTotal()));
				receiptViewHolder.paymentType.setText(receipt.getPaymentType().getName());
				// The table column is shown only when order locations are enabled and allowed and
				// the layout is horizontal.
				if (posInterface.getBasicData().isOrderLocationEnabledAndAllowed()
						&& posInterface.getBasicData().isHorizontalLayout()) {
					receiptViewHolder.table.setVisibility(View.VISIBLE);
					receiptViewHolder.table.setText(receipt.getOrderLocation() != null ? receipt.getOrderLocation().getName() : "");
				}
				if (posInterface.getBasicData().isCompanyInSerbia() ) {
					receiptViewHolder.documentType.setVisibility(View.VISIBLE);
					receiptViewHolder.documentType.setText(receipt.getDocumentTypeEnum().shortLabel());
				}
				// Remembers the row bound to the POS's current receipt so a later click or
				// customNotifyLastSelectedPositionInvalid can refresh it.
				if (ReceiptHelper.receiptsHaveSameId(posInterface.getReceiptManager().getCurrentReceipt(), receipt)) {
					receiptViewHolder.markReceipt.setIcon(GoogleMaterial.Icon.gmd_check_box);
					selectedPosition = position;
				} else {
					receiptViewHolder.markReceipt.setIcon(GoogleMaterial.Icon.gmd_check_box_outline_blank);
				}
			}
		} else if (holder instanceof ReceiptsSumFooterViewHolder) {
			ReceiptsSumFooterViewHolder receiptsSumFooterViewHolder = (ReceiptsSumFooterViewHolder) holder;

			// The sum is shown only to users with the sum privilege; otherwise both title and
			// value are hidden. Totals are added as doubles and rounded with round2 before
			// formatting.
			if(UserHelper.hasViewReceiptsSumTotalPrivilege(posInterface.getLoggedInUser())) {
				double receiptsSum = 0.0;
				for ( int i = 0; i < data.size(); i++ ) {
					receiptsSum += data.get(i).getTotal();
				}
				receiptsSumFooterViewHolder.total.setText(
						NumberUtil.formatAsDecimalWithDotSeparator(NumberUtil.round2(receiptsSum)));
			} else {
				receiptsSumFooterViewHolder.totalTitle.setVisibility(View.GONE);
				receiptsSumFooterViewHolder.total.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// One extra row for the footer whenever there are receipts: 3 receipts give 4 rows, none
		// give 0.
		return (data == null || data.size() == 0) ? 0 : data.size() + 1;
	}

	@Override
	public void onItemClicked(View view, int position) {
		// Marked selected at once; undone below when the click deselects the receipt.
		view.setSelected(true);
		Receipt receipt = get(position);

		Receipt currentReceipt;
		Receipt posReceipt = posInterface.getReceiptManager().getCurrentReceipt();
		// Clicking the current receipt deselects it by replacing it with a new receipt for the
		// logged-in user.
		if (ReceiptHelper.receiptsHaveSameId(posReceipt, receipt)) {
			currentReceipt = posInterface.getReceiptManager().createNewReceipt(posInterface.getLoggedInUser());
			IconicsImageView imv = view.findViewById(R.id.iv_mark_receipt);
			imv.setIcon(GoogleMaterial.Icon.gmd_check_box_outline_blank);
			// remove drawable state, to avoid multiple selected items
			view.setSelected(false);
		} else {
			currentReceipt = posInterface.getReceiptManager().setCurrentReceipt(receipt);

			// Looks up documents whose additional data holds this receipt's integration id; the
			// first one found is passed to setTip.
			List<Receipt> filteredDocuments = posInterface.getReceiptManager().
					getFilteredDocuments(new ReceiptFilter().setAdditionalData(receipt.getIntegrationId()),
							null, true);
			if (!filteredDocuments.isEmpty()) {
				posInterface.getReceiptManager().setTip(filteredDocuments.get(0));
			}

			IconicsImageView imv = view.findViewById(R.id.iv_mark_receipt);
			imv.setIcon(GoogleMaterial.Icon.gmd_check_box);
		}
		// Rebinds the previously marked row so its check box is cleared, then the clicked position
		// becomes the remembered one.
		if (selectedPosition != null) {
			notifyItemChanged(selectedPosition);
		}
		this.selectedPosition = position;
		EventFireHelper.fireCurrentReceiptModifiedEvent(currentReceipt, true);
	}

	/**
	 * Notify the late-selected position.
	 */
	public void customNotifyLastSelectedPositionInvalid() {
		// Refreshes the remembered row and forgets it, so the next bind decides again which row is
		// marked.
		if (selectedPosition != null) {
			notifyItemChanged(selectedPosition);
			selectedPosition = null;
		}
	}
	
	// --------------- Adapter methods ---------------

	public Receipt get(int position) {
		return data.get(position);
	}

	public int add(Receipt receipt) {
		return data.add(receipt);
	}

	public int indexOf(Receipt receipt) {
		// Linear search by database id rather than SortedList.indexOf, which locates items through
		// compare; returns -1 for a null or id-less receipt or one not in the list.
		if (receipt != null && receipt.getId() != null) {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getId().equals(receipt.getId())) {
					return i;
				}
			}
		}
		return -1;
	}

	public void updateItemAt(int index, Receipt item) {
		data.updateItemAt(index, item);
	}

	public void addAll(List<Receipt> items) {
		// Batching makes SortedList merge the per-item callbacks and dispatch them at
		// endBatchedUpdates.
		data.beginBatchedUpdates();
		for (Receipt item : items) {
			data.add(item);
		}
		data.endBatchedUpdates();
	}

	public void addAll(Receipt[] items) {
		addAll(Arrays.asList(items));
	}

	public boolean remove(Receipt item) {
		return data.remove(item);
	}

	public Receipt removeItemAt(int index) {
		return data.removeItemAt(index);
	}

	public void removeAll(List<Receipt> items) {
		data.beginBatchedUpdates();
		for (Receipt item : items) {
			data.remove(item);
		}
		data.endBatchedUpdates();
	}

	public void clear() {
		data.beginBatchedUpdates();
		// remove items at end, to avoid unnecessary array shifting
		while (data.size() > 0) {
			data.removeItemAt(data.size() - 1);
		}
		data.endBatchedUpdates();
	}
	
	/**
	 * View Holder for Receipt.
	 */
	public static class ReceiptViewHolder extends RecyclerView.ViewHolder {
		IconicsImageView typeIcon;
		TextView time;
		TextView date;
		TextView receiptNumber;
		TextView posUserFirstName;
		TextView posUserLastName;
		TextView paymentType;
		TextView total;
		IconicsImageView markReceipt;
		TextView table;
		TextView documentType;

		public ReceiptViewHolder(View view, final RecyclerOnItemClickListener itemClickListener) {
			super(view);
			this.typeIcon = view.findViewById(R.id.iv_receipt_list_item_receipt_type);
			this.time = view.findViewById(R.id.lw_time);
			this.date = view.findViewById(R.id.lw_date);
			this.receiptNumber = view.findViewById(R.id.lw_receiptNumber);
			this.posUserFirstName = view.findViewById(R.id.lw_pos_user_first_name);
			this.posUserLastName = view.findViewById(R.id.lw_pos_user_last_name);
			this.paymentType = view.findViewById(R.id.lw_payment_type);
			this.total = view.findViewById(R.id.lw_total);
			this.markReceipt = view.findViewById(R.id.iv_mark_receipt);
			this.table = view.findViewById(R.id.lw_table);
			this.documentType = view.findViewById(R.id.lw_documentType);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// NO_POSITION means the row has no current adapter position, for example while
					// it is being removed, so such clicks are ignored.
					if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
						itemClickListener.onItemClicked(view, getAdapterPosition());
					}
				}
			});
		}
	}

	/**
	 * Footer for List
	 */
	public static class ReceiptsSumFooterViewHolder extends RecyclerView.ViewHolder {
		TextView total;
		TextView totalTitle;

		public ReceiptsSumFooterViewHolder(View view) {
			super(view);
			this.total = view.findViewById(R.id.lw_footer_total);
			this.totalTitle = view.findViewById(R.id.lw_footer_total_title);
		}
	}

	/**
	 * Maps receipt state integration ids to color resources; any id not listed gets black.
	 */
	public static int getReceiptStateColor(final String integrationIdReceiptState) {
		int localColorId;
		// keys are receipt state integration ids
		switch (integrationIdReceiptState) {
			case "2ec66526-82e8-4548-b588-b2ad3c90aeaa":
				localColorId = R.color.receipt_state_drafted;
				break;
			case "9abf3caf-d4a0-4166-b4fd-a85069cb7a41":
				localColorId = R.color.receipt_state_waiting_for_registration;
				break;
			case "397ec52f-5fff-4c33-855e-5e6fc4c17f63":
				localColorId = R.color.receipt_state_registered;
				break;
			case "684a9aaa-93ec-4498-8157-6b5e1f16a9a6":
				localColorId = R.color.receipt_state_canceled;
				break;
			case "01e470ac-e03c-40df-9179-b05c912a3705":
				localColorId = R.color.receipt_state_cancellation;
				break;
			default:
				localColorId = R.color.black;
				break;
		}
		return localColorId;
	}
}
