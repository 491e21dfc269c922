/*
 * Shows a QR code for a mobile payment with the logo of its payment type, the scheme text for
 * crypto payments, and Cancel and Print buttons. newInstance stores the bitmap, the type, the text
 * and the listeners per instance, and the wait time in a static field. Once the dialog is shown, a
 * countdown rewrites the Cancel label every 100 ms with the seconds left. onResume sets Print's
 * handler directly on the button, so printing does not close the dialog. onStop cancels the
 * countdown.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.helper.MobilePaymentHelper;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MobilePaymentQRCodeDialogFragment extends BaseDialogFragment {

	public static final String TAG = MobilePaymentQRCodeDialogFragment.class.getSimpleName();

	private PaymentType mPaymentType;
	private Bitmap mQrCodeBitmap;
	private String mSchemeText;

	private DialogInterface.OnClickListener mOnClickListenerCancel;
	private View.OnClickListener mOnClickListenerPrint;
	/**
	 * Created only when the dialog is shown; it stays null if the dialog never appears.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Static, so it is shared by every instance: the value from the latest newInstance call is the
	 * one each countdown uses.
	 */
	private static long mResponseWaitTime;


	public static MobilePaymentQRCodeDialogFragment newInstance(PaymentType paymentType, Bitmap qrCodeBitmap, String text, DialogInterface.OnClickListener onClickListenerCancel, View.OnClickListener onClickListenerPrint, long responseWaitTime) {
		MobilePaymentQRCodeDialogFragment f = new MobilePaymentQRCodeDialogFragment();

		f.mPaymentType = paymentType;
		f.mQrCodeBitmap = qrCodeBitmap;
		f.mSchemeText = text;
		f.mOnClickListenerCancel = onClickListenerCancel;
		f.mOnClickListenerPrint = onClickListenerPrint;
		mResponseWaitTime = responseWaitTime;

		return f;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.mobilepayment_qrcode_layout, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageView_mobile_payment_qrcode);
		imageView.setImageBitmap(mQrCodeBitmap);

		ImageView imageView_logo = (ImageView) view.findViewById(R.id.imageView_mobile_payment_qrcode_logo);
		TextView textView_scheme = (TextView) view.findViewById(R.id.mobile_payment_scheme_text);

		// The logo drawable is chosen from the payment type through MobilePaymentHelper.
		imageView_logo.setImageDrawable(this.getResources().getDrawable(MobilePaymentHelper.getLogoDrawableId(mPaymentType, false)));

		// The scheme text is set only for crypto payments; other types keep the layout's text.
		if (MobilePaymentHelper.isCryptoPayment(mPaymentType)) {
			textView_scheme.setText(mSchemeText);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setNegativeButton(getString(R.string.cancel), mOnClickListenerCancel);
		// A null listener here only creates the button; its real handler is attached in onResume.
		builder.setPositiveButton(getString(R.string.print), null);

		final AlertDialog alert = builder.create();
		// Runs on show because the dialog's buttons exist only then.
		alert.setOnShowListener(dialogInterface -> {
			Button cancelButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
			// Keeping the original label means each tick appends to it instead of to the previous
			// tick's text.
			CharSequence cancelOldText = cancelButton.getText();
			countDownTimer = new CountDownTimer(mResponseWaitTime, 100) {
				public void onTick(long millisUntilFinished) {
					// Adding 1 offsets the truncation of toSeconds: with 2999 ms left, 2 + 1 = 3
					// is shown, and the last second reads 1 rather than 0.
					cancelButton.setText(String.format(Locale.getDefault(), "%s (automatski za %d sekundi)", cancelOldText, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
				}

				// Nothing happens at zero; the label keeps its last value and the dialog stays
				// open.
				public void onFinish() {
				}

			}.start();
		});
		// Only the buttons can close the dialog; back press and outside touches are ignored.
		alert.setCancelable(false);
		alert.setView(view);
		return alert;
	}

	@Override
	public void onResume() {
		super.onResume();
		final AlertDialog d = (AlertDialog) getDialog();
		if (d != null) {
			// Setting the listener on the button replaces AlertDialog's own handler, so Print runs
			// the caller's code without dismissing.
			Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(mOnClickListenerPrint);
		}
	}

	@Override
	public void onStop() {
		// Stops the ticks once the fragment stops, so the timer no longer updates the button.
		if (countDownTimer != null)
			countDownTimer.cancel();
		super.onStop();
	}


}
