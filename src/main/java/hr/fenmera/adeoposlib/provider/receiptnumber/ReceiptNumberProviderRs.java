/*
 * Formats a plain receipt number with the counter last and a fiscal one with the counter first,
 * both built from the org unit code and POS number in BasicData.
 */
package hr.fenmera.adeoposlib.provider.receiptnumber;

import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IReceiptNumberProvider;

public class ReceiptNumberProviderRs implements IReceiptNumberProvider {

    private final BasicData basicData;

    public ReceiptNumberProviderRs(BasicData basicData) {

        this.basicData = basicData;
    }

    @Override
    public String getReceiptNumberNext(int number) {
        // Code A1, POS 3, number 42 give A1/3-42 here and 42/A1/3 in the fiscal form.
        return String.format("%s/%s-%s", basicData.getOrgUnitCode(), basicData.getPosNumber(), number);
    }


    @Override
    public String getReceiptFiscalNumberNext(int number) {
        return String.format("%s/%s/%s", number,  basicData.getOrgUnitCode(), basicData.getPosNumber());
    }
}
