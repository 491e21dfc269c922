/*
 * Declares storage operations for OrderLocation rows: lookup by id or name, filtered listing with
 * an optional limit and ResultOrder sort keys, save-or-update, and a delete that takes a
 * ReceiptState list and may throw AdeoPOSException.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.OrderLocationFilter;

import java.util.List;

public interface IOrderLocationRepository {

    OrderLocation find(long id);
    OrderLocation findByName(String name);
    List<OrderLocation> find(OrderLocationFilter filter, Integer limit, ResultOrder... orders);
    OrderLocation saveOrUpdate(OrderLocation table);
    void delete(OrderLocation table, List<ReceiptState> receiptStates) throws AdeoPOSException;
    List<OrderLocation> getAllTables();
}
