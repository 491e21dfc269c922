/*
 * Holds the fields of one SDC invoice request. It has only setters, so this code builds the object
 * and passes it to the create-invoice call, and nothing here reads it back. Any field left unset
 * stays null.
 */
package hr.fenmera.fd.rs.model;

import hr.fenmera.fd.rs.model.type.InvoiceTypeEnum;
import hr.fenmera.fd.rs.model.type.TransactionTypeEnum;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Body of the SDC "create invoice" call.
 */
public class InvoiceRequest {

    private InvoiceTypeEnum invoiceType;
    private TransactionTypeEnum transactionType;
    /**
     * A list, so one invoice can be paid with several payment types, each with its own amount.
     */
    private List<Payment> payment;
    private String cashier;
    private String buyerId;
    private String buyerCostCenterId;
    private String invoiceNumber;
    private String referentDocumentNumber;
    /**
     * A java.util.Date, so its text form in the request depends on how the body is serialized, not
     * on this class.
     */
    private Date referentDocumentDT;
    /**
     * Extra key/value settings, passed on as they are.
     */
    private Map<String, String> options;
    /**
     * The invoice lines. They are kept as given and not checked here against the payments or the
     * totals.
     */
    private List<Item> items;

    public void setInvoiceType(InvoiceTypeEnum invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setTransactionType(TransactionTypeEnum transactionType) {
        this.transactionType = transactionType;
    }

    public void setPayment(List<Payment> payment) {
        this.payment = payment;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setBuyerCostCenterId(String buyerCostCenterId) {
        this.buyerCostCenterId = buyerCostCenterId;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setReferentDocumentNumber(String referentDocumentNumber) {
        this.referentDocumentNumber = referentDocumentNumber;
    }

    public void setReferentDocumentDT(Date referentDocumentDT) {
        this.referentDocumentDT = referentDocumentDT;
    }

    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
