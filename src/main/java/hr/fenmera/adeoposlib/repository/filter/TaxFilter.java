/*
 * Holds six optional tax criteria, each null until set, with setters that return this so calls
 * chain.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class TaxFilter {
	
	private Long id;
	private String integrationId;
	private String label;
	private Double percent;
	private Long taxTypeId;
	private String rsCode;
	
	public Long getId() {
		return id;
	}

	public TaxFilter setId(Long id) {
		this.id = id;
		return this;
	}
	
	public String getIntegrationId() {
		return integrationId;
	}
	
	public TaxFilter setIntegrationId(String integrationId) {
		this.integrationId = integrationId;
		return this;
	}
	
	public String getLabel() {
		return label;
	}

	public TaxFilter setLabel(String label) {
		this.label = label;
		return this;
	}
	
	public Double getPercent() {
		return percent;
	}

	/**
	 * The primitive double parameter, like the long in setTaxTypeId, means the field can be set
	 * but not cleared back to null here; a null Double argument throws while unboxing.
	 */
	public TaxFilter setPercent(double percent) {
		this.percent = percent;
		return this;
	}

	public Long getTaxTypeId() {
		return taxTypeId;
	}

	public TaxFilter setTaxTypeId(long taxTypeId) {
		this.taxTypeId = taxTypeId;
		return this;
	}

	public String getRsCode() {
		return rsCode;
	}

	public TaxFilter setRsCode(String rsCode) {
		this.rsCode = rsCode;
		return this;
	}
	
	
	
}
