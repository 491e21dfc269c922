/*
 * Holds one tax entry, made of a label, a percent, an amount, an integer type code and a string
 * RsCode, through plain accessors with no checks or derived values.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class CloudTax {

	private String IntegrationId;
	private String Label;
	private Double Percent;
	/**
	 * CloudResource.isValidToSave compares Amount with the resource Price using Double.equals, so
	 * its exact stored value matters there.
	 */
	private Double Amount;
	private Integer TaxType;
	private String RsCode;

	public String getIntegrationId() {
		return IntegrationId;
	}

	public void setIntegrationId(String integrationId) {
		IntegrationId = integrationId;
	}

	public String getLabel() {
		return Label;
	}

	public void setLabel(String label) {
		Label = label;
	}

	public Double getPercent() {
		return Percent;
	}

	public void setPercent(Double percent) {
		Percent = percent;
	}

	public Double getAmount() {
		return Amount;
	}

	public void setAmount(Double amount) {
		Amount = amount;
	}

	public Integer getTaxType() {
		return TaxType;
	}

	public void setTaxType(Integer taxType) {
		TaxType = taxType;
	}

	public String getRsCode() {
		return RsCode;
	}

	public void setRsCode(String rsCode) {
		RsCode = rsCode;
	}

}
