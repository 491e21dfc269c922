/*
 * Wraps a list of cloud fiscal period transactions with the POS identifier and version string they
 * are sent under; storage only, with no validation of the list.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class UpdateOrSaveFiscalPeriodTransactionsRequest {

    private String PosGuid;
    /**
     * Stored by reference with no copy, so a null or empty list passes through unchanged and later
     * edits by the caller show through the getter.
     */
    private List<CloudFiscalPeriodTransaction> FiscalPeriodTransactions;
    private String PosVersion;

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        this.PosGuid = posGuid;
    }

    public List<CloudFiscalPeriodTransaction> getFiscalPeriodTransactions() {
        return FiscalPeriodTransactions;
    }

    public void setFiscalPeriodTransactions(List<CloudFiscalPeriodTransaction> fiscalPeriodTransactions) {
        this.FiscalPeriodTransactions = fiscalPeriodTransactions;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }

}
