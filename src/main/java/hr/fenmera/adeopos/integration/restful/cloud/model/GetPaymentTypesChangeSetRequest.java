/*
 * Holds a POS identifier, a culture, a sync-all flag and a POS version for a payment-types
 * change-set request. The constructor sets all four, and each has a setter.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class GetPaymentTypesChangeSetRequest {
    private String PosGuid;
    private String Culture;
    /**
     * Boxed Boolean, so the constructor and setter accept null and getSyncAll returns it as null,
     * and callers must check before unboxing.
     */
    private Boolean SyncAll;
    private String PosVersion;


    public GetPaymentTypesChangeSetRequest(String posGuid, String culture, Boolean syncAll, String posVersion) {
        PosGuid = posGuid;
        Culture = culture;
        SyncAll = syncAll;
        PosVersion = posVersion;
    }

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        PosGuid = posGuid;
    }

    public String getCulture() {
        return Culture;
    }

    public void setCulture(String culture) {
        Culture = culture;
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
