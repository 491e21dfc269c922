/*
 * Shows a non-cancelable alert with a title, a message and two buttons whose texts and click
 * handlers the caller picks through the static show overloads. Each overload passes its values to
 * newInstance, which stores them in fields of a new fragment, and then adds the fragment under
 * TAG. onCreateDialog builds the AlertDialog from those fields. Overloads without a negative
 * listener get one that only dismisses.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import hr.fenmera.adeopos.R;

public class MessageDialogFragmentCancelOk extends BaseDialogFragment {

    /**
     * Every instance of this dialog is added to the FragmentManager under this same tag.
     */
    public static String TAG = MessageDialogFragmentCancelOk.class.getSimpleName();

    private String mTtile;
    private String mMessage;

    /**
     * newInstance overwrites both ids, so these initial values only apply to an instance created
     * another way, such as one the system rebuilds.
     */
    private int mPositiveButonTextId = getDefaultPositiveButtonTextId();
    private int mNegativeButonTextId = getDefaultNegativeButtonTextId();

    private DialogInterface.OnClickListener mOnPositiveClickListener;
    private DialogInterface.OnClickListener mOnNegativeClickListener;

    /**
     * Positive-only overload: the buttons use the default ok and cancel texts, and cancel just
     * dismisses.
     */
    public static void show(FragmentManager fragmentManager,
                            String tittle,
                            String message,
                            DialogInterface.OnClickListener onPositiveClickListener) {
        MessageDialogFragmentCancelOk dialog = MessageDialogFragmentCancelOk.newInstance(tittle, message,
                getDefaultPositiveButtonTextId(), onPositiveClickListener,
                getDefaultNegativeButtonTextId(), getDefaultListener());
        dialog.show(fragmentManager, TAG);
    }

    /**
     * Same as above, except the positive button text comes from the given string resource id.
     */
    public static void show(FragmentManager fragmentManager,
                            String tittle,
                            String message,
                            int positiveResId,
                            DialogInterface.OnClickListener onPositiveClickListener) {
        MessageDialogFragmentCancelOk dialog = MessageDialogFragmentCancelOk.newInstance(tittle, message,
                positiveResId, onPositiveClickListener,
                getDefaultNegativeButtonTextId(), getDefaultListener());
        dialog.show(fragmentManager, TAG);
    }

    /**
     * Both handlers come from the caller, and the button texts stay at their defaults.
     */
    public static void show(FragmentManager fragmentManager,
                            String tittle,
                            String message,
                            DialogInterface.OnClickListener onPositiveClickListener,
                            DialogInterface.OnClickListener onNegativeClickListener) {
        MessageDialogFragmentCancelOk dialog = MessageDialogFragmentCancelOk.newInstance(tittle, message,
                getDefaultPositiveButtonTextId(), onPositiveClickListener,
                getDefaultNegativeButtonTextId(), onNegativeClickListener);
        dialog.show(fragmentManager, TAG);
    }

    /**
     * Full overload, where the caller sets both texts and both handlers.
     */
    public static void show(FragmentManager fragmentManager,
                            String tittle,
                            String message,
                            int positiveResId,
                            DialogInterface.OnClickListener onPositiveClickListener,
                            int negativeResId,
                            DialogInterface.OnClickListener onNegativeClickListener) {
        MessageDialogFragmentCancelOk dialog = MessageDialogFragmentCancelOk.newInstance(tittle, message,
                positiveResId, onPositiveClickListener,
                negativeResId, onNegativeClickListener);
        dialog.show(fragmentManager, TAG);
    }

    /**
     * The values go into plain fields rather than an arguments Bundle, so they are lost when the
     * fragment is recreated; onCreateDialog checks for that case.
     */
    private static MessageDialogFragmentCancelOk newInstance(String tittle,
                                                             String message,
                                                             int positiveResId,
                                                             DialogInterface.OnClickListener onPositiveClickListener,
                                                             int negativeResId,
                                                             DialogInterface.OnClickListener onNegativeClickListener) {
        MessageDialogFragmentCancelOk dialog = new MessageDialogFragmentCancelOk();
        dialog.mTtile = tittle;
        dialog.mMessage = message;
        dialog.mOnPositiveClickListener = onPositiveClickListener;
        dialog.mOnNegativeClickListener = onNegativeClickListener;
        dialog.mPositiveButonTextId = positiveResId;
        dialog.mNegativeButonTextId = negativeResId;
        return dialog;
    }

    /**
     * Each call returns a new listener that closes the dialog it was clicked in.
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
        if (savedInstanceState != null) { // recreated by the system: the texts and listeners were not kept
            dismissAllowingStateLoss();
            // The base dialog is returned only so this method still hands back a Dialog while the
            // fragment is being removed.
            return super.onCreateDialog(savedInstanceState);
        }

        // Because the dialog is not cancelable, back presses and outside touches do not close it,
        // so only the two buttons end it. Both ids are passed as string resource ids, so they must
        // refer to real string resources.
        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(mTtile)
                .setMessage(mMessage)
                .setPositiveButton(mPositiveButonTextId, mOnPositiveClickListener)
                .setNegativeButton(mNegativeButonTextId, mOnNegativeClickListener)
                .create();
    }

    /**
     * These defaults are also read by the field initializers, which run whenever an instance is
     * constructed.
     */
    private static int getDefaultNegativeButtonTextId() {
        return R.string.cancel;
    }

    private static int getDefaultPositiveButtonTextId() {
        return R.string.ok;
    }
}
