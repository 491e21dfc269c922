/*
 * Holds the four values of a countries change-set request: a POS identifier, a culture, a sync-all
 * flag and a POS version. The constructor sets all four together, and each can be changed
 * afterwards through its setter.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class GetCountriesChangeSetRequest {

    private String PosGuid;
    private String Culture;
    private boolean SyncAll;
    private String PosVersion;


    /**
     * The syncAll argument is a boxed Boolean but the field is a primitive, so passing null throws
     * NullPointerException when it is unboxed here.
     */
    public GetCountriesChangeSetRequest(String posGuid, String culture, Boolean syncAll, String posVersion) {
        this.PosGuid = posGuid;
        this.Culture = culture;
        this.SyncAll = syncAll;
        this.PosVersion = posVersion;
    }

    public String getPosGuid() {
        return PosGuid;
    }

    public void setPosGuid(String posGuid) {
        PosGuid = posGuid;
    }

    public boolean isSyncAll() {
        return SyncAll;
    }

    public void setSyncAll(boolean syncAll) {
        SyncAll = syncAll;
    }

    public String getCulture() {
        return Culture;
    }

    public void setCulture(String culture) {
        Culture = culture;
    }

    public String getPosVersion() {
        return PosVersion;
    }

    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }
}
