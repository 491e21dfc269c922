/*
 * Delegates order-location work to its repository without adding logic: lookup by id or name,
 * filtered queries with a row limit and sort order, saving, deleting together with a list of
 * receipt states, and listing all tables.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.IOrderLocationRepository;
import hr.fenmera.adeoposlib.repository.ResultOrder;
import hr.fenmera.adeoposlib.repository.filter.OrderLocationFilter;

import java.util.List;

public class OrderLocationManager implements IOrderLocationManager {
    private final IOrderLocationRepository orderLocationRepository;

    public OrderLocationManager(IOrderLocationRepository orderLocationRepository) {
        this.orderLocationRepository = orderLocationRepository;
    }

    @Override
    public OrderLocation find(long id) {
        return orderLocationRepository.find(id);
    }

    @Override
    public OrderLocation findByName(String name) {
        return orderLocationRepository.findByName(name);
    }

    @Override
    public List<OrderLocation> find(OrderLocationFilter filter, Integer limit, ResultOrder... order) {
        // The limit and the order varargs are handed on as received, so a call with no order
        // arguments passes an empty array.
        return orderLocationRepository.find(filter, limit, order);
    }

    @Override
    public OrderLocation saveOrUpdate(OrderLocation orderLocation) {
        return orderLocationRepository.saveOrUpdate(orderLocation);
    }

    @Override
    public void delete(OrderLocation orderLocation, List<ReceiptState> receiptStateList) throws AdeoPOSException {
        // The receipt-state list goes to the repository together with the location, and any
        // AdeoPOSException it raises reaches the caller.
        orderLocationRepository.delete(orderLocation, receiptStateList);
    }

    @Override
    public List<OrderLocation> getAllTables() {
        return orderLocationRepository.getAllTables();
    }
}
