/*
 * Pairs a sort direction with a greenDAO Property; findPartners adds one ORDER BY key per
 * instance, in array order.
 */
package hr.fenmera.adeoposlib.repository;

import de.greenrobot.dao.Property;

/**
 * Ordering of a query result by one property.
 */
public class ResultOrder {

	private final OrderType orderType;
	private final Property property;

	public ResultOrder(OrderType orderType, Property property) {
		this.orderType = orderType;
		this.property = property;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public Property getProperty() {
		return property;
	}
}
