/*
 * Contract that FiscalPeriodTransactionRepository implements: the filter-based find, shortcuts
 * built on it for a fiscal period, for sync and for deletion, and writes that set or clear the
 * sync flag.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodTransactionFilter;

import java.util.List;

public interface IFiscalPeriodTransactionRepository {

    FiscalPeriodTransaction find(long id);
    /**
     * count may be null for no limit; onlyRegistered adds a Registered state condition on top of
     * the filter.
     */
    List<FiscalPeriodTransaction> find(FiscalPeriodTransactionFilter filter, Integer count, boolean desc, boolean onlyRegistered);
    List<FiscalPeriodTransaction> getFiscalPeriodTransactionsByFiscalPeriodId(long fiscalPeriodId);
    List<FiscalPeriodTransaction> getSkFiscalPeriodTransactionsByFiscalPeriodId(long fiscalPeriodId);
    List<FiscalPeriodTransaction> getFiscalPeriodTransactionsForSync(Long fiscalPeriodId, int count, boolean desc);
    List<FiscalPeriodTransaction> getFiscalPeriodTransactionsForSync(int count, boolean desc);
    List<FiscalPeriodTransaction> getFiscalPeriodTransactionsForDelete();
    FiscalPeriodTransaction saveOrUpdate(FiscalPeriodTransaction fiscalPeriodTransaction, boolean setSync);
    void saveAll(List<FiscalPeriodTransaction> fiscalPeriodTransactions);
    void updateSyncedFiscalPeriodTransaction(Long fiscalPeriodTransactionId);
    /**
     * Only delete declares a checked exception in this contract.
     */
    void delete(FiscalPeriodTransaction fiscalPeriodTransaction) throws AdeoPOSException;
}
