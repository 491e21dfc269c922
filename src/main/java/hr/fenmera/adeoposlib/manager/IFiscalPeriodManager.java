/*
 * Declares the contract for fiscal periods and their transactions. It covers lookup by id or
 * integration id, filtered listing with optional limit and ordering, saving with a flag that marks
 * records as needing sync, marking records as synced, and deletion. It also handles the
 * fiscalization provider hookup, automatic fiscalization of one period transaction returning a
 * FiscalizationResponse, the shift-open check, and storing the next shift deposit, which is given
 * as a String and returned as a Parameter. Most write and sync-acknowledge methods declare
 * AdeoPOSException, so callers must handle failure from them, while saveOrUpdate for transactions
 * and deleteFiscalPeriod declare none.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.Parameter;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodFilter;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodTransactionFilter;

import java.util.Date;
import java.util.List;

public interface IFiscalPeriodManager {
    //Fiscal Period
    FiscalPeriod getFiscalPeriodByIntegrationId(String fiscalPeriodIntegrationId);

    FiscalPeriod getFiscalPeriodById(long fiscalPeriodId);

    List<FiscalPeriod> getAllFiscalPeriods();

    /**
     * The limit is a nullable Integer, unlike the int limits of the sync queries below.
     */
    List<FiscalPeriod> getFilteredFiscalPeriods(FiscalPeriodFilter filter,
                                                Integer limit, boolean newestToOldest, boolean showFullFiscalPeriods);

    List<FiscalPeriod> getFilteredFiscalPeriods(Date date);

    List<FiscalPeriod> getFilteredFiscalPeriods(FiscalPeriodFilter filter,
                                                boolean newestToOldest);

    FiscalPeriod saveOrUpdateFiscalPeriod(FiscalPeriod fiscalPeriod, boolean setSyncRequired) throws AdeoPOSException;

    boolean fiscalizationProviderInitialized();

    void setFiscalizationProvider(IFiscalizationProvider fiscalizationProvider);

    void updateSyncedFiscalPeriod(Long id) throws AdeoPOSException;

    void deleteFiscalPeriod(long fiscalPeriodId);

    List<FiscalPeriod> getFiscalPeriodsForSync(int limit, boolean mostRecentPeriod);

    void createFiscalPeriodForDemo();

    FiscalizationResponse autoFiskalizeFiscalPeriodTransactions(FiscalPeriodTransaction fiscalPeriodTransaction) throws AdeoPOSException;

    FiscalPeriodTransaction find(long fiscalPeriodTransactionId);

    List<FiscalPeriodTransaction> getFilteredFiscalPeriodTransactions(FiscalPeriodTransactionFilter filter,
                                                                      Integer limit, boolean newestToOldest, boolean showFullFiscalPeriods);


    FiscalPeriodTransaction saveOrUpdate(FiscalPeriodTransaction fiscalPeriodTransaction, boolean setSyncRequired);

    void updateSyncedFiscalPeriodTransaction(Long id) throws AdeoPOSException;

    void deleteFiscalPeriodTransaction(FiscalPeriodTransaction fiscalPeriodTransaction) throws AdeoPOSException;


    List<FiscalPeriodTransaction> getFiscalPeriodTransactionsForSync(int limit, boolean isAscending);

    /**
     * Same as the overload above but narrowed to one fiscal period, whose id is a nullable Long.
     */
    List<FiscalPeriodTransaction> getFiscalPeriodTransactionsForSync(Long fiscalPeriodId, int limit, boolean isAscending);

    List<FiscalPeriodTransaction> getFiscalPeriodTransactionsByFiscalPeriodId(long fiscalPeriodId);

    List<FiscalPeriodTransaction> getSkFiscalPeriodTransactionsByFiscalPeriodId(long fiscalPeriodId);

    List<FiscalPeriodTransaction> getFiscalPeriodTransactionsForDelete();

    boolean isShiftOpen();

    Parameter saveNextShiftDeposit(String shiftToOpenDepositAmount) throws AdeoPOSException;
}
