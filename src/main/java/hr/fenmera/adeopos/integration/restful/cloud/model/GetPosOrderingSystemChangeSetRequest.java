/*
 * Holds a POS identifier, a POS version and a sync-all flag for an ordering-system change-set
 * request. It has only the default constructor, so all three are null until their setters run.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class GetPosOrderingSystemChangeSetRequest {
    private String PosGuid;
    private String PosVersion;
    private Boolean SyncAll;

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        PosGuid = posGuid;
    }

    public Boolean getSyncAll() {
        return SyncAll;
    }

    public void setSyncAll(Boolean syncAll) {
        SyncAll = syncAll;
    }
    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }
}
