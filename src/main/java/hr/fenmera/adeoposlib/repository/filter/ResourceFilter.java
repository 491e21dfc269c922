/*
 * Holds optional resource criteria covering identity, order, price, tax ids, codes, group and
 * several flags. Every field is a nullable wrapper that stays null until its setter runs, and each
 * setter returns this so calls can be chained. Several setters take primitives although the fields
 * are wrappers, so those fields can be set but never reset to null through their setters.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class ResourceFilter {
	
	private Long id;
	private String integrationId;
	private String name;
	private Integer resourceOrder;
	private Double price;
	private Boolean isExemptOfVat;
	private Boolean isActive;
	/**
	 * Unlike the other reference fields, which are Long ids, this one holds a String integration
	 * id.
	 */
	private String kdsTypeIntegrationId;
	private Long measurementUnitId;
	private Long vatTaxId;
	private Long consumptionTaxId;
	private Long otherTaxId;
	private String code;
	private String barcode;
	private Long resourceGroupId;
	private Boolean canPriceBeNegative;
	private Boolean isResourceRemark;
	private String likeCodeOrName;
	
	
	
	public Long getId() {
		return id;
	}
	
	public ResourceFilter setId(Long id) {
		this.id = id;
		return this;
	}
	
	public String getIntegrationId() {
		return integrationId;
	}
	
	public ResourceFilter setIntegrationId(String integrationId) {
		this.integrationId = integrationId;
		return this;
	}
	
	public String getName() {
		return name;
	}
	
	public ResourceFilter setName(String name) {
		this.name = name;
		return this;
	}
	
	public Integer getResourceOrder() {
		return resourceOrder;
	}
	
	/**
	 * The int is boxed on store, and a null Integer argument throws NullPointerException while
	 * unboxing; setPrice, setExemptOfVat, setActive, setCanPriceBeNegative and setResourceRemark
	 * behave the same.
	 */
	public ResourceFilter setResourceOrder(int resourceOrder) {
		this.resourceOrder = resourceOrder;
		return this;
	}
	
	public Double getPrice() {
		return price;
	}
	
	/**
	 * Stores the value as given, with no rounding or range check, so zero and negative prices are
	 * accepted.
	 */
	public ResourceFilter setPrice(double price) {
		this.price = price;
		return this;
	}
	
	/**
	 * Returns the boxed Boolean, null when never set, so callers must check for null before
	 * treating it as a primitive; isActive, getCanPriceBeNegative and isResourceRemark behave the
	 * same.
	 */
	public Boolean isExemptOfVat() {
		return isExemptOfVat;
	}
	
	public ResourceFilter setExemptOfVat(boolean isExemptOfVat) {
		this.isExemptOfVat = isExemptOfVat;
		return this;
	}

	public Boolean isActive() {
		return isActive;
	}
	
	public ResourceFilter setActive(boolean isActive) {
		this.isActive = isActive;
		return this;
	}
	
	public String getKdsTypeIntegrationId() {
		return kdsTypeIntegrationId;
	}
	
	public ResourceFilter setKdsTypeIntegrationId(String kdsTypeIntegrationId) {
		this.kdsTypeIntegrationId = kdsTypeIntegrationId;
		return this;
	}
	
	public Long getMeasurementUnitId() {
		return measurementUnitId;
	}
	
	public ResourceFilter setMeasurementUnitId(Long measurementUnitId) {
		this.measurementUnitId = measurementUnitId;
		return this;
	}
	
	public Long getVatTaxId() {
		return vatTaxId;
	}
	
	public ResourceFilter setVatTaxId(Long vatTaxId) {
		this.vatTaxId = vatTaxId;
		return this;
	}
	
	public Long getConsumptionTaxId() {
		return consumptionTaxId;
	}
	
	public ResourceFilter setConsumptionTaxId(Long consumptionTaxId) {
		this.consumptionTaxId = consumptionTaxId;
		return this;
	}
	
	public Long getOtherTaxId() {
		return otherTaxId;
	}
	
	public ResourceFilter setOtherTaxId(Long otherTaxId) {
		this.otherTaxId = otherTaxId;
		return this;
	}
	
	public String getCode() {
		return code;
	}
	
	public ResourceFilter setCode(String code) {
		this.code = code;
		return this;
	}
	
	public String getBarcode() {
		return barcode;
	}
	
	public ResourceFilter setBarcode(String barcode) {
		this.barcode = barcode;
		return this;
	}
	
	public Long getResourceGroupId() {
		return resourceGroupId;
	}
	
	public ResourceFilter setResourceGroupId(Long resourceGroupId) {
		this.resourceGroupId = resourceGroupId;
		return this;
	}
	
	public Boolean getCanPriceBeNegative() {
		return canPriceBeNegative;
	}
	
	public ResourceFilter setCanPriceBeNegative(boolean canPriceBeNegative) {
		this.canPriceBeNegative = canPriceBeNegative;
		return this;
	}
	
	public String getLikeCodeOrName() {
		return likeCodeOrName;
	}
	
	/**
	 * Stores the text unchanged, with no trimming and no wildcard characters added.
	 */
	public ResourceFilter setLikeCodeOrName(String likeCodeOrName) {
		this.likeCodeOrName = likeCodeOrName;
		return this;
	}
	
	public Boolean isResourceRemark() {
		return isResourceRemark;
	}
	
	public ResourceFilter setResourceRemark(boolean isResourceRemark) {
		this.isResourceRemark = isResourceRemark;
		return this;
	}
	
}
