/*
 * Final holder of one OrderLocation, exposed under the field name table.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.OrderLocation;

public class TableUpdatedOrDeletedEvent {
	public final OrderLocation table;

	public TableUpdatedOrDeletedEvent(OrderLocation table) {
		this.table = table;
	}
}
