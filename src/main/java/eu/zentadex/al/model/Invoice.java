/*
 * Models one fiscal invoice and its nested parts as classes annotated for the Simple XML
 * framework. The outer Invoice holds attributes for totals, codes and flags, plus child elements
 * for seller, buyer, currency, tax groups, fees, payment methods and items. Money and rate fields
 * are stored as text made by Util.formatAmount and read back through Util.parseAmount, and date
 * fields as text from DateUtil, so the serialized form stays fixed while callers work with Double
 * and Date. Each @Order annotation fixes the sequence in which attributes and child elements are
 * written. The invoice number is derived lazily from the order number, issue year and TCR code,
 * and a verification link for a QR code is built from the same fields.
 */
package eu.zentadex.al.model;

import eu.zentadex.al.utils.DateUtil;
import eu.zentadex.al.utils.ModelUtils;
import eu.zentadex.utils.Util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * The attribute list is alphabetical and sets the order in which these attributes are written,
 * independent of the order the fields are declared in below.
 */
@Root(name = "Invoice")
@Order(attributes = { "BusinUnitCode", "GoodsExAmt", "IIC", "IICSignature", "InvNum", "InvOrdNum", "IsIssuerInVAT", "IsReverseCharge", "IsSimplifiedInv", "IssueDateTime", "MarkUpAmt", "OperatorCode", "PayDeadline", "SoftCode", "TCRCode", "TaxFreeAmt", "TotPrice", "TotPriceWoVAT", "TotVATAmt", "TypeOfInv", "TypeOfSelfIss" })
public class Invoice {

	// Every Buyer attribute is optional, so a field left null is not written; Seller, by contrast,
	// requires IDNum, Name and IDType.
	@Root
	@Order(attributes={"Address","Country","IDNum","IDType","Name","Town"})
	public static class Buyer {
		
		@Attribute(name = "IDType", required = false)
		private IDType idType;
		
		@Attribute(name = "IDNum", required = false)
		private String idNum;
		
		@Attribute(name = "Name", required = false)
		private String name;
		
		@Attribute(name = "Address", required = false)
		private String address;
		
		@Attribute(name = "Town", required = false)
		private String town;
		
		@Attribute(name = "Country", required = false)
		private String country;

		public String getAddress() {
			return address;
		}

		public String getCountry() {
			return country;
		}

		public String getIdNum() {
			return idNum;
		}

		public IDType getIdType() {
			return idType;
		}

		public String getName() {
			return name;
		}

		public String getTown() {
			return town;
		}

		public void setAddress(String address) {
			this.address = address;
		}
		
		public void setCountry(String country) {
			this.country = country;
		}

		public void setIdNum(String idNum) {
			this.idNum = idNum;
		}

		public void setIdType(IDType idType) {
			this.idType = idType;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTown(String town) {
			this.town = town;
		}
	}
	
	// All three attributes are required, and the fields are primitives, so an unset rate or flag
	// is written as 0.0 or false. ExRate is a plain double, not text from Util.formatAmount like
	// the other amounts.
	@Order(attributes={"Code","ExRate","IsBuying"})
	public static class Currency {
		
		@Attribute(name = "Code", required = true)
		private String code;
		
		@Attribute(name = "ExRate", required = true)
		private double exRate;
		
		@Attribute(name = "IsBuying", required = true)
		private boolean buying;

		public String getCode() {
			return code;
		}

		public double getExRate() {
			return exRate;
		}

		public boolean isBuying() {
			return buying;
		}

		public void setBuying(boolean buying) {
			this.buying = buying;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setExRate(double exRate) {
			this.exRate = exRate;
		}
	}

	// A fee of one of the Type kinds, with its amount kept as formatted text and converted on each
	// get and set.
	@Order(attributes={"Amt","Type"})
	public static class Fee {
		
		@Root(name = "Type")
		public static enum Type {
			PACK, BOTTLE, COMMISSION, OTHER;
		}
		
		@Attribute(name = "Type", required = true)
		private Type type;
		
		@Attribute(name = "Amt", required = true)
		private String amt;

		// Parses the stored text on every call, so the result is what the formatted string holds,
		// which need not equal the exact Double given to setAmt.
		public Double getAmt() {
			return Util.parseAmount(amt);
		}

		public Type getType() {
			return type;
		}

		public void setAmt(Double amt) {
			this.amt = Util.formatAmount(amt);
		}

		public void setType(Type type) {
			this.type = type;
		}
	}
	
	@Order(attributes={"C","EX","N","PA","PB","Q","R","RR","U","UPA","UPB","VA","VR"})
	@Root(name = "I")
	public static class Item {
		
		@Attribute(name = "N", required = true)
		private String name;
		
		@Attribute(name = "C", required = false)
		private String code;
		
		@Attribute(name = "U", required = true)
		private String unitOfMeasue;
		
		@Attribute(name = "UPB", required = true)
		private String unitPriceBeforeVat;
		
		@Attribute(name = "UPA", required = true)
		private String unitPriceWithVat;
		
		@Attribute(name = "R", required = false)
		private String rebatePerc;
		
		// A boxed Boolean, so leaving it null keeps RR out of the output rather than writing
		// false.
		@Attribute(name = "RR", required = false)
		private Boolean rebateReducingBasePrice;
		
		@Attribute(name = "PB", required = true)
		private String priceBeforeVat;
		
		@Attribute(name = "VR", required = false)
		private String itemVatRatePerc;
		
		@Attribute(name = "EX", required = false)
		private ExemptFromVATType exemptFromVat;
		
		@Attribute(name = "VA", required = false)
		private String vatAmount;
		
		@Attribute(name = "PA", required = true)
		private String priceAfterVat;
		
		// A boxed Boolean as well; null leaves IN unwritten.
		@Attribute(name = "IN", required = false)
		private Boolean investment;
		
		@Attribute(name = "Q", required = true)
		private String quantity;

		{
			// Gives every new item a quantity of one in the three-decimal text form, so the
			// required Q attribute has a value even if setQuantity is never called. Reading XML
			// overwrites it with the parsed attribute.
			quantity = "1.000";
		}
		
		public String getCode() {
			return code;
		}

		public ExemptFromVATType getExemptFromVat() {
			return exemptFromVat;
		}

		public Boolean getInvestment() {
			return investment;
		}

		public Double getItemVatRatePerc() {
			return Util.parseAmount(itemVatRatePerc);
		}

		public String getName() {
			return name;
		}

		public Double getPriceAfterVat() {
			return Util.parseAmount(priceAfterVat);
		}

		public Double getPriceBeforeVat() {
			return Util.parseAmount(priceBeforeVat);
		}

		// Uses precision 3, the same as setQuantity, so quantity round-trips in that form; the
		// price getters use the default form and return Double, while this one returns a primitive
		// double.
		public double getQuantity() {
			return Util.parseAmount(quantity, 3);
		}

		public Double getRebatePerc() {
			return Util.parseAmount(rebatePerc);
		}

		public Boolean getRebateReducingBasePrice() {
			return rebateReducingBasePrice;
		}

		public String getUnitOfMeasue() {
			return unitOfMeasue;
		}

		public Double getUnitPriceBeforeVat() {
			return Util.parseAmount(unitPriceBeforeVat);
		}

		public Double getUnitPriceWithVat() {
			return Util.parseAmount(unitPriceWithVat);
		}

		public Double getVatAmount() {
			return Util.parseAmount(vatAmount);
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setExemptFromVat(ExemptFromVATType exemptFromVat) {
			this.exemptFromVat = exemptFromVat;
		}

		public void setInvestment(Boolean investment) {
			this.investment = investment;
		}

		public void setItemVatRatePerc(Double itemVatRatePerc) {
			this.itemVatRatePerc = Util.formatAmount(itemVatRatePerc);
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPriceAfterVat(Double priceAfterVat) {
			this.priceAfterVat = Util.formatAmount(priceAfterVat);
		}

		public void setPriceBeforeVat(Double priceBeforeVat) {
			this.priceBeforeVat = Util.formatAmount(priceBeforeVat);
		}

		// Passes the same precision argument 3 as getQuantity and the initializer's "1.000" text.
		public void setQuantity(double quantity) {
			this.quantity = Util.formatAmount(quantity, 3);
		}

		public void setRebatePerc(Double rebatePerc) {
			this.rebatePerc = Util.formatAmount(rebatePerc);
		}

		public void setRebateReducingBasePrice(Boolean rebateReducingBasePrice) {
			this.rebateReducingBasePrice = rebateReducingBasePrice;
		}

		public void setUnitOfMeasue(String unitOfMeasue) {
			this.unitOfMeasue = unitOfMeasue;
		}

		public void setUnitPriceBeforeVat(Double unitPriceBeforeVat) {
			this.unitPriceBeforeVat = Util.formatAmount(unitPriceBeforeVat);
		}

		public void setUnitPriceWithVat(Double unitPriceWithVat) {
			this.unitPriceWithVat = Util.formatAmount(unitPriceWithVat);
		}

		public void setVatAmount(Double vatAmount) {
			this.vatAmount = Util.formatAmount(vatAmount);
		}
	}
	
	public static enum PayMethodType {
		BANKNOTE, CARD, CHECK, SVOUCHER, COMPANY, ORDER, ACCOUNT, FACTORING, COMPENSATION, TRANSFER, WAIVER, KIND, OTHER
	}
	
	// Amount, optional company card and type; the optional Vouchers element wraps its Voucher
	// children in a container element because inline is false.
	@Root(name = "PayMethod")
	@Order(attributes={"Amt","CompCard","Type"}, elements={"Vouchers"})
	public static class PayMethod {
		
		@Attribute(name = "Amt", required = true)
		private String amt;
		
		@Attribute(name = "CompCard", required = false)
		private String compCard;
		
		@Attribute(name = "Type", required = true)
		private PayMethodType type;
		
		@ElementList(inline = false, name = "Vouchers", required = false)
		private List<Voucher> vouchers;
		
		// A constructor that sets nothing; the other two set the type and, optionally, the amount.
		public PayMethod() {
		}
		
		public PayMethod(PayMethodType type) {
			this.type = type;
		}
		
		// Goes through setAmtStr so the amount is stored in the same formatted text as any later
		// set.
		public PayMethod(PayMethodType type, Double amt) {
			this.type = type;
			setAmtStr(amt);
		}

		public Double getAmt() {
			return Util.parseAmount(amt);
		}

		public String getCompCard() {
			return compCard;
		}

		public PayMethodType getType() {
			return type;
		}

		public List<Voucher> getVouchers() {
			return vouchers;
		}

		// Takes a Double and stores its formatted text in amt, which getAmt parses back.
		public void setAmtStr(Double amt) {
			this.amt = Util.formatAmount(amt);
		}

		public void setCompCard(String compCard) {
			this.compCard = compCard;
		}

		public void setType(PayMethodType type) {
			this.type = type;
		}

		public void setVouchers(List<Voucher> vouchers) {
			this.vouchers = vouchers;
		}
	}
	
	// A group of items sharing one VAT treatment: the count and total price before VAT are
	// required, while the rate, VAT amount and exemption type are each optional.
	@Root(name = "SameTax")
	@Order(attributes={"ExemptFromVAT","NumOfItems","PriceBefVAT","VATAmt","VATRate"})
	public static class SameTax {
		
		@Attribute(name = "NumOfItems", required = true)
		private int numOfItems;
		
		@Attribute(name = "PriceBefVAT", required = true)
		private String priceBefVat;

		@Attribute(name = "VATRate", required = false)
		private String vatRate;

		@Attribute(name = "ExemptFromVAT", required = false)
		private ExemptFromVATType exemptFromVat;
		
		@Attribute(name = "VATAmt", required = false)
		private String vatAmt;
		
		public ExemptFromVATType getExemptFromVat() {
			return exemptFromVat;
		}

		public int getNumOfItems() {
			return numOfItems;
		}

		// Returns a primitive double for the required price, while the optional amounts come back
		// as Double.
		public double getPriceBefVat() {
			return Util.parseAmount(priceBefVat);
		}

		public Double getVatAmt() {
			return Util.parseAmount(vatAmt);
		}

		public Double getVatRate() {
			return Util.parseAmount(vatRate);
		}

		public void setExemptFromVat(ExemptFromVATType exemptFromVat) {
			this.exemptFromVat = exemptFromVat;
		}

		public void setNumOfItems(int numOfItems) {
			this.numOfItems = numOfItems;
		}

		public void setPriceBefVat(double priceBefVat) {
			this.priceBefVat = Util.formatAmount(priceBefVat);
		}
		
		public void setVatAmt(Double vatAmt) {
			this.vatAmt = Util.formatAmount(vatAmt);
		}

		public void setVatRate(Double vatRate) {
			this.vatRate = Util.formatAmount(vatRate);
		}
	}
	
	// A consumption-tax group with item count, price before the tax, rate and tax amount; all four
	// attributes are required.
	@Order(attributes={"ConsTaxAmt","ConsTaxRate","NumOfItems"})
	public static class ConsTax {
		
		@Attribute(name = "NumOfItems", required = true)
		private int numOfItems;
		
		@Attribute(name = "PriceBefConsTax", required = true)
		private String priceBefConsTax;
		
		@Attribute(name = "ConsTaxRate", required = true)
		private String consTaxRate;
		
		@Attribute(name = "ConsTaxAmt", required = true)
		private String consTaxAmt;
		
		public Double getConsTaxAmt() {
			return Util.parseAmount(consTaxAmt);
		}

		public Double getConsTaxRate() {
			return Util.parseAmount(consTaxRate);
		}

		public int getNumOfItems() {
			return numOfItems;
		}

		public double getPriceBefConsTax() {
			return Util.parseAmount(priceBefConsTax);
		}

		public void setConsTaxRate(Double consTaxRate) {
			this.consTaxRate = Util.formatAmount(consTaxRate);
		}

		public void setExemptFromVat(Double consTaxAmt) {
			this.consTaxAmt = Util.formatAmount(consTaxAmt);
		}

		public void setNumOfItems(int numOfItems) {
			this.numOfItems = numOfItems;
		}

		public void setPriceBefConsTax(double priceBefConsTax) {
			this.priceBefConsTax = Util.formatAmount(priceBefConsTax);
		}
	}
	
	// Points at the invoice being corrected by its IIC and issue time, plus the kind of
	// correction. The time is kept as DateUtil text and converted on every access.
	@Order(attributes={"IICRef","IssueDateTime","Type"})
	@Root
	public static class CorrectiveInv {
		
		@Attribute(name = "IICRef", required = true)
		private String iicRef;
		
		@Attribute(name = "IssueDateTime", required = true)
		private String issueDateTime;
		
		@Attribute(name = "Type", required = true)
		private TypeOfCorrectiveInv type;
		
		public String getIicRef() {
			return iicRef;
		}

		public Date getIssueDateTime() {
			return DateUtil.parseDateTime(issueDateTime);
		}

		public TypeOfCorrectiveInv getType() {
			return type;
		}

		public void setIicRef(String iicRef) {
			this.iicRef = iicRef;
		}

		public void setIssueDateTime(Date issueDateTime) {
			this.issueDateTime = DateUtil.formatDateTime(issueDateTime);
		}

		public void setType(TypeOfCorrectiveInv type) {
			this.type = type;
		}
	}
	
	// The same reference shape as CorrectiveInv, without a type.
	@Order(attributes={"IICRef","IssueDateTime"})
	@Root
	public static class BadDebtInv {
		
		@Attribute(name = "IICRef", required = true)
		private String iicRef;
		
		@Attribute(name = "IssueDateTime", required = true)
		private String issueDateTime;

		public String getIicRef() {
			return iicRef;
		}

		public Date getIssueDateTime() {
			return DateUtil.parseDateTime(issueDateTime);
		}

		public void setIicRef(String iicRef) {
			this.iicRef = iicRef;
		}

		public void setIssueDateTime(Date issueDateTime) {
			this.issueDateTime = DateUtil.formatDateTime(issueDateTime);
		}
		
	}
	
	// One referenced invoice, given by IIC and issue time, as an entry in the SumInvIICRefs list.
	@Order(attributes={"IIC","IssueDateTime"})
	public static class SumInvIICRef {
		
		@Attribute(name = "IIC", required = true)
		private String iic;
		
		@Attribute(name = "IssueDateTime", required = true)
		private String issueDateTime;

		public String getIic() {
			return iic;
		}

		public Date getIssueDateTime() {
			return DateUtil.parseDateTime(issueDateTime);
		}

		public void setIic(String iic) {
			this.iic = iic;
		}

		public void setIssueDateTime(Date issueDateTime) {
			this.issueDateTime = DateUtil.formatDateTime(issueDateTime);
		}
	}
	
	// Start and End are both required and pass through DateUtil in the same way as the other date
	// fields.
	@Order(attributes={"End","Start"})
	public static class SupplyDateOrPeriod {
		
		@Attribute(name = "Start", required = true)
		private String start;
		
		@Attribute(name = "End", required = true)
		private String end;

		public Date getEnd() {
			return DateUtil.parseDateTime(end);
		}

		public Date getStart() {
			return DateUtil.parseDateTime(start);
		}

		public void setEnd(Date end) {
			this.end = DateUtil.formatDateTime(end);
		}

		public void setStart(Date start) {
			this.start = DateUtil.formatDateTime(start);
		}
	}
	
	// The issuer; its IDNum also fills the tin parameter in getQRCodeContent.
	@Order(attributes={"Address","Country","IDNum","IDType","Name","Town"})
	@Root
	public static class Seller {
		
		@Attribute(name = "IDNum", required = true)
		private String idNum;
		
		@Attribute(name = "Name", required = true)
		private String name;
		
		@Attribute(name = "Address", required = false)
		private String address;
		
		@Attribute(name = "Town", required = false)
		private String town;
		
		@Attribute(name = "Country", required = false)
		private String country;
		
		// Defaults to NUIS so the required IDType attribute is set even if setIdType is never
		// called.
		@Attribute(name = "IDType", required = true)
		private IDType idType = IDType.NUIS;

		public String getAddress() {
			return address;
		}

		public String getCountry() {
			return country;
		}

		public String getIdNum() {
			return idNum;
		}

		public IDType getIdType() {
			return idType;
		}

		public String getName() {
			return name;
		}

		public String getTown() {
			return town;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public void setIdNum(String idNum) {
			this.idNum = idNum;
		}

		public void setIdType(IDType idType) {
			this.idType = idType;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTown(String town) {
			this.town = town;
		}
	}
	
	public static enum IDType {
		NUIS, ID, PASS, VAT, TAX, SOC
	}
	
	public static class Voucher {
		
		@Attribute(name = "Num", required = true)
		private String num;

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}
	}
	
	public static enum ExemptFromVATType {
		TYPE_1, TYPE_2, TAX_FREE, MARGIN_SCHEME, EXPORT_OF_GOODS
	}
	
	// defaultInvNum reads this value: NONCASH leaves the TCR code out of the number, and CASH
	// keeps it.
	public static enum TypeOfInv {
		CASH, NONCASH
	}
	
	public static enum TypeOfSelfIss {
		AGREEMENT, DOMESTIC, ABROAD, OTHER
	}
	
	public static enum TypeOfCorrectiveInv {
		CORRECTIVE, DEBIT, CREDIT
	}

	// Optional, so a null currency is not written.
	@Element(name = "Currency", required = false)
	private Currency currency;
	
	@Element(name = "Seller", required = true)
	private Seller seller;
	
	@Element(name = "Buyer", required = false)
	private Buyer buyer;
	
	// The tax and fee lists are optional and each is wrapped in its own container element. These
	// fields are declared as ArrayList, which is why their setters pass the incoming List through
	// ModelUtils.toArrayList.
	@ElementList(inline = false, name = "SameTaxes", required = false)
	private ArrayList<SameTax> sameTaxes;

	@ElementList(inline = false, name = "ConsTaxes", required = false)
	private ArrayList<ConsTax> consTaxes;

	@ElementList(inline = false, name = "Fees", required = false)
	private ArrayList<Fee> fees;
	
	@Attribute(name = "TypeOfInv", required = true)
	private TypeOfInv typeOfInv;

	@Attribute(name = "TypeOfSelfIss", required = false)
	private TypeOfSelfIss typeOfSelfIss;
	
	@Attribute(name = "IsSimplifiedInv", required = true)
	private boolean simplifiedInv;
	
	// Held as DateUtil text; getIssueDateTime parses it back on each call, and defaultInvNum and
	// getQRCodeContent both read it through that getter.
	@Attribute(name = "IssueDateTime", required = true)
	private String issueDateTime;
	
	// May stay null until getInvNum fills it from defaultInvNum; after that the cached value is
	// returned.
	@Attribute(name = "InvNum", required = true)
	private String invNum;
	
	// A primitive int, so it reads 0 until set; it starts the default invoice number and fills the
	// ord parameter of the QR content.
	@Attribute(name = "InvOrdNum", required = true)
	private int invOrdNum;
	
	// Optional; used in the cash form of defaultInvNum and as the cr parameter of the QR content.
	@Attribute(name = "TCRCode", required = false)
	private String tcrCode;
	
	@Attribute(name = "IsIssuerInVAT", required = true)
	private boolean issuerInVat;
	
	@Attribute(name = "TaxFreeAmt", required = false)
	private String taxFreeAmt;
	
	@Attribute(name = "MarkUpAmt", required = false)
	private String markUpAmt;
	
	@Attribute(name = "GoodsExAmt", required = false)
	private String goodsExAmt;
	
	@Attribute(name = "TotPriceWoVAT", required = true)
	private String totPriceWoVat;
	
	@Attribute(name = "TotVATAmt", required = false)
	private String totVatAmt;
	
	// The formatted text itself goes into the prc parameter of the QR content, not a re-parsed
	// number.
	@Attribute(name = "TotPrice", required = true)
	private String totPrice;
	
	@Attribute(name = "OperatorCode", required = true)
	private String operatorCode;
	
	@Attribute(name = "BusinUnitCode", required = true)
	private String businUnitCode;
	
	@Attribute(name = "SoftCode", required = true)
	private String softCode;
	
	// The invoice identifier; it also becomes the iic parameter of the QR content.
	@Attribute(name = "IIC", required = true)
	private String iic;
	
	@Attribute(name = "IICSignature", required = true)
	private String iicSignature;
	
	@Element(name = "CorrectiveInv", required = false)
	private CorrectiveInv correctiveInv;
	
	@Element(name = "BadDebtInv", required = false)
	private BadDebtInv badDebtInv;
	
	@Attribute(name = "IsReverseCharge", required = true)
	private boolean reverseCharge;

	// Optional deadline stored as DateUtil text like the other date fields.
	@Attribute(name = "PayDeadline", required = false)
	private String payDeadline;

	// Declared as List, unlike the other list fields, so its setter stores the given list without
	// conversion.
	@ElementList(inline = false, name = "SumInvIICRefs", required = false)
	private List<SumInvIICRef> sumInvIicRefs;
	
	@Element(name = "SupplyDateOrPeriod", required = false)
	private SupplyDateOrPeriod supplyDateOrPeriod;

	// Payment methods and items start as empty lists, so a new invoice can be filled by adding to
	// the lists the getters return, without calling a setter.
	@ElementList(inline = false, name = "PayMethods", required = true)
	private ArrayList<PayMethod> payMethods = new ArrayList<PayMethod>();
	
	@ElementList(inline = false, name = "Items", required = true)
	private ArrayList<Item> items = new ArrayList<Item>();

	// Builds "ord/year" and, unless the type is NONCASH, appends "/tcr". For example, order number
	// 15 with TCR code ab123 gives "15/<year>/ab123" for CASH and "15/<year>" for NONCASH. The
	// issue date must be set first, because the year comes from it.
	public String defaultInvNum() {
		// Calendar.getInstance uses the default time zone, so the year is taken as seen in that
		// zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(getIssueDateTime());
		return getInvOrdNum() + "/"
				+ cal.get(Calendar.YEAR)
				+ (getTypeOfInv() == TypeOfInv.NONCASH ? "" : "/" + getTcrCode());
	}

	public BadDebtInv getBadDebtInv() {
		return badDebtInv;
	}

	public String getBusinUnitCode() {
		return businUnitCode;
	}

	public Buyer getBuyer() {
		return buyer;
	}

	public List<ConsTax> getConsTaxes() {
		return consTaxes;
	}

	public CorrectiveInv getCorrectiveInv() {
		return correctiveInv;
	}

	public Currency getCurrency() {
		return currency;
	}

	public List<Fee> getFees() {
		return fees;
	}
	
	public Double getGoodsExAmt() {
		return Util.parseAmount(goodsExAmt);
	}

	public String getIic() {
		return iic;
	}

	public String getIicSignature() {
		return iicSignature;
	}

	// Fills the number lazily and keeps it. Changing the order number, date, type or TCR code
	// later does not update a number already produced, unless setInvNum(null) clears it first.
	public String getInvNum() {
		if (invNum == null) {
			invNum = defaultInvNum();
		}
		return invNum;
	}

	public int getInvOrdNum() {
		return invOrdNum;
	}

	// Parses the stored text on each call, so each call returns a new Date built from the current
	// text.
	public Date getIssueDateTime() {
		return DateUtil.parseDateTime(issueDateTime);
	}

	// Returns the list held by the invoice, so adding to or removing from it changes the invoice
	// directly.
	public List<Item> getItems() {
		return items;
	}

	public Double getMarkUpAmt() {
		return Util.parseAmount(markUpAmt);
	}

	public String getOperatorCode() {
		return operatorCode;
	}

	public Date getPayDeadline() {
		return DateUtil.parseDateTime(payDeadline);
	}

	public List<PayMethod> getPaymentMethods() {
		return payMethods;
	}

	// Builds the link for the production host by passing false for the test flag.
	public String getQRCodeContent() {
		return getQRCodeContent(false);
	}
	
	// Formats the verification link with MessageFormat. Argument 8 is "-test" or empty and selects
	// the host, so true points the link at the test host. The seller must be set, because its
	// idNum is read directly.
	public String getQRCodeContent(boolean test) {
		// The order number is passed through String.valueOf because MessageFormat would otherwise
		// apply number formatting with grouping, turning 1234 into "1,234". The date is written
		// with an ISO offset by the XXX pattern, in the default time zone.
		return MessageFormat.format(
				"https://efiskalizimi-app{8}.tatime.gov.al/invoice-check/#/verify?iic={0}&tin={1}&crtd={2,date,yyyy-MM-dd'T'HH:mm:ssXXX}&ord={3}&bu={4}&cr={5}&sw={6}&prc={7}", 
				iic, seller.idNum, getIssueDateTime(), String.valueOf(invOrdNum), businUnitCode, tcrCode, softCode, totPrice, test ? "-test" : "");
	}

	public List<SameTax> getSameTaxes() {
		return sameTaxes;
	}

	public Seller getSeller() {
		return seller;
	}

	public String getSoftCode() {
		return softCode;
	}

	public List<SumInvIICRef> getSumInvIICRefs() {
		return sumInvIicRefs;
	}

	public SupplyDateOrPeriod getSupplyDateOrPeriod() {
		return supplyDateOrPeriod;
	}

	public Double getTaxFreeAmt() {
		return Util.parseAmount(taxFreeAmt);
	}

	public String getTcrCode() {
		return tcrCode;
	}

	public Double getTotPrice() {
		return Util.parseAmount(totPrice);
	}

	public Double getTotPriceWoVat() {
		return Util.parseAmount(totPriceWoVat);
	}

	public Double getTotVatAmt() {
		return Util.parseAmount(totVatAmt);
	}

	public TypeOfInv getTypeOfInv() {
		return typeOfInv;
	}

	public TypeOfSelfIss getTypeOfSelfIss() {
		return typeOfSelfIss;
	}

	public boolean isIssuerInVat() {
		return issuerInVat;
	}

	public boolean isReverseCharge() {
		return reverseCharge;
	}

	public boolean isSimplifiedInv() {
		return simplifiedInv;
	}

	public void setBadDebtInv(BadDebtInv badDebtInv) {
		this.badDebtInv = badDebtInv;
	}

	public void setBusinUnitCode(String businUnitCode) {
		this.businUnitCode = businUnitCode;
	}

	public void setBuyer(Buyer buyer) {
		this.buyer = buyer;
	}

	// Routed through ModelUtils.toArrayList because the field type is ArrayList; the same applies
	// to the other list setters below except setSumInvIICRefs.
	public void setConsTaxes(List<ConsTax> consTaxes) {
		this.consTaxes = ModelUtils.toArrayList(consTaxes);
	}

	public void setCorrectiveInv(CorrectiveInv correctiveInv) {
		this.correctiveInv = correctiveInv;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public void setFees(List<Fee> fees) {
		this.fees = ModelUtils.toArrayList(fees);
	}

	public void setGoodsExAmt(Double goodsExAmt) {
		this.goodsExAmt = Util.formatAmount(goodsExAmt);
	}

	public void setIic(String iic) {
		this.iic = iic;
	}

	public void setIicSignature(String iicSignature) {
		this.iicSignature = iicSignature;
	}

	// Overrides or clears the cached number; passing null makes the next getInvNum derive it
	// again.
	public void setInvNum(String invNum) {
		this.invNum = invNum;
	}

	// Does not touch an invoice number already cached by getInvNum.
	public void setInvOrdNum(int invOrdNum) {
		this.invOrdNum = invOrdNum;
	}

	// Stores DateUtil text; both the default invoice number and the QR content read the date back
	// through the parsing getter.
	public void setIssueDateTime(Date issueDateTime) {
		this.issueDateTime = DateUtil.formatDateTime(issueDateTime);
	}

	public void setIssuerInVat(boolean issuerInVat) {
		this.issuerInVat = issuerInVat;
	}

	// Replaces the initial empty list with whatever ModelUtils.toArrayList returns for the given
	// list.
	public void setItems(List<Item> items) {
		this.items = ModelUtils.toArrayList(items);
	}

	public void setMarkUpAmt(Double markUpAmt) {
		this.markUpAmt = Util.formatAmount(markUpAmt);
	}

	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}

	public void setPayDeadline(Date payDeadline) {
		this.payDeadline = DateUtil.formatDateTime(payDeadline);
	}

	public void setPaymentMethods(List<PayMethod> payMethods) {
		this.payMethods = ModelUtils.toArrayList(payMethods);
	}

	public void setReverseCharge(boolean reverseCharge) {
		this.reverseCharge = reverseCharge;
	}

	public void setSameTaxes(List<SameTax> sameTaxes) {
		this.sameTaxes = ModelUtils.toArrayList(sameTaxes);
	}

	public void setSeller(Seller seller) {
		this.seller = seller;
	}

	public void setSimplifiedInv(boolean simplifiedInv) {
		this.simplifiedInv = simplifiedInv;
	}

	public void setSoftCode(String softCode) {
		this.softCode = softCode;
	}

	// Stores the given list as is, since the field is declared as List.
	public void setSumInvIICRefs(List<SumInvIICRef> sumInvIicRefs) {
		this.sumInvIicRefs = sumInvIicRefs;
	}

	public void setSupplyDateOrPeriod(SupplyDateOrPeriod supplyDateOrPeriod) {
		this.supplyDateOrPeriod = supplyDateOrPeriod;
	}

	public void setTaxFreeAmt(Double taxFreeAmt) {
		this.taxFreeAmt = Util.formatAmount(taxFreeAmt);
	}

	// Change this before the first getInvNum call, or the cached number keeps the old code.
	public void setTcrCode(String tcrCode) {
		this.tcrCode = tcrCode;
	}

	// The formatted text stored here is what the prc parameter of the QR content carries.
	public void setTotPrice(Double totPrice) {
		this.totPrice = Util.formatAmount(totPrice);
	}

	public void setTotPriceWoVat(Double totPriceWoVat) {
		this.totPriceWoVat = Util.formatAmount(totPriceWoVat);
	}

	public void setTotVatAmt(Double totVatAmt) {
		this.totVatAmt = Util.formatAmount(totVatAmt);
	}
	
	// Decides whether defaultInvNum appends the TCR code, so set it before getInvNum is first
	// called.
	public void setTypeOfInv(TypeOfInv typeOfInv) {
		this.typeOfInv = typeOfInv;
	}

	public void setTypeOfSelfIss(TypeOfSelfIss typeOfSelfIss) {
		this.typeOfSelfIss = typeOfSelfIss;
	}
}
