/*
 * Holds optional criteria for payment types: id, integration id, name, rs code, active and
 * registration flags, a parent integration id, a cash-check flag and an integration id to leave
 * out. Fields stay null until set. Most setters return this, but setParentIntegrationId and
 * setActive return void, so in a chain they can only come last.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class PaymentTypeFilter {
    private Long id;
    private String integrationId;
    private String name;
    private String rsCode;
    private Boolean isActive;
    private Boolean registrationWithRsRequired;
    private String parentIntegrationId;
    private Boolean checkIsCashPaymentType;
    /**
     * Stored separately from integrationId, so one filter can hold both an id to match and an id
     * to exclude.
     */
    private String excludeIntegrationId;

    public Long getId() {
        return id;
    }

    public PaymentTypeFilter setId(Long id) {
        this.id = id;
        return this;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public PaymentTypeFilter setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
        return this;
    }

    public String getName() {
        return name;
    }

    public PaymentTypeFilter setName(String name) {
        this.name = name;
        return this;
    }

    public String getRsCode() {
        return rsCode;
    }

    public PaymentTypeFilter setRsCode(String rsCode) {
        this.rsCode = rsCode;
        return this;
    }

    public Boolean isRegistrationWithRsRequired() {
        return registrationWithRsRequired;
    }

    public PaymentTypeFilter setRegistrationWithRsRequired(Boolean registrationWithRsRequired) {
        this.registrationWithRsRequired = registrationWithRsRequired;
        return this;
    }

    public String getParentIntegrationId() {
        return parentIntegrationId;
    }

    /**
     * Returns void, so this call cannot be followed by another setter in the same chain.
     */
    public void setParentIntegrationId(String parentIntegrationId) {
        this.parentIntegrationId = parentIntegrationId;
    }

    /**
     * Reads the isActive field and may return null.
     */
    public Boolean getActive() {
        return isActive;
    }

    /**
     * Returns void and writes the isActive field that getActive reads.
     */
    public void setActive(Boolean active) {
        this.isActive = active;
    }

    /**
     * Writes checkIsCashPaymentType even though the setter name orders the words differently;
     * getCheckIsCashPaymentType reads the same field.
     */
    public PaymentTypeFilter setCheckIsPaymentTypeCash(Boolean checkIsCashPaymentType) {
        this.checkIsCashPaymentType = checkIsCashPaymentType;
        return this;
    }

    public Boolean getCheckIsCashPaymentType() {
        return checkIsCashPaymentType;
    }

    public String getExcludeIntegrationId() {
        return excludeIntegrationId;
    }

    public PaymentTypeFilter setExcludeIntegrationId(String excludeIntegrationId) {
        this.excludeIntegrationId = excludeIntegrationId;
        return this;
    }
}
