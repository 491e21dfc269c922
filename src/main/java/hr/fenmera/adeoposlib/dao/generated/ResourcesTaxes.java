/*
 * Entity for one RESOURCES_TAXES row, joining a resource id to a tax id; ResourcesTaxesDao
 * persists it and Tax lists these rows through its resourcesTaxesList relation.
 */
package hr.fenmera.adeoposlib.dao.generated;

/**
 * Entity mapped to table "RESOURCES_TAXES".
 */
public class ResourcesTaxes {

    private Long id;
    /**
     * Both ids are primitives that default to 0 if never set, and they are always bound on save.
     */
    private long resourceId;
    private long taxId;

    public ResourcesTaxes() {
    }

    public ResourcesTaxes(Long id) {
        this.id = id;
    }

    public ResourcesTaxes(Long id, long resourceId, long taxId) {
        this.id = id;
        this.resourceId = resourceId;
        this.taxId = taxId;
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

    public long getTaxId() {
        return taxId;
    }

    public void setTaxId(long taxId) {
        this.taxId = taxId;
    }

}
