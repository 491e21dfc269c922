package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code CloudCountry} class represents a model POJO object for importing cloud countries to POS
 */
public class CloudCountry {
    /**
     * GUID as cloud country identifier
     */
    private String IntegrationId;

    /**
     * Label name for country
     */
    private String Label;

    /**
     * Country Alpha 3 Code
     */
    private String Alpha3Code;

    /**
     * Country Alpha 2 Code
     */
    private String Alpha2Code;

    /**
     * Gets cloud country GUID identifier
     *
     * @return Cloud country GUID identifier
     */
    public String getIntegrationId() {
        // This returns the stored string as it is; nothing here checks that it is a well-formed
        // GUID.
        return IntegrationId;
    }

    /**
     * Sets cloud country GUID identifier
     *
     * @param integrationId Cloud country GUID identifier
     */
    public void setIntegrationId(String integrationId) {
        IntegrationId = integrationId;
    }

    /**
     * Gets label name for country
     *
     * @return Label name for country
     */
    public String getLabel() {
        return Label;
    }

    /**
     * Sets label name for country
     *
     * @param label Label name for country
     */
    public void setLabel(String label) {
        Label = label;
    }

    /**
     * Gets country Alpha 2 Code
     *
     * @return Country Alpha 2 Code
     */
    public String getAlpha2Code() {
        // No length or case check is made, so a value that is not two letters is stored unchanged.
        return Alpha2Code;
    }

    /**
     * Sets country Alpha 2 Code
     *
     * @param alpha2Code Country Alpha 2 Code
     */
    public void setAlpha2Code(String alpha2Code) {
        this.Alpha2Code = alpha2Code;
    }

    /**
     * Gets country Alpha 3 Code
     *
     * @return Country Alpha 3 Code
     */
    public String getAlpha3Code() {
        // As with the alpha-2 code, this is stored without any check for three letters.
        return Alpha3Code;
    }

    /**
     * Sets country Alpha 3 Code
     *
     * @param alpha3Code Country Alpha 3 Code
     */
    public void setAlpha3Code(String alpha3Code) {
        Alpha3Code = alpha3Code;
    }
}
