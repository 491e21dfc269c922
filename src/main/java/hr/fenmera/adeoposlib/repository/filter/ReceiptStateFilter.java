/*
 * Holds four optional receipt-state criteria, each null until set, with setters that store the
 * argument unchanged and return this so calls chain.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class ReceiptStateFilter {

	private Long id;
	private String integrationId;
	private String name;
	private String label;
	
	public Long getId() {
		return id;
	}
	
	/**
	 * Accepts null, which clears an id set earlier.
	 */
	public ReceiptStateFilter setId(Long id) {
		this.id = id;
		return this;
	}
	
	public String getIntegrationId() {
		return integrationId;
	}
	
	public ReceiptStateFilter setIntegrationId(String integrationId) {
		this.integrationId = integrationId;
		return this;
	}
	
	public String getName() {
		return name;
	}
	
	public ReceiptStateFilter setName(String name) {
		this.name = name;
		return this;
	}
	
	public String getLabel() {
		return label;
	}
	
	public ReceiptStateFilter setLabel(String label) {
		this.label = label;
		return this;
	}	

}
