/*
 * Carries one receipt as a plain mutable object: each field is private and reached only through a
 * getter and setter that return or store the value unchanged, with no validation, defaults or
 * derived totals. Numbers use the wrapper types Integer and Double, so an unset value is null
 * rather than zero. Line items, tax summaries and payments hang off the receipt as lists of
 * CloudReceiptItem, CloudTaxSummary and CloudPayment. Nothing ties the stored amounts to each
 * other, so whoever fills the object has to set every total itself.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

/**
 * Field names start with a capital letter and setter parameters with a lower-case one, which is
 * what lets each setter assign without this.; a parameter renamed to exactly the field name would
 * shadow the field, and the setter would then assign the parameter to itself and leave the field
 * untouched.
 */
public class CloudReceipt {

	private String PrintRemark;
	private String IntegrationId;
	/**
	 * ReceiptOrder and CopyNumber are Integer, so unboxing a null from getReceiptOrder or
	 * getCopyNumber into an int throws NullPointerException.
	 */
	private Integer ReceiptOrder;
	private String ReceiptNumber;
	private String ReceiptFiscalNumber;
	/**
	 * Date and Time, like the fiscalization and paper invoice dates and times below, are separate
	 * strings that are never parsed here, so any format check has to happen outside this class.
	 */
	private String Date;
	private String Time;
	/**
	 * Jir, Zk and SigCodeFull are opaque strings to this class; it neither builds nor checks them.
	 */
	private String Jir;
	private String Zk;
	private String SigCodeFull;
	/**
	 * The amount fields are Double, and values such as 0.1 have no exact binary form, so a sum of
	 * stored amounts can differ from a stored Total in the last digits.
	 */
	private Double NetAmount;
	private Double Discount;
	private Double AdditionalDiscount;
	private Double NetAmountWithDiscount;
	private Double VatTax;
	private Double ConsumptionTax;
	private Double ReverseCharge;
	private Double OtherTax;
	private Double Total;
	/**
	 * State is a free-form string; no set of allowed values is enforced here.
	 */
	private String State;
	private String PosUserIntegrationId;
	private String PaymentTypeIntegrationId;
	/**
	 * CanceledByReceiptIntegrationId and CorrectedByReceiptIntegrationId hold id strings rather
	 * than CloudReceipt references, so finding the object they name is left to the caller.
	 */
	private String CanceledByReceiptIntegrationId;
	/**
	 * The list is kept by reference: the setter stores the caller's list and the getter hands back
	 * that same object, so later changes to it show up in this receipt; it stays null until set.
	 */
	private List<CloudReceiptItem> ReceiptItemList;
	private String PartnerIntegrationId;
	private Integer CopyNumber;
	private String FiscalizationDate;
	private String FiscalizationTime;
	private String PaperInvoiceNumber;
	private String PaperInvoiceDate;
	private String PaperInvoiceTime;
	private String SwVersion;
	private String CorrectedByReceiptIntegrationId;
	/**
	 * RsData and AdditionalData are stored as raw strings; any structure inside them is not parsed
	 * by this class.
	 */
	private String RsData;
	/**
	 * Like the item list, this list is stored and returned by reference and is null until set.
	 */
	private List<CloudTaxSummary> TaxSummaryList;
	private String DocumentTypeIntegrationId;
	private String AdditionalData;
	private String PartnerNote;
	/**
	 * Elements are CloudPayment, a different type from the CloudReceiptPayment class in this
	 * package, so the two cannot be put in this list interchangeably.
	 */
	private List<CloudPayment> ReceiptPaymentList;
	private String BuyersEmailAddress;

	public String getPrintRemark() {
		return PrintRemark;
	}

	public void setPrintRemark(String printRemark) {
		PrintRemark = printRemark;
	}

	public String getIntegrationId() {
		return IntegrationId;
	}

	public void setIntegrationId(String integrationId) {
		IntegrationId = integrationId;
	}

	public Integer getReceiptOrder() {
		return ReceiptOrder;
	}

	public void setReceiptOrder(Integer receiptOrder) {
		ReceiptOrder = receiptOrder;
	}

	public String getReceiptNumber() {
		return ReceiptNumber;
	}

	public void setReceiptNumber(String receiptNumber) {
		ReceiptNumber = receiptNumber;
	}

	public String getReceiptFiscalNumber() {
		return ReceiptFiscalNumber;
	}

	public void setReceiptFiscalNumber(String receiptFiscalNumber) {
		ReceiptFiscalNumber = receiptFiscalNumber;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getJir() {
		return Jir;
	}

	public void setJir(String jir) {
		Jir = jir;
	}

	public String getZk() {
		return Zk;
	}

	public void setZk(String zk) {
		Zk = zk;
	}

	public String getSigCodeFull() {
		return SigCodeFull;
	}

	public void setSigCodeFull(String sigCodeFull) {
		SigCodeFull = sigCodeFull;
	}

	public Double getNetAmount() {
		return NetAmount;
	}

	public void setNetAmount(Double netAmount) {
		NetAmount = netAmount;
	}

	public Double getDiscount() {
		return Discount;
	}

	public void setDiscount(Double discount) {
		Discount = discount;
	}

	public Double getAdditionalDiscount() {
		return AdditionalDiscount;
	}

	public void setAdditionalDiscount(Double additionalDiscount) {
		AdditionalDiscount = additionalDiscount;
	}

	public Double getNetAmountWithDiscount() {
		return NetAmountWithDiscount;
	}

	public void setNetAmountWithDiscount(Double netAmountWithDiscount) {
		NetAmountWithDiscount = netAmountWithDiscount;
	}

	public Double getVatTax() {
		return VatTax;
	}

	public void setVatTax(Double vatTax) {
		VatTax = vatTax;
	}

	public Double getConsumptionTax() {
		return ConsumptionTax;
	}

	public void setConsumptionTax(Double consumptionTax) {
		ConsumptionTax = consumptionTax;
	}

	public Double getReverseCharge() {
		return ReverseCharge;
	}

	public void setReverseCharge(Double reverseCharge) {
		ReverseCharge = reverseCharge;
	}

	public Double getOtherTax() {
		return OtherTax;
	}

	public void setOtherTax(Double otherTax) {
		OtherTax = otherTax;
	}

	public Double getTotal() {
		return Total;
	}

	public void setTotal(Double total) {
		Total = total;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getPosUserIntegrationId() {
		return PosUserIntegrationId;
	}

	public void setPosUserIntegrationId(String posUserIntegrationId) {
		PosUserIntegrationId = posUserIntegrationId;
	}

	public String getPaymentTypeIntegrationId() {
		return PaymentTypeIntegrationId;
	}

	public void setPaymentTypeIntegrationId(String paymentTypeIntegrationId) {
		PaymentTypeIntegrationId = paymentTypeIntegrationId;
	}

	public String getCanceledByReceiptIntegrationId() {
		return CanceledByReceiptIntegrationId;
	}

	public void setCanceledByReceiptIntegrationId(String canceledByReceiptIntegrationId) {
		CanceledByReceiptIntegrationId = canceledByReceiptIntegrationId;
	}

	/**
	 * Returns the stored list itself, or null if setReceiptItemList was never called, so callers
	 * iterating it must handle null.
	 */
	public List<CloudReceiptItem> getReceiptItemList() {
		return ReceiptItemList;
	}

	public void setReceiptItemList(List<CloudReceiptItem> receiptItemList) {
		ReceiptItemList = receiptItemList;
	}

	public String getPartnerIntegrationId() {
		return PartnerIntegrationId;
	}

	public void setPartnerIntegrationId(String partnerIntegrationId) {
		PartnerIntegrationId = partnerIntegrationId;
	}

	public Integer getCopyNumber() {
		return CopyNumber;
	}

	public void setCopyNumber(Integer copyNumber) {
		CopyNumber = copyNumber;
	}

	public String getFiscalizationDate() {
		return FiscalizationDate;
	}

	public void setFiscalizationDate(String fiscalizationDate) {
		FiscalizationDate = fiscalizationDate;
	}

	public String getFiscalizationTime() {
		return FiscalizationTime;
	}

	public void setFiscalizationTime(String fiscalizationTime) {
		FiscalizationTime = fiscalizationTime;
	}

	public String getPaperInvoiceNumber() {
		return PaperInvoiceNumber;
	}

	public void setPaperInvoiceNumber(String paperInvoiceNumber) {
		PaperInvoiceNumber = paperInvoiceNumber;
	}

	public String getSwVersion() {
		return SwVersion;
	}

	public void setSwVersion(String swVersion) {
		SwVersion = swVersion;
	}

	public String getCorrectedByReceiptIntegrationId() {
		return CorrectedByReceiptIntegrationId;
	}

	public void setCorrectedByReceiptIntegrationId(String correctedByReceiptIntegrationId) {
		CorrectedByReceiptIntegrationId = correctedByReceiptIntegrationId;
	}

	public String getRsData() {
		return RsData;
	}

	public void setRsData(String rsData) {
		RsData = rsData;
	}

	public List<CloudTaxSummary> getTaxSummaryList() {
		return TaxSummaryList;
	}

	public void setTaxSummaryList(List<CloudTaxSummary> taxSummaryList) {
		TaxSummaryList = taxSummaryList;
	}

	public String getDocumentTypeIntegrationId() {
		return DocumentTypeIntegrationId;
	}

	public void setDocumentTypeIntegrationId(String documentTypeIntegrationId) {
		DocumentTypeIntegrationId = documentTypeIntegrationId;
	}

	public String getAdditionalData() {
		return AdditionalData;
	}

	public void setAdditionalData(String additionalData) {
		AdditionalData = additionalData;
	}

	public String getPartnerNote() {
		return PartnerNote;
	}

	public void setPartnerNote(String partnerNote) {
		PartnerNote = partnerNote;
	}

	public List<CloudPayment> getReceiptPaymentList() {
		return ReceiptPaymentList;
	}

	public void setReceiptPaymentList(List<CloudPayment> receiptPaymentList) {
		ReceiptPaymentList = receiptPaymentList;
	}

	public String getBuyersEmailAddress() {
		return BuyersEmailAddress;
	}

	public void setBuyersEmailAddress(String buyersEmailAddress) {
		BuyersEmailAddress = buyersEmailAddress;
	}

	/**
	 * The paper invoice date and time accessors sit after the rest of the class but follow the
	 * same plain get/set pattern as PaperInvoiceNumber.
	 */
	public String getPaperInvoiceDate() {
		return PaperInvoiceDate;
	}

	public void setPaperInvoiceDate(String paperInvoiceDate) {
		PaperInvoiceDate = paperInvoiceDate;
	}

	public String getPaperInvoiceTime() {
		return PaperInvoiceTime;
	}

	public void setPaperInvoiceTime(String paperInvoiceTime) {
		PaperInvoiceTime = paperInvoiceTime;
	}
}
