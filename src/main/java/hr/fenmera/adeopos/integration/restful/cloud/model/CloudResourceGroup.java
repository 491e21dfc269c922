/*
 * Holds a resource group's integration id, name and order number through plain accessors with no
 * checks.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class CloudResourceGroup {

	private String IntegrationId;
	private String Name;
	/**
	 * GroupOrder is a primitive int, so it defaults to 0 and can never be null, unlike the
	 * wrapper-typed order fields in the other classes.
	 */
	private int GroupOrder;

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

	public int getGroupOrder() {
		return GroupOrder;
	}

	public void setGroupOrder(int groupOrder) {
		GroupOrder = groupOrder;
	}

}
