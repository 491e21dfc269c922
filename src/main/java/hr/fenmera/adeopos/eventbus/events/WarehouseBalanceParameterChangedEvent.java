/*
 * Immutable carrier of one primitive boolean flag fixed at construction; because it is primitive,
 * it can never be null.
 */
package hr.fenmera.adeopos.eventbus.events;

public class WarehouseBalanceParameterChangedEvent {
    public final boolean warehouseBalanceFetchEnabled;

    public WarehouseBalanceParameterChangedEvent(boolean warehouseBalanceFetchEnabled) {
        this.warehouseBalanceFetchEnabled = warehouseBalanceFetchEnabled;
    }
}
