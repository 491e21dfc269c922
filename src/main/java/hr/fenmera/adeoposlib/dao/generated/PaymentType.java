/*
 * Holds one payment type row as a mutable object: a database id, an integrationId, display and
 * ordering data, flags, and an optional parent integration id that links the type to another one.
 * getRootIntegrationId resolves a type to its parent's integration id or, without a parent, its
 * own. equals compares every stored field, while hashCode uses only integrationId.
 */
package hr.fenmera.adeoposlib.dao.generated;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Entity mapped to table "PAYMENT_TYPE".
 */
public class PaymentType {

    /**
     * Stays null until the object is inserted, when PaymentTypeDao writes the new row id into it.
     */
    private Long id;
    private String integrationId;
    private String name;
    private String rsCode;
    private Boolean registrationWithRsRequired;
    private Integer orderNum;
    private String parentIntegrationId;
    /**
     * This is a primitive, so it defaults to false and is never null. The Boolean fields next to
     * it can also be null, meaning no value is stored.
     */
    private boolean isActive;
    private Boolean isMeCashPaymentType;

    public PaymentType() {
    }

    public PaymentType(Long id) {
        this.id = id;
    }

    /**
     * The argument order follows the table's column order, which PaymentTypeDao.readEntity relies
     * on positionally. Swapping two String or two Boolean parameters would still compile but mix
     * up the fields.
     */
    public PaymentType(Long id, String integrationId, String name, String rsCode, Boolean registrationWithRsRequired, Integer orderNum, String parentIntegrationId, boolean isActive, Boolean isMeCashPaymentType) {
        this.id = id;
        this.integrationId = integrationId;
        this.name = name;
        this.rsCode = rsCode;
        this.registrationWithRsRequired = registrationWithRsRequired;
        this.orderNum = orderNum;
        this.parentIntegrationId = parentIntegrationId;
        this.isActive = isActive;
        this.isMeCashPaymentType = isMeCashPaymentType;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRsCode() {
        return rsCode;
    }

    public void setRsCode(String rsCode) {
        this.rsCode = rsCode;
    }

    public Boolean getRegistrationWithRsRequired() {
        return registrationWithRsRequired;
    }

    public void setRegistrationWithRsRequired(Boolean registrationWithRsRequired) {
        this.registrationWithRsRequired = registrationWithRsRequired;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public String getParentIntegrationId() {
        return parentIntegrationId;
    }

    public void setParentIntegrationId(String parentIntegrationId) {
        this.parentIntegrationId = parentIntegrationId;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsMeCashPaymentType() {
        return isMeCashPaymentType;
    }

    public void setIsMeCashPaymentType(Boolean isMeCashPaymentType) {
        this.isMeCashPaymentType = isMeCashPaymentType;
    }

    /** Root payment types of the mobile payments: KEKS Pay, Settle, Fima (crypto), PayCek, Aircash. */
    public static final List<String> MOBILE_PAYMENTS = Arrays.asList(
            "b257f182-a022-46a3-a9f5-74609505aa4d",
            "9212530c-5205-46f4-a128-2c58a5d1fdaf",
            "5c90ce17-4eef-4cfd-963c-514b0b4edaf8",
            "fde75da9-9333-4fef-b82e-5d25b79b80c7",
            "ed640a35-91a7-454d-aee2-f03a4e77e2a3");

    /** Integration id of the payment type this one belongs to (its parent), or its own for a root payment type. */
    public String getRootIntegrationId() {
        // A null parent and an empty parent both count as no parent. For example, parent "" with
        // integrationId "A" gives "A", while parent "P" gives "P" whatever the type's own id is.
        // Only one level is followed; the parent's own parent is not looked up.
        return parentIntegrationId != null && !parentIntegrationId.isEmpty() ? parentIntegrationId : integrationId;
    }

    /** Same stored values (the cloud sync compares a received payment type with the stored one). */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentType that = (PaymentType) o;
        // The id takes part, so an object with no id never equals a stored one that has an id,
        // even when every other field matches. Objects.equals treats two nulls as equal.
        return isActive == that.isActive
                && Objects.equals(id, that.id)
                && Objects.equals(integrationId, that.integrationId)
                && Objects.equals(name, that.name)
                && Objects.equals(rsCode, that.rsCode)
                && Objects.equals(registrationWithRsRequired, that.registrationWithRsRequired)
                && Objects.equals(orderNum, that.orderNum)
                && Objects.equals(parentIntegrationId, that.parentIntegrationId)
                && Objects.equals(isMeCashPaymentType, that.isMeCashPaymentType);
    }

    @Override
    public int hashCode() {
        // Hashing only integrationId stays consistent with equals, because equal objects always
        // share it. Changing integrationId while the object sits in a hash set or is used as a map
        // key leaves it under the old hash.
        return Objects.hashCode(integrationId);
    }
}
