/*
 * Data part of a print-receipt request, naming the operator and the receipt by its integration id.
 * As with the other request data classes read by Gson, the field names are the JSON keys.
 */
package hr.fenmera.adeopos.integration.api.model;

/**
 * request data za ispis računa, identificiranog preko receiptIntegrationId
 *
 */
public class ApiRequestDataPrintReceipt extends ApiRequestData {

	private String operatorCode;
    private String receiptIntegrationId;

    public String getReceiptIntegrationId() {
        return receiptIntegrationId;
    }

    public void setReceiptIntegrationId(String receiptIntegrationId) {
        this.receiptIntegrationId = receiptIntegrationId;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

}
