/*
 * Holds a POS identifier, a sync-all flag and a POS version for a POS-users change-set request,
 * set together by the constructor and changeable through setters.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class GetPosUsersChangeSetRequest {
    private String PosGuid;
    /**
     * Boxed, so null is stored and returned unchanged rather than failing.
     */
    private Boolean SyncAll;
    private String PosVersion;

    public GetPosUsersChangeSetRequest(String posGuid, Boolean syncAll, String posVersion) {
        PosGuid = posGuid;
        SyncAll = syncAll;
        PosVersion = posVersion;
    }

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
