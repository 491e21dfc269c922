/*
 * Declares storage operations for FiscalPeriod rows, shaped like the fiscal period transaction
 * contract: lookups by id, integration id, filter or date, saving with a sync flag, marking as
 * synced, deleting, bulk saving and loading, and fetching rows for sync.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodFilter;

import java.util.Date;
import java.util.List;

public interface IFiscalPeriodRepository {

    FiscalPeriod find(long id);
    FiscalPeriod find(String integrationID);
    List<FiscalPeriod> find(FiscalPeriodFilter filter, boolean isForReport);
    List<FiscalPeriod> find(Date date);
    List<FiscalPeriod> find(FiscalPeriodFilter filter, Integer count, boolean desc, boolean isForReport);
    /**
     * Unlike the transaction contract, saving and marking as synced may throw AdeoPOSException
     * here.
     */
    FiscalPeriod saveOrUpdate(FiscalPeriod fiscalPeriod, boolean setSync) throws AdeoPOSException;
    void updateSyncedFiscalPeriod(Long fiscalId) throws AdeoPOSException;
    void delete(FiscalPeriod fiscalPeriod);
    void delete(long id);
    void saveAll(List<FiscalPeriod> list);
    List<FiscalPeriod> loadAll();
    List<FiscalPeriod> getFiscalPeriodsForSync(int count, boolean desc);
}
