/*
 * Stores and queries EventLog rows through greenDAO's EventLogDao. Writes log errors instead of
 * throwing, and getLogsForSync feeds a sync-required filter into a private query that ANDs
 * together a condition for each filter field that is set.
 */
package hr.fenmera.adeoposlib.repository;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.dao.generated.EventLogDao;
import hr.fenmera.adeoposlib.repository.filter.EventLogFilter;

import java.util.ArrayList;
import java.util.List;

public class EventLogRepository implements IEventLogRepository {

    private final DaoSession daoSession;

    public EventLogRepository(DaoSession daoSession) {

        this.daoSession = daoSession;
    }


    @Override
    public EventLog saveOrUpdate(EventLog eventLog) {
        // Any exception is logged and swallowed; the same object is returned whether or not the
        // write succeeded.
        try {
            daoSession.getEventLogDao().insertOrReplaceInTx(eventLog);
        } catch (Exception e) {
            LoggingUtil.e(EventLogRepository.class.getSimpleName(), e.getMessage(), e);
        }
        return eventLog;
    }

    @Override
    public void delete(EventLog eventLog) {
        try {
            daoSession.getEventLogDao().deleteInTx(eventLog);
        } catch (Exception e) {
            LoggingUtil.e(EventLogRepository.class.getSimpleName(), e.getMessage(), e);
        }
    }

    @Override
    public List<EventLog> getLogsForSync(int count, boolean desc) {
        // Sets the sync-required flag on a fresh filter; count is an int, so a row limit always
        // applies.
        return find(new EventLogFilter().setSyncRequired(true), count, desc);
    }

    private List<EventLog> find(EventLogFilter filter, Integer count, boolean desc) {
        QueryBuilder qb = daoSession.getEventLogDao().queryBuilder();

        // Without desc no ordering is added, so rows come back in whatever order the database
        // yields.
        if (desc) {
            qb.orderDesc(EventLogDao.Properties.Id);
        }

        if (count != null) {
            qb.limit(count);
        }

        List<WhereCondition> conditions = new ArrayList<>();

        if (filter.getId() != null) {
            conditions.add(EventLogDao.Properties.Id.eq(filter.getId()));
        }

        if (filter.getEventKey() != null) {
            conditions.add(EventLogDao.Properties.EventKey.eq(filter.getEventKey()));
        }

        if (filter.isSyncRequired() != null) {
            // The column is matched against the strings TRUE or FALSE rather than a boolean value.
            conditions.add(EventLogDao.Properties.SyncRequired.eq(filter.isSyncRequired() ? "TRUE" : "FALSE"));
        }

        if (conditions.size() == 1) {
            qb.where(conditions.get(0));
        } else {
            // greenDAO's where takes one condition plus varargs, so the first is removed from the
            // list and the rest are passed as an array, all combined with AND.
            qb.where(conditions.remove(0), conditions.toArray(new WhereCondition[conditions.size()]));
        }
        return qb.list();
    }
}
