/*
 * Carries a POS identifier, its version string and a full-sync flag as one request, with plain
 * storage and no checks.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class SyncSuccessRequest {

    private String PosGuid;
    private String PosVersion;
    /**
     * A primitive, so it reads false until setIsFullSynced is called and can never be null.
     */
    private boolean IsFullSynced;

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        PosGuid = posGuid;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }

    public boolean isFullSynced() {
        return IsFullSynced;
    }

    public void setIsFullSynced(boolean fullSynced) {
        IsFullSynced = fullSynced;
    }
}
