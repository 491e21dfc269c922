/*
 * Persists messages through the greenDAO session and builds filtered queries over them. The
 * filtered find applies sort orders, an optional row limit and read/deleted flag conditions to one
 * QueryBuilder, then lists the matches. Error handling differs by operation: the bulk insert logs
 * and swallows failures, while delete wraps SQL errors in AdeoPOSException.
 */
package hr.fenmera.adeoposlib.repository;

import android.database.SQLException;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.Message;
import hr.fenmera.adeoposlib.dao.generated.MessageDao;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.MessageFilter;

import java.util.ArrayList;
import java.util.List;

public class MessageRepository implements IMessageRepository {

	private final DaoSession daoSession;

	public MessageRepository(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	@Override
	public List<Message> getAllMessages() {
		return daoSession.getMessageDao().loadAll();
	}

	@Override
	public void saveAll(List<Message> messages) {

		// Any failure is logged and swallowed, so this returns normally whether or not the
		// messages were stored.
		try {
			daoSession.getMessageDao().insertInTx(messages);
		} catch (Exception e) {
			LoggingUtil.e(MessageRepository.class.getSimpleName(), e.getMessage(), e);
		}
	}

	@Override
	public Message find(long id) {
		return daoSession.getMessageDao().queryBuilder().where(MessageDao.Properties.Id.eq(id)).unique();
	}

	@Override
	public Message find(String integrationId) {
		return daoSession.getMessageDao().queryBuilder().where(MessageDao.Properties.IntegrationId.eq(integrationId))
				.unique();
	}
	@Override
	public List<Message> find(final MessageFilter filter) {
		// Delegates with no limit; the varargs orders arrive as an empty array, so no sort is
		// applied.
		return find(filter, null);
	}

	@Override
	public List<Message> find(final MessageFilter filter, final Integer limit, final ResultOrder... orders) {
		final QueryBuilder<Message> qb = daoSession.getMessageDao().queryBuilder();
		// Orders are appended in argument order, so the first ResultOrder is the primary sort key;
		// any type other than ASCENDING sorts descending.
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
		// filter must not be null, since its getters are called unconditionally; a null flag means
		// that column is not restricted.
		final List<WhereCondition> conditions = new ArrayList<WhereCondition>();

		if(filter.isDeleted() != null) {
			// The flags are stored as the strings TRUE and FALSE, so a Boolean filter value true
			// becomes the condition IsDeleted = "TRUE".
			conditions.add(MessageDao.Properties.IsDeleted.eq(filter.isDeleted() ? "TRUE" : "FALSE"));
		}
		if(filter.isRead() != null) {
			conditions.add(MessageDao.Properties.IsRead.eq(filter.isRead() ? "TRUE" : "FALSE"));
		}

		// greenDAO's where takes one condition plus varargs, so with two conditions the first is
		// removed and passed alone and the rest go as the array; all are ANDed. No conditions
		// lists every message.
		if(conditions.size() > 0) {
			if(conditions.size() == 1) {
				qb.where(conditions.get(0));
			} else {
				qb.where(conditions.remove(0), conditions.toArray(new WhereCondition[conditions.size()]));
			}
		}

		return qb.list();
	}

	@Override
	public Message saveOrUpdate(Message message) {
		// Unlike the other saves, this insertOrReplace is not wrapped in its own transaction.
		daoSession.getMessageDao().insertOrReplace(message);
        return message;
    }

    @Override
    public void delete(Message message) throws AdeoPOSException {

		// Only android.database.SQLException is caught and wrapped; any other runtime exception
		// propagates unchanged.
		try {
			daoSession.getMessageDao().deleteInTx(message);
		} catch (SQLException e) {
			LoggingUtil.e(MessageRepository.class.getSimpleName(), e.getMessage(), e);
			throw new AdeoPOSException();
		}
	}
}
