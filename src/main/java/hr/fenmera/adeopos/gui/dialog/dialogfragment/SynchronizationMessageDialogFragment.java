/*
 * Builds an alert dialog from a list of string resource ids. newInstance copies the list into the
 * arguments bundle, and onCreateDialog reads it back from there. No ids gives an info title and
 * the success text. Any ids give a warning title and their texts, one per line.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a manual synchronization: the errors of the sync (string resource ids), or success when there are none.
 */
public class SynchronizationMessageDialogFragment extends BaseDialogFragment {

    private static final String ARG_ERRORS = "synchronizationErrorList";

    public static SynchronizationMessageDialogFragment newInstance(List<Integer> synchronizationErrorList) {
        SynchronizationMessageDialogFragment f = new SynchronizationMessageDialogFragment();
        Bundle args = new Bundle();
        // A null list is stored as an empty one, so it later shows the success message.
        args.putIntegerArrayList(ARG_ERRORS, synchronizationErrorList != null ? new ArrayList<>(synchronizationErrorList) : new ArrayList<>());
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when the fragment was not built with arguments, as newInstance
        // does.
        List<Integer> errors = requireArguments().getIntegerArrayList(ARG_ERRORS);

        String message;
        int title;
        if (errors == null || errors.isEmpty()) {
            title = R.string.message_alert_title_info;
            message = getString(R.string.msg_sync_successful);
        } else {
            title = R.string.message_alert_title_warning;
            StringBuilder sb = new StringBuilder();
            for (Integer error : errors) {
                // A line break goes before every text but the first, so ids A and B give "A\nB"
                // with no trailing break.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(getString(error));
            }
            message = sb.toString();
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
