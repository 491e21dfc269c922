/*
 * Holds the SDC's answer for a signed invoice: the counters, the invoice number, the tax amounts
 * per label, the verification data and the seller's details. Fields are only read through getters,
 * so they are filled when the response body is parsed. Any field the answer leaves out stays null,
 * and the numbers are boxed so that absence can be told apart from zero.
 */
package hr.fenmera.fd.rs.model;

import java.util.Date;
import java.util.List;

/**
 * Answer of the SDC to a signed (fiscalized) invoice.
 */
public class InvoiceResult {

    private String requestedBy;
    private Date sdcDateTime;
    private String invoiceCounter;
    private String invoiceCounterExtension;
    private String invoiceNumber;
    /**
     * One entry for each tax group on the invoice (see TaxItem). This is null rather than empty if
     * the answer omits the list.
     */
    private List<TaxItem> taxItems;
    private String verificationUrl;
    private String verificationQRCode;
    private String journal;
    private String messages;
    private String signedBy;
    private String encryptedInternalData;
    private String signature;
    /**
     * The counters are boxed like totalAmount, so unboxing a missing one throws
     * NullPointerException.
     */
    private Integer totalCounter;
    private Integer transactionTypeCounter;
    /**
     * The amount as the SDC reports it. Compare it with the local total using a tolerance, because
     * both are doubles.
     */
    private Double totalAmount;
    private Integer taxGroupRevision;
    private String businessName;
    private String tin;
    private String locationName;
    private String address;
    private String district;
    private String mrcCode;

    public String getRequestedBy() {
        return requestedBy;
    }

    public Date getSdcDateTime() {
        return sdcDateTime;
    }

    public String getInvoiceCounter() {
        return invoiceCounter;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public List<TaxItem> getTaxItems() {
        return taxItems;
    }

    public String getVerificationUrl() {
        return verificationUrl;
    }

    public String getSignedBy() {
        return signedBy;
    }

    public String getEncryptedInternalData() {
        return encryptedInternalData;
    }

    public String getSignature() {
        return signature;
    }

    public Integer getTotalCounter() {
        return totalCounter;
    }

    public Integer getTransactionTypeCounter() {
        return transactionTypeCounter;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getTin() {
        return tin;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }
}
