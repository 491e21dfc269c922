/*
 * Holds a POS identifier, a sync-all flag and a POS version for a partners change-set request, set
 * by the constructor and changeable through setters. Unlike the countries and messages requests,
 * it carries no culture.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class GetPartnersChangeSetRequest {

    private String PosGuid;
    /**
     * Kept boxed, so a null passed to the constructor or setter is stored as null rather than
     * failing.
     */
    private Boolean SyncAll;
    private String PosVersion;


    public GetPartnersChangeSetRequest(String posGuid, Boolean syncAll, String posVersion) {
        this.PosGuid = posGuid;
        this.SyncAll = syncAll;
        this.PosVersion = posVersion;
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
