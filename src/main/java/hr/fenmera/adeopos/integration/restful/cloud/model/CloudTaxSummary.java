/*
 * Pairs a tax integration id with a Double amount, one entry of the tax summary list of
 * CloudReceipt; nothing here checks that ids are unique within that list.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class CloudTaxSummary {

	private String TaxIntegrationId;
	private Double TaxAmount;

	public String getTaxIntegrationId() {
		return TaxIntegrationId;
	}

	public void setTaxIntegrationId(String taxIntegrationId) {
		TaxIntegrationId = taxIntegrationId;
	}

	public Double getTaxAmount() {
		return TaxAmount;
	}

	public void setTaxAmount(Double taxAmount) {
		TaxAmount = taxAmount;
	}

}
