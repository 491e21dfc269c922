/*
 * Shows a read-only report in an AlertDialog: a heading plus a details text in a monospaced font,
 * with one OK button that dismisses it.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;

public class ReportDialogFragment extends BaseDialogFragment {

    public static final String TAG = ReportDialogFragment.class.getSimpleName();

    private String mHeading;
    private String mDetails;

    /**
     * Heading and details are set straight into fields, not into the fragment's arguments Bundle.
     */
    public static ReportDialogFragment newInstance(String heading, String details) {
        ReportDialogFragment reportDialog = new ReportDialogFragment();
        reportDialog.mHeading = heading;
        reportDialog.mDetails = details;
        return reportDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.report_dialog_layout, null);
        TextView info = view.findViewById(R.id.textView_report_dialog_subheading);
        info.setText(mHeading);
        TextView report = view.findViewById(R.id.textView_report);
        // Monospace keeps column-aligned report text lined up, because every character has the
        // same width.
        report.setTypeface(Typeface.MONOSPACE);
        report.setText(mDetails);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(true);
        // The neutral button only dismisses. Cancelable is true, so back also closes the dialog.
        alertDialogBuilder.setNeutralButton(
                getString(R.string.ok),
                (dialog, id) -> dialog.dismiss()
        );

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setView(view);
        return alertDialog;
    }
}
