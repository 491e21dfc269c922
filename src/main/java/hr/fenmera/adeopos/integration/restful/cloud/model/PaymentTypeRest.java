/*
 * Holds one payment type as mutable properties: integration identifiers for itself and its parent,
 * a name, an RsCode with a RegistrationWithRsRequired flag, an order number, and active and cash
 * flags. It has only the default constructor, and every field is a string or a boxed type, so each
 * is null until its setter runs.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class PaymentTypeRest {
    private String IntegrationId;
    private String ParentIntegrationId;
    private String Name;
    private String RsCode;
    private Boolean RegistrationWithRsRequired;
    private Integer OrderNum;
    /**
     * The field is IsActive but its accessors are getActive and setActive, so code that maps bean
     * properties sees a property named active rather than IsActive.
     */
    private Boolean IsActive;
    private Boolean CashPaymentType;

    public String getIntegrationId() {
        return IntegrationId;
    }

    public void setIntegrationId(String integrationId) {
        IntegrationId = integrationId;
    }

    public String getParentIntegrationId() {
        return ParentIntegrationId;
    }

    public void setParentIntegrationId(String parentIntegrationId) {
        ParentIntegrationId = parentIntegrationId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRsCode() {
        return RsCode;
    }

    public void setRsCode(String rsCode) {
        RsCode = rsCode;
    }

    public Boolean getRegistrationWithRsRequired() {
        return RegistrationWithRsRequired;
    }

    public void setRegistrationWithRsRequired(Boolean registrationWithRsRequired) {
        RegistrationWithRsRequired = registrationWithRsRequired;
    }

    public Integer getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(Integer orderNum) {
        OrderNum = orderNum;
    }

    public Boolean getActive() {
        return IsActive;
    }

    public void setActive(Boolean active) {
        IsActive = active;
    }

    public Boolean getCashPaymentType() {
        return CashPaymentType;
    }

    public void setCashPaymentType(Boolean cashPaymentType) {
        CashPaymentType = cashPaymentType;
    }
}
