/*
 * Builds two different strings: a plain receipt number from org unit code, POS number and counter,
 * and a fiscal one from the RsId values, counter and current year.
 */
package hr.fenmera.adeoposlib.provider.receiptnumber;

import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IReceiptNumberProvider;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

public class ReceiptNumberProviderMe implements IReceiptNumberProvider {

    private final BasicData basicData;

    public ReceiptNumberProviderMe(BasicData basicData){

        this.basicData = basicData;
    }

    @Override
    public String getReceiptNumberNext(int number) {
        // Example: code A1, POS 3 and number 42 give A1/3-42.
        return String.format("%s/%s-%s", this.basicData.getOrgUnitCode(),this.basicData.getPosNumber(),number);
    }


    @Override
    public String getReceiptFiscalNumberNext(int number) {
        // The year is read from DateTimeUtil at call time, so the same counter gives a new fiscal
        // string once the year changes.
        return String.format("%s/%s/%s/%s", this.basicData.getOrgUnitRsId(),number,
                DateTimeUtil.getCurrentYear(),this.basicData.getPosRsId());
    }
}
