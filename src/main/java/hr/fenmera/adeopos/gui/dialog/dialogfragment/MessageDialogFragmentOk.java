/*
 * Plain information dialog with a caller-given title and message and one OK button, not
 * cancellable by back press or an outside touch. show uses a listener that only dismisses.
 * newInstance lets a caller pass its own OK action. onCreateDialog builds the dialog from the
 * stored fields.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import hr.fenmera.adeopos.R;

public class MessageDialogFragmentOk extends BaseDialogFragment {

	public static String TAG = MessageDialogFragmentOk.class.getSimpleName();

	private String mTtile;
	private String mMessage;

	private DialogInterface.OnClickListener mOnPositiveClickListener;

	public static void show(FragmentManager fragmentManager, String tittle, String message) {
		MessageDialogFragmentOk dialog = MessageDialogFragmentOk.newInstance(tittle, message, getDefaultListener());
		dialog.show(fragmentManager, TAG);
	}

	/**
	 * A caller-supplied listener runs on OK, and the dialog then closes.
	 */
	public static MessageDialogFragmentOk newInstance(String tittle, String message, DialogInterface.OnClickListener onPositiveClickListener) {
		MessageDialogFragmentOk dialog = new MessageDialogFragmentOk();
		dialog.mTtile = tittle;
		dialog.mMessage = message;
		dialog.mOnPositiveClickListener = onPositiveClickListener;
		return dialog;
	}

	/**
	 * A new dismiss-only listener on each call.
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
		// Cancel is turned off on the fragment as well as the builder, so only OK closes the
		// dialog.
		setCancelable(false);
		return new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setTitle(mTtile)
				.setMessage(mMessage)
				.setPositiveButton(R.string.ok, mOnPositiveClickListener)
				.create();
	}
}
