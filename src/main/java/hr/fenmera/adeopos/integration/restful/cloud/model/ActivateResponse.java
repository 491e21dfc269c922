package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

/**
 * The {@code ActivateResponse} class represents a model POJO object for sending response in activation functionality
 */
public class ActivateResponse {
    /**
     * Error code of the activation process
     */
    private int ErrorCode;

    /**
     * Error message in case that there was an error in activation process
     */
    private String ErrorMessage;

    /**
     * Countries collection that will be imported in POS system
     */
    private List<CloudCountry> CountryList;

    /**
     * Parameters collection that will be imported in POS system
     */
    private List<CloudParameter> ParameterList;

    /**
     * Partners collection that will be imported in POS system
     */
    private List<CloudPartner> PartnerList;

    /**
     * PosUsers collection that will be imported in POS system
     */
    private List<CloudPosUser> PosUserList;

    /**
     * Resources collection that will be imported in POS system
     */
    private List<CloudResource> ResourceList;

    /**
     * Receipts collection that will be imported in POS system
     */
    private List<CloudReceipt> ReceiptList;

    /**
     * FiscalPeriods collection that will be imported in POS system
     */
    private List<CloudFiscalPeriod> FiscalPeriodRestList;

    /**
     * PaymentTypes collection that will be imported in POS system
     */
    private List<PaymentTypeRest> PaymentTypeList;

    /**
     * PartnerIdentificationTypes collection that will be imported in POS system
     */
    private List<CloudPartnerIdentificationType> PartnerIdentificationTypeList;

    /**
     * KDS Connection info
     */
    private List<PosOrderingSystemRest> PosOrderingSystemRestList;

    /**
     * FiscalPeriod Transactions Info
     */
    private List<CloudFiscalPeriodTransaction> FiscalPeriodTransactionList;

    /**
     * Gets the error code from activation response
     * @return Error code
     */
    public int getErrorCode() {
        // ErrorCode is a primitive int, so a response where it was never set reads as 0 rather
        // than null.
        return ErrorCode;
    }

    /**
     * Sets the error code in activation response
     * @param errorCode Error code for activation response
     */
    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    /**
     * Gets error message if there was any
     * @return Error message
     */
    public String getErrorMessage() {
        // This may be null when no message was set. Nothing here replaces it with an empty string.
        return ErrorMessage;
    }

    /**
     * Sets error message for activation response if there was any
     * @param errorMessage Error message for activation response
     */
    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    /**
     * Gets collection of cloud parameters that will be imported in POS system
     * @return A collection of cloud parameters
     */
    public List<CloudParameter> getParameterList() {
        // Every list getter in this class returns the stored list itself, not a copy, so the
        // caller's changes show up in this response. Each list is null until its setter is called.
        return ParameterList;
    }

    /**
     * Sets collection of cloud parameters that will be imported in POS system
     * @param parameterList A collection of cloud parameters
     */
    public void setParameterList(List<CloudParameter> parameterList) {
        // Every list setter keeps the given reference as it is. A null or empty list is accepted,
        // and later edits to the passed list are visible here.
        ParameterList = parameterList;
    }

    /**
     * Gets a collection of Partner that will be imported in POS system
     * @return A collection of Partner
     */
    public List<CloudPartner> getPartnerList() {
        return PartnerList;
    }

    /**
     * Sets a collection of Partner that will be imported in POS system
     * @param partnerList A collection of Partner
     */
    public void setPartnerList(List<CloudPartner> partnerList) {
        PartnerList = partnerList;
    }

    /**
     * Gets a collection of Pos User that will be imported in POS system
     * @return A collection of Pos User
     */
    public List<CloudPosUser> getPosUserList() {
        return PosUserList;
    }

    /**
     * Sets a collection of Pos User that will be imported in POS system
     * @param adeoUserList A collection of Pos User
     */
    public void setPosUserList(List<CloudPosUser> adeoUserList) {
        // The parameter name differs from the field, but the list is stored in PosUserList like
        // the others.
        PosUserList = adeoUserList;
    }

    /**
     * Gets a collection of Resource that will be imported in POS system
     * @return A collection of Resource
     */
    public List<CloudResource> getResourceList() {
        return ResourceList;
    }

    /**
     * Sets a collection of Resource that will be imported in POS system
     * @param resourceList A collection of Resource
     */
    public void setResourceList(List<CloudResource> resourceList) {
        ResourceList = resourceList;
    }

    /**
     * Gets a collection of Receipt that will be imported in POS system
     * @return A collection of Receipt
     */
    public List<CloudReceipt> getReceiptList() {
        return ReceiptList;
    }

    /**
     * Sets a collection of Receipt that will be imported in POS system
     * @param receiptList A collection of Receipt
     */
    public void setReceiptList(List<CloudReceipt> receiptList) {
        ReceiptList = receiptList;
    }

    /**
     * This returns the CloudFiscalPeriod items held in the field named FiscalPeriodRestList. It is
     * null until set.
     */
    public List<CloudFiscalPeriod> getFiscalPeriodRestList() {
        return FiscalPeriodRestList;
    }

    public void setFiscalPeriodRestList(List<CloudFiscalPeriod> fiscalPeriodRestList) {
        FiscalPeriodRestList = fiscalPeriodRestList;
    }

    public List<PaymentTypeRest> getPaymentTypeList() {
        return PaymentTypeList;
    }

    public void setPaymentTypeList(List<PaymentTypeRest> paymentTypeList) {
        PaymentTypeList = paymentTypeList;
    }

    /**
     * This shares the PosOrderingSystemRestList field with getPosOrderingSystemRestList, so both
     * getters return the same list.
     */
    public List<PosOrderingSystemRest> getKdsConnectionInfoList() {
        return PosOrderingSystemRestList;
    }

    /**
     * This writes the same field as setPosOrderingSystemRestList, so whichever of the two is
     * called last wins.
     */
    public void setKdsConnectionInfoList(List<PosOrderingSystemRest> kdsConnectionInfoList) {
        PosOrderingSystemRestList = kdsConnectionInfoList;
    }

    public List<CloudCountry> getCountryList() {
        return CountryList;
    }

    public void setCountryList(List<CloudCountry> countryList) {
        CountryList = countryList;
    }

    /**
     * This is null until set, so callers that iterate it need a null check first.
     */
    public List<CloudFiscalPeriodTransaction> getFiscalPeriodTransactionList() {
        return FiscalPeriodTransactionList;
    }

    public void setFiscalPeriodTransactionList(List<CloudFiscalPeriodTransaction> fiscalPeriodTransactionList) {
        FiscalPeriodTransactionList = fiscalPeriodTransactionList;
    }

    /**
     * This is an alias of getKdsConnectionInfoList; both read PosOrderingSystemRestList.
     */
    public List<PosOrderingSystemRest> getPosOrderingSystemRestList() {
        return PosOrderingSystemRestList;
    }

    /**
     * This overwrites whatever setKdsConnectionInfoList stored, because both set
     * PosOrderingSystemRestList.
     */
    public void setPosOrderingSystemRestList(List<PosOrderingSystemRest> posOrderingSystemRestList) {
        PosOrderingSystemRestList = posOrderingSystemRestList;
    }

    public List<CloudPartnerIdentificationType> getPartnerIdentificationTypeList() {
        return PartnerIdentificationTypeList;
    }

    public void setPartnerIdentificationTypeList(List<CloudPartnerIdentificationType> partnerIdentificationTypeList) {
        PartnerIdentificationTypeList = partnerIdentificationTypeList;
    }
}
