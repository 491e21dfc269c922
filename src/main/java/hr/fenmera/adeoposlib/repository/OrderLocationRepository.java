/*
 * Stores order locations, looked up by id, name or filter, and guards their deletion with a
 * receipt check. It depends on an IReceiptRepository: before deleting a location it asks for
 * receipts tied to that location in the given states and aborts if any exist. The filtered find
 * follows the same steps as the other repositories: orders, then limit, then ANDed conditions from
 * the filter's non-null fields.
 */
package hr.fenmera.adeoposlib.repository;

import android.database.SQLException;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.dao.generated.OrderLocationDao;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.OrderLocationFilter;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;

import java.util.ArrayList;
import java.util.List;

public class OrderLocationRepository implements IOrderLocationRepository {

	private final DaoSession daoSession;
	private final IReceiptRepository receiptRepository;

	public OrderLocationRepository(DaoSession daoSession, IReceiptRepository receiptRepository) {
		this.daoSession = daoSession;
		this.receiptRepository = receiptRepository;
	}

	@Override
	public OrderLocation find(long id) {
		return daoSession.getOrderLocationDao().queryBuilder()
				.where(OrderLocationDao.Properties.Id.eq(id)).unique();
	}
	@Override
	public OrderLocation findByName(String name) {
		// unique() returns null for an unknown name and throws if two locations share the name.
		return daoSession.getOrderLocationDao().queryBuilder().where(OrderLocationDao.Properties.Name.eq(name)).unique();
	}

	@Override
	public List<OrderLocation> find(final OrderLocationFilter filter, final Integer limit, final ResultOrder... orders) {
		final QueryBuilder<OrderLocation> qb = daoSession.getOrderLocationDao().queryBuilder();

		// Each order is added in turn, so the first ResultOrder is the primary sort key;
		// non-ASCENDING types sort descending.
		if(orders != null && orders.length > 0){
			for (final ResultOrder order : orders) {
				if(order.getOrderType() == OrderType.ASCENDING)
					qb.orderAsc(order.getProperty());
				else
					qb.orderDesc(order.getProperty());
			}
		}

		if(limit != null) {
			qb.limit(limit);
		}

		// filter must not be null; each non-null field adds one equality condition, and
		// getTabeName matches the Name column.
		final List<WhereCondition> conditions = new ArrayList<WhereCondition>();

		if(filter.getId() != null) {
			conditions.add(OrderLocationDao.Properties.Id.eq(filter.getId()));
		}

		if(filter.getIntegrationId() != null) {
			conditions.add(OrderLocationDao.Properties.IntegrationId.eq(filter.getIntegrationId()));
		}

		if(filter.getTabeName()!= null) {
			conditions.add(OrderLocationDao.Properties.Name.eq(filter.getTabeName()));
		}

		if(conditions.size() > 0) {
			if (conditions.size() == 1) {
				qb.where(conditions.get(0));
			} else {
				// where needs a first condition plus varargs, so the first is removed and the
				// remaining ones become the array; for id and name set, this yields Id = x AND
				// Name = y.
				qb.where(conditions.remove(0), conditions.toArray(new WhereCondition[conditions.size()]));
			}
		}

		return qb.list();
	}

	@Override
	public OrderLocation saveOrUpdate(OrderLocation table) {
		daoSession.getOrderLocationDao().insertOrReplaceInTx(table);
		return table;
	}

	@Override
    public void delete(OrderLocation table, List<ReceiptState> receiptStates) throws AdeoPOSException {

		try {
			// Finds receipts for this location whose state is in receiptStates; any match blocks
			// the delete.
			ReceiptFilter filter = new ReceiptFilter();

			filter.setOrderLocationId(table.getId());
			filter.setReceiptStates(receiptStates);

			if(!receiptRepository.find(filter).isEmpty()){
				// This AdeoPOSException is not a SQLException, so it leaves the method unchanged,
				// carrying the receipt-specific message rather than the generic one below.
				throw new AdeoPOSException(R.string.msg_crud_order_location_receipt_error);
			}

			daoSession.getOrderLocationDao().deleteInTx(table);
		} catch (SQLException e) {
			LoggingUtil.e(OrderLocationRepository.class.getSimpleName(), e.getMessage(), e);
			throw new AdeoPOSException(R.string.msg_crud_order_location_error);
		}
	}

	@Override
	public List<OrderLocation> getAllTables() {
		QueryBuilder<OrderLocation> qb = daoSession.getOrderLocationDao().queryBuilder();
		// Sorted by the Order column ascending, so locations come back in their configured display
		// order.
		qb.orderAsc(OrderLocationDao.Properties.Order);
		return qb.build().list();
	}
}
