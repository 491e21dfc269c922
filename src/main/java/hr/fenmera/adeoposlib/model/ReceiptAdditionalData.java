package hr.fenmera.adeoposlib.model;

/**
 * Extra data of a receipt, kept as JSON in Receipt.additionalData: the document it refers to (Serbia: the receipt a
 * refund or copy is made for).
 */
public class ReceiptAdditionalData {

    private String referencedReceiptIntegrationId;
    private String referencedReceiptDocumentNumber;
    private String referencedReceiptDocumentDatetime;

    public String getReferencedReceiptIntegrationId() {
        return referencedReceiptIntegrationId;
    }

    public void setReferencedReceiptIntegrationId(String referencedReceiptIntegrationId) {
        this.referencedReceiptIntegrationId = referencedReceiptIntegrationId;
    }

    public String getReferencedReceiptDocumentNumber() {
        return referencedReceiptDocumentNumber;
    }

    public void setReferencedReceiptDocumentNumber(String referencedReceiptDocumentNumber) {
        this.referencedReceiptDocumentNumber = referencedReceiptDocumentNumber;
    }

    public String getReferencedReceiptDocumentDatetime() {
        return referencedReceiptDocumentDatetime;
    }

    public void setReferencedReceiptDocumentDatetime(String referencedReceiptDocumentDatetime) {
        this.referencedReceiptDocumentDatetime = referencedReceiptDocumentDatetime;
    }
}
