package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code CloudMeasurementUnit} class represents a model POJO object for importing cloud measurement units to POS
 */
public class CloudMeasurementUnit {
    /**
     * GUID as cloud measurement unit identifier
     */
    private String IntegrationId;

    /**
     * Label name for measurement unit
     */
    private String Label;

    /**
     * Code for measurement unit
     */
    private String Code;

    /**
     * Gets cloud measurement unit GUID identifier
     *
     * @return Cloud measurement unit GUID identifier
     */
    public String getIntegrationId() {
        // Strings are stored as given. This class makes no check for null, empty or duplicate
        // identifiers.
        return IntegrationId;
    }

    /**
     * Sets cloud measurement unit GUID identifier
     *
     * @param integrationId Cloud measurement unit GUID identifier
     */
    public void setIntegrationId(String integrationId) {
        this.IntegrationId = integrationId;
    }

    /**
     * Gets label name for measurement unit
     *
     * @return Label name for measurement unit
     */
    public String getLabel() {
        return Label;
    }

    /**
     * Sets label name for measurement unit
     *
     * @param label Label name for measurement unit
     */
    public void setLabel(String label) {
        this.Label = label;
    }

    /**
     * Gets measurement unit code
     *
     * @return Measurement unit code
     */
    public String getCode() {
        // Code and Label are independent fields, so changing one does not update the other.
        return Code;
    }

    /**
     * Sets measurement unit code
     *
     * @param code Measurement unit code
     */
    public void setCode(String code) {
        this.Code = code;
    }
}
