/*
 * Persists and queries FiscalPeriod rows through greenDAO's FiscalPeriodDao. The main filter query
 * turns each set FiscalPeriodFilter field into an AND condition, then reshapes the result for
 * reports, recapitulation or plain listing, reversing row order in each case. Saves first set the
 * sync flag and then run a check that rejects a second open period. The sync helpers reuse the
 * filter query and the save path to fetch pending periods and clear their flag.
 */
package hr.fenmera.adeoposlib.repository;

import android.util.Pair;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodDao;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FiscalPeriodRepository implements IFiscalPeriodRepository {

    private final DaoSession daoSession;

    public FiscalPeriodRepository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    @Override
    public FiscalPeriod find(long id) {
        QueryBuilder qb = daoSession.getFiscalPeriodDao().queryBuilder();
        qb.where(FiscalPeriodDao.Properties.Id.eq(id));
        return (FiscalPeriod) qb.unique();
    }

    @Override
    public FiscalPeriod find(String integrationID) {
        QueryBuilder qb = daoSession.getFiscalPeriodDao().queryBuilder();
        qb.where(FiscalPeriodDao.Properties.IntegrationId.eq(integrationID));
        return (FiscalPeriod) qb.unique();
    }

    @Override
    public List<FiscalPeriod> find(FiscalPeriodFilter filter, boolean isForReport) {
        return find(filter, null, false, isForReport);
    }

    /**
     * Returns periods overlapping the day that starts at date, newest opening first: those opened
     * by the window's last millisecond that either closed at or after date or are still open.
     */
    @Override
    public List<FiscalPeriod> find(Date date) {
        QueryBuilder qb = daoSession.getFiscalPeriodDao().queryBuilder();
        Calendar dateTo = Calendar.getInstance();
        dateTo.setTime(date);
        // Adding one day and then subtracting one millisecond gives an inclusive end bound just
        // short of the next day, e.g. 00:00 becomes 23:59:59.999 the same day.
        dateTo.add(Calendar.DATE, 1);
        dateTo.add(Calendar.MILLISECOND, -1);
        Date dateToButLast = dateTo.getTime();

        qb.orderDesc(FiscalPeriodDao.Properties.OpenTime);
        qb.whereOr(
                qb.and(FiscalPeriodDao.Properties.OpenTime.le(dateToButLast), FiscalPeriodDao.Properties.CloseTime.ge(date)),
                qb.and(FiscalPeriodDao.Properties.OpenTime.le(dateToButLast), FiscalPeriodDao.Properties.CloseTime.isNull()));

        return qb.list();
    }

    @Override
    public List<FiscalPeriod> find(FiscalPeriodFilter filter, Integer count, boolean desc, boolean isForReport) {
        QueryBuilder qb = daoSession.getFiscalPeriodDao().queryBuilder();

        // desc orders by id descending before the limit, so with count it fetches the newest rows;
        // the final reversal then hands them back oldest first.
        if (desc) {
            qb.orderDesc(FiscalPeriodDao.Properties.Id);
        }

        if (count != null) {
            qb.limit(count);
        }

        List<WhereCondition> conditions = new ArrayList<>();

        if (filter.getId() != null) {
            conditions.add(FiscalPeriodDao.Properties.Id.eq(filter.getId()));
        }

        if (filter.getIntegrationId() != null) {
            conditions.add(FiscalPeriodDao.Properties.IntegrationId.eq(filter.getIntegrationId()));
        }

        // With both dates set, a period must open on or after the open date and close on or before
        // the close date.
        if (filter.getOpenDate() != null && filter.getCloseDate() != null) {
            conditions.add(FiscalPeriodDao.Properties.OpenTime.ge(filter.getOpenDate()));
            conditions.add(FiscalPeriodDao.Properties.CloseTime.le(filter.getCloseDate()));
        }

        // In report mode with a close date, only periods with a close time qualify, which keeps
        // the check after the query off null; outside report mode, an open date further limits
        // opening to the 24 hours starting at that date.
        if (filter.getCloseDate() != null && isForReport) {
            conditions.add(FiscalPeriodDao.Properties.CloseTime.isNotNull());
        } else if (filter.getOpenDate() != null && !isForReport) {
            Date dateFrom = filter.getOpenDate();
            Calendar dateTo = Calendar.getInstance();
            dateTo.setTime(dateFrom);
            dateTo.add(Calendar.DATE, 1);
            dateTo.add(Calendar.MILLISECOND, -1);
            Date dateToButLast = dateTo.getTime();

            // between receives millisecond values; an open date at 00:00 spans up to 23:59:59.999
            // of that day.
            conditions.add(FiscalPeriodDao.Properties.OpenTime.between(filter.getOpenDate().getTime(), dateToButLast.getTime()));
        }

        if (filter.getOrder() != null) {
            conditions.add(FiscalPeriodDao.Properties.Order.eq(filter.getOrder()));
        }

        if (filter.getDeposit() != null) {
            conditions.add(FiscalPeriodDao.Properties.Deposit.eq(filter.getDeposit()));
        }

        if (filter.getIsClosed() != null) {
            conditions.add(FiscalPeriodDao.Properties.IsClosed.eq(filter.getIsClosed()));
        }

        if (filter.isSyncRequired() != null) {
            // SyncRequired and IsPeriodClosed are matched against the strings TRUE or FALSE rather
            // than a boolean value.
            conditions.add(FiscalPeriodDao.Properties.SyncRequired.eq(filter.isSyncRequired() ? "TRUE" : "FALSE"));
        }

        if (filter.getForPeriod() != null) {
            conditions.add(FiscalPeriodDao.Properties.ForPeriod.eq(filter.getForPeriod()));
        }

        if (filter.getIsPeriodClosed() != null) {
            conditions.add(FiscalPeriodDao.Properties.IsPeriodClosed.eq(filter.getIsPeriodClosed() ? "TRUE" : "FALSE"));
        }

        // With no conditions the query stays unfiltered; one goes straight to where, and more are
        // split into a first condition plus a varargs array, all combined with AND.
        if (conditions.size() == 1) {
            qb.where(conditions.get(0));
        } else if (conditions.size() > 0) {
            qb.where(conditions.remove(0), conditions.toArray(new WhereCondition[conditions.size()]));
        }

        List<FiscalPeriod> list = qb.list();
        // Report mode keeps only periods closed after the epoch and strictly before the close
        // date, then reverses their order.
        if (filter.getCloseDate() != null && isForReport && !list.isEmpty()) {
            List<FiscalPeriod> tmpList = new ArrayList<>();
            for (FiscalPeriod fp : list) {
                if (fp.getCloseTime().after(new Date(0)) && fp.getCloseTime().before(filter.getCloseDate())) {
                    tmpList.add(fp);
                }
            }
            Collections.reverse(tmpList);
            return tmpList;
        }

        // for recapitulation
        if (filter.getForRecapitulationDateFrom() != null && filter.getForRecapitulationDateTo() != null) {
            // Recapitulation returns at most one period: the last row the query produced, which
            // for a desc query is the lowest id fetched.
            List<FiscalPeriod> tmpList = new ArrayList<>();
            Collections.reverse(list);

            if (!list.isEmpty()) {
                tmpList.add(list.get(0));
            }

            return tmpList;
        }

        // Example: ids 1 to 5 queried with desc and count 2 come back from the database as 5, 4
        // and are returned as 4, 5.
        Collections.reverse(list);

        return list;
    }

    @Override
    public FiscalPeriod saveOrUpdate(FiscalPeriod fiscalPeriod, boolean setSync) throws AdeoPOSException {
        // The sync flag is set on the object before validation, so it stays changed even when the
        // save is rejected; any failure, a validation rejection included, surfaces as an
        // AdeoPOSException with the generic fiscal period error message.
        try {
            fiscalPeriod.setSyncRequired(setSync);
            validate(fiscalPeriod);
            daoSession.getFiscalPeriodDao().insertOrReplaceInTx(fiscalPeriod);
        } catch (Exception e) {
            LoggingUtil.e(FiscalPeriodRepository.class.getSimpleName(), e.getMessage(), e);
            throw new AdeoPOSException(R.string.msg_crud_fiscal_period_error);
        }

        return fiscalPeriod;
    }

    @Override
    public void updateSyncedFiscalPeriod(Long fiscalId) throws AdeoPOSException {
        // Re-saving with setSync false clears the pending-sync flag and still runs the open-period
        // check.
        FiscalPeriod fp = find(fiscalId);
        saveOrUpdate(fp, false);
    }

    @Override
    public void delete(FiscalPeriod fiscalPeriod) {
        daoSession.getFiscalPeriodDao().deleteInTx(fiscalPeriod);
    }

    @Override
    public void delete(long id) {
        FiscalPeriod fp = find(id);
        delete(fp);
    }

    @Override
    public void saveAll(List<FiscalPeriod> list) {
        daoSession.getFiscalPeriodDao().insertInTx(list);
    }

    @Override
    public List<FiscalPeriod> loadAll() {
        // loadAll applies no ordering of its own, so the reversal flips whatever order the
        // database returned.
        List<FiscalPeriod> list = daoSession.getFiscalPeriodDao().loadAll();
        Collections.reverse(list);
        return list;
    }

    @Override
    public List<FiscalPeriod> getFiscalPeriodsForSync(int count, boolean desc) {
        // Reuses the filter query outside report mode with the sync-required flag set; count
        // always limits, and desc picks the newest rows.
        return find(new FiscalPeriodFilter().setSyncRequired(true), count, desc, false);
    }

    private void validate(FiscalPeriod fiscalPeriod) throws AdeoPOSException {
        Pair<Boolean, Integer> validity = isFiscalPeriodValidForSave(fiscalPeriod);
        if (!validity.first) {
            // validity.second holds the string resource id used as the exception message.
            throw new AdeoPOSException(validity.second);
        }
    }

    private Pair<Boolean, Integer> isFiscalPeriodValidForSave(FiscalPeriod fiscalPeriod) {
        Pair<Boolean, Integer> result = new Pair<>(true, null);

        // validate adding of fiscal period
        if (!fiscalPeriod.getIsClosed()) {
            // Only saves of an open period reach this check, so saving a closed period is never
            // blocked here.
            FiscalPeriodFilter filter = new FiscalPeriodFilter();
            filter.setIsClosed(false); // look for an unclosed fiscal period in db
            // A count of 1 without desc returns the first open row the database yields.
            List<FiscalPeriod> lfp = find(filter, 1, false, false);
            if (lfp != null && !lfp.isEmpty()) {
                // check if it is new or it is updating
                if (fiscalPeriod.getId() == null || !lfp.get(0).getId().equals(fiscalPeriod.getId())) {
                    // Example: with open period 7 stored, saving a new open period whose id is
                    // null is rejected, while re-saving period 7 passes.
                    result = new Pair<>(false, R.string.msg_fiscal_period_close_required);
                }
            }
        }
        return result;
    }
}
