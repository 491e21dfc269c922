/*
 * Holds five optional tax-exemption criteria, each null until set, with setters that return this
 * for chaining.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class TaxExemptionFilter {
	
	private Long id;
	private String name;
	private String code;
	private String country;
	private Boolean isActive;
	
	
	public Long getId() {
		return id;
	}
	
	public TaxExemptionFilter setId(Long id) {
		this.id = id;
		return this;
	}
	
	public String getName() {
		return name;
	}
	
	public TaxExemptionFilter setName(String name) {
		this.name = name;
		return this;
	}
	
	public String getCode() {
		return code;
	}
	
	public TaxExemptionFilter setCode(String code) {
		this.code = code;
		return this;
	}
	
	public String getCountry() {
		return country;
	}
	
	public TaxExemptionFilter setCountry(String country) {
		this.country = country;
		return this;
	}
	
	/**
	 * May return null when the flag was never set, so unboxing it unchecked throws
	 * NullPointerException.
	 */
	public Boolean getActive() {
		return isActive;
	}
	
	public TaxExemptionFilter setActive(Boolean isActive) {
		this.isActive = isActive;
		return this;
	}

}
