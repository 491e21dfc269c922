/*
 * Keeps one in-memory current receipt, plus an optional tip document tied to it, and applies each
 * item, quantity, discount, table and payment edit to it. After most edits it recalculates totals
 * and fires UI events. Persistence goes through the inherited saveOrUpdate, whose returned
 * instance replaces the field. Before fiscalization, preFiscalizeSave and preCancelSave number,
 * sign and save the document; the callFiscalize... methods then send it to the fiscalization
 * provider, and the updateOn...Success methods record the response and move the state again. A
 * corrective procedure links a new receipt to an original one whose integration id is kept in a
 * stored parameter, so it survives restarts. A current receipt must exist, through
 * createNewReceipt or setCurrentReceipt, before any edit method runs, because every edit method
 * dereferences it.
 */
package hr.fenmera.adeoposlib.manager;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.helper.MathType;
import hr.fenmera.adeopos.helper.PartnerValidator;
import hr.fenmera.adeopos.helper.ReceiptHelper;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.exception.InvalidStateException;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.model.ReceiptAction;
import hr.fenmera.adeoposlib.provider.IRepositoryProvider;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.provider.fiscalization.ReceiptItemType;
import hr.fenmera.adeoposlib.provider.fiscalization.SignatureCode;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationCreateInvoiceResponseRs;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sk.galmelia.ekasalib.model.resp.RegisterReceiptResp;

/**
 * Fields used here but not declared, such as basicData, db, paymentTypeManager,
 * receiptNumberProvider and fiscalizationProvider, are inherited from GenericReceiptManager, which
 * gets them through the super constructor call.
 */
public class ReceiptManager extends GenericReceiptManager implements IReceiptManager {

	private static final String TAG = "ReceiptManager";

	/**
	 * Serializes fiscal response parts into the rsData and additionalData strings, writing dates
	 * with the RS_SDC_DATE_TIME pattern.
	 */
	private final Gson gson;
	/**
	 * Document every edit method works on; after each save it is replaced by the instance that
	 * saveOrUpdate returns.
	 */
	private Receipt receipt;
	/**
	 * Optional tip document for the current receipt. createNewReceipt and setCurrentReceipt reset
	 * it to null. When it is saved, its additionalData holds the current receipt's integration id.
	 */
	private Receipt tip;
	private boolean tipTransactionInProgress;
	private Receipt transactionReceiptForPrint;
	/**
	 * Receipt being built during a corrective procedure. preFiscalizeSave and
	 * updateOnCurrentReceiptFiscalSuccessRs match it by integration id, and
	 * setCorrectiveProcedureData(false) clears it.
	 */
	private Receipt correctiveInvoiceCopy;
	private List<Payment> receiptPaymentList;
	private String newReceiptIntegrationId;
	private boolean doPrintAfterFiscalizationFinished;
	/**
	 * first is the referenced document's integration id and second is the new document's.
	 * createNewCurrentReceiptFromProforma and the cancel branch of callFiscalizeRs set it; the
	 * default branch of callFiscalizeRs and updateOnNewReceiptFiscalSuccessRs read it, and the
	 * latter resets it to null.
	 */
	private Pair<String, String> rsRefferencedDocumentTntgIdNewDocumentTntgId = null;
	private boolean isSkCorrectiveInProgress;

	public ReceiptManager(IReceiptStateManager receiptStateManager, IPaymentTypeManager paymentTypeManager, IParamManager paramManager, UserManager userManager, ITaxManager taxManager,
						  BasicData basicData, IRepositoryProvider repositoryProvider, SQLiteDatabase db) {
		super(receiptStateManager, paymentTypeManager, paramManager, userManager, taxManager, basicData, repositoryProvider, db);
		gson = new GsonBuilder().setDateFormat(DateTimeFormat.RS_SDC_DATE_TIME.getFormat()).create();
	}

	@Override
	public Receipt createNewReceipt(PosUser posUserCurr) {
		// A receipt with no id was never saved, so dropping it is reported to listeners as a
		// cancellation.
		if (receipt != null && receipt.getId() == null) {
			EventFireHelper.fireReceiptCanceledEvent(receipt);
		}
		// The first active payment type becomes the default; get(0) throws if there are no active
		// payment types.
		PaymentType defaultPaymentType = paymentTypeManager.getActivePaymentTypes().get(0);
		receipt = new Receipt(posUserCurr, receiptStateManager.getState("bd1b2037-7548-448a-b1be-f480679241e8"), defaultPaymentType, 0);
		tip = null;
		return receipt;
	}

	/**
	 * The new tip is returned without being stored in the tip field, so saveCurrentReceipt and
	 * preFiscalizeSave pick it up only after it is stored, for example through setTip.
	 */
	@Override
	public Receipt createNewTip(PosUser posUserCurr, Receipt currentReceipt) {
		PaymentType defaultPaymentType = paymentTypeManager.getActivePaymentTypes().get(0);
		Receipt tip = new Receipt(posUserCurr, receiptStateManager.getState("bd1b2037-7548-448a-b1be-f480679241e8"), defaultPaymentType, 0);
		tip.setDocumentType(DocumentType.TIP);
		return tip;
	}

	@Override
	public Receipt createNewCurrentReceiptFromOtherReceipt(Receipt receiptOld, PosUser posUserCurr, boolean createNegatedReceipt) {
		PaymentType paymentType = paymentTypeManager.getPaymentType(receiptOld.getPaymentType().getIntegrationId());
		ReceiptState state = receiptStateManager.getState("bd1b2037-7548-448a-b1be-f480679241e8");
		Receipt receiptNew = new Receipt(posUserCurr, state, paymentType, receiptOld.getAdditionalDiscountPercent());
		receiptNew.setPartner(receiptOld.getPartner());
		receiptNew.setPrintRemark(receiptOld.getPrintRemark());
		receiptNew.setDocumentType(receiptOld.getDocumentType());
		for (ReceiptItem receiptItemOld : receiptOld.getReceiptItemList()) {
			receiptNew.getReceiptItemList().add(new ReceiptItem(receiptItemOld,
																createNegatedReceipt ? -1 * receiptItemOld.getQty() : receiptItemOld.getQty(),
																receiptOld.getAdditionalDiscountPercent(),
																receiptItemOld.getDiscountPercent(),
																receiptItemOld.getAddedOrder(),
																receiptItemOld.getKdsTypeIntegrationId(),
																basicData.getMathType(), basicData.getNumOfDecimalsInMathRound()));
		}
		// Totals are recomputed once after all items are copied, not per item.
		receiptNew.recalculate(basicData.getMathType(), basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
		receipt = setCurrentReceipt(receiptNew);
		return receipt;
	}

	@Override
	public Receipt createNewCurrentReceiptFromProforma(Receipt proformaOld, PosUser posUserCurr) {
		// The copy keeps the proforma's document type until the next line changes it to INVOICE.
		final Receipt invoiceNew = createNewCurrentReceiptFromOtherReceipt(proformaOld, posUserCurr, false);
		invoiceNew.setDocumentType(DocumentType.INVOICE);
		// Records the proforma-to-invoice link so the default branch of callFiscalizeRs can load
		// the proforma as the referenced document.
		rsRefferencedDocumentTntgIdNewDocumentTntgId = new Pair<>(proformaOld.getIntegrationId(), invoiceNew.getIntegrationId());
		// The invoice is already current with the same integration id, so this call fires no
		// cancel event, but it clears the tip again.
		return setCurrentReceipt(invoiceNew);
	}

	@Override
	public Receipt resourceSelected(Resource resource, double qty) {
		checkReceiptChangeAllowed();
		ReceiptItem receiptItem = receipt.getReceiptItem(resource.getId().longValue());
		if (receiptItem == null) {
			// addedOrder is one past the current maximum, which keeps lines in the order they were
			// added.
			receipt.getReceiptItemList().add(new ReceiptItem(resource, resource.getPriceCalculated(basicData), qty, receipt.getAdditionalDiscountPercent(), 0, getReceiptItemAddedOrderMax(receipt) + 1,
															 basicData.getMathType(), basicData.getNumOfDecimalsInMathRound()));
			EventFireHelper.fireChangeOnReceiptsItemsEvent(receipt, null);
		} else {
			double receiptItemQtyNew = NumberUtil.round(receiptItem.getQty() + qty, basicData.getQuantityDecimals());
			if (receiptItemQtyNew == 0) {
				receipt.getReceiptItemList().remove(receiptItem);
			} else {
				if (!basicData.isReceiptItemsGroupingEnabled()) {
					receipt.getReceiptItemList().add(new ReceiptItem(resource, resource.getPriceCalculated(basicData), qty, receipt.getAdditionalDiscountPercent(), 0,
																	 getReceiptItemAddedOrderMax(receipt) + 1, basicData.getMathType(), basicData.getNumOfDecimalsInMathRound()));
				} else {
					updateReceiptItemQty(receiptItem, receiptItemQtyNew, basicData.getMathType(), basicData.getNumOfDecimalsInMathRound());
				}
			}
			// The removed item is passed to the event only when the line was dropped; otherwise
			// null.
			EventFireHelper.fireChangeOnReceiptsItemsEvent(receipt, receiptItemQtyNew == 0 ? receiptItem : null);
		}
		receipt.recalculate(basicData.getMathType(), basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
		EventFireHelper.fireSetLcdTextEvent();
		return receipt;
	}

	@Override
	public Receipt resourceSelected(Resource resource, double qty, List<Resource> variantList) {
		checkReceiptChangeAllowed();
		// Joins the variant names with newlines, with no newline after the last one; for A, B, C
		// the text is "A\nB\nC". An empty list leaves the text empty.
		String variantListIndication = "";
		if (!variantList.isEmpty()) {
			for (Resource r : variantList) {
				if (variantList.indexOf(r) != variantList.size() - 1) {
					variantListIndication += r.getName() + "\n";
				} else {
					variantListIndication += r.getName();
				}
			}
		}
		ReceiptItem receiptItem = receipt.getReceiptItem(resource.getId().longValue());
		if (receiptItem == null) {
			receipt.getReceiptItemList().add(new ReceiptItem(resource, resource.getPriceCalculated(basicData), qty, receipt.getAdditionalDiscountPercent(), 0, getReceiptItemAddedOrderMax(receipt) + 1,
															 basicData.getMathType(), basicData.getNumOfDecimalsInMathRound(), variantListIndication));
			EventFireHelper.fireChangeOnReceiptsItemsEvent(receipt, null);
		} else {
			double receiptItemQtyNew = NumberUtil.round(receiptItem.getQty() + qty, basicData.getQuantityDecimals());
			if (receiptItemQtyNew == 0) {
				receipt.getReceiptItemList().remove(receiptItem);
			} else {
				if (!basicData.isReceiptItemsGroupingEnabled()) {
					receipt.getReceiptItemList().add(new ReceiptItem(resource, resource.getPriceCalculated(basicData), qty, receipt.getAdditionalDiscountPercent(), 0,
																	 getReceiptItemAddedOrderMax(receipt) + 1, basicData.getMathType(), basicData.getNumOfDecimalsInMathRound(), variantListIndication));
				} else {
					// When grouping, the existing line keeps its old variant text; the new
					// variantListIndication is used only on added lines.
					updateReceiptItemQty(receiptItem, receiptItemQtyNew, basicData.getMathType(), basicData.getNumOfDecimalsInMathRound());
				}
			}
			EventFireHelper.fireChangeOnReceiptsItemsEvent(receipt, receiptItemQtyNew == 0 ? receiptItem : null);
		}
		receipt.recalculate(basicData.getMathType(), basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
		EventFireHelper.fireSetLcdTextEvent();
		return receipt;
	}

	@Override
	public Receipt resourceSelected(Resource resource, double price, double qty) {
		// Delegates with a discount of 0.
		return resourceSelected(resource, price, qty, 0);
	}

	@Override
	public Receipt resourceSelected(Resource resource, double price, double qty, double discountPercent) {
		checkReceiptChangeAllowed();
		// Always adds a new line with the given price, even if the resource is already on the
		// receipt; no grouping, no zero-quantity removal and no item-change event here.
		receipt.getReceiptItemList().add(new ReceiptItem(resource, price, qty, receipt.getAdditionalDiscountPercent(), discountPercent, getReceiptItemAddedOrderMax(receipt) + 1,
														 basicData.getMathType(), basicData.getNumOfDecimalsInMathRound()));
		receipt.recalculate(basicData.getMathType(), basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
		EventFireHelper.fireSetLcdTextEvent();
		return receipt;
	}

	@Override
	public Receipt tableSelected(long tableId) throws AdeoPOSException {
		receipt.setOrderLocationId(tableId);
		if (receipt.getReceiptItemList() != null && !receipt.getReceiptItemList().isEmpty()) {
			receipt = saveCurrentReceipt();
		}
		return receipt;
	}

	@Override
	public Receipt tableSelected(long tableId, Receipt receiptToConsolidate) throws AdeoPOSException {
		receipt.setOrderLocationId(tableId);
		for (ReceiptItem ri : receiptToConsolidate.getReceiptItemList()) {
			// Each call also runs the change-allowed check and fires item and LCD events.
			resourceSelected(ri.getResource(), ri.getQty());
		}
		delete(false, receiptToConsolidate);
		List<Receipt> deletedReceipts = new ArrayList<>();
		deletedReceipts.add(receiptToConsolidate);
		EventFireHelper.fireReceiptsDeletedEvent(deletedReceipts);
		receipt = saveCurrentReceipt();
		return receipt;
	}

	@Override
	public Receipt removeItem(String receiptItemIntegrationId) {
		checkReceiptChangeAllowed();
		ReceiptItem receiptItem = receipt.getReceiptItem(receiptItemIntegrationId);
		if (receiptItem != null) {
			receipt.getReceiptItemList().remove(receiptItem);
		}
		receipt.recalculate(basicData.getMathType(), basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
		EventFireHelper.fireSetLcdTextEvent();
		return receipt;
	}

	@Override
	public Receipt resourceQtyIncrease(String receiptItemIntegrationId) {
		checkReceiptChangeAllowed();
		// The id must match a line on the current receipt; a null item fails on the next line.
		ReceiptItem receiptItem = receipt.getReceiptItem(receiptItemIntegrationId);
		// At qty -1 an increase would give 0, so the line is removed instead of being kept with
		// zero quantity.
		if (receiptItem.getQty() == -1) {
			receipt.getReceiptItemList().remove(receiptItem);
		} else {
			updateReceiptItemQty(receiptItem, receiptItem.getQty() + 1, basicData.getMathType(), basicData.getNumOfDecimalsInMathRound());
		}
		receipt.recalculate(basicData.getMathType(), basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
		EventFireHelper.fireSetLcdTextEvent();
		return receipt;
	}

	@Override
	public Receipt resourceQtyDecrease(String receiptItemIntegrationId) {
		checkReceiptChangeAllowed();
		ReceiptItem receiptItem = receipt.getReceiptItem(receiptItemIntegrationId);
		// A line at qty exactly 1 is removed. For companies in Montenegro any qty up to 1 is
		// removed, e.g. 0.5 or -2. Elsewhere 0.5 becomes -0.5.
		final boolean shouldRemoveItem = receiptItem.getQty() == 1 || (basicData.isCompanyInMontenegro() && receiptItem.getQty() <= 1);
		if (shouldRemoveItem) {
			receipt.getReceiptItemList().remove(receiptItem);
		} else {
			updateReceiptItemQty(receiptItem, receiptItem.getQty() - 1, basicData.getMathType(), basicData.getNumOfDecimalsInMathRound());
		}
		receipt.recalculate(basicData.getMathType(), basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
		EventFireHelper.fireSetLcdTextEvent();
		return receipt;
	}

	@Override
	public Receipt resourceQtyChanged(String receiptItemIntegrationId, double qty) {
		checkReceiptChangeAllowed();
		ReceiptItem receiptItem = receipt.getReceiptItem(receiptItemIntegrationId);
		// Zero removes the line; any other value, negative included, is stored as given.
		if (qty == 0) {
			receipt.getReceiptItemList().remove(receiptItem);
		} else {
			updateReceiptItemQty(receiptItem, qty, basicData.getMathType(), basicData.getNumOfDecimalsInMathRound());
		}
		receipt.recalculate(basicData.getMathType(), basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
		EventFireHelper.fireSetLcdTextEvent();
		return receipt;
	}

	@Override
	public Receipt receiptItemCreated(ReceiptItem receiptItem) {
		checkReceiptChangeAllowed();
		// The item is added exactly as passed; no addedOrder is assigned here.
		receipt.getReceiptItemList().add(receiptItem);
		receipt.recalculate(basicData.getMathType(), basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
		EventFireHelper.fireSetLcdTextEvent();
		return receipt;
	}

	@Override
	public Receipt resourceDiscountPercentChanged(String receiptItemIntegrationId, double discountPercent) {
		checkReceiptChangeAllowed();
		updateReceiptItemDiscountPercent(receipt.getReceiptItem(receiptItemIntegrationId), discountPercent, basicData.getMathType(), basicData.getNumOfDecimalsInMathRound());
		receipt.recalculate(basicData.getMathType(), basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
		EventFireHelper.fireSetLcdTextEvent();
		return receipt;
	}

	@Override
	public Receipt resourceDetailsChanged(String receiptItemIntegrationId, ReceiptItemType receiptItemType, String aditionalData) {
		checkReceiptChangeAllowed();
		updateReceiptItemDetails(receipt.getReceiptItem(receiptItemIntegrationId), receiptItemType, aditionalData);
		receipt.recalculate(basicData.getMathType(), basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
		EventFireHelper.fireSetLcdTextEvent();
		return receipt;
	}

	@Override
	public Receipt paymentTypeChanged(PaymentType paymentType) {
		checkReceiptChangeAllowed();
		receipt.setPaymentType(paymentType);
		return receipt;
	}

	@Override
	public Receipt saveCurrentReceipt() throws AdeoPOSException {
		receipt.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
		receipt.setReceiptState(receiptStateManager.getState("2ec66526-82e8-4548-b588-b2ad3c90aeaa"));
		receipt.setSwVersion(String.valueOf(basicData.getPosVersion()));
		receipt = saveOrUpdate(receipt, false, false);
		if (tip != null) {
			tip.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
			tip.setReceiptState(receiptStateManager.getState("2ec66526-82e8-4548-b588-b2ad3c90aeaa"));
			tip.setSwVersion(String.valueOf(basicData.getPosVersion()));
			tip.setAdditionalData(receipt.getIntegrationId());
			saveOrUpdate(tip, false, true);
		}
		return receipt;
	}

	@Override
	public boolean getDoPrintAfterFiscalizationFinished() {
		return doPrintAfterFiscalizationFinished;
	}

	@Override
	public void setDoPrintAfterFiscalizationFinished(boolean doPrintAfterFiscalizationFinished) {
		this.doPrintAfterFiscalizationFinished = doPrintAfterFiscalizationFinished;
	}

	@Override
	public void preFiscalizeSave(PosUser posUserCurr, List<Payment> receiptPaymentList) throws AdeoPOSException {
		// Runs only while the receipt has no fiscal number, so a repeat call after a successful
		// save does nothing. The listed fields are captured first so that
		// revertInMemoryReceiptIfSaveFailed can restore them if numbering, signing or saving
		// throws.
		if (StringUtils.isNullOrEmpty(receipt.getReceiptFiscalNumber())) {
			Integer oldReceiptOrder = receipt.getReceiptOrder();
			String oldReceiptNumber = receipt.getReceiptNumber();
			String oldFiscalNumber = receipt.getReceiptFiscalNumber();
			Date oldDateTime = receipt.getDateTime();
			String oldZK = receipt.getZk();
			String oldReceiptStateIntegrationId = receipt.getReceiptState().getIntegrationId();
			PosUser oldPosUser = receipt.getPosUser();
			try {
				// Receipt number and fiscal number are both derived from the same order value.
				final int receiptOrder = getReceiptOrderNext();
				String receiptNumber = receiptNumberProvider.getReceiptNumberNext(receiptOrder);
				String receiptFiscalNumber = receiptNumberProvider.getReceiptFiscalNumberNext(receiptOrder);
				receipt.setReceiptOrder(receiptOrder);
				receipt.setReceiptNumber(receiptNumber);
				receipt.setReceiptFiscalNumber(receiptFiscalNumber);
				receipt.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
				String swVersion = String.valueOf(basicData.getPosVersion());
				receipt.setSwVersion(swVersion);
				receipt.setPosUser(posUserCurr);
				receipt.setReceiptState(receiptStateManager.getState("9abf3caf-d4a0-4166-b4fd-a85069cb7a41"));
				// No signature code is computed or stored for companies in Slovakia.
				if (!basicData.isCompanyInSlovakia()) {
					SignatureCode signatureCode = fiscalizationProvider.getSignatureCode(receipt);
					receipt.setZk(signatureCode.getZk());
					receipt.setSigCodeFull(signatureCode.getSignature());
				}
				receipt.setPaymentList(receiptPaymentList);
				// Payments are attached before the save so they are stored with the receipt.
				receipt = saveOrUpdate(receipt, true, false);
				// Check if we are in corrective procedure, update reference to original if yes
				if (basicData.isCorrectiveProcedureInProgress() && ReceiptHelper.receiptsHaveSameIntegrationId(correctiveInvoiceCopy, receipt)) {
					final Receipt originalReceipt = getOriginalReceiptForCorrectiveProcedure();
					// The original is linked only if partner validation passes, but the procedure
					// is ended in both cases.
					final boolean validationResult = PartnerValidator.validatePartnersForCorrectiveReceipt(basicData, originalReceipt, receipt);
					if (validationResult) {
						originalReceipt.setCorrectedByReceiptId(receipt.getId());
						saveOrUpdate(originalReceipt, true, true);
					}
					setCorrectiveProcedureData(false);
				}
				// Check if tip is in progress, update reference to original if yes
				if (tip != null) {
					tip.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
					tip.setAdditionalData(receipt.getIntegrationId());
					tip.setReceiptState(receiptStateManager.getState("9abf3caf-d4a0-4166-b4fd-a85069cb7a41"));
					saveOrUpdate(tip, true, true);
				}
				EventFireHelper.fireReceiptPreFiscalizeSavedKdsIntegrationEvent(receipt);
			} catch (AdeoPOSException ex) {
				LoggingUtil.e(TAG, ex.getMessage(), ex);
				revertInMemoryReceiptIfSaveFailed(oldReceiptOrder, oldReceiptNumber, oldFiscalNumber, oldDateTime, oldZK, oldReceiptStateIntegrationId, oldPosUser);
				// AdeoPOSException is rethrown with its message only; any other exception is
				// wrapped with the generic receipt error message.
				throw new AdeoPOSException(ex.getMessage());
			} catch (Exception ex) {
				LoggingUtil.e(TAG, ex.getMessage(), ex);
				revertInMemoryReceiptIfSaveFailed(oldReceiptOrder, oldReceiptNumber, oldFiscalNumber, oldDateTime, oldZK, oldReceiptStateIntegrationId, oldPosUser);
				throw new AdeoPOSException(ex, R.string.msg_crud_receipt_error);
			}
		}
	}

	@Override
	public void preCancelSave(String cancellationReceiptIntegrationId, PosUser posUserCurr, List<Payment> receiptPaymentList) throws AdeoPOSException {
		//reload original receipt to be interesed only about changes added to DB, not changes added in current instace of this class by user
		reloadCurentReceiptFromDatabase();
		AdeoPOSException ex = null;
		// The copy is built from the reloaded receipt, so unsaved in-memory edits are not carried
		// into it.
		Receipt canceledReceiptRelation = getCopyOfDocument(cancellationReceiptIntegrationId, receipt, posUserCurr, true);
		final int receiptOrder = getReceiptOrderNext();
		String receiptNumber = receiptNumberProvider.getReceiptNumberNext(receiptOrder);
		String receiptFiscalNumber = receiptNumberProvider.getReceiptFiscalNumberNext(receiptOrder);
		canceledReceiptRelation.setReceiptOrder(receiptOrder);
		canceledReceiptRelation.setReceiptNumber(receiptNumber);
		canceledReceiptRelation.setReceiptFiscalNumber(receiptFiscalNumber);
		canceledReceiptRelation.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
		canceledReceiptRelation.setSwVersion(String.valueOf(basicData.getPosVersion()));
		try {
			// With SQLiteDatabase, ending a transaction without setTransactionSuccessful rolls it
			// back, so a failure in either save undoes both.
			db.beginTransaction();
			if (!basicData.isCompanyInSlovakia()) {
				SignatureCode signatureCode = fiscalizationProvider.getSignatureCode(canceledReceiptRelation);
				canceledReceiptRelation.setZk(signatureCode.getZk());
				canceledReceiptRelation.setSigCodeFull(signatureCode.getSignature());
			}
			canceledReceiptRelation.setReceiptState(receiptStateManager.getState("9abf3caf-d4a0-4166-b4fd-a85069cb7a41"));
			canceledReceiptRelation.setPaymentList(receiptPaymentList);
			canceledReceiptRelation = saveOrUpdate(canceledReceiptRelation, true, false);
			// The original receipt gets the state with this fixed id and a link to the cancelling
			// document.
			receipt.setReceiptState(receiptStateManager.getState("684a9aaa-93ec-4498-8157-6b5e1f16a9a6"));
			receipt.setCanceledByReceipt(canceledReceiptRelation);
			Receipt canceledReceipt = saveOrUpdate(receipt, true, false);
			// The cancelling document replaces the original as the current receipt.
			receipt = canceledReceiptRelation;
			db.setTransactionSuccessful();
			// Events are posted after the transaction is marked successful but before
			// endTransaction commits it.
			EventFireHelper.postStickyReceiptCanceledEvent(canceledReceipt);
			EventFireHelper.fireReceiptPreCancelSavedKdsIntegrationEvent(canceledReceipt);
		} catch (Exception ex2) {
			ex = new AdeoPOSException(ex2);
			LoggingUtil.e(TAG, ex2);
			// Reloading discards the in-memory state changes made inside the failed transaction.
			reloadCurentReceiptFromDatabase();
		} finally {
			db.endTransaction();
		}
		// The exception is thrown only after finally has ended the transaction.
		if (ex != null) {
			throw ex;
		}
	}

	@Override
	public synchronized FiscalizationResponse callFiscalize(Receipt originalReceipt, boolean isAutomaticFiscalization) {
		Receipt correctedByReceipt = getReceiptCorrectedByReceiptId(originalReceipt.getId());
		if (!basicData.isCompanyInSlovakia()) {
			// correctedBy is the receipt whose id is stored as the correcting receipt's
			// canceledByReceiptId.
			Receipt correctedBy = correctedByReceipt != null ? getReceiptById(correctedByReceipt.getCanceledByReceiptId()) : null;
			// Fiscalization can't happen if either receipt does not have JIR
			if (correctedByReceipt != null &&
					(StringUtils.isNullOrEmpty(correctedByReceipt.getJir()) || StringUtils.isNullOrEmpty(correctedBy.getJir()))) {
				return null;
			}
		} else {
			if (correctedByReceipt != null && StringUtils.isNullOrEmpty(correctedByReceipt.getJir())) {
				return null;
			}
		}
		return fiscalizationProvider.fiscalize(originalReceipt, correctedByReceipt, isAutomaticFiscalization);
	}

	@Override
	public synchronized FiscalizationResponse callFiscalizeTip(Receipt originalReceipt, Receipt tip, boolean isAutomaticFiscalization) {
		// Sends the tip with its parent receipt; no JIR checks are made.
		return fiscalizationProvider.fiscalizeTip(originalReceipt, tip, isAutomaticFiscalization);
	}

	@Override
	public synchronized FiscalizationCreateInvoiceResponseRs callFiscalizeRs(ReceiptAction receiptAction, String newDocumentIntegrationId, List<Payment> payments, Partner partner) {
		final FiscalizationCreateInvoiceResponseRs res;
		if (receiptAction == ReceiptAction.CANCEL_DOCUMENT) {
			final Receipt newReceipt = getCopyOfDocument(newDocumentIntegrationId, this.receipt, userManager.getCurrentLoggedInUser(), true);
			final Date now = DateTimeUtil.getCurrentDateTimeNoMiliseconds();
			newReceipt.setDateTime(now);
			newReceipt.setPaymentList(payments);
			newReceipt.setPartner(partner);
			// Stored so that updateOnNewReceiptFiscalSuccessRs can later find the document being
			// cancelled.
			rsRefferencedDocumentTntgIdNewDocumentTntgId = Pair.create(this.receipt.getIntegrationId(), newReceipt.getIntegrationId());

			final Receipt savedNewReceipt;
			try {
				newReceipt.setReceiptState(receiptStateManager.getState("2ec66526-82e8-4548-b588-b2ad3c90aeaa"));
				newReceipt.setSwVersion(String.valueOf(basicData.getPosVersion()));
				savedNewReceipt = saveOrUpdate(newReceipt, false, false);
			}
			catch (AdeoPOSException e) {
				throw new RuntimeException(e);
			}

			res = fiscalizationProvider.fiscalizeRs(savedNewReceipt, this.receipt, paymentTypeManager, taxManager);
		}
		else if (receiptAction == ReceiptAction.CREATE_COPY_DOCUMENT) {
			// Unlike the cancel branch, the partner is not set and the referenced-document pair is
			// left untouched.
			final Receipt receiptCopy = getCopyOfDocument(newDocumentIntegrationId, this.receipt, userManager.getCurrentLoggedInUser(), false);
			final Date now = DateTimeUtil.getCurrentDateTimeNoMiliseconds();
			receiptCopy.setDateTime(now);
			receiptCopy.setDocumentType(DocumentType.COPY);
			receiptCopy.setPaymentList(payments);

			final Receipt savedReceiptCopy;
			try {
				receiptCopy.setReceiptState(receiptStateManager.getState("2ec66526-82e8-4548-b588-b2ad3c90aeaa"));
				receiptCopy.setSwVersion(String.valueOf(basicData.getPosVersion()));
				savedReceiptCopy = saveOrUpdate(receiptCopy, false, false);
			}
			catch (AdeoPOSException e) {
				throw new RuntimeException(e);
			}

			res = fiscalizationProvider.fiscalizeRs(savedReceiptCopy, this.receipt, paymentTypeManager, taxManager);
		}
		else {
			final Date now = DateTimeUtil.getCurrentDateTimeNoMiliseconds();
			this.receipt.setPosUser(userManager.getCurrentLoggedInUser());
			this.receipt.setDateTime(now);
			this.receipt.setPaymentList(payments);

			final Receipt originalReceipt;
			// A referenced document is passed only when the current receipt is the second document
			// of the stored pair, as after createNewCurrentReceiptFromProforma.
			if (rsRefferencedDocumentTntgIdNewDocumentTntgId != null && this.receipt.getIntegrationId().equals(rsRefferencedDocumentTntgIdNewDocumentTntgId.second)) {
				originalReceipt = getReceiptByIntegrationId(rsRefferencedDocumentTntgIdNewDocumentTntgId.first);
			}
			else {
				originalReceipt = null;
			}

			final Receipt savedCurrentReceipt;
			try {
				this.receipt.setReceiptState(receiptStateManager.getState("2ec66526-82e8-4548-b588-b2ad3c90aeaa"));
				this.receipt.setSwVersion(String.valueOf(basicData.getPosVersion()));
				savedCurrentReceipt = saveOrUpdate(this.receipt, false, false);
			}
			catch (AdeoPOSException e) {
				throw new RuntimeException(e);
			}
			// The saved instance becomes current, so later success handling works on the stored
			// receipt.
			this.receipt = savedCurrentReceipt;

			res = fiscalizationProvider.fiscalizeRs(savedCurrentReceipt, originalReceipt, paymentTypeManager, taxManager);
		}
		return res;
	}

	@Override
	public synchronized FiscalizationResponse callCancel(Receipt originalReceipt, boolean isAutomaticFiscalization) {
		Receipt canceledByReceipt = getReceiptCanceledByReceiptId(originalReceipt.getId());
		if (canceledByReceipt != null && StringUtils.isNullOrEmpty(canceledByReceipt.getJir())) {
			return null;
		}
		return fiscalizationProvider.cancel(originalReceipt, canceledByReceipt, isAutomaticFiscalization);
	}

	@Override
	public FiscalizationResponse autoFiscalize(final Receipt originalReceipt) throws AdeoPOSException {
		Receipt canceledByReceipt = getReceiptCanceledByReceiptId(originalReceipt.getId());
		Receipt correctedByReceipt = getReceiptCorrectedByReceiptId(originalReceipt.getId());
		Receipt correctedBy = correctedByReceipt != null ? getReceiptById(correctedByReceipt.getCanceledByReceiptId()) : null;
		// Fiscalization can't happen if the receipt to be canceled does not have a JIR or its related receipt
		if (canceledByReceipt != null && StringUtils.isNullOrEmpty(canceledByReceipt.getJir())) {
			return null;
		}
		// Fiscalization can't happen if either receipt does not have JIR
		if (correctedByReceipt != null && (StringUtils.isNullOrEmpty(correctedByReceipt.getJir()) || StringUtils.isNullOrEmpty(correctedBy.getJir()))) {
			return null;
		}
		Receipt canceledReceiptRelation = getReceiptCanceledByThisReceipt(originalReceipt);
		FiscalizationResponse fiscalizationResponse = null;
		if (canceledReceiptRelation == null) {
			// Fiscalize normal receipt
			fiscalizationResponse = callFiscalize(originalReceipt, true);
		} else {
			// Fiscalize and mark as canceled
			fiscalizationResponse = callCancel(originalReceipt, true);
		}
		// Assumes the provider returns a non-null response.
		if (fiscalizationResponse.isSuccess()) {
			if (canceledReceiptRelation != null) {
				// A receipt that cancels another gets the state with the first id; a normal one
				// gets the second.
				originalReceipt.setReceiptState(receiptStateManager.getState("01e470ac-e03c-40df-9179-b05c912a3705"));
			} else {
				originalReceipt.setReceiptState(receiptStateManager.getState("397ec52f-5fff-4c33-855e-5e6fc4c17f63"));
			}
			originalReceipt.setJir(fiscalizationResponse.getJir());
			originalReceipt.setFiscalizationDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
			Receipt fiscalizedCurrentReceipt = saveOrUpdate(originalReceipt, true, true);
			// If the fiscalized receipt is the current one, the field is moved to the saved
			// instance so later edits work on it.
			if (receipt != null && receipt.getIntegrationId().equals(fiscalizedCurrentReceipt.getIntegrationId())) {
				// Keep the current receipt reference pointing to the saved instance
				receipt = fiscalizedCurrentReceipt;
				EventFireHelper.fireCurrentReceiptModifiedEvent(receipt, false);
			}
		}
		return fiscalizationResponse;
	}

	@Override
	public FiscalizationResponse autoFiscalizeTip(Receipt tip) throws AdeoPOSException {
		// The tip's additionalData holds the parent receipt's integration id, set when the tip was
		// saved.
		FiscalizationResponse fiscalizationResponse = callFiscalizeTip(getReceiptByIntegrationId(tip.getAdditionalData()), tip, true);
		if (fiscalizationResponse.isSuccess()) {
			tip.setReceiptState(receiptStateManager.getState("397ec52f-5fff-4c33-855e-5e6fc4c17f63"));
			tip.setFiscalizationDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
			saveOrUpdate(tip, true, true);
		}
		return fiscalizationResponse;
	}

	@Override
	public void updateOnFiscalSuccess(String jir) throws AdeoPOSException {
		String oldStateIntegrationId = receipt.getReceiptState().getIntegrationId();
		String oldJir = receipt.getJir();
		Receipt canceledReceiptRelation = getReceiptCanceledByThisReceipt(receipt);
		try {
			if (canceledReceiptRelation != null) {
				receipt.setReceiptState(receiptStateManager.getState("01e470ac-e03c-40df-9179-b05c912a3705"));
			} else {
				receipt.setReceiptState(receiptStateManager.getState("397ec52f-5fff-4c33-855e-5e6fc4c17f63"));
			}
			receipt.setJir(jir);
			receipt.setFiscalizationDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
			receipt = saveOrUpdate(receipt, true, true);

		} catch (AdeoPOSException ex) {
			receipt.setJir(oldJir);
			receipt.setReceiptState(receiptStateManager.getState(oldStateIntegrationId));
			throw ex;
		}
	}

	@Override
	public void updateOnTipFiscalSuccess() throws AdeoPOSException {
		String oldStateIntegrationId = tip.getReceiptState().getIntegrationId();
		try {
			tip.setReceiptState(receiptStateManager.getState("397ec52f-5fff-4c33-855e-5e6fc4c17f63"));
			tip.setFiscalizationDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
			tip = saveOrUpdate(tip, true, true);
		} catch (AdeoPOSException ex) {
			tip.setReceiptState(receiptStateManager.getState(oldStateIntegrationId));
			throw ex;
		}
	}

	@Override
	public void updateOnCurrentReceiptFiscalSuccessSk(RegisterReceiptResp res) throws AdeoPOSException {
		String oldStateIntegrationId = receipt.getReceiptState().getIntegrationId();
		String jir = receipt.getJir();
		Receipt canceledReceiptRelation = getReceiptCanceledByThisReceipt(receipt);
		try {
			if (canceledReceiptRelation != null) {
				receipt.setReceiptState(receiptStateManager.getState("01e470ac-e03c-40df-9179-b05c912a3705"));
			} else {
				receipt.setReceiptState(receiptStateManager.getState("397ec52f-5fff-4c33-855e-5e6fc4c17f63"));
			}
			receipt.setRsData(res.toJsonString());
			receipt.setZk(res.getOkp());
			receipt.setJir(res.getReceiptId());
			receipt.setFiscalizationDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
			receipt = saveOrUpdate(receipt, true, true);
		} catch (AdeoPOSException ex) {
			receipt.setJir(jir);
			receipt.setReceiptState(receiptStateManager.getState(oldStateIntegrationId));
			throw ex;
		}
	}

	@Override
	public void updateOnCurrentReceiptFiscalSuccessRs(final FiscalizationCreateInvoiceResponseRs fiscalizationRs, List<Payment> receiptPaymentList)
			throws AdeoPOSException {
		// The current receipt is reloaded from storage by the integration id in the response, so
		// unsaved in-memory edits are dropped.
		this.receipt = getReceiptByIntegrationId(fiscalizationRs.getReceipt().getIntegrationId());
		final int receiptOrder = getReceiptOrderNext();
		String receiptNumber = receiptNumberProvider.getReceiptNumberNext(receiptOrder);
		this.receipt.setReceiptOrder(receiptOrder);
		this.receipt.setReceiptNumber(receiptNumber);
		// The local receipt number comes from the order counter, but the fiscal number and JIR
		// come from the response's invoice number and counter.
		this.receipt.setReceiptFiscalNumber(fiscalizationRs.getInvoiceResult().getInvoiceNumber());
		this.receipt.setJir(fiscalizationRs.getInvoiceResult().getInvoiceCounter());
		this.receipt.setSwVersion(String.valueOf(basicData.getPosVersion()));
		this.receipt.setReceiptState(receiptStateManager.getState("397ec52f-5fff-4c33-855e-5e6fc4c17f63"));
		// Gson writes a null object as the text "null", which is stored as a real null instead.
		final String rsData = gson.toJson(fiscalizationRs.getInvoiceResult());
		this.receipt.setRsData(rsData.equalsIgnoreCase("null")?null:rsData);
		final String additionalData = gson.toJson(fiscalizationRs.getReceiptAdditionalData());
		this.receipt.setAdditionalData(additionalData.equalsIgnoreCase("null")?null:additionalData);
		this.receipt.setFiscalizationDateTime(fiscalizationRs.getInvoiceResult().getSdcDateTime());
		this.receipt.setPaymentList(receiptPaymentList);
		this.receipt = saveOrUpdate(this.receipt, true, false);
		// Unlike preFiscalizeSave, the original is linked here without partner validation.
		if (basicData.isCorrectiveProcedureInProgress() && ReceiptHelper.receiptsHaveSameIntegrationId(correctiveInvoiceCopy, this.receipt)) {
			final Receipt originalReceipt = getOriginalReceiptForCorrectiveProcedure();
			originalReceipt.setCorrectedByReceiptId(receipt.getId());
			saveOrUpdate(originalReceipt, true, true);
			setCorrectiveProcedureData(false);
		}
	}

	@Override
	public void updateOnNewReceiptFiscalSuccessRs(final FiscalizationCreateInvoiceResponseRs fiscalizationRs, final ReceiptAction receiptAction, List<Payment> receiptPaymentList)
			throws AdeoPOSException {
		// The new document is the one saved in callFiscalizeRs, loaded by the integration id in
		// the response. It gets a local receipt number, and the fiscal number and JIR from the
		// response.
		final Receipt newReceipt = getReceiptByIntegrationId(fiscalizationRs.getReceipt().getIntegrationId());
		final int receiptOrder = getReceiptOrderNext();
		final String receiptNumber = receiptNumberProvider.getReceiptNumberNext(receiptOrder);
		newReceipt.setReceiptOrder(receiptOrder);
		newReceipt.setReceiptNumber(receiptNumber);
		newReceipt.setReceiptFiscalNumber(fiscalizationRs.getInvoiceResult().getInvoiceNumber());
		newReceipt.setJir(fiscalizationRs.getInvoiceResult().getInvoiceCounter());
		newReceipt.setSwVersion(String.valueOf(basicData.getPosVersion()));
		final String rsData = gson.toJson(fiscalizationRs.getInvoiceResult());
		newReceipt.setRsData(rsData.equalsIgnoreCase("null")?null:rsData);
		final String additionalData = gson.toJson(fiscalizationRs.getReceiptAdditionalData());
		newReceipt.setAdditionalData(additionalData.equalsIgnoreCase("null")?null:additionalData);
		newReceipt.setFiscalizationDateTime(fiscalizationRs.getInvoiceResult().getSdcDateTime());
		// Only the cancel path stores payments and takes the state with this id; a copy gets the
		// other state, and any other action keeps the stored state.
		if (receiptAction == ReceiptAction.CANCEL_DOCUMENT) {
			newReceipt.setReceiptState(receiptStateManager.getState("01e470ac-e03c-40df-9179-b05c912a3705"));
			newReceipt.setPaymentList(receiptPaymentList);
		}
		else if (receiptAction == ReceiptAction.CREATE_COPY_DOCUMENT) {
			newReceipt.setReceiptState(receiptStateManager.getState("397ec52f-5fff-4c33-855e-5e6fc4c17f63"));
		}
		final Receipt savedNewReceipt = saveOrUpdate(newReceipt, true, false);

		if (receiptAction == ReceiptAction.CANCEL_DOCUMENT) {
			// Requires the pair set by the cancel branch of callFiscalizeRs; the document it names
			// is marked cancelled by the new one.
			final Receipt canceledReceipt = getReceiptByIntegrationId(rsRefferencedDocumentTntgIdNewDocumentTntgId.first);
			canceledReceipt.setCanceledByReceipt(savedNewReceipt);
			canceledReceipt.setReceiptState(receiptStateManager.getState("684a9aaa-93ec-4498-8157-6b5e1f16a9a6"));
			final Receipt receiptSaved = saveOrUpdate(canceledReceipt, true, true);
			EventFireHelper.fireReceiptCanceledEvent(receiptSaved);
		}
		// The pair is cleared and the new document becomes current for every action.
		rsRefferencedDocumentTntgIdNewDocumentTntgId = null;
		this.receipt = savedNewReceipt;
	}

	@Override
	public Receipt getCurrentReceipt() {
		return receipt;
	}

	@Override
	public synchronized Receipt setCurrentReceipt(Receipt newReceipt) {
		if (receipt != null && receipt.getId() == null && StringUtils.areDifferent(receipt.getIntegrationId(), newReceipt.getIntegrationId())) {
			EventFireHelper.fireReceiptCanceledEvent(receipt);
		}
		receipt = newReceipt;
		tip = null;
		return receipt;
	}

	@Override
	public Receipt getCorrectiveInvoiceCopy() {
		return correctiveInvoiceCopy;
	}

	@Override
	public void initCorrectiveProcedure() {
		final ReceiptState savedState = receiptStateManager.getState("2ec66526-82e8-4548-b588-b2ad3c90aeaa");
		final ReceiptFilter receiptFilter = new ReceiptFilter().setReceiptStateIds(savedState.getId());
		final List<Receipt> receipts = getFilteredDocuments(receiptFilter, null, true);
		final Receipt correctiveReceipt = receipts.isEmpty() ? null : receipts.get(0);
		if (getOriginalReceiptForCorrectiveProcedure() != null && correctiveReceipt != null) {
			correctiveInvoiceCopy = correctiveReceipt;
			setCurrentReceipt(correctiveReceipt);
			EventFireHelper.fireCurrentReceiptModifiedEvent(correctiveReceipt, false);
		} else {
			setCorrectiveProcedureData(false);
			setSkCorrectiveInProgress(false);
			createNewReceipt(userManager.getCurrentLoggedInUser());
		}
	}

	@Override
	public void createFinalCorrectiveReceipt() throws AdeoPOSException {
		createNewCurrentReceiptFromOtherReceipt(getOriginalReceiptForCorrectiveProcedure(), userManager.getCurrentLoggedInUser(), basicData.isCompanyInSlovakia());
		receipt.setReceiptState(receiptStateManager.getState("2ec66526-82e8-4548-b588-b2ad3c90aeaa"));
		receipt.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
		saveCurrentReceipt();
		correctiveInvoiceCopy = receipt;
		EventFireHelper.fireCurrentReceiptModifiedEvent(correctiveInvoiceCopy, true);
		setSkCorrectiveInProgress(false);
	}

	@Override
	public void setCorrectiveProcedureData(boolean isInProgress) {
		final String referenceIntegrationIdToStore = isInProgress? receipt.getIntegrationId() : null;
		if (!isInProgress) {
			correctiveInvoiceCopy = null;
		}
		paramManager.saveOrUpdateParam("corrective_procedure_original_receipt_integration_id", referenceIntegrationIdToStore);
		basicData.setCorrectiveProcedureInProgress(isInProgress);
	}

	@Override
	public boolean currentReceiptIsInState(String stateIntegrationId) {
		return receiptIsInState(receipt, stateIntegrationId);
	}

	@Override
	public boolean tipIsInState(Receipt tip, String stateIntegrationId) {
		return receiptIsInState(tip, stateIntegrationId);
	}

	@Override
	public boolean currentReceiptIsInChangeForbiddenState() {
		return receiptIsInChangeForbiddenState(receipt);
	}

	@Override
	public List<Payment> getReceiptPaymentList() {
		return receiptPaymentList;
	}

	@Override
	public void setReceiptPaymentList(final List<Payment> receiptPaymentList) {
		this.receiptPaymentList = receiptPaymentList;
	}

	@Override
	public String getNewReceiptIntegrationId() {
		return newReceiptIntegrationId;
	}

	@Override
	public void setNewReceiptIntegrationId(final String newReceiptIntegrationId) {
		this.newReceiptIntegrationId = newReceiptIntegrationId;
	}

	@Override
	public boolean getTipTransactionInProgress() {
		return tipTransactionInProgress;
	}

	@Override
	public void setTipTransactionInProgress(boolean tipTransactionInProgress) {
		this.tipTransactionInProgress = tipTransactionInProgress;
	}

	/**
	 * Guards every item edit; InvalidStateException must be unchecked, since no throws clause is
	 * declared.
	 */
	private void checkReceiptChangeAllowed() {
		if (receiptIsInChangeForbiddenState(receipt)) {
			throw new InvalidStateException("Changing receipt in change forbidden state");
		}
	}

	/**
	 * Restores the fields captured in preFiscalizeSave and clears the payment list.
	 */
	private void revertInMemoryReceiptIfSaveFailed(Integer oldReceiptOrder, String oldReceiptNumber, String oldFiscalNumber, Date oldDateTime, String oldZK,
												   String oldReceiptStateIntegrationId, PosUser oldPosUser) {
		receipt.setReceiptOrder(oldReceiptOrder);
		receipt.setReceiptFiscalNumber(oldFiscalNumber);
		receipt.setReceiptNumber(oldReceiptNumber);
		receipt.setDateTime(oldDateTime);
		receipt.setPosUser(oldPosUser);
		receipt.setZk(oldZK);
		receipt.setReceiptState(receiptStateManager.getState(oldReceiptStateIntegrationId));
		receipt.setPaymentList(null);
	}

	/**
	 * Removes the item, changes it and adds it back. The line total is recalculated with the
	 * receipt's additional discount; the caller then recalculates the receipt.
	 */
	private void updateReceiptItemQty(ReceiptItem receiptItem, double qty, MathType mathType, int outputDecimalsNum) {
		receipt.getReceiptItemList().remove(receiptItem);
		receiptItem.setQty(qty);
		receiptItem.recalculate(receipt.getAdditionalDiscountPercent(), mathType, outputDecimalsNum);
		receipt.getReceiptItemList().add(receiptItem);
	}

	private void updateReceiptItemDiscountPercent(ReceiptItem receiptItem, double discountPercent, MathType mathType, int outputDecimalsNum) {
		receipt.getReceiptItemList().remove(receiptItem);
		receiptItem.setDiscountPercent(discountPercent);
		receiptItem.recalculate(receipt.getAdditionalDiscountPercent(), mathType, outputDecimalsNum);
		receipt.getReceiptItemList().add(receiptItem);
	}

	private void updateReceiptItemDetails(ReceiptItem receiptItem, ReceiptItemType receiptItemType, String aditionalData) {
		receipt.getReceiptItemList().remove(receiptItem);
		// The enum ordinal is stored, so reordering ReceiptItemType constants would change what
		// stored values mean.
		receiptItem.setItemType(receiptItemType.ordinal());
		receiptItem.setAdditionalData(aditionalData);
		receipt.getReceiptItemList().add(receiptItem);
	}

	/**
	 * An unsaved receipt (no id) is left as it is, and a receipt that can no longer be found keeps
	 * the in-memory copy. Otherwise setCurrentReceipt swaps in the stored copy and clears the tip.
	 */
	private void reloadCurentReceiptFromDatabase() {
		if (this.receipt.getId() != null) {
			Receipt receiptNew = getReceiptById(this.receipt.getId());
			if(receiptNew != null) {
				this.setCurrentReceipt(receiptNew);
			}
		}
	}

	@Override
	public Receipt getOriginalReceiptForCorrectiveProcedure() {
		// The id stored by setCorrectiveProcedureData; null is passed on to the lookup when none
		// is stored.
		final String storedReferenceIntegrationId = paramManager.getStringParam("corrective_procedure_original_receipt_integration_id", null);
		return getReceiptByIntegrationId(storedReferenceIntegrationId);
	}

	@Override
	public Receipt getTip() {
		return tip;
	}

	@Override
	public void setTip(final Receipt tip) {
		this.tip = tip;
	}

	@Override
	public Receipt getTransactionReceiptForPrint() {
		return transactionReceiptForPrint;
	}

	@Override
	public void setTransactionReceiptForPrint(final Receipt transactionReceiptForPrint) {
		this.transactionReceiptForPrint = transactionReceiptForPrint;
	}

	@Override
	public boolean isSkCorrectiveInProgress() {
		return isSkCorrectiveInProgress;
	}

	@Override
	public void setSkCorrectiveInProgress(boolean isSkCorrectiveInProgress) {
		this.isSkCorrectiveInProgress = isSkCorrectiveInProgress;
	}
}
