/*
 * Pairs a Resource, fixed at construction, with a warehouse quantity set afterwards.
 */
package hr.fenmera.adeoposlib.model;

import hr.fenmera.adeoposlib.dao.generated.Resource;

/**
 * A resource with its quantity in the warehouse.
 */
public class ResourceWithWarehouseBalance {

    private final Resource resource;
    /**
     * Null until setWarehouseBalance is called, which keeps a missing balance apart from zero.
     */
    private Double warehouseBalance;

    public ResourceWithWarehouseBalance(Resource resource) {
        this.resource = resource;
    }

    public Resource getResource() {
        return resource;
    }

    public Double getWarehouseBalance() {
        return warehouseBalance;
    }

    public void setWarehouseBalance(Double warehouseBalance) {
        this.warehouseBalance = warehouseBalance;
    }
}
