/*
 * Registers a tip receipt with the tax service on a background thread. It passes the original
 * receipt, the tip and the subsequent-submit flag to callFiscalizeTip. The response is then handed
 * to the fragment's tip callback on the main thread.
 */
package hr.fenmera.adeopos.asynctask;

import android.os.AsyncTask;

import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.fragment.PosFragment;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;

public class TaxServiceTipRegistrationTask extends AsyncTask<Void, Void, FiscalizationResponse> {

    private final PosInterface posInterface;
    private final PosFragment posFragment;
    private final Receipt originalReceipt;
    private final Receipt tip;
    private final boolean subsequentSubmit;

    public TaxServiceTipRegistrationTask(PosInterface posInterface, PosFragment posFragment, Receipt originalReceipt, Receipt tip, boolean subsequentSubmit) {
        super();
        this.posInterface = posInterface;
        this.posFragment = posFragment;
        this.originalReceipt = originalReceipt;
        this.tip = tip;
        this.subsequentSubmit = subsequentSubmit;
    }

    @Override
    protected FiscalizationResponse doInBackground(Void... voids) {
        // The original receipt is sent together with the tip, so the tip is registered against
        // that receipt.
        return this.posInterface.getReceiptManager().callFiscalizeTip(this.originalReceipt, this.tip, this.subsequentSubmit);
    }

    @Override
    protected void onPostExecute(FiscalizationResponse fiscalizationResponse) {
        // The response is forwarded as is, including a null one.
        this.posFragment.taxServiceTipRegistrationTaskCallback(fiscalizationResponse);
    }
}
