/*
 * Shows the details of one fiscal period transaction: date and time, operation, amount and remark.
 * Two flags in the basic data (company in AL or ME, company in Slovakia) add the fiscal ID (jir)
 * and fiscal-state rows. newInstance stores the transaction and the basic data. onCreateDialog
 * fills the fields and keeps the fiscalize button in a field, then gives that button a listener
 * once the dialog exists. The button is shown only for a transaction waiting for registration.
 * Pressing it passes the transaction to the host list activity and closes the dialog.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.FiscalPeriodTransactionsListActivity;
import hr.fenmera.adeopos.helper.ViewLoader;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalPeriodOperation;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalState;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

public class FiscalPeriodTransactionDetailsDialogFragment extends BaseDialogFragment {

	public static final String TAG = FiscalPeriodTransactionDetailsDialogFragment.class.getSimpleName();

	/**
	 * Transaction to display; may be null, in which case every field keeps its layout default.
	 */
	private FiscalPeriodTransaction mFiscalPeriodTransaction;

	/**
	 * Supplies the country flags; it must be non-null whenever the transaction is non-null,
	 * because it is read inside that branch.
	 */
	private BasicData mBasicData;
	/**
	 * Set only when the fiscalize row is made visible; it stays null otherwise, and then no click
	 * handler is wired.
	 */
	private Button fiscalizeButton;

	public static FiscalPeriodTransactionDetailsDialogFragment newInstance(FiscalPeriodTransaction fiscalPeriodTransaction, BasicData basicData) {
		FiscalPeriodTransactionDetailsDialogFragment f = new FiscalPeriodTransactionDetailsDialogFragment();
		f.mFiscalPeriodTransaction = fiscalPeriodTransaction;
		f.mBasicData = basicData;
		return f;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.fiscal_period_transaction_details_layout, null);

		if (mFiscalPeriodTransaction != null) {

			// Each field is filled only when the value is present, so missing data keeps the
			// layout's default text instead of showing "null".
			if (mFiscalPeriodTransaction.getDateTime() != null) {
				ViewLoader.findTextViewById(view, R.id.textView_fpt_property_date).setText(
						DateTimeUtil.getLocalizedDateTime(mFiscalPeriodTransaction.getDateTime()));
			}
			if (StringUtils.isNotEmpty(mFiscalPeriodTransaction.getOperation())) {
				// Enum valueOf needs the stored string to match a FiscalPeriodOperation constant
				// name exactly, or it throws IllegalArgumentException.
				ViewLoader.findTextViewById(view, R.id.textView_fpt_property_operation).setText(FiscalPeriodOperation.valueOf(mFiscalPeriodTransaction.getOperation()).toString());
			}
			if (mFiscalPeriodTransaction.getAmount() != null) {
				// The amount is rendered as a decimal with a dot separator.
				ViewLoader.findTextViewById(view, R.id.textView_fpt_property_amount).setText(
						NumberUtil.formatAsDecimalWithDotSeparator(mFiscalPeriodTransaction.getAmount()));
			}

			// The two rows are made visible only for these countries; for other companies their
			// visibility stays as the layout defines it.
			if (mBasicData.isCompanyInALOrME() || mBasicData.isCompanyInSlovakia()) {
				ViewLoader.findTableRowById(view, R.id.fpt_tableRow_jir).setVisibility(View.VISIBLE);
				ViewLoader.findTableRowById(view, R.id.fpt_tableRow_fiscal_state).setVisibility(View.VISIBLE);
				if (StringUtils.isNotEmpty(mFiscalPeriodTransaction.getJir())) {
					ViewLoader.findTextViewById(view, R.id.textView_fpt_property_jir).setText(mFiscalPeriodTransaction.getJir());
				}
				if (StringUtils.isNotEmpty(mFiscalPeriodTransaction.getFiscalState())) {
					// The fiscal state is converted the same way, so the stored string must be an
					// exact FiscalState constant name.
					ViewLoader.findTextViewById(view, R.id.textView_fpt_property_fiscal_state).setText(FiscalState.valueOf(mFiscalPeriodTransaction.getFiscalState()).toString());
					// Only a transaction waiting for registration can be fiscalized from here; its
					// button is captured so a listener can be attached below.
					if (mFiscalPeriodTransaction.getFiscalState().equalsIgnoreCase(FiscalState.WaitingForRegistration.name())) {
						ViewLoader.findTableRowById(view, R.id.fpt_tableRow_fiscalize).setVisibility(View.VISIBLE);
						fiscalizeButton = ViewLoader.findButtonById(view, R.id.button_fpt_fiscalize);
					} else {
						ViewLoader.findTableRowById(view, R.id.fpt_tableRow_fiscalize).setVisibility(View.GONE);
					}
				} else {
					// With no fiscal state stored there is nothing to register, so the fiscalize
					// row is hidden.
					ViewLoader.findTableRowById(view, R.id.fpt_tableRow_fiscalize).setVisibility(View.GONE);
				}
			}

			if (StringUtils.isNotEmpty(mFiscalPeriodTransaction.getRemark())) {
				ViewLoader.findTextViewById(view, R.id.textView_fpt_property_remark).setText(mFiscalPeriodTransaction.getRemark());
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setNeutralButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

		AlertDialog alert = builder.create();
		alert.setView(view);


		// The button lives inside the custom view, not among the dialog's own buttons, so its
		// listener can be set before the dialog is shown.
		if (fiscalizeButton != null) {
			fiscalizeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The host activity must be a FiscalPeriodTransactionsListActivity; any other
					// host makes this cast throw ClassCastException.
					FiscalPeriodTransactionsListActivity activity = (FiscalPeriodTransactionsListActivity) getActivity();
					activity.callFiscalization(mFiscalPeriodTransaction);
					// The dialog closes right after handing over the transaction; the result is
					// left to the activity.
					alert.dismiss();
				}
			});
		}

		return alert;
	}
}
