/*
 * Holds one receipt line as plain fields: resource details such as name, price and tax integration
 * ids sit next to quantity, discount amounts and percents, tax amounts and percents, and a line
 * total. Each accessor only stores or returns its field and no amount is derived from another, so
 * whoever sets them must keep NetAmount, the discounts, the taxes and Total consistent. Instances
 * are reached through the item list of CloudReceipt.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * All numeric fields are wrapper types, so an item made with the default constructor has every
 * amount null rather than 0.0, and arithmetic that unboxes one throws NullPointerException until
 * it is set.
 */
public class CloudReceiptItem {

	private String IntegrationId;
	private String ResourceName;
	private Double ResourcePrice;
	/**
	 * The field keeps the Is prefix while its accessors drop it, so searching for
	 * getResourceExemptOfVat will not lead to a field of that name; the Boolean can also be null
	 * besides true and false.
	 */
	private Boolean IsResourceExemptOfVat;
	/**
	 * The unit and the taxes are referenced only by integration id strings here, unlike
	 * CloudResource, which embeds CloudMeasurementUnit and CloudTax objects.
	 */
	private String ResourceMeasurementUnitIntegrationId;
	private String ResourceIntegrationId;
	private String ResourceVatTaxIntegrationId;
	private String ResourceConsumptionTaxIntegrationId;
	private String ResourceOtherTaxIntegrationId;
	private String ResourceReverseChargeIntegrationId;
	/**
	 * Qty is a Double, so fractional quantities can be stored; no sign or range is checked.
	 */
	private Double Qty;
	private Double NetAmount;
	/**
	 * Each discount has both an amount and a percent field with nothing keeping them in step; for
	 * example, setting DiscountPercent to 10 leaves Discount as it was.
	 */
	private Double Discount;
	private Double DiscountPercent;
	private Double AdditionalDiscount;
	private Double AdditionalDiscountPercent;
	private Double NetAmountWithDiscount;
	/**
	 * These tax amounts pair with VatTaxPercent, ConsumptionTaxPercent and OtherTaxPercent further
	 * down; ReverseCharge has no percent field but has ReverseChargeQty and ReverseChargeAmount
	 * instead.
	 */
	private Double VatTax;
	private Double ConsumptionTax;
	private Double OtherTax;
	private Double ReverseCharge;
	private Double Total;
	/**
	 * AddedOrder is the only Integer field; nothing here checks that it is unique among the items
	 * of a receipt.
	 */
	private Integer AddedOrder;
	private Double VatTaxPercent;
	private Double ConsumptionTaxPercent;
	private Double OtherTaxPercent;
	private Double ReverseChargeQty;
	private Double ReverseChargeAmount;
	/**
	 * The same field with the same String type exists on CloudResource, so the value can pass
	 * between the two without conversion.
	 */
	private String KdsTypeIntegrationId;
	private String Note;
	private String ExemptOfVatCode;
	/**
	 * Taxes is a single string, whereas CloudResource carries a List of CloudTax; any conversion
	 * between the two shapes happens outside this class.
	 */
	private String Taxes;

	public String getIntegrationId() {
		return IntegrationId;
	}

	public void setIntegrationId(String integrationId) {
		IntegrationId = integrationId;
	}

	public String getResourceName() {
		return ResourceName;
	}

	public void setResourceName(String resourceName) {
		ResourceName = resourceName;
	}

	public Double getResourcePrice() {
		return ResourcePrice;
	}

	public void setResourcePrice(Double resourcePrice) {
		ResourcePrice = resourcePrice;
	}

	/**
	 * Returns the Boolean as stored, so a plain if on it throws NullPointerException when it is
	 * null, while Boolean.TRUE.equals on it treats null as false.
	 */
	public Boolean getResourceExemptOfVat() {
		return IsResourceExemptOfVat;
	}

	public void setResourceExemptOfVat(Boolean resourceExemptOfVat) {
		IsResourceExemptOfVat = resourceExemptOfVat;
	}

	public String getResourceMeasurementUnitIntegrationId() {
		return ResourceMeasurementUnitIntegrationId;
	}

	public void setResourceMeasurementUnitIntegrationId(String resourceMeasurementUnitIntegrationId) {
		ResourceMeasurementUnitIntegrationId = resourceMeasurementUnitIntegrationId;
	}

	public String getResourceIntegrationId() {
		return ResourceIntegrationId;
	}

	public void setResourceIntegrationId(String resourceIntegrationId) {
		ResourceIntegrationId = resourceIntegrationId;
	}

	public String getResourceVatTaxIntegrationId() {
		return ResourceVatTaxIntegrationId;
	}

	public void setResourceVatTaxIntegrationId(String resourceVatTaxIntegrationId) {
		ResourceVatTaxIntegrationId = resourceVatTaxIntegrationId;
	}

	public String getResourceConsumptionTaxIntegrationId() {
		return ResourceConsumptionTaxIntegrationId;
	}

	public void setResourceConsumptionTaxIntegrationId(String resourceConsumptionTaxIntegrationId) {
		ResourceConsumptionTaxIntegrationId = resourceConsumptionTaxIntegrationId;
	}

	public String getResourceOtherTaxIntegrationId() {
		return ResourceOtherTaxIntegrationId;
	}

	public void setResourceOtherTaxIntegrationId(String resourceOtherTaxIntegrationId) {
		ResourceOtherTaxIntegrationId = resourceOtherTaxIntegrationId;
	}

	public String getResourceReverseChargeIntegrationId() {
		return ResourceReverseChargeIntegrationId;
	}

	public void setResourceReverseChargeIntegrationId(String resourceReverseChargeIntegrationId) {
		ResourceReverseChargeIntegrationId = resourceReverseChargeIntegrationId;
	}

	public Double getQty() {
		return Qty;
	}

	public void setQty(Double qty) {
		Qty = qty;
	}

	public Double getNetAmount() {
		return NetAmount;
	}

	public void setNetAmount(Double netAmount) {
		NetAmount = netAmount;
	}

	public Double getDiscount() {
		return Discount;
	}

	public void setDiscount(Double discount) {
		Discount = discount;
	}

	public Double getDiscountPercent() {
		return DiscountPercent;
	}

	public void setDiscountPercent(Double discountPercent) {
		DiscountPercent = discountPercent;
	}

	public Double getAdditionalDiscount() {
		return AdditionalDiscount;
	}

	public void setAdditionalDiscount(Double additionalDiscount) {
		AdditionalDiscount = additionalDiscount;
	}

	public Double getAdditionalDiscountPercent() {
		return AdditionalDiscountPercent;
	}

	public void setAdditionalDiscountPercent(Double additionalDiscountPercent) {
		AdditionalDiscountPercent = additionalDiscountPercent;
	}

	public Double getNetAmountWithDiscount() {
		return NetAmountWithDiscount;
	}

	public void setNetAmountWithDiscount(Double netAmountWithDiscount) {
		NetAmountWithDiscount = netAmountWithDiscount;
	}

	public Double getVatTax() {
		return VatTax;
	}

	public void setVatTax(Double vatTax) {
		VatTax = vatTax;
	}

	public Double getConsumptionTax() {
		return ConsumptionTax;
	}

	public void setConsumptionTax(Double consumptionTax) {
		ConsumptionTax = consumptionTax;
	}

	public Double getOtherTax() {
		return OtherTax;
	}

	public void setOtherTax(Double otherTax) {
		OtherTax = otherTax;
	}

	public Double getReverseCharge() {
		return ReverseCharge;
	}

	public void setReverseCharge(Double reverseCharge) {
		ReverseCharge = reverseCharge;
	}

	public Double getTotal() {
		return Total;
	}

	public void setTotal(Double total) {
		Total = total;
	}

	public Integer getAddedOrder() {
		return AddedOrder;
	}

	public void setAddedOrder(Integer addedOrder) {
		AddedOrder = addedOrder;
	}

	public Double getVatTaxPercent() {
		return VatTaxPercent;
	}

	public void setVatTaxPercent(Double vatTaxPercent) {
		VatTaxPercent = vatTaxPercent;
	}

	public Double getConsumptionTaxPercent() {
		return ConsumptionTaxPercent;
	}

	public void setConsumptionTaxPercent(Double consumptionTaxPercent) {
		ConsumptionTaxPercent = consumptionTaxPercent;
	}

	public Double getOtherTaxPercent() {
		return OtherTaxPercent;
	}

	public void setOtherTaxPercent(Double otherTaxPercent) {
		OtherTaxPercent = otherTaxPercent;
	}

	public Double getReverseChargeQty() {
		return ReverseChargeQty;
	}

	public void setReverseChargeQty(Double reverseChargeQty) {
		ReverseChargeQty = reverseChargeQty;
	}

	public Double getReverseChargeAmount() {
		return ReverseChargeAmount;
	}

	public void setReverseChargeAmount(Double reverseChargeAmount) {
		ReverseChargeAmount = reverseChargeAmount;
	}

	public String getKdsTypeIntegrationId() {
		return KdsTypeIntegrationId;
	}

	public void setKdsTypeIntegrationId(String kdsTypeIntegrationId) {
		KdsTypeIntegrationId = kdsTypeIntegrationId;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public String getExemptOfVatCode() {
		return ExemptOfVatCode;
	}

	public void setExemptOfVatCode(String exemptOfVatCode) {
		ExemptOfVatCode = exemptOfVatCode;
	}

	public String getTaxes() {
		return Taxes;
	}

	public void setTaxes(String taxes) {
		Taxes = taxes;
	}

}
