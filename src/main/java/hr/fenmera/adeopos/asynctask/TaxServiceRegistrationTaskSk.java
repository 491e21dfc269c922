/*
 * Fiscalizes or cancels a receipt on a background thread, stamping it with the current time first.
 * The fragment's Sk callback then runs on the main thread in every case. A failure inside the call
 * is turned into a null response.
 */
package hr.fenmera.adeopos.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.fragment.PosFragment;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

public class TaxServiceRegistrationTaskSk extends AsyncTask<Void, Void, FiscalizationResponse> {

    private final PosInterface posInterface;
    private final PosFragment posFragment;
    private final Receipt receipt;
    private final boolean isCancel;


    public TaxServiceRegistrationTaskSk(PosInterface posInterface, PosFragment posFragment, Receipt receipt, boolean isCancel) {
        super();
        this.posInterface = posInterface;
        this.posFragment = posFragment;
        this.receipt = receipt;
        this.isCancel = isCancel;
        Log.d("AsyncTest", "TaxServiceRegistrationTaskSk created");
    }

    @Override
    protected FiscalizationResponse doInBackground(Void... voids) {
        try {
            //Refresh the receipt date before submitting
            this.receipt.setDateTime(DateTimeUtil.getCurrentDateTime());
            if (this.isCancel) {
                // The subsequent-submit flag is always false in this task, for both cancel and
                // fiscalize.
                return this.posInterface.getReceiptManager().callCancel(this.receipt, false);
            } else {
                return this.posInterface.getReceiptManager().callFiscalize(this.receipt, false);
            }
        } catch (Exception ex) {
            Log.e("TaxServiceRegTaskSk", "evga", ex);
            // The exception is logged and null is passed on, so the callback must handle a null
            // response.
            return null;
        }
    }

    @Override
    protected void onPostExecute(FiscalizationResponse fiscalizationResponse) {
        // The second argument is always false, even when this task performed a cancellation.
        this.posFragment.taxServiceRegistrationTaskCallbackSk(fiscalizationResponse, false);
    }
}
