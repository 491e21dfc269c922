package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.Parameter;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalState;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.repository.IFiscalPeriodRepository;
import hr.fenmera.adeoposlib.repository.IFiscalPeriodTransactionRepository;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodFilter;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodTransactionFilter;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * This joins fiscal periods, their transactions and fiscalization. Fiscalization runs through a
 * provider that is set after construction.
 */
public class FiscalPeriodManager implements IFiscalPeriodManager {

  private static final String TAG = "FiscalPeriodManager";
  private final IFiscalPeriodRepository fiscalPeriodRepository;
  private final IFiscalPeriodTransactionRepository fiscalPeriodTransactionRepository;
  private final IParamManager paramManager;
  private final BasicData mBasicData;
  /**
   * This stays null until setFiscalizationProvider is called, and
   * autoFiskalizeFiscalPeriodTransactions uses it without a check. Set it first, or use
   * fiscalizationProviderInitialized to test it.
   */
  private IFiscalizationProvider fiscalizationProvider = null;

  public FiscalPeriodManager(BasicData basicData, IFiscalPeriodRepository repository,
                             IFiscalPeriodTransactionRepository fiscalPeriodTransactionRepository,
                             IParamManager paramManager) {
    mBasicData = basicData;
    fiscalPeriodRepository = repository;
    this.paramManager = paramManager;
    this.fiscalPeriodTransactionRepository = fiscalPeriodTransactionRepository;
  }

  /**
   * Get fiscalPeriod by id.
   *
   * @param fiscalPeriodId fiscalPeriod id.
   * @return {@link FiscalPeriod}.
   */
  @Override
  public FiscalPeriod getFiscalPeriodById(long fiscalPeriodId) {
    return fiscalPeriodRepository.find(fiscalPeriodId);
  }

  /**
   * Get fiscalPeriod by selected integrationId.
   *
   * @param integrationId fiscalPeriod integrationId.
   * @return {@link FiscalPeriod}.
   */
  @Override
  public FiscalPeriod getFiscalPeriodByIntegrationId(String integrationId) {
    return fiscalPeriodRepository.find(integrationId);
  }

  /**
   * Get filtered fiscalPeriods by filter value.
   *
   * @param filter   {@link FiscalPeriodFilter}.
   * @param skipSync filter fiscalPeriod by sync value.
   * @return list of fiscalPeriods.
   */
  @Override
  public List<FiscalPeriod> getFilteredFiscalPeriods(FiscalPeriodFilter filter, boolean skipSync) {
    return fiscalPeriodRepository.find(filter, skipSync);
  }

  /**
   * Get filtered fiscalPeriods by filter value.
   *
   * @param forPeriod {@link Date}.
   * @return list of fiscalPeriods.
   */
  @Override
  public List<FiscalPeriod> getFilteredFiscalPeriods(Date forPeriod) {
    return fiscalPeriodRepository.find(forPeriod);
  }

  /**
   * Get filtered fiscalPeriods by limit.
   *
   * @param filter     {@link FiscalPeriodFilter}.
   * @param limitCount limit.
   * @param skipFilter skip fiscalPeriod filter.
   * @param skipSync   filter fiscalPeriod by sync value.
   * @return list of fiscalPeriods.
   */
  @Override
  public List<FiscalPeriod> getFilteredFiscalPeriods(FiscalPeriodFilter filter, Integer limitCount,
                                                     boolean skipFilter, boolean skipSync) {
    return fiscalPeriodRepository.find(filter, limitCount, skipFilter, skipSync);
  }

  /**
   * Save or update fiscalPeriod.
   *
   * @param fiscalPeriod fiscalPeriod to save or update.
   * @param skipSync     skip sync.
   * @return saved or updated fiscalPeriod.
   */
  @Override
  public FiscalPeriod saveOrUpdateFiscalPeriod(FiscalPeriod fiscalPeriod, boolean skipSync) throws AdeoPOSException {
    return fiscalPeriodRepository.saveOrUpdate(fiscalPeriod, skipSync);
  }

  /**
   * Updates the synced state of the provided object.
   *
   * @param fiscalPeriodId Id of fiscalPeriod.
   */
  @Override
  public void updateSyncedFiscalPeriod(Long fiscalPeriodId) throws AdeoPOSException {
    fiscalPeriodRepository.updateSyncedFiscalPeriod(fiscalPeriodId);
  }

  /**
   * Method removes fiscalPeriod.
   *
   * @param fiscalPeriodId fiscalPeriod id to delete.
   */
  @Override
  public void deleteFiscalPeriod(long fiscalPeriodId) {
    fiscalPeriodRepository.delete(fiscalPeriodId);
  }

  /**
   * Get all fiscalPeriod.
   *
   * @return All fiscalPeriods in table.
   */
  @Override
  public List<FiscalPeriod> getAllFiscalPeriods() {
    return fiscalPeriodRepository.loadAll();
  }

  /**
   * Get fiscalPeriods for synchronization.
   *
   * @param limit    limit value.
   * @param skipSync skip sync.
   * @return list of fiscalPeriods.
   */
  @Override
  public List<FiscalPeriod> getFiscalPeriodsForSync(int limit, boolean skipSync) {
    return fiscalPeriodRepository.getFiscalPeriodsForSync(limit, skipSync);
  }

  /**
   * Method that checks if there is an open shift or not.
   *
   * @return True if there is any open shift, false if none open.
   */
  @Override
  public boolean isShiftOpen() {
    // For AL or ME companies, only an unclosed period for today's system date counts as an open
    // shift. Elsewhere, any unclosed period counts, whatever its date.
    if (mBasicData.isCompanyInALOrME()) {
      FiscalPeriodFilter filter = new FiscalPeriodFilter()
              .setForPeriod(DateTimeUtil.getCurrentDate(DateTimeFormat.SYSTEM_DATE))
              .setIsClosed(false);
      List<FiscalPeriod> fiscalPeriodList = getFilteredFiscalPeriods(filter, false);

      return !fiscalPeriodList.isEmpty();
    } else {
      FiscalPeriodFilter filter = new FiscalPeriodFilter()
              .setIsClosed(false);
      List<FiscalPeriod> fiscalPeriodList = getFilteredFiscalPeriods(filter, false);

      return !fiscalPeriodList.isEmpty();
    }
  }

  /**
   * Automatic fiscalization of FiscalPeriodTransactions.
   *
   * @param towFiscalize FiscalPeriodTransaction that needs to be fiscalized.
   * @return Returns object of type FiscalizationResponse.
   */
  @Override
  public FiscalizationResponse autoFiskalizeFiscalPeriodTransactions(FiscalPeriodTransaction towFiscalize) throws AdeoPOSException {

    // A null or failed response leaves the transaction unchanged and unsaved. The response is
    // still returned so the caller can see the outcome.
    FiscalizationResponse response = fiscalizationProvider.fiscalizeFiscalPeriod(towFiscalize, true);
      if (response != null && response.isSuccess()) {
        // The Registered state and the JIR are set only after a successful response.
        towFiscalize.setFiscalState(FiscalState.Registered.name());
        towFiscalize.setJir(response.getJir());

        // The parent period is loaded and saved back as loaded, and this happens before the
        // transaction is saved. Both saves pass skipSync as true.
        FiscalPeriod fiscalPeriod = getFiscalPeriodById(towFiscalize.getFiscalPeriodId());
        saveOrUpdateFiscalPeriod(fiscalPeriod, true);
        saveOrUpdate(towFiscalize, true);

      }

    return response;
  }

  @Override
  public void createFiscalPeriodForDemo() {
    FiscalPeriod initialFiscalPeriod = new FiscalPeriod();
    // Each demo period gets a fresh random integration id, starts open now and has a fixed deposit
    // of 100.
    initialFiscalPeriod.setIntegrationId(UUID.randomUUID().toString());
    initialFiscalPeriod.setOpenTime(DateTimeUtil.getCurrentDateTime());
    initialFiscalPeriod.setDeposit(100D);
    initialFiscalPeriod.setIsClosed(false);
    // A failed save is only logged. The caller gets no signal, and no open demo period exists
    // afterwards.
    try {
      saveOrUpdateFiscalPeriod(initialFiscalPeriod, false);
    } catch (Exception ex) {
      LoggingUtil.e(TAG, ex);
    }
  }

  /**
   * Finds FiscalPeriodTransaction by ID.
   *
   * @param transactionId ID of FiscalPeriodTransaction.
   * @return FiscalPeriodTransaction
   */
  @Override
  public FiscalPeriodTransaction find(long transactionId) {
    return fiscalPeriodTransactionRepository.find(transactionId);
  }

  /**
   * Get filtered fiscalPeriodTransactions by filter value.
   *
   * @param filter     {@link FiscalPeriodTransactionFilter}.
   * @param limitCount limit.
   * @param skipFilter skip fiscalPeriodTransaction filter.
   * @param skipSync   filter fiscalPeriodTransaction by sync value.
   * @return list of fiscalPeriodTransactions.
   */
  @Override
  public List<FiscalPeriodTransaction> getFilteredFiscalPeriodTransactions(FiscalPeriodTransactionFilter filter, Integer limitCount,
                                                                           boolean skipFilter, boolean skipSync) {
    return fiscalPeriodTransactionRepository.find(filter, limitCount, skipFilter, skipSync);
  }

  /**
   * Method that saves or updates FiscalPeriodTransaction.
   *
   * @param fiscalPeriodTransaction FiscalPeriodTransaction to save.
   * @return Returns saved FiscalPeriodTransaction object.
   */
  @Override
  public FiscalPeriodTransaction saveOrUpdate(FiscalPeriodTransaction fiscalPeriodTransaction, boolean skipSync) {
    return fiscalPeriodTransactionRepository.saveOrUpdate(fiscalPeriodTransaction, skipSync);
  }

  /**
   * Method that returns list of FiscalPeriodTransactions with matching fiscalPeriodId.
   *
   * @param fiscalPeriodId Fk of FiscalPeriod.
   * @return List of FiscalPeriodTransactions.
   */
  @Override
  public List<FiscalPeriodTransaction> getFiscalPeriodTransactionsByFiscalPeriodId(long fiscalPeriodId) {
    return fiscalPeriodTransactionRepository.getFiscalPeriodTransactionsByFiscalPeriodId(fiscalPeriodId);
  }

  @Override
  public List<FiscalPeriodTransaction> getSkFiscalPeriodTransactionsByFiscalPeriodId(long fiscalPeriodId) {
    return fiscalPeriodTransactionRepository.getSkFiscalPeriodTransactionsByFiscalPeriodId(fiscalPeriodId);
  }

  /**
   * Get fiscalPeriodTransactions for synchronization.
   *
   * @param fiscalPeriodID fiscalPeriod id.
   * @param limit          limit value.
   * @param skipSync       skip sync.
   * @return list of fiscalPeriodTransactions.
   */
  @Override
  public List<FiscalPeriodTransaction> getFiscalPeriodTransactionsForSync(Long fiscalPeriodID, int limit, boolean skipSync) {
    return fiscalPeriodTransactionRepository.getFiscalPeriodTransactionsForSync(fiscalPeriodID, limit, skipSync);
  }

  /**
   * Get fiscalPeriodTransactions for synchronization.
   *
   * @param limit    limit value.
   * @param skipSync skip sync.
   * @return list of fiscalPeriodTransactions.
   */
  @Override
  public List<FiscalPeriodTransaction> getFiscalPeriodTransactionsForSync(int limit, boolean skipSync) {
    return fiscalPeriodTransactionRepository.getFiscalPeriodTransactionsForSync(limit, skipSync);
  }

  /**
   * Updates the synced state of the provided object.
   *
   * @param fiscalPeriodTransactionId Id of fiscalPeriodTransaction.
   */
  @Override
  public void updateSyncedFiscalPeriodTransaction(Long fiscalPeriodTransactionId) throws AdeoPOSException {
    fiscalPeriodTransactionRepository.updateSyncedFiscalPeriodTransaction(fiscalPeriodTransactionId);
  }

  /**
   * Method that removes FiscalPeriodTransaction from the table.
   *
   * @param transaction to delete.
   */
  @Override
  public void deleteFiscalPeriodTransaction(FiscalPeriodTransaction transaction) throws AdeoPOSException {
    fiscalPeriodTransactionRepository.delete(transaction);
  }

  /**
   * Method that fetches FiscalPeriodTransactions for deletion.
   *
   * @return List of FiscalPeriodTransaction.
   */
  @Override
  public List<FiscalPeriodTransaction> getFiscalPeriodTransactionsForDelete() {
    return fiscalPeriodTransactionRepository.getFiscalPeriodTransactionsForDelete();
  }

  /**
   * Sets instance of {@link IFiscalizationProvider}.
   *
   * @param fiscalizationProvider instance of {@link IFiscalizationProvider}.
   */
  @Override
  public void setFiscalizationProvider(IFiscalizationProvider fiscalizationProvider) {
    // This replaces any earlier provider. Passing null turns fiscalizationProviderInitialized
    // false.
    this.fiscalizationProvider = fiscalizationProvider;
  }

  /**
   * Check if {@link IFiscalizationProvider} is initialized.
   *
   * @return true if {@link IFiscalizationProvider} is initialized.
   */
  @Override
  public boolean fiscalizationProviderInitialized() {
    // This returns false both when no provider is set and when the provider reports it is not
    // initialized. The null check must come first.
    return fiscalizationProvider != null && fiscalizationProvider.isInitialized();
  }

  @Override
  public Parameter saveNextShiftDeposit(String nextShiftDeposit) throws AdeoPOSException {
    // The deposit is stored as text under the "next_shift_deposit" key, so readers must use the
    // same key and parse the string.
    return paramManager.saveOrUpdateParam("next_shift_deposit", nextShiftDeposit);
  }
}
