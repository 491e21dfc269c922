/*
 * Error alert with a fixed error title and a single OK button that cannot be closed by back press
 * or an outside touch. show takes a string resource id for the message, resolves the title and
 * message through Res, and builds the dialog through newInstance with a listener that only
 * dismisses. newInstance is public, so callers can also give their own title, message and OK
 * action. onCreateDialog reads those fields.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;

public class MessageDialogFragmentError extends BaseDialogFragment {

    public static String TAG = MessageDialogFragmentError.class.getSimpleName();

    private String mTtile;
    private String mMessage;

    private DialogInterface.OnClickListener mOnPositiveClickListener;

    public static void show(FragmentManager fragmentManager, int messageResId) {
        MessageDialogFragmentError dialog = MessageDialogFragmentError.newInstance(
                Res.getString(R.string.message_alert_title_error),
                Res.getString(messageResId),
                getDefaultListener());
        dialog.show(fragmentManager, TAG);
    }

    /**
     * The listener runs on OK, and the dialog closes after it runs.
     */
    public static MessageDialogFragmentError newInstance(String tittle,
                                                         String message,
                                                         DialogInterface.OnClickListener onPositiveClickListener) {
        MessageDialogFragmentError dialog = new MessageDialogFragmentError();
        dialog.mTtile = tittle;
        dialog.mMessage = message;
        dialog.mOnPositiveClickListener = onPositiveClickListener;
        return dialog;
    }

    /**
     * A new dismiss-only listener on each call, used by show as the OK action.
     */
    private static DialogInterface.OnClickListener getDefaultListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Turning off cancel on the fragment as well as on the builder makes sure back press does
        // not close the fragment's dialog.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(mTtile)
                .setMessage(mMessage)
                .setPositiveButton(R.string.ok, mOnPositiveClickListener)
                .create();
    }
}
