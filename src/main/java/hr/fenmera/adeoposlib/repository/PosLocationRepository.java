/*
 * Stores PosLocation rows through the DaoSession and tracks upload state in SyncRequired.
 * saveOrUpdate writes the flag, getPosLocationsForSync reads the rows that have it set,
 * updateSyncedPosLocation clears it for one id, and getPosLocationsForDelete returns the rows with
 * it cleared. find(filter) always orders by id and can restrict DateTime to a half-open range
 * built from a date.
 */
package hr.fenmera.adeoposlib.repository;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.dao.generated.PosLocationDao;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.PosLocationFilter;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PosLocationRepository implements IPosLocationRepository {

    private final DaoSession daoSession;

    public PosLocationRepository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    @Override
    public PosLocation find(long id) {
        // Null when no row has the id.
        return daoSession.getPosLocationDao().queryBuilder()
                .where(PosLocationDao.Properties.Id.eq(id)).unique();
    }

    @Override
    public List<PosLocation> find(PosLocationFilter filter, Integer count, boolean desc) {
        // filter must not be null; a null count leaves the list uncapped.
        QueryBuilder<PosLocation> qb = daoSession.getPosLocationDao().queryBuilder();

        // Results are always sorted by id, descending when desc is true.
        if (desc) {
            qb.orderDesc(PosLocationDao.Properties.Id);
        } else {
            qb.orderAsc(PosLocationDao.Properties.Id);
        }

        if (count != null) {
            qb.limit(count);
        }

        List<WhereCondition> conditions = new ArrayList<>();

        if (filter.getId() != null) {
            conditions.add(PosLocationDao.Properties.Id.eq(filter.getId()));
        }

        if (filter.getIntegrationId() != null) {
            conditions.add(PosLocationDao.Properties.IntegrationId.eq(filter.getIntegrationId()));
        }

        if (filter.isSyncRequired() != null) {
            conditions.add(PosLocationDao.Properties.SyncRequired.eq(filter.isSyncRequired()));
        }

        if (filter.getFiscalState() != null) {
            conditions.add(PosLocationDao.Properties.FiscalState.eq(filter.getFiscalState()));
        }

        // Keeps rows with DateTime at or after the first bound and strictly before the second, so
        // a row exactly at the upper bound falls outside.
        if (filter.getDateTime() != null) {
            conditions.add(PosLocationDao.Properties.DateTime.ge(DateTimeUtil.removeTime(filter.getDateTime())));
            conditions.add(PosLocationDao.Properties.DateTime.lt(DateTimeUtil.getMidnightNextDay(filter.getDateTime())));
        }

        // where takes the first condition apart from the varargs; remove(0) runs before toArray so
        // it is not repeated.
        if (conditions.size() == 1) {
            qb.where(conditions.get(0));
        } else if (conditions.size() > 1) {
            qb.where(conditions.remove(0), conditions.toArray(new WhereCondition[conditions.size()]));
        }

        return qb.list();
    }

    @Override
    public List<PosLocation> loadAll() {
        return daoSession.getPosLocationDao().loadAll();
    }

    @Override
    public PosLocation saveOrUpdate(PosLocation posLocation, boolean setSync) {
        // Written with the row: true queues the location for getPosLocationsForSync, false moves
        // it to getPosLocationsForDelete.
        posLocation.setSyncRequired(setSync);
        // Inserts or overwrites by primary key, in its own transaction.
        daoSession.getPosLocationDao().insertOrReplaceInTx(posLocation);
        return posLocation;
    }

    @Override
    public List<PosLocation> getPosLocationsForSync(int count, boolean desc) {
        return find(new PosLocationFilter().setSyncRequired(true), count, desc);
    }

    @Override
    public void updateSyncedPosLocation(Long posLocationId) throws AdeoPOSException {
        // posLocationId must name a stored location, because the lookup result goes straight to
        // saveOrUpdate.
        PosLocation posLocation = find(posLocationId);
        // Rewrites the stored row with SyncRequired false, taking it out of the sync queue.
        saveOrUpdate(posLocation, false);
    }

    @Override
    public void delete(PosLocation posLocation) throws AdeoPOSException {
        // A failure is logged with its cause and surfaced as a new AdeoPOSException, so the cause
        // stays only in the log.
        try {
            daoSession.getPosLocationDao().deleteInTx(posLocation);
        } catch (Exception e) {
            LoggingUtil.e(PosLocationRepository.class.getSimpleName(), e.getMessage(), e);
            throw new AdeoPOSException();
        }
    }

    /** Locations the cloud already has (synced): they may be removed from the POS. */
    @Override
    public List<PosLocation> getPosLocationsForDelete() {
        return find(new PosLocationFilter().setSyncRequired(false), null, false);
    }
}
