/*
 * Wraps a list of cloud fiscal periods with the POS identifier and version string; storage only.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class UpdateOrSaveFiscalPeriodsRequest {

    private String PosGuid;
    /**
     * Kept by reference; null and empty lists are stored as they come.
     */
    private List<CloudFiscalPeriod> FiscalPeriods;
    private String PosVersion;

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        PosGuid = posGuid;
    }

    public List<CloudFiscalPeriod> getFiscalPeriods() {
        return FiscalPeriods;
    }

    public void setFiscalPeriods(List<CloudFiscalPeriod> fiscalPeriods) {
        FiscalPeriods = fiscalPeriods;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }
}
