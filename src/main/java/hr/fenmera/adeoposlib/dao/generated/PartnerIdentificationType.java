/*
 * A plain data holder for one PARTNER_IDENTIFICATION_TYPE row, filled and read by
 * PartnerIdentificationTypeDao; PartnerDao's deep queries also attach it to a Partner through that
 * partner's PARTNER_IDENTIFICATION_TYPE_ID column.
 */
package hr.fenmera.adeoposlib.dao.generated;

/**
 * Entity mapped to table "PARTNER_IDENTIFICATION_TYPE".
 */
public class PartnerIdentificationType {

    /**
     * Null until the row is inserted, after which the DAO stores the generated key here.
     */
    private Long id;
    private String integrationId;
    private String label;
    private String countryIntegrationId;
    private String rsCode;
    /**
     * A primitive int, so a new instance holds 0 here and the NOT NULL ORDER column always gets a
     * value.
     */
    private int order;
    private int partnerType;
    private String validationRule;

    public PartnerIdentificationType() {
    }

    public PartnerIdentificationType(Long id) {
        this.id = id;
    }

    /**
     * The parameters follow the table's column order, which is what readEntity in the DAO passes,
     * one cursor column per argument.
     */
    public PartnerIdentificationType(Long id, String integrationId, String label, String countryIntegrationId, String rsCode, int order, int partnerType, String validationRule) {
        this.id = id;
        this.integrationId = integrationId;
        this.label = label;
        this.countryIntegrationId = countryIntegrationId;
        this.rsCode = rsCode;
        this.order = order;
        this.partnerType = partnerType;
        this.validationRule = validationRule;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCountryIntegrationId() {
        return countryIntegrationId;
    }

    public void setCountryIntegrationId(String countryIntegrationId) {
        this.countryIntegrationId = countryIntegrationId;
    }

    public String getRsCode() {
        return rsCode;
    }

    public void setRsCode(String rsCode) {
        this.rsCode = rsCode;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(int partnerType) {
        this.partnerType = partnerType;
    }

    public String getValidationRule() {
        return validationRule;
    }

    public void setValidationRule(String validationRule) {
        this.validationRule = validationRule;
    }

}
