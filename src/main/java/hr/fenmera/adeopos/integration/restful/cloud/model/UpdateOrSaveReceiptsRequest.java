/*
 * Wraps a list of cloud receipts with the POS identifier and version string; storage only.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class UpdateOrSaveReceiptsRequest {

    private String PosGuid;
    /**
     * Kept by reference, with no copy and no null check.
     */
    private List<CloudReceipt> Receipts;
    private String PosVersion;

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        PosGuid = posGuid;
    }

    public List<CloudReceipt> getReceipts() {
        return Receipts;
    }

    public void setReceipts(List<CloudReceipt> receipts) {
        Receipts = receipts;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }
}
