/*
 * Edits the payment type, partner and print remark of an existing receipt in one AlertDialog and
 * saves it through the receipt manager. The original values, the current picks, the text views and
 * the dialog itself sit in static fields, so the nested PartnerPickerDialogFragment, a separate
 * fragment, can store the picked partner and refresh the Save button of the open dialog. Each edit
 * re-runs the same test (remark changed, partner changed, or payment position differs) and enables
 * Save only when it holds. On Save the receipt is changed in place and persisted, its fields are
 * put back if persisting throws AdeoPOSException, and otherwise an event is fired that depends on
 * whether it is the current receipt.
 */
package hr.fenmera.adeopos.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.gui.adapter.PartnerAdapter;
import hr.fenmera.adeopos.gui.adapter.PaymentTypeAdapter;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.AddPartnerFromReceiptDialogFragment;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class ReceiptUpdateDialog {

	private final static String TAG = "ReceiptUpdateDialog";
	/**
	 * Filled only when payment type change is allowed; the spinner adapter is built from this
	 * list, so spinner positions are indexes into it.
	 */
	private List<PaymentType> paymentTypes;
	private static TextView partnerTextView;
	private static EditText printRemarkEditText;
	/**
	 * Spinner position currently chosen; compared with origPaymentPos in every Save-enabling
	 * check.
	 */
	private static int paymentPos;
	private static int origPaymentPos;
	private static String origPrintRemark;
	private static Partner origPartner;
	/**
	 * Partner chosen in this dialog or by the picker fragment; null means the partner was removed.
	 */
	private static Partner selectedPartner;
	private static AlertDialog alertDialog;
	private Spinner paymentSpinner;

	public ReceiptUpdateDialog() {}

	public void show(final FragmentActivity activity, final Receipt selectedReceipt, final PosInterface posInterface) {

		if (posInterface.getBasicData().isPaymentTypeChangeAllowed()) {
			this.paymentTypes = posInterface.getPaymentTypeManager().getActivePaymentTypes();
			PaymentType origPaymentType = selectedReceipt.getPaymentType();
			// indexOf matches by equals and gives -1 when the receipt's payment type is not among
			// the active ones.
			origPaymentPos = paymentTypes.indexOf(origPaymentType);
			paymentPos = origPaymentPos;
		}
		origPrintRemark = selectedReceipt.getPrintRemark();
		origPartner = selectedReceipt.getPartner();
		selectedPartner = origPartner;

		LayoutInflater inflater = LayoutInflater.from(activity);
		View promptsView = inflater.inflate(R.layout.receipt_update_prompt, null);
		// Built with create() instead of builder calls, so the buttons are attached below with
		// setButton.
		alertDialog = new AlertDialog.Builder(activity).create();

		alertDialog.setCancelable(true);
		alertDialog.setView(promptsView);
		// Pans the window instead of resizing it and asks for the soft keyboard to be visible when
		// the dialog opens.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// Payment
		if (posInterface.getBasicData().isPaymentTypeChangeAllowed()) {
			paymentSpinner = (Spinner) promptsView.findViewById(R.id.receipt_update_dialog_payment_spinner);
			paymentSpinner.setVisibility(View.VISIBLE);
			TextView paymentLabel = (TextView) promptsView.findViewById(R.id.receipt_update_dialog_payment_label);
			paymentLabel.setVisibility(View.VISIBLE);
		}

		// Partner
		partnerTextView = (TextView) promptsView.findViewById(R.id.receipt_update_dialog_partner_text_view);
		// With no partner, setText(null) leaves the field empty.
		partnerTextView.setText(selectedReceipt.getPartner() != null ? selectedReceipt.getPartner().getPartnerName() : null);
		partnerTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                    // The picker reports back only through the static selectedPartner,
                    // partnerTextView and alertDialog fields.
                    PartnerPickerDialogFragment partnerDialog = new PartnerPickerDialogFragment();
                    partnerDialog.show(activity.getSupportFragmentManager(), "partner_picker_dialog");
            }
		});
		Button rmPartnerButton = (Button) promptsView.findViewById(R.id.btn_rm_partner);

		// When partner change is not allowed, the text view stops reacting to clicks and the
		// remove button is disabled.
		if (posInterface.getBasicData().isPartnerChangeAllowed()) {
			partnerTextView.setClickable(true);
			rmPartnerButton.setEnabled(true);
		} else {
			partnerTextView.setClickable(false);
			rmPartnerButton.setEnabled(false);
		}

		rmPartnerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				partnerTextView.setText(null);
				// Removing the partner counts as a change only if the receipt had one; see
				// partnerChanged.
				selectedPartner = null;
				// enable or disable save btn if there is any change or not
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(printRemarkChanged() || partnerChanged() || origPaymentPos != paymentPos);
			}
		});

		printRemarkEditText = (EditText) promptsView.findViewById(R.id.receipt_update_dialog_print_remark);
		printRemarkEditText.setText(selectedReceipt.getPrintRemark());

		// Only afterTextChanged does work, so the Save state is recomputed once per edit.
		printRemarkEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// enable or disable save btn if there is any change or not
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(printRemarkChanged() || partnerChanged() || origPaymentPos != paymentPos);
			}
		});

		Button rmPrintRemarkButton = (Button) promptsView.findViewById(R.id.btn_rm_print_remark);

		if (posInterface.getBasicData().isPrintRemarkChangeAllowed()) {
			printRemarkEditText.setEnabled(true);
			// Selecting all on focus lets typing replace the whole remark.
			printRemarkEditText.setSelectAllOnFocus(true);
			rmPrintRemarkButton.setEnabled(true);
		} else {
			printRemarkEditText.setEnabled(false);
			rmPrintRemarkButton.setEnabled(false);
		}
		rmPrintRemarkButton.setOnClickListener(view -> {
            // Clearing the text also fires the TextWatcher above, which runs the same Save check.
            printRemarkEditText.setText(null);
            // enable or disable save btn if there is any change or not
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(printRemarkChanged() || partnerChanged() || origPaymentPos != paymentPos);
        });

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Kept before any change so a failed save can put the original payment type back.
                PaymentType prevPaymentType = selectedReceipt.getPaymentType();
                // The spinner exists only when payment change is allowed; otherwise the receipt's
                // payment type is left as it was.
                if (posInterface.getBasicData().isPaymentTypeChangeAllowed()) {
                    PaymentType selItem = (PaymentType) paymentSpinner.getSelectedItem();
                    selectedReceipt.setPaymentType(selItem);
                }
                String printRemark = printRemarkEditText.getText() != null ? printRemarkEditText.getText().toString() : null;
                selectedReceipt.setPrintRemark(printRemark);
                // The partner is written even when unchanged; null removes it from the receipt.
                selectedReceipt.setPartner(selectedPartner);

                try {
                    // The change-forbidden state is worked out from the already modified receipt
                    // and handed to saveOrUpdate.
                    boolean changeForbidden = posInterface.getReceiptManager().receiptIsInChangeForbiddenState(selectedReceipt);
                    posInterface.getReceiptManager().saveOrUpdate(selectedReceipt, changeForbidden, true);
                } catch (AdeoPOSException ex) {
                    // On failure the three edited fields return to their original values and the
                    // error text is shown; the return skips the update events.
                    LoggingUtil.e(TAG, ex);
                    selectedReceipt.setPaymentType(prevPaymentType);
                    selectedReceipt.setPrintRemark(origPrintRemark);
                    selectedReceipt.setPartner(origPartner);
                    Toast.makeText(activity, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                // The current receipt gets a modified event so other fragments refresh; any other
                // receipt gets the non-current event.
                if (selectedReceipt.equals(posInterface.getReceiptManager().getCurrentReceipt())) {
                    // signal other fragments to update UI
                    EventFireHelper.fireCurrentReceiptModifiedEvent(selectedReceipt, false);
                } else {
                    EventFireHelper.fireNonCurrentReceiptChangedEvent(selectedReceipt);
                }
                dialog.dismiss();
            }
        });

		if (posInterface.getBasicData().isPaymentTypeChangeAllowed()) {
			PaymentTypeAdapter adapter = new PaymentTypeAdapter(activity, R.layout.simple_spinner_item_default, R.layout.simple_spinner_item_default_dropdown, paymentTypes);
			paymentSpinner.setAdapter(adapter);
			paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
					// This is position == origPaymentPos: going back to the original payment
					// leaves Save tied to the partner and remark checks; any other position
					// enables Save.
					if (!(position != origPaymentPos)) {
						paymentPos = position;
						// enable or disable save btn if there is any change or not
						alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(partnerChanged() || printRemarkChanged());
					} else {
						paymentPos = position;
						// enable save btn
						alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			// Starts the spinner on the receipt's original payment type.
			paymentSpinner.setSelection(origPaymentPos);
		}

		// The dialog's buttons only exist once it is shown, so Save is disabled after show();
		// nothing has changed yet at that point.
		alertDialog.show();

		// disable save btn
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

	}

	/**
	 * Method finds out if selected partner for receipt is different than original partner in receipt.
	 *
	 * @return true, if partners are different
	 */
	private static boolean partnerChanged() {
		// Compares with equals and treats null as "no partner": original A and pick null gives
		// true, both null gives false, original null and pick B gives true.
		if ((origPartner == null && selectedPartner != null) || (origPartner != null && !origPartner.equals(selectedPartner))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method finds out if edited print remark for receipt is different than original print remark in receipt.
	 *
	 * @return true, if remarks are different
	 */
	private static boolean printRemarkChanged() {
		// Null and empty count the same on both sides: original null with edited "" gives false,
		// original "x" with edited "x" gives false, original "" with edited "y" gives true.
		String editedRemark = null;
		if (printRemarkEditText.getText() != null) {
			editedRemark = printRemarkEditText.getText().toString();
		}
		if ((StringUtils.isNullOrEmpty(origPrintRemark) && StringUtils.isNotEmpty(editedRemark))
				|| (StringUtils.isNotEmpty(origPrintRemark) && !origPrintRemark.equals(editedRemark))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Search dialog for a partner. Each change to the search text starts a background search, and
	 * tapping a row writes the partner into the outer dialog's static fields, updates its Save
	 * button and closes this picker.
	 */
	public static class PartnerPickerDialogFragment extends DialogFragment implements TextWatcher {
		public EditText searchEditText;
		private PosActivity posActivity;
		private ListView partnerListView;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			posActivity = (PosActivity) getActivity();
			LayoutInflater inflater = (LayoutInflater) posActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View partnerLayout = inflater.inflate(R.layout.search_partner_layout, null);

			searchEditText = partnerLayout.findViewById(R.id.edit_text);
			searchEditText.addTextChangedListener(this);

			partnerListView = partnerLayout.findViewById(R.id.list);
			// The list starts filled with active partners, before any text is typed.
			partnerListView.setAdapter(new PartnerAdapter(posActivity, posActivity.getPartnerManager().searchActivePartners(10000)));
			partnerListView.setOnItemClickListener((parent, view, position, id) -> {
                LinearLayout layout = (LinearLayout) view;
                View titleView = layout.getChildAt(0);
                // The Partner is read from the tag on the row's first child, so the PartnerAdapter
                // rows must be LinearLayouts that carry the partner there.
                selectedPartner = (Partner) titleView.getTag();
                partnerTextView.setText(selectedPartner.getPartnerName());
                // enable or disable save btn if there is any change or not
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(printRemarkChanged() || partnerChanged() || origPaymentPos != paymentPos);
                dismiss();
            });

			AlertDialog.Builder builder = new AlertDialog.Builder(posActivity);
			builder.setView(partnerLayout);
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			// The listener is left null here and set on the button in onShow; a listener set on
			// the button itself replaces the dialog's own click handling, so opening the
			// add-partner dialog does not close this picker.
			builder.setPositiveButton(getString(R.string.add_new_partner_button_text), null);

			// This local dialog hides the outer static alertDialog inside onCreateDialog; the row
			// click handler above still uses the static one.
			final AlertDialog alertDialog = builder.create();
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							AddPartnerFromReceiptDialogFragment partnerAddDialog = new AddPartnerFromReceiptDialogFragment();
							partnerAddDialog.show(getActivity().getSupportFragmentManager(), AddPartnerFromReceiptDialogFragment.TAG);
						}
					});
				}
			});

			return alertDialog;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateResults(s.toString());
		}

		public void updateResults(String queryString) {
			// Searches run on the thread pool, so several can run at once and finish in any order.
			new SearchPartnersTask(queryString).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		private class SearchPartnersTask extends AsyncTask<Void, Void, List<Partner>> {
			private final String queryString;

			public SearchPartnersTask(String queryString) {
				super();
				this.queryString = queryString;
			}

			@Override
			protected List<Partner> doInBackground(Void... params) {
				return posActivity.getPartnerManager().searchPartners(queryString);
			}

			@Override
			protected void onPostExecute(List<Partner> result) {
				// A result is dropped if the search box no longer holds its query, so a slow older
				// search cannot replace the list for newer text.
				if (!queryString.equals(searchEditText.getText().toString())) {
					return;
				}
				partnerListView.setAdapter(new PartnerAdapter(posActivity, result));
			}
		}
	}
}
