/*
 * Pairs a resource identifier with its warehouse balance, the entry type WarehouseBalanceResponse
 * holds a list of.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class WarehouseBalanceData {

    private String ResourceGuid;
    /**
     * Boxed Double, so a missing balance stays null rather than 0, and unboxing it unchecked
     * throws NullPointerException.
     */
    private Double Balance;

    public String getResourceGuid() {
        return ResourceGuid;
    }

    public void setResourceGuid(String resourceGuid) {
        ResourceGuid = resourceGuid;
    }

    public Double getBalance() {
        return Balance;
    }

    public void setBalance(Double balance) {
        Balance = balance;
    }
}
