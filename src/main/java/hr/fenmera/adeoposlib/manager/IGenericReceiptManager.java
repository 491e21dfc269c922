/*
 * Declares the persistence and query contract for Receipt records. It covers saving and deleting,
 * lookup by numeric id or integration id, and filtered lists by state list, date range, table id
 * or ReceiptFilter. It also covers sync-flag updates, copy-number and payment-list copies, and
 * state checks. Only saveOrUpdate and delete declare AdeoPOSException. The fiscalization provider
 * is held behind a setter and getter pair.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeopos.integration.payment.card.ICardPaymentClient;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;

import java.util.Date;
import java.util.List;

public interface IGenericReceiptManager {

	List<Receipt> getDocumentsForSync(Integer limit, boolean forceFlag, boolean onlyReceipts);

	/**
	 * The two flags choose separately whether items and payments are written. The Receipt is
	 * returned rather than void, so callers get the saved instance from the result.
	 */
	Receipt saveOrUpdate(Receipt receipt, boolean updateItems, boolean updatePayments) throws AdeoPOSException;

	/**
	 * Takes varargs, so one call accepts any number of receipts, including none. The single
	 * cascadeDelete flag applies to all of them.
	 */
	void delete(boolean cascadeDelete, Receipt... receipts) throws AdeoPOSException;

	Receipt getReceiptById(long id);

	Receipt getReceiptByIntegrationId(String integrationId);

	/**
	 * isSyncRequired is a boxed Boolean, so null is a third possible argument besides true and
	 * false.
	 */
	List<Receipt> getFilteredDocuments(List<ReceiptState> states, Date from, Date to, Boolean isSyncRequired);

	List<Receipt> getFilteredDocuments(ReceiptFilter filter);

	/**
	 * limit is a boxed Integer and may be passed as null. includeItems separately chooses whether
	 * receipt items are part of the result.
	 */
	List<Receipt> getFilteredDocuments(ReceiptFilter filter, Integer limit, boolean includeItems);

	/**
	 * offset and limit are primitive ints here and cannot be null, unlike the Integer limit in the
	 * overload above.
	 */
	List<Receipt> getFilteredDocumentsDescending(ReceiptFilter filter, int offset, int limit);

	List<Receipt> getFilteredReceipts(List<ReceiptState> states);

	List<Receipt> getFilteredReceipts(List<ReceiptState> states, Date datetime);

	List<Receipt> getFilteredReceipts(List<ReceiptState> states, long tableId);

	List<Receipt> getFilteredReceipts(Date from, Date to);

	Receipt getLastReceiptWithOrderNumber();

	Receipt getLastCurrentMonthReceiptWithOrderNumber();

	Receipt getLastCurrentYearReceiptWithOrderNumber();

	Receipt getLastTipForReceipt(String receiptIntegrationId);

	int getReceiptOrderNext();
	
	int getReceiptItemAddedOrderMax(Receipt receipt);

	Receipt getReceiptCorrectedByReceiptId(long receiptId);

	Receipt getReceiptCanceledByReceiptId(long receiptId);

	Receipt getReceiptCanceledByThisReceipt(Receipt receipt);

	Receipt getLastReceiptWithCardTx(ICardPaymentClient client);

	int count(ReceiptFilter filter);

	void setFiscalizationProvider(IFiscalizationProvider fiscalizationProvider);

	IFiscalizationProvider getFiscalizationProvider();

	boolean fiscalizationProviderInitialized();

	void updateReceiptSyncFlag(long receiptId, boolean isSynced);

	/**
	 * Builds a new List<Payment> from the given list and an integration id. The flag selects the
	 * variant for a reversed receipt.
	 */
	List<Payment> getCopyOfReceiptPaymentList(List<Payment> paymentList, String integrationId, boolean createForReversedReceipt);

	Receipt increaseCopyNumber(Receipt receipt);

	boolean receiptValidForAutofiscalization(Receipt receipt, BasicData basicData);

	boolean receiptIsInState(Receipt receipt, String stateIntegrationId);

	boolean receiptIsInChangeForbiddenState(Receipt receipt);

	boolean receiptInFullFinalState(Receipt receipt);

}
