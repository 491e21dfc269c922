/*
 * Asks for the PIN of the RS security element and checks it in a background task. Confirm disables
 * its button and runs VerifyPinTask, which calls the fiscalization provider's enterPinRs off the
 * main thread. verifyPinCallback then handles the result on the main thread. An accepted PIN
 * dismisses the dialog and makes the PosFragment restart registration with the stored
 * receiptAction. Any other result shows a message, clears the field and re-enables the button for
 * another try. Cancel fires a modified event for the current receipt instead of restarting
 * registration.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.fragment.PosFragment;
import hr.fenmera.adeoposlib.model.ReceiptAction;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationVerifyPinResponseRs;
import hr.fenmera.adeoposlib.util.Constants;
import hr.fenmera.adeoposlib.util.StringUtils;

/**
 * RS: the security element (E-SDC) asks for its PIN before it signs an invoice. The PIN is sent to the E-SDC;
 * when it is accepted the registration of the receipt is started again.
 */
public class PinEntryDialogFragment extends BaseDialogFragment {

    public static final String TAG = PinEntryDialogFragment.class.getSimpleName();

    /**
     * Set only by newInstance.
     */
    private PosInterface posInterface;
    private PosFragment posFragment;
    private ReceiptAction receiptAction;
    private EditText pinEditText;

    public static PinEntryDialogFragment newInstance(PosInterface posInterface, PosFragment posFragment, ReceiptAction receiptAction) {
        PinEntryDialogFragment f = new PinEntryDialogFragment();
        f.posInterface = posInterface;
        f.posFragment = posFragment;
        f.receiptAction = receiptAction;
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // the registration waits for the PIN: the progress dialog must not cover this one
        posFragment.removeFiscalizationInProgressDialog();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pin_entry_layout, null);
        pinEditText = view.findViewById(R.id.editTextPin);

        // Back and outside taps cannot close the dialog. It closes only through the cancel button
        // or an accepted PIN.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.pin_entry_dialog_title);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.confirm), null);
        // Cancel fires a modified event for the current receipt so its views refresh. Registration
        // is not restarted.
        builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> {
            EventFireHelper.fireCurrentReceiptModifiedEvent(posInterface.getReceiptManager().getCurrentReceipt(), false);
            dialog.dismiss();
        });

        final AlertDialog alertDialog = builder.create();
        // Attaching the listener after show keeps the dialog open while the PIN is checked.
        alertDialog.setOnShowListener(dialog -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String pin = pinEditText.getText().toString();
            // An empty PIN is ignored. The button is disabled so that no second task starts while
            // one is running.
            if (StringUtils.isNotEmpty(pin)) {
                v.setEnabled(false);
                new VerifyPinTask(pin, v).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }));
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return alertDialog;
    }

    private void verifyPinCallback(FiscalizationVerifyPinResponseRs response, View positiveButton) {
        // The PIN counts as accepted only when the call succeeded and its result equals
        // RESPONSE_CODE_PIN_OK. A successful call with any other result shows that result's
        // localized tax-service message. A failed call shows its full error message.
        if (response.isSuccess() && Constants.RESPONSE_CODE_PIN_OK.equals(response.getVerifyPinResult())) {
            dismiss();
            posFragment.startTaxServiceRegistrationTaskRs(receiptAction);
        } else {
            String message = response.isSuccess()
                    ? Res.getRsTaxServiceMessageLocalized(response.getVerifyPinResult())
                    : response.getFullUIErrorMessage();
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            // The field is cleared and the button re-enabled so the user can enter the PIN again.
            pinEditText.setText("");
            positiveButton.setEnabled(true);
        }
    }

    /**
     * Runs enterPinRs on the thread pool executor and returns the response on the main thread. It
     * holds the button so that it can be re-enabled afterwards.
     */
    private class VerifyPinTask extends AsyncTask<Void, Void, FiscalizationVerifyPinResponseRs> {
        private final String pin;
        private final View positiveButton;

        VerifyPinTask(String pin, View positiveButton) {
            this.pin = pin;
            this.positiveButton = positiveButton;
        }

        @Override
        protected FiscalizationVerifyPinResponseRs doInBackground(Void... voids) {
            return posInterface.getReceiptManager().getFiscalizationProvider().enterPinRs(pin);
        }

        @Override
        protected void onPostExecute(FiscalizationVerifyPinResponseRs response) {
            // If the fragment is no longer added when the response arrives, the response is
            // dropped: no message and no restarted registration.
            if (isAdded()) {
                verifyPinCallback(response, positiveButton);
            }
        }
    }
}
