/*
 * Holds four optional resource-group criteria, each null until set, with setters that return this
 * for chaining.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class ResourceGroupFilter {
	
	private Long id;
	private String integrationId;
	private String name;
	private Integer groupOrder;
	
	public Long getId() {
		return id;
	}
	
	public ResourceGroupFilter setId(Long id) {
		this.id = id;
		return this;
	}
	
	public String getIntegrationId() {
		return integrationId;
	}
	
	public ResourceGroupFilter setIntegrationId(String integrationId) {
		this.integrationId = integrationId;
		return this;
	}
	
	public String getName() {
		return name;
	}
	
	public ResourceGroupFilter setName(String name) {
		this.name = name;
		return this;
	}
	
	public Integer getGroupOrder() {
		return groupOrder;
	}
	
	/**
	 * Takes a boxed Integer, unlike the int parameter of the resource order setter, so null can be
	 * passed to clear it.
	 */
	public ResourceGroupFilter setGroupOrder(Integer groupOrder) {
		this.groupOrder = groupOrder;
		return this;
	}

}
