/*
 * Plain entity for one RESOURCE_GROUP row: a nullable database id, an integration id, a display
 * name and an ordering number. ResourceGroupDao builds it from cursor rows through the
 * four-argument constructor and reads the getters when binding insert and update statements.
 */
package hr.fenmera.adeoposlib.dao.generated;

/**
 * Entity mapped to table "RESOURCE_GROUP".
 */
public class ResourceGroup {

    /**
     * Null until the row is inserted; the DAO then stores the generated row id here through setId.
     */
    private Long id;
    private String integrationId;
    private String name;
    private Integer groupOrder;

    public ResourceGroup() {
    }

    public ResourceGroup(Long id) {
        this.id = id;
    }

    public ResourceGroup(Long id, String integrationId, String name, Integer groupOrder) {
        this.id = id;
        this.integrationId = integrationId;
        this.name = name;
        this.groupOrder = groupOrder;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(Integer groupOrder) {
        this.groupOrder = groupOrder;
    }

    @Override
    public String toString() {
        // Only the name is returned, so a group whose NAME column was NULL prints as null.
        return name;
    }
}
