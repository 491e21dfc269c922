/*
 * Reads and writes FiscalPeriodTransaction rows through the greenDAO session passed in. The
 * filter-based find builds every query, and each shortcut method fills a
 * FiscalPeriodTransactionFilter and passes its count, order and registered flag on. Writes go
 * through saveOrUpdate, which sets the syncRequired flag that the sync and delete queries select
 * on. updateSyncedFiscalPeriodTransaction clears that flag on a stored row.
 */
package hr.fenmera.adeoposlib.repository;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransactionDao;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalState;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodTransactionFilter;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FiscalPeriodTransactionRepository implements IFiscalPeriodTransactionRepository {

    private final DaoSession daoSession;

    public FiscalPeriodTransactionRepository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    @Override
    public FiscalPeriodTransaction find(long id) {
        return daoSession.getFiscalPeriodTransactionDao().queryBuilder()
                .where(FiscalPeriodTransactionDao.Properties.Id.eq(id)).unique();
    }

    /**
     * Transactions matching the filter, oldest first (newest first when desc). With onlyRegistered (Slovakia) only
     * the transactions the tax service registered.
     */
    @Override
    public List<FiscalPeriodTransaction> find(FiscalPeriodTransactionFilter filter, Integer count, boolean desc, boolean onlyRegistered) {
        // The filter must be non-null. Each non-null field adds one condition and all of them must
        // hold, so an empty filter returns every row up to count.
        QueryBuilder<FiscalPeriodTransaction> qb = daoSession.getFiscalPeriodTransactionDao().queryBuilder();

        if (desc) {
            qb.orderDesc(FiscalPeriodTransactionDao.Properties.Id);
        } else {
            qb.orderAsc(FiscalPeriodTransactionDao.Properties.Id);
        }

        // A null count means no limit.
        if (count != null) {
            qb.limit(count);
        }

        List<WhereCondition> conditions = new ArrayList<>();

        if (filter.getId() != null) {
            conditions.add(FiscalPeriodTransactionDao.Properties.Id.eq(filter.getId()));
        }

        if (filter.getIntegrationId() != null) {
            conditions.add(FiscalPeriodTransactionDao.Properties.IntegrationId.eq(filter.getIntegrationId()));
        }

        if (filter.getFiscalPeriodId() != null) {
            conditions.add(FiscalPeriodTransactionDao.Properties.FiscalPeriodId.eq(filter.getFiscalPeriodId()));
        }

        if (filter.getFiscalPeriodIds() != null) {
            conditions.add(FiscalPeriodTransactionDao.Properties.FiscalPeriodId.in(Arrays.asList(filter.getFiscalPeriodIds())));
        }

        if (filter.getFiscalState() != null) {
            conditions.add(FiscalPeriodTransactionDao.Properties.FiscalState.eq(filter.getFiscalState()));
        }

        // Added on top of any fiscal state from the filter, so a filter asking for another state
        // with onlyRegistered set returns nothing.
        if (onlyRegistered) {
            conditions.add(FiscalPeriodTransactionDao.Properties.FiscalState.eq(FiscalState.Registered.name()));
        }

        if (filter.getOperation() != null) {
            conditions.add(FiscalPeriodTransactionDao.Properties.Operation.eq(filter.getOperation()));
        }

        // Two bounds built by DateTimeUtil from the filter's date: the lower one inclusive and the
        // upper one exclusive, so a row exactly at the upper bound is left out.
        if (filter.getDateTime() != null) {
            conditions.add(FiscalPeriodTransactionDao.Properties.DateTime.ge(DateTimeUtil.removeTime(filter.getDateTime())));
            conditions.add(FiscalPeriodTransactionDao.Properties.DateTime.lt(DateTimeUtil.getMidnightNextDay(filter.getDateTime())));
        }

        if (filter.isSyncRequired() != null) {
            conditions.add(FiscalPeriodTransactionDao.Properties.SyncRequired.eq(filter.isSyncRequired()));
        }

        // QueryBuilder.where takes one condition plus varargs, so the list is split. remove(0) is
        // evaluated before toArray, so the first condition is not passed twice. With no
        // conditions, no where clause is added.
        if (conditions.size() == 1) {
            qb.where(conditions.get(0));
        } else if (conditions.size() > 1) {
            qb.where(conditions.remove(0), conditions.toArray(new WhereCondition[conditions.size()]));
        }

        return qb.list();
    }

    @Override
    public List<FiscalPeriodTransaction> getFiscalPeriodTransactionsByFiscalPeriodId(long fiscalPeriodId) {
        return find(new FiscalPeriodTransactionFilter().setFiscalPeriodId(fiscalPeriodId), null, false, false);
    }

    @Override
    public List<FiscalPeriodTransaction> getSkFiscalPeriodTransactionsByFiscalPeriodId(long fiscalPeriodId) {
        return find(new FiscalPeriodTransactionFilter().setFiscalPeriodId(fiscalPeriodId), null, false, true);
    }

    @Override
    public List<FiscalPeriodTransaction> getFiscalPeriodTransactionsForSync(Long fiscalPeriodId, int count, boolean desc) {
        // Rows still marked syncRequired, at most count of them, lowest id first unless desc is
        // set.
        return find(new FiscalPeriodTransactionFilter().setFiscalPeriodId(fiscalPeriodId).setSyncRequired(true), count, desc, false);
    }

    @Override
    public List<FiscalPeriodTransaction> getFiscalPeriodTransactionsForSync(int count, boolean desc) {
        return find(new FiscalPeriodTransactionFilter().setSyncRequired(true), count, desc, false);
    }

    /** Transactions the cloud already has (synced): they may be removed from the POS. */
    @Override
    public List<FiscalPeriodTransaction> getFiscalPeriodTransactionsForDelete() {
        return find(new FiscalPeriodTransactionFilter().setSyncRequired(false), null, false, false);
    }

    @Override
    public FiscalPeriodTransaction saveOrUpdate(FiscalPeriodTransaction fiscalPeriodTransaction, boolean setSync) {
        // The flag is set on the passed object itself before the write. insertOrReplace then
        // overwrites an existing row with the same key or inserts a new one.
        fiscalPeriodTransaction.setSyncRequired(setSync);
        daoSession.getFiscalPeriodTransactionDao().insertOrReplaceInTx(fiscalPeriodTransaction);
        return fiscalPeriodTransaction;
    }

    @Override
    public void saveAll(List<FiscalPeriodTransaction> fiscalPeriodTransactions) {
        // Plain inserts in one transaction: a key that already exists makes the insert fail rather
        // than replace the row. syncRequired is stored as each object already has it.
        daoSession.getFiscalPeriodTransactionDao().insertInTx(fiscalPeriodTransactions);
    }

    @Override
    public void updateSyncedFiscalPeriodTransaction(Long fiscalPeriodTransactionId) {
        // The id must be non-null and stored, because it is unboxed for find(long) and the row
        // found is passed on without a null check.
        saveOrUpdate(find(fiscalPeriodTransactionId), false);
    }

    @Override
    public void delete(FiscalPeriodTransaction fiscalPeriodTransaction) throws AdeoPOSException {
        try {
            daoSession.getFiscalPeriodTransactionDao().deleteInTx(fiscalPeriodTransaction);
        } catch (Exception e) {
            LoggingUtil.e(FiscalPeriodTransactionRepository.class.getSimpleName(), e.getMessage(), e);
            throw new AdeoPOSException();
        }
    }
}
