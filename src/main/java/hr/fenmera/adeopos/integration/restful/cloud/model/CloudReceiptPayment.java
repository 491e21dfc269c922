/*
 * Holds one payment entry, made of a receipt id, a payment id, an amount, a date-time string and a
 * paid flag, each reached through plain accessors that store or return the value as given.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class CloudReceiptPayment {

	private String ReceiptIntegrationId;
	private String PaymentIntegrationId;
	private Double Amount;
	private String DateTime;
	private Boolean IsPaid;

	public String getReceiptIntegrationId() {
		return ReceiptIntegrationId;
	}

	public void setReceiptIntegrationId(String receiptIntegrationId) {
		ReceiptIntegrationId = receiptIntegrationId;
	}

	public String getPaymentIntegrationId() {
		return PaymentIntegrationId;
	}

	public void setPaymentIntegrationId(String paymentIntegrationId) {
		PaymentIntegrationId = paymentIntegrationId;
	}

	public Double getAmount() {
		return Amount;
	}

	public void setAmount(Double amount) {
		Amount = amount;
	}

	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

	/**
	 * Unlike CloudReceiptItem, this accessor keeps the Is prefix; IsPaid can be null as well as
	 * true or false.
	 */
	public Boolean getIsPaid() {
		return IsPaid;
	}

	public void setIsPaid(Boolean isPaid) {
		IsPaid = isPaid;
	}

}
