package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code CloudPartnerIdentificationType} class represents a model POJO object for importing cloud partner identification types to POS
 */
public class CloudPartnerIdentificationType {
    /**
     * GUID as cloud partner identification type identifier
     */
    private String IntegrationId;

    /**
     * Label name for partner identification type
     */
    private String Label;

    /**
     * CountryIntegrationId id for partner identification type
     */
    private String CountryIntegrationId;

    /**
     * Rs code for partner identification type
     */
    private String RsCode;

    /**
     * PartnerType for partner identification type
     */
    private int PartnerType;

    /**
     * Order for partner identification type
     */
    private int Order;

    /**
     * Validation rule for partner identification type
     */
    private String ValidationRule;

    /**
     * Gets cloud partner identification type GUID identifier
     *
     * @return Cloud partner identification type GUID identifier
     */
    public String getIntegrationId() {
        // The identifier is stored as given, with no format or uniqueness check.
        return IntegrationId;
    }

    /**
     * Sets cloud partner identification type GUID identifier
     *
     * @param integrationId Cloud partner identification type GUID identifier
     */
    public void setIntegrationId(String integrationId) {
        IntegrationId = integrationId;
    }

    /**
     * Gets label name for partner identification type
     *
     * @return Label name for partner identification type
     */
    public String getLabel() {
        return Label;
    }

    /**
     * Sets label name for partner identification type
     *
     * @param label Label name for partner identification type
     */
    public void setLabel(String label) {
        Label = label;
    }

    /**
     * Gets country integration id for partner identification type
     *
     * @return Country integration id for partner identification type
     */
    public String getCountryIntegrationId() {
        // This refers to a country by its integration id, which is not checked against any country
        // here.
        return CountryIntegrationId;
    }

    /**
     * Sets country integration id for partner identification type
     *
     * @param countryIntegrationId Country integration id for partner identification type
     */
    public void setCountryIntegrationId(String countryIntegrationId) {
        CountryIntegrationId = countryIntegrationId;
    }

    /**
     * Gets RS code for partner identification type
     * @return RS code for partner identification type
     */
    public String getRsCode() {
        // The code is free text passed straight through, with no format enforced.
        return RsCode;
    }

    /**
     * Sets RS code for partner identification type
     * @param rsCode RS code for partner identification type
     */
    public void setRsCode(String rsCode) {
        RsCode = rsCode;
    }

    /**
     * Gets order for partner identification type
     * @return Order for partner identification type
     */
    public int getOrder() {
        // This is a primitive int that is 0 when not set, so unset entries come first in an
        // ascending sort.
        return Order;
    }

    /**
     * Sets order for partner identification type
     * @param order Order for partner identification type
     */
    public void setOrder(int order) {
        Order = order;
    }

    /**
     * Gets partner type for partner identification type
     * @return partner type for partner identification type
     */
    public int getPartnerType() {
        // This is a primitive int, so it reads as 0 when unset.
        return PartnerType;
    }

    /**
     * Sets partner type for partner identification type
     * @param partnerType partner type for partner identification type
     */
    public void setPartnerType(int partnerType) {
        PartnerType = partnerType;
    }

    /**
     * Gets validation rule for partner identification type
     * @return validation rule for partner identification type
     */
    public String getValidationRule() {
        // The rule is only carried as text; this class never applies it to an identification
        // number.
        return ValidationRule;
    }

    /**
     * Sets validation rule for partner identification type
     * @param validationRule validation rule for partner identification type
     */
    public void setValidationRule(String validationRule) {
        ValidationRule = validationRule;
    }
}
