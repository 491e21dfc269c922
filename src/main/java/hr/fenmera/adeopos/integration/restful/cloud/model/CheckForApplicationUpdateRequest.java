package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code CheckForApplicationUpdateRequest} class represents a model POJO object for sending request in POS checking for application updates
 */
public class CheckForApplicationUpdateRequest {
    /**
     * POS system's GUID
     */
    private String PosGuid;

    /**
     * POS system version
     */
    private String PosVersion;

    /**
     * CheckForApplicationUpdateRequest constructor
     * @param posGuid POS system GUID
     * @param posVersion POS system version
     */
    public CheckForApplicationUpdateRequest(String posGuid, String posVersion) {
        // This is the only constructor, and it takes both values. It stores them without checks,
        // so null or empty strings pass through unchanged.
        PosGuid = posGuid;
        PosVersion = posVersion;
    }

    /**
     * Gets POS system GUID
     * @return POS system GUID
     */
    public String getPosGuid() {
        return PosGuid;
    }

    /**
     * Sets POS system GUID
     * @param posGuid POS system GUID
     */
    public void setPosGuid(String posGuid) {
        // Changing the GUID after construction affects only this object, since it holds a single
        // plain string.
        PosGuid = posGuid;
    }

    /**
     * Gets POS system version
     * @return POS system version
     */
    public String getPosVersion() {
        return PosVersion;
    }

    /**
     * Sets POS system version
     * @param posVersion POS system version
     */
    public void setPosVersion(String posVersion) {
        PosVersion = posVersion;
    }
}
