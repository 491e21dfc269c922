/*
 * Declares storage and lookup of OrderLocation records, by numeric id, by name, or through a
 * filter.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.ResultOrder;
import hr.fenmera.adeoposlib.repository.filter.OrderLocationFilter;

import java.util.List;

public interface IOrderLocationManager {

	OrderLocation saveOrUpdate(OrderLocation orderLocation);

	/**
	 * The caller passes in the list of not-final ReceiptState values, so the state set comes from
	 * outside this interface. Declares AdeoPOSException.
	 */
	void delete(OrderLocation orderLocationToDelete, List<ReceiptState> notFinalStates) throws AdeoPOSException;

	/**
	 * limit is a boxed Integer that may be null. ResultOrder varargs may be empty or give several
	 * sort keys.
	 */
	List<OrderLocation> find(OrderLocationFilter filter, Integer limit, ResultOrder... orderBy);

	OrderLocation find(long id);

	OrderLocation findByName(String name);

	List<OrderLocation> getAllTables();
}
