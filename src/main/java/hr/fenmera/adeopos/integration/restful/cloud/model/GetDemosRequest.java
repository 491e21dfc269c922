/*
 * Holds a culture and a POS version for a demos request. Both are set by the only constructor and
 * can be replaced through setters, and neither is checked for null or format.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class GetDemosRequest {
    private String Culture;
    private String PosVersion;


    public GetDemosRequest(String culture, String posVersion) {
        this.Culture = culture;
        this.PosVersion = posVersion;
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
