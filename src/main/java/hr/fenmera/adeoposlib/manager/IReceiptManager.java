/*
 * Extends the generic receipt contract with editing of one current receipt kept between calls
 * through setCurrentReceipt and getCurrentReceipt. Editing covers creation, adding resources,
 * changing quantities, discounts, details and payment type, and binding to a table. Session state
 * also sits behind getter and setter pairs: the tip, the receipt kept for printing, a
 * print-after-fiscalization flag, a tip-in-progress flag and corrective flags. Fiscalization
 * splits into call methods that return a response and update methods that record success, with
 * separate tip, Rs and Sk variants.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.ReceiptAction;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.provider.fiscalization.ReceiptItemType;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationCreateInvoiceResponseRs;

import java.util.List;

import sk.galmelia.ekasalib.model.resp.RegisterReceiptResp;

public interface IReceiptManager extends IGenericReceiptManager {

	Receipt createNewReceipt(PosUser loggedInPosUser);

	Receipt createNewTip(PosUser user, Receipt sourceReceipt);

	Receipt setCurrentReceipt(Receipt receipt);

	Receipt getCurrentReceipt();

	String getNewReceiptIntegrationId();

	void setNewReceiptIntegrationId(String integrationId);

	Receipt getCorrectiveInvoiceCopy();

	/**
	 * The resourceSelected overloads add a resource by quantity, optionally with an explicit
	 * price, a discount percent or linked resources. Each returns a Receipt.
	 */
	Receipt resourceSelected(Resource rs, double qty);

	Receipt resourceSelected(Resource rs, double price, double qty);

	Receipt resourceSelected(Resource rs, double qty, List<Resource> linkedResources);
	
	Receipt resourceSelected(Resource rs, double price, double qty, double discountPercent);

	/**
	 * Declares AdeoPOSException, unlike the item-editing methods below. The second overload also
	 * takes a receipt to copy data from.
	 */
	Receipt tableSelected(long tableId) throws AdeoPOSException;

	Receipt tableSelected(long tableId, Receipt receiptToCopyDataFrom) throws AdeoPOSException;

	Receipt paymentTypeChanged(PaymentType newPaymentType);

	/**
	 * Item edits address the receipt item by its integration id string rather than by object or
	 * position.
	 */
	Receipt resourceQtyIncrease(String receiptItemIntegrationId);

	Receipt resourceQtyDecrease(String receiptItemIntegrationId);

	Receipt resourceQtyChanged(String receiptItemIntegrationId, double newQty);
	
	Receipt resourceDiscountPercentChanged(String receiptItemIntegrationId, double newDiscountPercent);

	Receipt resourceDetailsChanged(String receiptItemIntegrationId, ReceiptItemType itemType, String details);

	Receipt removeItem(String receiptItemIntegrationId);

	Receipt receiptItemCreated(ReceiptItem newItem);

	List<Payment> getReceiptPaymentList();

	void setReceiptPaymentList(List<Payment> paymentList);

	boolean currentReceiptIsInState(String state);

	boolean tipIsInState(Receipt tip, String state);

	boolean currentReceiptIsInChangeForbiddenState();

	/**
	 * The auto variants take the receipt explicitly and declare AdeoPOSException. callFiscalize
	 * and callCancel below return a FiscalizationResponse without a checked exception.
	 */
	FiscalizationResponse autoFiscalize(Receipt autoFiscalizeReceipt) throws AdeoPOSException;

	FiscalizationResponse autoFiscalizeTip(Receipt autoFiscalizeTip) throws AdeoPOSException;

	boolean getDoPrintAfterFiscalizationFinished();

	void setDoPrintAfterFiscalizationFinished(boolean doPrintAfterFiscalize);

	boolean getTipTransactionInProgress();

	void setTipTransactionInProgress(boolean isTipTransactionBeingProcessed);

	Receipt getTransactionReceiptForPrint();

	void setTransactionReceiptForPrint(Receipt transactionReceiptForPrint);

	Receipt getTip();

	void setTip(Receipt tip);

	/**
	 * Only this success update takes a jir string. The Rs and Sk updates take full response
	 * objects instead.
	 */
	void updateOnFiscalSuccess(String jir) throws AdeoPOSException;

	void updateOnTipFiscalSuccess() throws AdeoPOSException;

	void updateOnCurrentReceiptFiscalSuccessRs(FiscalizationCreateInvoiceResponseRs fiscalizationResponse,
			List<Payment> payments) throws AdeoPOSException;

	void updateOnCurrentReceiptFiscalSuccessSk(RegisterReceiptResp registerReceiptResp) throws AdeoPOSException;

	/**
	 * Returns the same FiscalizationCreateInvoiceResponseRs type that both Rs success updates take
	 * as input. Declares no checked exception.
	 */
	FiscalizationCreateInvoiceResponseRs callFiscalizeRs(ReceiptAction action, String newDocumentIntegrationId,
			List<Payment> payments, Partner partner);

	/**
	 * Unlike the current-receipt Rs update, this also takes the ReceiptAction.
	 */
	void updateOnNewReceiptFiscalSuccessRs(FiscalizationCreateInvoiceResponseRs fiscalizationResponse,
			ReceiptAction action, List<Payment> payments) throws AdeoPOSException;

	Receipt saveCurrentReceipt() throws AdeoPOSException;

	FiscalizationResponse callFiscalize(Receipt sourceReceipt, boolean isAutomaticFiscalization);

	FiscalizationResponse callCancel(Receipt sourceReceipt, boolean isAutomaticFiscalization);

	FiscalizationResponse callFiscalizeTip(Receipt sourceReceipt, Receipt tip, boolean isAutomaticFiscalization);

	/**
	 * Only this step of the corrective methods declares AdeoPOSException. The Sk corrective flag
	 * has its own getter and setter below.
	 */
	void createFinalCorrectiveReceipt() throws AdeoPOSException;

	void initCorrectiveProcedure();

	void setCorrectiveProcedureData(boolean isCorrectiveProcedure);

	Receipt getOriginalReceiptForCorrectiveProcedure();

	boolean isSkCorrectiveInProgress();

	void setSkCorrectiveInProgress(boolean value);

	/**
	 * The pre-save methods take the user and the payment list and declare AdeoPOSException.
	 * preCancelSave also takes the integration id for the cancellation receipt.
	 */
	void preFiscalizeSave(PosUser user, List<Payment> paymentList) throws AdeoPOSException;

	void preCancelSave(String cancellationReceiptIntegrationId, PosUser user, List<Payment> paymentList) throws AdeoPOSException;

	Receipt createNewCurrentReceiptFromProforma(Receipt proformaReceipt, PosUser user);

	/**
	 * The flag chooses whether the new current receipt is a negated copy of the source.
	 */
	Receipt createNewCurrentReceiptFromOtherReceipt(Receipt sourceReceipt, PosUser user, boolean createNegatedReceipt);

}
