/*
 * Picks the receipt number format for a company by asking BasicData which country it is in, and
 * returns a new provider bound to that same BasicData.
 */
package hr.fenmera.adeoposlib.provider.receiptnumber;

import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IReceiptNumberProvider;

public class ReceiptNumberProviderFactory {

    public static IReceiptNumberProvider getReceiptNumberProvider(BasicData basicData) {
        // Checks run in this fixed order and the first true flag wins; when none is true, the
        // default provider with the number/code/POS pattern is returned.
        if (basicData.isCompanyInSlovenia()) {
            return new ReceiptNumberProviderSi(basicData);
        } else if (basicData.isCompanyInCroatia()) {
            return new ReceiptNumberProviderHr(basicData);
        } else if (basicData.isCompanyInCzech()) {
            return new ReceiptNumberProviderCz(basicData);
        } else if (basicData.isCompanyInAlbania()) {
            return new ReceiptNumberProviderAl(basicData);
        } else if (basicData.isCompanyInMontenegro()) {
            return new ReceiptNumberProviderMe(basicData);
        } else if (basicData.isCompanyInSerbia()) {
            return new ReceiptNumberProviderRs(basicData);
        } else {
            return new ReceiptNumberProviderDefault(basicData);
        }
    }
}
