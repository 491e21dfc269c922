package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code ActivationRequest} class represents a model POJO object for sending request in activation functionality
 */
public class ActivationRequest {
    /**
     * Activation Code for activation process
     */
    private String ActivationCode;

    /**
     * Culture information for POS
     */
    private String Culture;

    /**
     * POS system version
     */
    private String PosVersion;

    /**
     * Activation request constructor
     * @param activationCode Activation code
     * @param culture Culture information
     * @param posVersion Pos system version
     */
    public ActivationRequest(String activationCode, String culture, String posVersion) {
        // This is the only constructor, so every request must be built with all three values. None
        // of them is checked, and null is stored as given.
        ActivationCode = activationCode;
        Culture = culture;
        PosVersion = posVersion;
    }

    /**
     * Gets the activation code
     * @return Activation code
     */
    public String getActivationCode() {
        return ActivationCode;
    }

    /**
     * Sets the activation code
     * @param activationCode Activation code
     */
    public void setActivationCode(String activationCode) {
        // The setters allow a value to change after construction, so the same request object can
        // be reused with a new code.
        ActivationCode = activationCode;
    }

    /**
     * Gets the culture information
     * @return Culture information
     */
    public String getCulture() {
        return Culture;
    }

    /**
     * Sets the culture information
     * @param culture Culture information
     */
    public void setCulture(String culture) {
        Culture = culture;
    }

    /**
     * Gets POS version
     * @return POS version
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
