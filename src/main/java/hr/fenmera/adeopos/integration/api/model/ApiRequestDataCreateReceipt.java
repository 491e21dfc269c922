/*
 * Carries the data part of a create-receipt request: operator, fiscalization mode, remark and
 * buyer note, a client, the item and payment lists, a receipt date-time and a print flag. Once
 * this class is registered for a request type, ApiRequestDeserializer fills it with Gson from the
 * request's data object. Gson matches JSON keys to field names, so renaming a field changes the
 * key it expects.
 */
package hr.fenmera.adeopos.integration.api.model;

import java.util.List;

public class ApiRequestDataCreateReceipt extends ApiRequestData {
	private String operatorCode;
	private String fiscalizationMode;
	private String remark;
    private String buyerNote;
	private ApiClient client;
	/**
	 * Null rather than empty when the JSON omits the key, so callers must check before iterating.
	 */
	private List<ApiItem> items;
    private List<ApiPaymentType> paymentTypes;

    /**
     * Kept as an unparsed string; the setter names its argument date but stores it unchanged.
     */
    private String receiptDateTime;
    /**
     * Reads false when the JSON has no such key.
     */
    private boolean printReceipt;


    public String getOperatorCode() {
        return operatorCode;
    }
    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getFiscalizationMode() {
        return this.fiscalizationMode;
    }
    public void setFiscalizationMode(String fiscalizationMode) {
        this.fiscalizationMode = fiscalizationMode;
    }
    public String getReceiptDateTime() {
        return this.receiptDateTime;
    }
    public void setReceiptDateTime(String date) {
        this.receiptDateTime = date;
    }

	public ApiClient getClient() {
		return client;
	}
	public void setClient(ApiClient client) {
		this.client = client;
	}
	public List<ApiItem> getItems() {
		return items;
	}
	public void setItems(List<ApiItem> items) {
		this.items = items;
	}
    public List<ApiPaymentType> getPaymentTypes() {
		return paymentTypes;
	}
	public void setPaymentTypes(List<ApiPaymentType> paymentTypes) {
		this.paymentTypes = paymentTypes;
	}

	public boolean isPrintReceipt() {
		return printReceipt;
	}

	public void setPrintReceipt(boolean printReceipt) {
		this.printReceipt = printReceipt;
	}

    public String getBuyerNote() {
        return buyerNote;
    }

    public void setBuyerNote(String buyerNote) {
        this.buyerNote = buyerNote;
    }
}
