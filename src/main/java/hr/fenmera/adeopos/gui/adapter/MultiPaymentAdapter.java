/*
 * Lists payment types for splitting a receipt's total, each row holding an editable amount. Typing
 * writes the parsed value straight into the matching PaymentTypeWithAmount in the list passed in.
 * When an amount field loses focus, calculateAmountLeft sums all amounts and shows the receipt
 * total minus that sum in the caller's TextView. getValues returns that same list, so callers read
 * the edited amounts from it.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.helper.DecimalFilter;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.model.PaymentTypeWithAmount;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class MultiPaymentAdapter extends BaseAdapter {

	private final List<PaymentTypeWithAmount> list;
	private LayoutInflater mInflater;
	private final int mResource;
	private final Context mContext;
	private TextView amountLeftTextView;
	private Receipt mReceipt;

	/**
	 * Complete constructor
	 * @param context
	 *            The current context.
	 * @param resource
	 *            The resource ID for a layout file containing a TextView to use when
	 *            instantiating views.
	 * @param paymentTypes
	 *            The objects to represent in the ListView.
	 * @param amountLeftTextView
	 *            The view showing the amount still to be paid.
	 * @param receipt
	 *            The receipt whose total is being split.
	 */
	public MultiPaymentAdapter(Context context, int resource,
                               List<PaymentTypeWithAmount> paymentTypes, TextView amountLeftTextView, Receipt receipt) {
		this.list = paymentTypes;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = resource;
		mContext = context;
		this.amountLeftTextView = amountLeftTextView;
		this.mReceipt = receipt;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the list element.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	static class ViewHolder {
		public EditText amount;
		public TextView paymentType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call builds a new holder and inflates a fresh row, ignoring convertView, so the
		// listeners added below belong to this row alone.
		final ViewHolder holder = new ViewHolder();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(mResource, null);

		holder.amount = (EditText) view.findViewById(R.id.payment_type_edit_text);
		holder.amount.setTag(position);
		holder.amount.setText(NumberUtil.formatAsDecimalWithDotSeparator(list.get(position).getAmount()));
		holder.paymentType = (TextView) view.findViewById(R.id.payment_type_text_view);
		holder.paymentType.setText(list.get(position).getPaymentType().getName());
		view.setTag(holder);

		// The position is stored as the EditText's id so the TextWatcher can find its list entry.
		// This replaces the field's layout id.
		final int itemPosition = (int) holder.amount.getTag();
		holder.amount.setId(itemPosition);

		// On losing focus, an emptied field is reset to a formatted zero, and in both cases the
		// amount left is recalculated. That display is not refreshed while typing.
		holder.amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (((EditText) v).getText().toString().length() == 0) {
						holder.amount.setText(NumberUtil.formatAsDecimalWithDotSeparator(0d));
						calculateAmountLeft();
					} else {
						calculateAmountLeft();
					}
				}
			}
		});

		holder.amount.addTextChangedListener(new TextWatcher() {

			// Parses the field on each change and stores the value in the list entry; empty text
			// leaves the stored amount unchanged. A parse failure resets the field to a formatted
			// zero, which fires this watcher again with the reset text.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int id = holder.amount.getId();
				EditText amountEditText = holder.amount;
				PaymentTypeWithAmount p = list
						.get(id);
				try {
					if (amountEditText.getText() != null && StringUtils.isNotEmpty(amountEditText.getText().toString()))
						p.setAmount(Double.valueOf(amountEditText.getText().toString()));
				} catch (NumberFormatException e) {
					amountEditText.setText(NumberUtil.formatAsDecimalWithDotSeparator(0d));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The filter is set after the text, so the initial amount written above does not pass
		// through DecimalFilter.
		holder.amount.setFilters(new InputFilter[] { new DecimalFilter(2 , true) });
		return view;
	}

	public List<PaymentTypeWithAmount> getValues() {
		return list;
	}

	/**
	 * Example: receipt total 100 with amounts 30 and 45.5 gives a sum of 75.5, passed through
	 * NumberUtil.round2. The view then shows 100 minus that sum, 24.5, in NumberUtil's
	 * dot-separated format. Only the sum goes through round2, not the difference.
	 */
	public void calculateAmountLeft() {
		double amount = 0;
		for (PaymentTypeWithAmount payment : getValues()) {
			amount += payment.getAmount();
		}
		amount = NumberUtil.round2(amount);
		amountLeftTextView.setText(NumberUtil.formatAsDecimalWithDotSeparator(mReceipt.getTotal() - amount));
	}
}
