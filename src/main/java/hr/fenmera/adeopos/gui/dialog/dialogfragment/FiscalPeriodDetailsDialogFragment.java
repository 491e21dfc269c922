/*
 * Shows a read-only dialog with the open and close date and time, the deposit and the status of
 * one fiscal period. The layout is inflated and filled once in onCreateDialog from the period that
 * newInstance stored on the field. A null period leaves the layout's own texts. The basic data
 * from the base class decides whether advanced POS periods are on, and that choice controls which
 * rows are visible and which status wording is used.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.helper.ViewLoader;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

public class FiscalPeriodDetailsDialogFragment extends BaseDialogFragment {

    public static final String TAG = FiscalPeriodDetailsDialogFragment.class.getSimpleName();

    /**
     * Period to display; written only by newInstance and read only while the dialog is being
     * built.
     */
    private FiscalPeriod mFiscalPeriod;

    /**
     * Creates the fragment with the period to show; passing null yields a dialog that shows the
     * layout unchanged.
     */
    public static FiscalPeriodDetailsDialogFragment newInstance(FiscalPeriod fiscalPeriod) {
        FiscalPeriodDetailsDialogFragment f = new FiscalPeriodDetailsDialogFragment();
        f.mFiscalPeriod = fiscalPeriod;
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the AlertDialog takes the view later through setView.
        final View view = inflater.inflate(R.layout.fiscal_period_details_layout, null);

        if (mFiscalPeriod != null) {

            ViewLoader.findTextViewById(view, R.id.textView_fiscal_period__property_openTime_date).setText(DateTimeUtil.getLocalizedDate(mFiscalPeriod.getOpenTime(), false));
            ViewLoader.findTextViewById(view, R.id.textView_fiscal_period__property_openTime_time).setText(DateTimeUtil.getLocalizedTime(mFiscalPeriod.getOpenTime()));
            // A period that is still open has no close time, so both close fields are cleared to
            // show nothing rather than a formatted null.
            if (mFiscalPeriod.getCloseTime() == null) {
                ViewLoader.findTextViewById(view, R.id.textView_fiscal_period_property_closeTime_date).setText(null);
                ViewLoader.findTextViewById(view, R.id.textView_fiscal_period_property_closeTime_time).setText(null);
            } else {
                ViewLoader.findTextViewById(view, R.id.textView_fiscal_period_property_closeTime_date).setText(DateTimeUtil.getLocalizedDate(mFiscalPeriod.getCloseTime(), false));
                ViewLoader.findTextViewById(view, R.id.textView_fiscal_period_property_closeTime_time).setText(DateTimeUtil.getLocalizedTime(mFiscalPeriod.getCloseTime()));
            }
            // The deposit is shown with its plain toString form, with no number formatting.
            ViewLoader.findTextViewById(view, R.id.textView_fiscal_period_property_deposit).setText(mFiscalPeriod.getDeposit().toString());

            // Without advanced periods the status has two values (closed or open), and the deposit
            // row stays visible with its label text set.
            if (!getBasicData().isAdvancedPosPeriodEnabled()) {
                ViewLoader.findTextViewById(view, R.id.textView_fiscal_period_property_isClosed).setText(mFiscalPeriod.getIsClosed() ? R.string.fiscal_period_status_close : R.string.fiscal_period_status_open);
                ViewLoader.findTextViewById(view, R.id.textView_fiscal_period_property_deposit_label).setText(R.string.fiscal_period_property_deposit);
            } else {
                // With advanced periods the deposit label row, value row and divider are all
                // hidden, so no deposit is shown.
                ViewLoader.findTableRowById(view, R.id.tableRow_fiscal_period_property_deposit_label).setVisibility(View.GONE);
                ViewLoader.findTableRowById(view, R.id.tableRow_fiscal_period_property_deposit).setVisibility(View.GONE);
                ViewLoader.findTableRowById(view, R.id.deposit_divider).setVisibility(View.GONE);
                // Three-way status: isClosed false gives open; isClosed true and isPeriodClosed
                // true gives period-closed; isClosed true and isPeriodClosed false gives closed.
                if (mFiscalPeriod.getIsClosed()) {
                    ViewLoader.findTextViewById(view, R.id.textView_fiscal_period_property_isClosed).setText(mFiscalPeriod.getIsPeriodClosed() ? R.string.fiscal_period_status_period_closed : R.string.fiscal_period_status_close);
                } else {
                    ViewLoader.findTextViewById(view, R.id.textView_fiscal_period_property_isClosed).setText(R.string.fiscal_period_status_open);
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back press or touching outside also closes the dialog, with the same effect as the
        // button.
        builder.setCancelable(true);
        // The only button; its handler just dismisses, so nothing is saved or changed.
        builder.setNeutralButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });

        AlertDialog alert = builder.create();
        // The custom view is attached after create and shows above the neutral button.
        alert.setView(view);
        return alert;
    }
}
