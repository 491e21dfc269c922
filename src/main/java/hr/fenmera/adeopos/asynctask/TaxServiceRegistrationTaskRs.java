/*
 * Submits a receipt action for fiscalization through callFiscalizeRs on a background thread. The
 * result then goes one of two ways on the main thread. If the response asks for a PIN, a
 * PinEntryDialogFragment opens for the same receipt action. Otherwise, the response and action go
 * to the fragment's Rs callback. Exactly one of the two paths runs for each response.
 */
package hr.fenmera.adeopos.asynctask;

import android.os.AsyncTask;

import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.fragment.PosFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.PinEntryDialogFragment;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.model.ReceiptAction;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationCreateInvoiceResponseRs;

import java.util.List;

public class TaxServiceRegistrationTaskRs extends AsyncTask<Void, Void, FiscalizationCreateInvoiceResponseRs> {

    private final PosInterface posInterface;
    private final PosFragment posFragment;
    private final ReceiptAction receiptAction;
    private final String newReceiptIntegrationId;
    private final List<Payment> paymentList;
    private final Partner partner;

    public TaxServiceRegistrationTaskRs(PosInterface posInterface, PosFragment posFragment, ReceiptAction receiptAction, String newReceiptIntegrationId, List<Payment> paymentList, Partner partner) {
        super();
        this.posInterface = posInterface;
        this.posFragment = posFragment;
        this.receiptAction = receiptAction;
        this.newReceiptIntegrationId = newReceiptIntegrationId;
        this.paymentList = paymentList;
        this.partner = partner;
    }

    @Override
    protected FiscalizationCreateInvoiceResponseRs doInBackground(Void... voids) {
        // The action, new receipt integration id, payments and partner are passed unchanged;
        // whatever this returns goes straight to onPostExecute.
        return this.posInterface.getReceiptManager().callFiscalizeRs(this.receiptAction, this.newReceiptIntegrationId, this.paymentList, this.partner);
    }

    @Override
    protected void onPostExecute(FiscalizationCreateInvoiceResponseRs fiscalizationCreateInvoiceResponseRs) {
        // When a PIN is needed, the fragment callback is not called from here; the dialog takes
        // over with the same receipt action.
        if (fiscalizationCreateInvoiceResponseRs.isPinNeeded()) {
            //striggerirati pin dijalog
            PinEntryDialogFragment.newInstance(posInterface, posFragment, receiptAction).show(posFragment.getParentFragmentManager(), PinEntryDialogFragment.TAG);
        } else {
            // Reached only when no PIN is required.
            posFragment.taxServiceRegistrationTaskCallbackRs(fiscalizationCreateInvoiceResponseRs, receiptAction);
        }
    }
}
