/*
 * Describes a resource with its price, unit, group and four tax slots held as CloudTax objects,
 * plus a tax list, codes and a list of linked item id strings. Accessors store and return values
 * unchanged. The only logic is isValidToSave, which decides from a country code whether the
 * reverse charge, VAT tax, exempt flag and price form an allowed combination.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class CloudResource {
	private String IntegrationId;
	private String Name;
	private Integer ResourceOrder;
	private Double Price;
	/**
	 * IsExemptOfVat and IsActive can each be read two ways: isExemptOfVat and getExemptOfVat, and
	 * isActive and getActive, return the same field, and each flag has one setter.
	 */
	private Boolean IsExemptOfVat;
	private Boolean IsActive;
	private CloudMeasurementUnit MeasurementUnit;
	private CloudTax VatTax;
	private CloudTax ConsumptionTax;
	private CloudTax OtherTax;
	private CloudTax ReverseCharge;
	private String Code;
	private String Barcode;
	private String KdsTypeIntegrationId;
	private CloudResourceGroup ResourceGroup;
	private Double ReverseChargeQty;
	private Boolean IsFreeFormPriceChangeEnabled;
	private String ExemptOfVatCode;
	private List<CloudTax> TaxList;
	private Double PriceOtherCurrency;
	private List<String> LinkedItemGuidList;
	private Boolean IsResourceRemark;

	public String getIntegrationId() {
		return IntegrationId;
	}

	public void setIntegrationId(String integrationId) {
		IntegrationId = integrationId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public Integer getResourceOrder() {
		return ResourceOrder;
	}

	public void setResourceOrder(Integer resourceOrder) {
		ResourceOrder = resourceOrder;
	}

	public Double getPrice() {
		return Price;
	}

	public void setPrice(Double price) {
		Price = price;
	}

	/**
	 * JavaBeans introspection treats an is-prefixed getter as a property getter only for primitive
	 * boolean, not for this Boolean wrapper; getExemptOfVat further down is the get-form reader of
	 * the same field.
	 */
	public Boolean isExemptOfVat() {
		return IsExemptOfVat;
	}

	public void setExemptOfVat(Boolean exemptOfVat) {
		IsExemptOfVat = exemptOfVat;
	}

	public Boolean isActive() {
		return IsActive;
	}

	public void setActive(Boolean active) {
		IsActive = active;
	}

	public CloudMeasurementUnit getMeasurementUnit() {
		return MeasurementUnit;
	}

	public void setMeasurementUnit(CloudMeasurementUnit measurementUnit) {
		MeasurementUnit = measurementUnit;
	}

	public CloudTax getVatTax() {
		return VatTax;
	}

	public void setVatTax(CloudTax vatTax) {
		VatTax = vatTax;
	}

	public CloudTax getConsumptionTax() {
		return ConsumptionTax;
	}

	public void setConsumptionTax(CloudTax consumptionTax) {
		ConsumptionTax = consumptionTax;
	}

	public CloudTax getOtherTax() {
		return OtherTax;
	}

	public void setOtherTax(CloudTax otherTax) {
		OtherTax = otherTax;
	}

	public CloudTax getReverseCharge() {
		return ReverseCharge;
	}

	public void setReverseCharge(CloudTax reverseCharge) {
		ReverseCharge = reverseCharge;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String barcode) {
		Barcode = barcode;
	}

	public String getKdsTypeIntegrationId() {
		return KdsTypeIntegrationId;
	}

	public void setKdsTypeIntegrationId(String kdsTypeIntegrationId) {
		KdsTypeIntegrationId = kdsTypeIntegrationId;
	}

	public CloudResourceGroup getResourceGroup() {
		return ResourceGroup;
	}

	public void setResourceGroup(CloudResourceGroup resourceGroup) {
		ResourceGroup = resourceGroup;
	}

	public Double getReverseChargeQty() {
		return ReverseChargeQty;
	}

	public void setReverseChargeQty(Double reverseChargeQty) {
		ReverseChargeQty = reverseChargeQty;
	}

	public Boolean getFreeFormPriceChangeEnabled() {
		return IsFreeFormPriceChangeEnabled;
	}

	public void setFreeFormPriceChangeEnabled(Boolean freeFormPriceChangeEnabled) {
		IsFreeFormPriceChangeEnabled = freeFormPriceChangeEnabled;
	}

	public Boolean getExemptOfVat() {
		return IsExemptOfVat;
	}

	public Boolean getActive() {
		return IsActive;
	}

	public String getExemptOfVatCode() {
		return ExemptOfVatCode;
	}

	public void setExemptOfVatCode(String exemptOfVatCode) {
		ExemptOfVatCode = exemptOfVatCode;
	}

	public List<CloudTax> getTaxList() {
		return TaxList;
	}

	public void setTaxList(List<CloudTax> taxList) {
		TaxList = taxList;
	}

	public Double getPriceOtherCurrency() {
		return PriceOtherCurrency;
	}

	public void setPriceOtherCurrency(Double priceOtherCurrency) {
		PriceOtherCurrency = priceOtherCurrency;
	}

	public List<String> getLinkedItemGuidList() {
		return LinkedItemGuidList;
	}

	public void setLinkedItemGuidList(List<String> linkedItemGuidList) {
		LinkedItemGuidList = linkedItemGuidList;
	}

	public Boolean getResourceRemark() {
		return IsResourceRemark;
	}

	public void setResourceRemark(Boolean resourceRemark) {
		IsResourceRemark = resourceRemark;
	}

	/**
	 * Returns true when countryCode is anything other than "SK", including null or lower-case
	 * "sk", or when no reverse charge is set. For "SK" with a reverse charge, VatTax must be null,
	 * the exempt flag exactly Boolean.TRUE (null fails), and the reverse charge amount non-null
	 * and Double.equals to Price. Example: Price 2.5, amount 2.5, no VAT and exempt TRUE give
	 * true, while a VatTax set or an amount of 2.49 gives false. The || and && order keeps
	 * getReverseCharge().getAmount() from running on a null reverse charge, and a null Price never
	 * matches.
	 */
	public boolean isValidToSave(String countryCode) {
		return !"SK".equals(countryCode) || getReverseCharge() == null ||
				(getVatTax() == null && Boolean.TRUE.equals(isExemptOfVat()) && getReverseCharge().getAmount() != null &&
						getReverseCharge().getAmount().equals(getPrice()));
	}
}
