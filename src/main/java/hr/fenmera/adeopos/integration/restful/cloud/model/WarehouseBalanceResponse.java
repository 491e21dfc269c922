/*
 * Wraps a list of WarehouseBalanceData entries; it only stores and returns the list.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class WarehouseBalanceResponse {

    /**
     * Stays null until set, so iterating it unchecked can throw NullPointerException.
     */
    private List<WarehouseBalanceData> WarehouseBalanceList;

    public List<WarehouseBalanceData> getWarehouseBalanceList() {
        return WarehouseBalanceList;
    }

    public void setWarehouseBalanceList(List<WarehouseBalanceData> warehouseBalanceList) {
        WarehouseBalanceList = warehouseBalanceList;
    }
    
}
