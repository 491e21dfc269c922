/*
 * Entity for one RESOURCE_LINKED_RESOURCES row, pairing a resource id with the id of a resource
 * linked to it; ResourceLinkedResourcesDao creates and persists it.
 */
package hr.fenmera.adeoposlib.dao.generated;

/**
 * Entity mapped to table "RESOURCE_LINKED_RESOURCES".
 */
public class ResourceLinkedResources {

    private Long id;
    /**
     * Primitive longs default to 0 when never set, and a 0 is written as is because the columns
     * are NOT NULL.
     */
    private long resourceId;
    private long linkedResourceId;

    public ResourceLinkedResources() {
    }

    public ResourceLinkedResources(Long id) {
        this.id = id;
    }

    public ResourceLinkedResources(Long id, long resourceId, long linkedResourceId) {
        this.id = id;
        this.resourceId = resourceId;
        this.linkedResourceId = linkedResourceId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public long getLinkedResourceId() {
        return linkedResourceId;
    }

    public void setLinkedResourceId(long linkedResourceId) {
        this.linkedResourceId = linkedResourceId;
    }

}
