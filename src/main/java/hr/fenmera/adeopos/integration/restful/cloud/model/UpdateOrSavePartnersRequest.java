/*
 * Wraps a list of cloud partners with the POS identifier and version string; storage only.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class UpdateOrSavePartnersRequest {

    private String PosGuid;
    /**
     * Kept by reference, with no copy and no null check.
     */
    private List<CloudPartner> Partners;
    private String PosVersion;

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        this.PosGuid = posGuid;
    }

    public List<CloudPartner> getPartners() {
        return Partners;
    }

    public void setPartners(List<CloudPartner> partners) {
        this.Partners = partners;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }

}
