/*
 * Shows a dialog that reuses the add-table layout to edit an existing table's name and order, then
 * saves the change through the hosting TablesActivity. The table comes in through newInstance, and
 * onCreateDialog copies its fields into the inputs. On save, the same object is updated and
 * stored. A sticky table-updated event is then posted, but only when the table has invoices or the
 * current receipt is placed on it. As in the add dialog, the save button is wired in onShow, so
 * failed validation keeps the dialog open.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.TablesActivity;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.ValidationUtil;

public class TableEditDialogFragment extends BaseDialogFragment {

	public static final String TAG = TableEditDialogFragment.class.getSimpleName();

	/**
	 * Sets the table directly on the instance, not through arguments, so mTable is null on any
	 * instance built with the no-argument constructor.
	 */
	public static TableEditDialogFragment newInstance(OrderLocation table) {
		TableEditDialogFragment edf = new TableEditDialogFragment();
		edf.mTable = table;
		return edf;
	}

	private TablesActivity tablesActivity;
	
	private OrderLocation mTable;

	/**
	 * Assigned only when mTable is non-null; if it is null, the save handler returns before
	 * touching these fields.
	 */
	private EditText tableNameText;
	private EditText tableOrderText;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View addTableView = layoutInflater.inflate(R.layout.table_add_layout, null);

		tablesActivity = (TablesActivity) getActivity();

		if (mTable != null) {
			tableNameText = addTableView.findViewById(R.id.editText_table_property_name);
			tableNameText.setText(mTable.getName());
			// Places the cursor after the existing name.
			tableNameText.setSelection(tableNameText.getText().length());
			tableOrderText = addTableView.findViewById(R.id.editText_table_property_order);
			if (mTable.getOrder() != null) {
				tableOrderText.setText(String.valueOf(mTable.getOrder()));
			}
		}

		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setCancelable(true);
		dialogBuilder.setPositiveButton(getString(R.string.save), null);

		dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no table there is nothing to edit, so saving only closes the
						// dialog.
						if (mTable == null) {
							alertDialog.dismiss();
							return;
						}
						String tableName = tableNameText.getText() != null ? tableNameText.getText().toString() : null;
						String validationErrorMessage = ValidationUtil.validateTable(tableName, getContext());
						// The duplicate lookup is skipped when the name is unchanged, so saving
						// "Bar" as "Bar" does not trigger the name-exists error.
						if (!tableNameText.getText().toString().equals(mTable.getName())
								&& tablesActivity.getOrderLocationManager().findByName(tableNameText.getText().toString()) != null) {
							validationErrorMessage = getString(R.string.msg_table_name_exists_error);
						}
						if (StringUtils.isNotEmpty(validationErrorMessage)) {
							AlertDialog.Builder errorBuilder = new AlertDialog.Builder(getActivity());
							errorBuilder.setCancelable(true);
							errorBuilder.setMessage(validationErrorMessage);
							errorBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							final AlertDialog errorDialog = errorBuilder.create();
							errorDialog.show();
						} else {
							mTable.setName(tableName);

							// An empty order field keeps the table's previous order; it does not
							// clear it.
							if (tableOrderText.getText() != null && StringUtils.isNotEmpty(tableOrderText.getText().toString())) {
								mTable.setOrder(Integer.valueOf(tableOrderText.getText().toString()));
							}

							tablesActivity.getOrderLocationManager().saveOrUpdate(mTable);
							tablesActivity.refreshTablesList();

							// Builds a lookup for invoices linked to this table's id.
							ReceiptFilter receiptFilter = new ReceiptFilter();
							receiptFilter.setOrderLocationId(mTable.getId());
							receiptFilter.setDocumentTypes(DocumentType.INVOICE);

							// && binds tighter than ||, so the event fires if invoices exist, or
							// if the current receipt has a location id equal to this table's id.
							if (!tablesActivity.getReceiptManager().getFilteredDocuments(receiptFilter).isEmpty() || tablesActivity.getReceiptManager().getCurrentReceipt().getOrderLocationId() != null && tablesActivity.getReceiptManager().getCurrentReceipt().getOrderLocationId().equals(mTable.getId())) {
								EventFireHelper.postStickyTableUpdatedOrDeletedEvent(mTable);
							}
							alertDialog.dismiss();
						}
					}
				});
			}
		});
		alertDialog.setView(addTableView);
		// The keyboard starts hidden here, while the add and generate dialogs show it.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		return alertDialog;
	}

	public TableEditDialogFragment() {
	}

}
