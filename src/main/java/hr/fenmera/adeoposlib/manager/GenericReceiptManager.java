/*
 * Provides the receipt logic shared by concrete receipt managers. Most reads either build a
 * ReceiptFilter or pass straight to the receipt repository obtained from the repository provider
 * at construction. saveOrUpdate and non-cascading delete go through ReceiptValidator before the
 * repository is touched, and a validation failure is logged and rethrown as AdeoPOSException.
 * Beyond persistence, the class decides whether a document may be auto-fiscalized, computes the
 * next receipt order number, and builds copies of documents and payments, negated when a reversed
 * document is wanted. The fiscalization provider is not set by the constructor and stays null
 * until setFiscalizationProvider is called.
 */
package hr.fenmera.adeoposlib.manager;

import android.database.sqlite.SQLiteDatabase;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.helper.ReceiptValidator;
import hr.fenmera.adeopos.integration.payment.card.ICardPaymentClient;
import hr.fenmera.adeopos.integration.payment.card.aphrodite.CardPaymentClientAphroditeImpl;
import hr.fenmera.adeopos.integration.payment.card.mypossmart.CardPaymentClientMyPosSmartImpl;
import hr.fenmera.adeopos.integration.payment.card.payten.CardPaymentClientPaytenImpl;
import hr.fenmera.adeopos.integration.payment.card.sevenpay.CardPaymentClientSevenPayImpl;
import hr.fenmera.adeopos.integration.payment.card.unipos.CardPaymentClientUniposImpl;
import hr.fenmera.adeopos.integration.payment.card.wordline.CardPaymentClientWorldlineImpl;
import hr.fenmera.adeopos.integration.payment.card.xpos.CardPaymentClientXPosImpl;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptDao;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.exception.ReceiptInvalidException;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.provider.IReceiptNumberProvider;
import hr.fenmera.adeoposlib.provider.IRepositoryProvider;
import hr.fenmera.adeoposlib.provider.receiptnumber.ReceiptNumberProviderFactory;
import hr.fenmera.adeoposlib.repository.IReceiptRepository;
import hr.fenmera.adeoposlib.repository.filter.QueryOrder;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Abstract, so a subclass supplies any IGenericReceiptManager methods not implemented here. Every
 * field below is set once in the constructor except fiscalizationProvider.
 */
public abstract class GenericReceiptManager implements IGenericReceiptManager {

    private static final String TAG = "GenericReceiptManager";
    protected final IReceiptStateManager receiptStateManager;
    protected final IPaymentTypeManager paymentTypeManager;
    protected final ITaxManager taxManager;
    protected final IParamManager paramManager;
    protected final UserManager userManager;
    protected final BasicData basicData;
    protected final IReceiptNumberProvider receiptNumberProvider;
    private final IReceiptRepository receiptRepository;
    /**
     * Sort order used only by getFilteredDocumentsDescending: date-time first, with receipt number
     * as the tie-breaker, both built with the flag set to true.
     */
    private final QueryOrder[] qOrderDescendingDateTimeAndOrdNum = {
            new QueryOrder(ReceiptDao.Properties.DateTime, true),
            new QueryOrder(ReceiptDao.Properties.ReceiptNumber, true)
    };
    protected final ReceiptValidator receiptValidator;
    /**
     * Not final, unlike the other collaborators, because it is injected later through
     * setFiscalizationProvider.
     */
    protected IFiscalizationProvider fiscalizationProvider;
    protected final SQLiteDatabase db;

    /**
     * The receipt repository is taken from repositoryProvider once here and reused by every query.
     * The receipt number provider is chosen by ReceiptNumberProviderFactory from basicData.
     */
    public GenericReceiptManager(IReceiptStateManager receiptStateManager, IPaymentTypeManager paymentTypeManager,
                                 IParamManager paramManager, UserManager userManager, ITaxManager taxManager,
                                 BasicData basicData, IRepositoryProvider repositoryProvider,
                                 SQLiteDatabase db) {
        this.receiptStateManager = receiptStateManager;
        this.paymentTypeManager = paymentTypeManager;
        this.taxManager = taxManager;
        this.paramManager = paramManager;
        this.userManager = userManager;
        this.receiptRepository = repositoryProvider.getReceiptRepository();
        this.db = db;
        this.basicData = basicData;
        receiptNumberProvider = ReceiptNumberProviderFactory.getReceiptNumberProvider(basicData);
        // Created last and handed this manager, so by the time the validator exists every
        // collaborator field above is already assigned.
        this.receiptValidator = new ReceiptValidator(this);
    }

    @Override
    public Receipt getReceiptById(long id) {
        return receiptRepository.find(id);
    }

    @Override
    public Receipt getReceiptByIntegrationId(String integrationId) {
        return receiptRepository.find(integrationId);
    }

    @Override
    public Receipt getReceiptCorrectedByReceiptId(long receiptId) {
        return receiptRepository.findByCorrectedByReceiptId(receiptId);
    }

    @Override
    public Receipt getReceiptCanceledByReceiptId(long receiptId) {
        return receiptRepository.findByCanceledByReceiptId(receiptId);
    }

    @Override
    public List<Receipt> getFilteredDocuments(ReceiptFilter filter) {
        return receiptRepository.find(filter);
    }

    @Override
    public List<Receipt> getFilteredDocuments(ReceiptFilter filter, Integer limit, boolean isAscendingOrder) {
        return receiptRepository.find(filter, limit, isAscendingOrder);
    }

    @Override
    public List<Receipt> getFilteredDocumentsDescending(ReceiptFilter filter, int offset, int limit) {
        // Unlike the other find overloads, this one pages with offset and limit and applies the
        // date-time then receipt-number ordering held in the field.
        return receiptRepository.find(filter, offset, limit, this.qOrderDescendingDateTimeAndOrdNum);
    }

    @Override
    public List<Receipt> getFilteredReceipts(Date startDate, Date endDate) {
        ReceiptFilter filter = new ReceiptFilter();
        filter.setDocumentTypes(DocumentType.INVOICE);
        filter.setStartDateTimeInclusive(startDate);
        // The exclusive end is pushed one second past endDate so that a receipt stamped exactly at
        // endDate is included. For an endDate of 23:59:59, the bound becomes 00:00:00 of the next
        // day.
        filter.setEndDateTimeExclusive(DateTimeUtil.addSecondsToDate(endDate, 1));
        return receiptRepository.find(filter);
    }

    @Override
    public List<Receipt> getFilteredReceipts(List<ReceiptState> receiptStates, Date date) {
        ReceiptFilter filter = new ReceiptFilter();
        filter.setDocumentTypes(DocumentType.INVOICE);
        // Matches invoices on a single given date through setSpecificDate instead of a start and
        // end range.
        filter.setSpecificDate(date);
        filter.setReceiptStates(receiptStates);
        return receiptRepository.find(filter);
    }

    @Override
    public List<Receipt> getFilteredDocuments(List<ReceiptState> receiptStates, Date startDate, Date endDate, Boolean isSyncRequired) {
        // No document type is set, so documents of every type in the states and range are
        // returned, with a null limit and the ascending flag false. The nullable isSyncRequired is
        // passed to the filter unchanged.
        ReceiptFilter filter = new ReceiptFilter();
        filter.setStartDateTimeInclusive(startDate);
        filter.setEndDateTimeExclusive(DateTimeUtil.addSecondsToDate(endDate, 1));
        filter.setReceiptStates(receiptStates);
        filter.setSyncRequired(isSyncRequired);
        return receiptRepository.find(filter, null, false);
    }

    @Override
    public List<Receipt> getFilteredReceipts(List<ReceiptState> receiptStates) {
        ReceiptFilter filter = new ReceiptFilter();
        filter.setDocumentTypes(DocumentType.INVOICE);
        filter.setReceiptStates(receiptStates);
        return receiptRepository.find(filter);
    }

    @Override
    public List<Receipt> getFilteredReceipts(List<ReceiptState> receiptStates, long orderLocationId) {
        ReceiptFilter filter = new ReceiptFilter();
        filter.setDocumentTypes(DocumentType.INVOICE);
        filter.setReceiptStates(receiptStates);
        filter.setOrderLocationId(orderLocationId);
        return receiptRepository.find(filter);
    }

    @Override
    public Receipt getLastTipForReceipt(String receiptIntegrationId) {
        ReceiptFilter filter = new ReceiptFilter();
        filter.setDocumentTypes(DocumentType.TIP);
        filter.setAdditionalData(receiptIntegrationId);
        // Takes the first element of the list fetched with no limit and the ascending flag true.
        // Returns null when no tip carries the given integration id in additionalData.
        List<Receipt> receiptList = receiptRepository.find(filter, null, true);
        if (!receiptList.isEmpty())
            return receiptList.get(0);
        return null;
    }

    @Override
    public Receipt getLastReceiptWithCardTx(ICardPaymentClient cardPaymentClient) {
        // Chooses the repository query by the concrete class of the client. Any other
        // implementation, or a null client since instanceof is false for null, falls through to
        // return null.
        if (cardPaymentClient instanceof CardPaymentClientPaytenImpl) {
            return receiptRepository.findLastReceiptWithPaytenTx();
        } else if (cardPaymentClient instanceof CardPaymentClientMyPosSmartImpl) {
            return receiptRepository.findLastReceiptWithMyPosTx();
        } else if (cardPaymentClient instanceof CardPaymentClientUniposImpl) {
            return receiptRepository.findLastReceiptWithUniposTx();
        } else if (cardPaymentClient instanceof CardPaymentClientWorldlineImpl) {
            return receiptRepository.findLastReceiptWithWorldlineTx();
        } else if (cardPaymentClient instanceof CardPaymentClientAphroditeImpl) {
            return receiptRepository.findLastReceiptWithAphroditeTx();
        } else if (cardPaymentClient instanceof CardPaymentClientSevenPayImpl) {
            return receiptRepository.findLastReceiptWithSevenPayTx();
        } else if (cardPaymentClient instanceof CardPaymentClientXPosImpl) {
            return receiptRepository.findLastReceiptWithGalmeliaXPosTx();
        }
        return null;
    }

    @Override
    public Receipt saveOrUpdate(Receipt receipt, boolean changeSyncedFlag, boolean recalculateReceipt) throws AdeoPOSException {
        try {
            // Validation runs before anything is written. On ReceiptInvalidException the error is
            // logged and wrapped whole, cause included, in AdeoPOSException, so nothing reaches
            // the repository.
            receiptValidator.validateSaveOrUpdate(receipt);
        } catch (ReceiptInvalidException e) {
            LoggingUtil.e(TAG, e.getMessage(), e);
            throw new AdeoPOSException(e);
        }
        return receiptRepository.saveOrUpdate(receipt, changeSyncedFlag, recalculateReceipt);
    }

    @Override
    public void updateReceiptSyncFlag(long id, boolean isSynced) {
        receiptRepository.updateReceiptSyncFlag(id, isSynced);
    }

    @Override
    public void delete(boolean cascadeDelete, Receipt... receipts) throws AdeoPOSException {
        // The cascading path hands the whole array to the repository with no validation.
        if (cascadeDelete) {
            receiptRepository.delete(receipts);
        } else {
            // Each receipt is validated and deleted before the next one is checked, so if the
            // third of five fails, the first two are already deleted. The exception thrown here
            // carries only the message, not the cause.
            for (Receipt r : receipts) {
                try {
                    receiptValidator.validateDelete(r);
                } catch (ReceiptInvalidException e) {
                    LoggingUtil.e(TAG, e.getMessage(), e);
                    throw new AdeoPOSException(e.getMessage());
                }
                receiptRepository.delete(r);
            }
        }
    }

    @Override
    public int count(ReceiptFilter filter) {
        return receiptRepository.count(filter);
    }

    @Override
    public Receipt getReceiptCanceledByThisReceipt(Receipt receipt) {
        // A receipt without an id has never been stored, so nothing can reference it and null is
        // returned without a query.
        if (receipt == null || receipt.getId() == null)
            return null;
        ReceiptFilter filter = new ReceiptFilter();
        filter.setCanceledByReceiptId(receipt.getId());
        // When several receipts carry this canceledByReceiptId, only the first one returned is
        // used.
        List<Receipt> receiptList = receiptRepository.find(filter);
        if (!receiptList.isEmpty())
            return receiptList.get(0);
        else
            return null;
    }

    @Override
    public List<Receipt> getDocumentsForSync(Integer limit, boolean isAscendingOrder, boolean onlyReceipts) {
        ReceiptFilter filter = new ReceiptFilter();
        filter.setSyncRequired(true);
        // With onlyReceipts false, documents of every type that need sync are returned.
        if (onlyReceipts) {
            filter.setDocumentTypes(DocumentType.INVOICE);
        }
        return receiptRepository.find(filter, limit, isAscendingOrder);
    }

    @Override
    public synchronized Receipt getLastCurrentYearReceiptWithOrderNumber() {
        return receiptRepository.findLastCurrentYearReceiptWithOrderNumber();
    }

    @Override
    public synchronized Receipt getLastCurrentMonthReceiptWithOrderNumber() {
        return receiptRepository.findLastCurrentMonthReceiptWithOrderNumber();
    }

    @Override
    public synchronized Receipt getLastReceiptWithOrderNumber() {
        return receiptRepository.findLastReceiptWithOrderNumber();
    }

    @Override
    public Receipt increaseCopyNumber(Receipt receipt) {
        // Reloads the receipt by id, so unsaved changes on the passed object are not carried over
        // and that object itself is left unchanged.
        Receipt receiptFromDb = receiptRepository.find(receipt.getId());
        // A null copy number counts as 0, so the first increase stores 1, and 3 becomes 4.
        int copyNumber = receiptFromDb.getCopyNumber() == null ? 0 : receiptFromDb.getCopyNumber();
        receiptFromDb.setCopyNumber(copyNumber + 1);
        try {
            receiptFromDb = saveOrUpdate(receiptFromDb, true, true);
        } catch (AdeoPOSException e) {
            // A failed save is only logged. The caller still receives the reloaded receipt with
            // the incremented value in memory, but that value is not persisted.
            LoggingUtil.e("ReceiptManager", e.getMessage(), e);
        }
        return receiptFromDb;
    }

    @Override
    public int getReceiptItemAddedOrderMax(Receipt receipt) {
        int maxAddedOrder = 0;
        // Returns 0 for an empty item list or when no addedOrder exceeds 0. For added orders 2, 5
        // and 3 the result is 5.
        if (receipt.getReceiptItemList().size() > 0)
            for (ReceiptItem item : receipt.getReceiptItemList()) {
                if (item.getAddedOrder() > maxAddedOrder)
                    maxAddedOrder = item.getAddedOrder();
            }
        return maxAddedOrder;
    }

    @Override
    public boolean fiscalizationProviderInitialized() {
        // False until a provider has been set and that provider reports itself initialized.
        return fiscalizationProvider != null && fiscalizationProvider.isInitialized();
    }

    @Override
    public IFiscalizationProvider getFiscalizationProvider() {
        return fiscalizationProvider;
    }

    @Override
    public void setFiscalizationProvider(IFiscalizationProvider fiscalizationProvider) {
        this.fiscalizationProvider = fiscalizationProvider;
    }

    @Override
    public boolean receiptIsInChangeForbiddenState(Receipt receipt) {
        return receiptIsInSomeOfStates(receipt, receiptStateManager.getChangeForbidenStates());
    }

    @Override
    public boolean receiptInFullFinalState(Receipt r) {
        return receiptIsInSomeOfStates(r, receiptStateManager.getFullFinalStates());
    }

    @Override
    public boolean receiptIsInState(Receipt receipt, String stateIntegrationId) {
        // Leaves the comparison to the state manager, unlike receiptIsInSomeOfStates, which
        // compares integration ids itself.
        return receiptStateManager.isSameState(receipt.getReceiptState(), stateIntegrationId);
    }

    @Override
    public boolean receiptValidForAutofiscalization(Receipt receipt, BasicData basicData) {
        // A receipt that is not in the state with this integration id is never eligible. The same
        // id is used below to detect sibling tip records.
        if (!receiptIsInState(receipt, "9abf3caf-d4a0-4166-b4fd-a85069cb7a41"))
            return false;
        if (receipt.getDocumentTypeEnum() == DocumentType.TIP) {
            //the referenced invoice must already be fiscalized
            Receipt referencedInvoice = getReceiptByIntegrationId(receipt.getAdditionalData());
            // A tip whose referenced invoice cannot be found passes this check. Only a found
            // invoice with a null or empty JIR blocks it.
            if (referencedInvoice != null && StringUtils.isNullOrEmpty(referencedInvoice.getJir()))
                return false;

            //other tip records for the same invoice must not be waiting in the same state
            ReceiptFilter filter = new ReceiptFilter();
            filter.setAdditionalData(receipt.getAdditionalData());
            // The filter sets no document type, so every document whose additionalData equals the
            // tip's reference is examined, fetched with no limit.
            List<Receipt> receiptList = getFilteredDocuments(filter, null, false);
            for (Receipt r : receiptList) {
                //check if is same receipt from query
                if (r.getIntegrationId().equalsIgnoreCase(receipt.getIntegrationId())) {
                    continue;
                }
                if (receiptIsInState(r, "9abf3caf-d4a0-4166-b4fd-a85069cb7a41")) {
                    return false;
                }
            }
        }

        //minutes passed since the document date must be within the configured range
        long minutesForDocumentPreparationSpent = TimeUnit.MILLISECONDS.toMinutes(DateTimeUtil.getCurrentDateTime().getTime() -
                receipt.getDateTime().getTime());
        // Minutes are truncated, so 119 seconds counts as 1. Both bounds are inclusive: with a
        // minimum of 2 and a maximum of 60, a 10-minute-old receipt passes, while a 1-minute-old
        // or 61-minute-old one fails.
        if (minutesForDocumentPreparationSpent < Res.getInteger(R.integer.min_minutes_for_auto_fiscalization)) {
            return false;
        }
        // The upper bound comes from the basicData argument, not from the field of the same name.
        int maxMinutesForFiscalization = basicData.getMaxMinutesForAutofiscalization();
        if (minutesForDocumentPreparationSpent > maxMinutesForFiscalization) {
            return false;
        }
        return true;
    }

    @Override
    public List<Payment> getCopyOfReceiptPaymentList(List<Payment> paymentList, String receiptIntegrationId,
                                                     boolean creteForReversedReceipt) {
        // For reversed copies every amount is negated, so a 25.0 payment becomes -25.0. Each copy
        // keeps the source's payment integration id, is attached to the given receipt integration
        // id, is marked paid, and is stamped with the current time without milliseconds.
        double sign = creteForReversedReceipt ? -1.0 : 1.0;
        List<Payment> paymentListResult = new ArrayList<>();
        for (Payment p : paymentList) {
            Payment pCopy = new Payment();
            pCopy.setReceiptIntegrationId(receiptIntegrationId);
            pCopy.setPaymentIntegrationId(p.getPaymentIntegrationId());
            pCopy.setAmount(p.getAmount() * sign);
            pCopy.setIsPaid(true);
            pCopy.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
            paymentListResult.add(pCopy);
        }
        return paymentListResult;
    }

    @Override
    public int getReceiptOrderNext() {
        Receipt lastReceipt;
        // Companies in Slovakia take the last numbered receipt of the current month as the base;
        // all others take the current year's.
        if (basicData.isCompanyInSlovakia()) {
            lastReceipt = getLastCurrentMonthReceiptWithOrderNumber();
        } else {
            lastReceipt = getLastCurrentYearReceiptWithOrderNumber();
        }
        if (lastReceipt == null) {
            // With no numbered receipt in that period, the cloud-defined sequence is used only
            // when it is set and receiptRepository.count() returns 0; otherwise numbering starts
            // at 1. A last receipt with order 41 gives 42.
            if (basicData.getCloudDefinedNextReceiptNumberSequence() == null || receiptRepository.count() != 0)
                return 1;
            else
                return basicData.getCloudDefinedNextReceiptNumberSequence();
        } else {
            return lastReceipt.getReceiptOrder() + 1;
        }
    }

    /**
     * Matches by integration id, ignoring case, and returns false for an empty list. The receipt's
     * state is dereferenced for every entry, so the receipt must have a state.
     */
    protected boolean receiptIsInSomeOfStates(Receipt receipt, List<ReceiptState> receiptStateList) {
        for (ReceiptState rs : receiptStateList)
            if (receipt.getReceiptState().getIntegrationId().equalsIgnoreCase(rs.getIntegrationId()))
                return true;
        return false;
    }

    protected Receipt getCopyOfDocument(String deviceIntegrationId, Receipt documentToAdjust, PosUser posUser,
                                        boolean creteForReversedReceipt) {
        // The copy starts in the state with this integration id and takes the source's user,
        // payment type and additional discount. Its user is then replaced by the posUser argument
        // below.
        Receipt newDocument = new Receipt(deviceIntegrationId,
                documentToAdjust.getPosUser(),
                receiptStateManager.getState("bd1b2037-7548-448a-b1be-f480679241e8"),
                documentToAdjust.getPaymentType(),
                documentToAdjust.getAdditionalDiscountPercent());

        newDocument.setPrintRemark(documentToAdjust.getPrintRemark());
        newDocument.setPartner(documentToAdjust.getPartner());
        newDocument.setPosUser(posUser);
        newDocument.setOrderLocation(documentToAdjust.getOrderLocation());
        newDocument.setDocumentType(documentToAdjust.getDocumentType());

        // Payments are copied against the new document's integration id, so they belong to the
        // copy rather than the source.
        List<Payment> paymentList = getCopyOfReceiptPaymentList(documentToAdjust.getPaymentList(),
                newDocument.getIntegrationId(),
                creteForReversedReceipt);
        newDocument.setPaymentList(paymentList);
        for (ReceiptItem item : documentToAdjust.getReceiptItemList()) {
            // Reversed copies negate each quantity, so 2 becomes -2. Discounts, added order and
            // kdsTypeIntegrationId are carried over unchanged.
            int sign = creteForReversedReceipt ? -1 : 1;
            newDocument.getReceiptItemList().add(new ReceiptItem(item, item.getQty() * sign,
                    documentToAdjust.getAdditionalDiscountPercent(),
                    item.getDiscountPercent(),
                    item.getAddedOrder(),
                    item.getKdsTypeIntegrationId(),
                    basicData.getMathType(),
                    basicData.getNumOfDecimalsInMathRound()));
        }
        // Totals are recalculated only after all items are added, using the configured math type,
        // VAT-system flag and rounding decimals, so they reflect the copied or negated quantities.
        newDocument.recalculate(basicData.getMathType(), basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
        return newDocument;
    }
}
