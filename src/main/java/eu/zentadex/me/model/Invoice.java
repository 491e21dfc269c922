/*
 * Holds the XML data model of an invoice, mapped with the Simple XML framework. The outer Invoice
 * carries scalar attributes plus nested elements for seller, buyer, currency, tax groups, fees,
 * payment methods, items and references to earlier invoices. Amounts, rates and dates are kept as
 * preformatted text: setters format through Util or DateUtil, and getters parse that text back, so
 * the written XML carries exactly what the setter produced. PayMethod, Voucher and VoucherData
 * constructors can attach the new object to its parent, so a tree can be built by constructing
 * children in order. getInvNum and getQRCodeContent derive their results from other fields, which
 * must be filled in first.
 */
package eu.zentadex.me.model;

import eu.zentadex.me.utils.DateUtil;
import eu.zentadex.me.utils.ModelUtils;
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

@Root(name = "Invoice")
@Order(elements = {}, attributes = {"BusinUnitCode", "GoodsExAmt", "IIC", "IICSignature", "InvNum", "InvOrdNum", "IsIssuerInVAT", "IsReverseCharge", "IssueDateTime", "MarkUpAmt", "OperatorCode", "PayDeadline", "ParagonBlockNum", "SoftCode", "TCRCode", "TaxFreeAmt", "TaxPeriod", "TotPrice", "TotPriceWoVAT", "TotVATAmt", "TypeOfInv", "TypeOfSelfIss"})
public class Invoice {

    // Buyer party. IDType, IDNum and Name are declared required, so they need values before the
    // invoice is written. Address, Town and Country may stay null, and a null optional attribute
    // is left out of the output.
    @Root
    @Order(elements = {}, attributes = {"Address", "Country", "IDNum", "IDType", "Name", "Town"})
    public static class Buyer {

        // The enum is written by its constant name, such as TIN or PASS. Unlike Seller, there is
        // no default, so a new Buyer starts with a null type.
        @Attribute(name = "IDType", required = true)
        private IDType idType;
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

    // Group of items that share one consumption-tax rate. All four attributes are declared
    // required. The amount and the rate are held as text: setters format through Util.formatAmount
    // and getters parse through Util.parseAmount, so a round trip gives back the formatted value,
    // not necessarily the exact double that was passed in.
    @Order(attributes = {"ConsTaxAmt", "ConsTaxRate", "NumOfItems"})
    public static class ConsTax {

        // Count of items in this group, held as a plain int. It is not formatted, so it is written
        // as a whole number.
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

        // Returns a primitive double, unlike the other amount getters, which return Double.
        public double getPriceBefConsTax() {
            return Util.parseAmount(priceBefConsTax);
        }

        public void setConsTaxRate(Double consTaxRate) {
            this.consTaxRate = Util.formatAmount(consTaxRate);
        }

        // Stores the ConsTaxAmt attribute; no other method in this class writes that field.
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

    // Reference to an earlier invoice by its IICRef, with that invoice's issue time and the kind
    // of correction. The issue time is kept as text in DateUtil's date-time format.
    @Root
    @Order(elements = {}, attributes = {"IICRef", "IssueDateTime", "Type"})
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

        // Parses the stored text on every call rather than keeping a Date.
        public Date getIssueDateTime() {
            return DateUtil.parseDateTime(issueDateTime);
        }

        public TypeOfCorrectiveInv getType() {
            return type;
        }

        public void setIicRef(String iicRef) {
            this.iicRef = iicRef;
        }

        // Formats the Date at once, so the value written to XML is fixed when this setter is
        // called.
        public void setIssueDateTime(Date issueDateTime) {
            this.issueDateTime = DateUtil.formatDateTime(issueDateTime);
        }

        public void setType(TypeOfCorrectiveInv type) {
            this.type = type;
        }

    }

    // Same shape as CorrectiveInv but without a correction type: an IIC reference and the
    // referenced invoice's issue time.
    @Root
    @Order(elements = {}, attributes = {"IICRef", "IssueDateTime"})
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

    // Unlike the amount fields, exRate is a raw double. The framework's own double conversion
    // writes it, not Util.formatAmount, so its text form does not follow the precision rules of
    // the other amounts.
    @Order(attributes = {"Code", "ExRate", "IsBuying"})
    public static class Currency {

        @Attribute(name = "Code", required = true)
        private String code;
        @Attribute(name = "ExRate", required = true)
        private double exRate;
        // IsBuying is required, and a primitive boolean always has a value, false by default.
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

    // Exemption codes, written by constant name into the EX attribute of Item and the
    // ExemptFromVAT attribute of SameTax.
    public enum ExemptFromVATType {
        VAT_CL3, VAT_CL4, VAT_CL14, VAT_CL15, VAT_CL17, VAT_CL20, VAT_CL26, VAT_CL27, VAT_CL28, VAT_CL29, VAT_CL30, VAT_CL44
    }

    // A single extra charge on the invoice. Its kind comes from the nested Type enum, and its
    // amount is held as formatted text.
    @Order(attributes = {"Amt", "Type"})
    public static class Fee {

        @Attribute(name = "Type", required = true)
        private Type type;
        @Attribute(name = "Amt", required = true)
        private String amt;

        public Double getAmt() {
            return Util.parseAmount(amt);
        }

        public Type getType() {
            return type;
        }

        // Takes a boxed Double and passes it straight to Util.formatAmount.
        public void setAmt(Double amt) {
            this.amt = Util.formatAmount(amt);
        }

        public void setType(Type type) {
            this.type = type;
        }

        // Written as the Type attribute value by constant name, for example COMMISSION.
        @Root(name = "Type")
        public enum Type {
            PACK, COMMISSION, OTHER
        }
    }

    // Identifier kinds for Buyer and Seller, written by constant name into their IDType attribute.
    public enum IDType {
        TIN, ID, PASS, VAT, TAX, SOC
    }

    public enum InvoiceType {
        INVOICE, CORRECTIVE, SUMMARY, PERIODICAL, ADVANCE, CREDIT_NOTE
    }

    @Root(name = "I")
    @Order(elements = {}, attributes = {"C", "EX", "IN", "N", "PA", "PB", "Q", "R", "RR", "U", "UPA", "UPB", "VA", "VR"})
    public static class Item {
        @Attribute(name = "N", required = true)
        private String name;
        @Attribute(name = "C", required = false)
        private String code;
        // Boxed Boolean, so leaving it null drops the IN attribute, whereas false writes it.
        @Attribute(name = "IN", required = false)
        private Boolean investment;
        @Attribute(name = "U", required = true)
        private String unitOfMeasure;
        @Attribute(name = "UPB", required = true)
        private String unitPriceBeforeVat;
        @Attribute(name = "UPA", required = true)
        private String unitPriceWithVat;
        @Attribute(name = "R", required = false)
        private String rebatePerc;
        // Boxed like investment: null omits RR, and an explicit false still writes it.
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
        // The default matches the three-digit format of setQuantity(double), so an item that is
        // never given a quantity is written with Q as one.
        @Attribute(name = "Q", required = true)
        private String quantity = "1.000";
        // Explicit no-argument constructor, through which the framework can create items while
        // reading XML.
        public Item() {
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

        // Item getters read through Util.parseDouble, while the invoice-level and ConsTax getters
        // use Util.parseAmount; each reads the text its matching setter wrote.
        public Double getItemVatRatePerc() {
            return Util.parseDouble(itemVatRatePerc);
        }

        public String getName() {
            return name;
        }

        public Double getPriceAfterVat() {
            return Util.parseDouble(priceAfterVat);
        }

        public Double getPriceBeforeVat() {
            return Util.parseDouble(priceBeforeVat);
        }

        // Returns a primitive. Because quantity starts as "1.000", reading an untouched item gives
        // 1.0.
        public double getQuantity() {
            return Util.parseDouble(quantity);
        }

        public Double getRebatePerc() {
            return Util.parseDouble(rebatePerc);
        }

        public Boolean getRebateReducingBasePrice() {
            return rebateReducingBasePrice;
        }

        // Reads the U attribute; the method name is spelled as shown and is paired with
        // setUnitOfMeasue.
        public String getUnitOfMeasue() {
            return unitOfMeasure;
        }

        public Double getUnitPriceBeforeVat() {
            return Util.parseDouble(unitPriceBeforeVat);
        }

        public Double getUnitPriceWithVat() {
            return Util.parseDouble(unitPriceWithVat);
        }

        public Double getVatAmount() {
            return Util.parseDouble(vatAmount);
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

        // Same as the one-argument form, but passes the digit count to Util.formatAmount, so the
        // caller decides how many fractional digits VR carries.
        public void setItemVatRatePerc(Double itemVatRatePerc, int fractionalDigits) {
            this.itemVatRatePerc = Util.formatAmount(itemVatRatePerc, fractionalDigits);
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPriceAfterVat(Double priceAfterVat) {
            this.priceAfterVat = Util.formatAmount(priceAfterVat);
        }

        public void setPriceAfterVat(Double priceAfterVat, int fractionalDigits) {
            this.priceAfterVat = Util.formatAmount(priceAfterVat, fractionalDigits);
        }

        public void setPriceBeforeVat(Double priceBeforeVat) {
            this.priceBeforeVat = Util.formatAmount(priceBeforeVat);
        }

        public void setPriceBeforeVat(Double priceBeforeVat, int fractionalDigits) {
            this.priceBeforeVat = Util.formatAmount(priceBeforeVat, fractionalDigits);
        }

        // Always formats to three fractional digits, the same width as the field's default; use
        // the two-argument overload for another precision.
        public void setQuantity(double quantity) {
            this.quantity = Util.formatAmount(quantity, 3);
        }

        public void setQuantity(double quantity, int fractionalDigits) {
            this.quantity = Util.formatAmount(quantity, fractionalDigits);
        }

        public void setRebatePerc(Double rebatePerc) {
            this.rebatePerc = Util.formatAmount(rebatePerc);
        }

        public void setRebatePerc(Double rebatePerc, int fractionalDigits) {
            this.rebatePerc = Util.formatAmount(rebatePerc, fractionalDigits);
        }

        public void setRebateReducingBasePrice(Boolean rebateReducingBasePrice) {
            this.rebateReducingBasePrice = rebateReducingBasePrice;
        }

        public void setUnitOfMeasue(String unitOfMeasue) {
            this.unitOfMeasure = unitOfMeasue;
        }

        public void setUnitPriceBeforeVat(Double unitPriceBeforeVat) {
            this.unitPriceBeforeVat = Util.formatAmount(unitPriceBeforeVat);
        }

        public void setUnitPriceBeforeVat(Double unitPriceBeforeVat, int fractionalDigits) {
            this.unitPriceBeforeVat = Util.formatAmount(unitPriceBeforeVat, fractionalDigits);
        }

        public void setUnitPriceWithVat(Double unitPriceWithVat) {
            this.unitPriceWithVat = Util.formatAmount(unitPriceWithVat);
        }

        public void setUnitPriceWithVat(Double unitPriceWithVat, int fractionalDigits) {
            this.unitPriceWithVat = Util.formatAmount(unitPriceWithVat, fractionalDigits);
        }

        public void setVatAmount(Double vatAmount) {
            this.vatAmount = Util.formatAmount(vatAmount);
        }

        public void setVatAmount(Double vatAmount, int fractionalDigits) {
            this.vatAmount = Util.formatAmount(vatAmount, fractionalDigits);
        }

    }

    // One payment line. Type holds a PayMethodType in hyphenated text form, Amt is formatted text,
    // and the optional Vouchers child lists the vouchers used.
    @Root(name = "PayMethod")
    @Order(elements = {"Vouchers"}, attributes = {"Amt", "CompCard", "Type"})
    public static class PayMethod {

        @Attribute(name = "Type", required = true)
        private String type;
        @Attribute(name = "Amt", required = true)
        private String amt;
        @Attribute(name = "CompCard", required = false)
        private String compCard;
        // Not inline, so entries are wrapped in a Vouchers element. The list starts null, so
        // nothing is written until a voucher is added or a list is set.
        @ElementList(name = "Vouchers", inline = false, required = false)
        private ArrayList<Voucher> vouchers;

        public PayMethod() {
        }
        
        // Registers this payment with the invoice as it is created, creating the list first if
        // getPaymentMethods returns null. Entries are appended, so construction order becomes
        // output order. Constructing twice for the same invoice adds two entries.
        public PayMethod(Invoice invoice) {
            if (invoice.getPaymentMethods() == null) {
                invoice.setPaymentMethods(new ArrayList<>());
            }
            invoice.getPaymentMethods().add(this);
        }
        
        // Registers with the invoice before type and amount are set; the list holds the reference,
        // so the later setters still affect the registered entry.
        public PayMethod(Invoice invoice, PayMethodType payMethodType, Double amt) {
            this(invoice);
            setType(payMethodType);
            setAmt(amt);
        }
        
        public Double getAmt() {
            return Util.parseAmount(amt);
        }

        public String getCompCard() {
            return compCard;
        }

        // Reverses setType's mapping: "OTHER-CASH" becomes OTHER_CASH. Any other text read from
        // XML that matches no constant after the swap makes Enum.valueOf throw
        // IllegalArgumentException.
        public PayMethodType getType() {
            return type == null ? null : PayMethodType.valueOf(type.replace('-', '_'));
        }

        public ArrayList<Voucher> getVouchers() {
            return vouchers;
        }

        public void setAmt(Double amt) {
            this.amt = Util.formatAmount(amt);
        }

        public void setCompCard(String compCard) {
            this.compCard = compCard;
        }

        // Stored as text with underscores turned into hyphens, so OTHER_CASH is written as
        // "OTHER-CASH", while CARD stays "CARD". Null clears the attribute.
        public void setType(PayMethodType type) {
            this.type = type == null ? null : type.toString().replace('_', '-');
        }

        // Stores the result of ModelUtils.toArrayList, so later reads go through getVouchers
        // rather than the caller's list.
        public void setVouchers(List<Voucher> vouchers) {
            this.vouchers = ModelUtils.toArrayList(vouchers);
        }
    }

    // OTHER_CASH is the only constant with an underscore, so it is the only one whose written text
    // differs from its name.
    public enum PayMethodType {
        BANKNOTE, CARD, BUSINESSCARD, SVOUCHER, COMPANY, ORDER, ADVANCE, ACCOUNT, FACTORING, OTHER, OTHER_CASH
    }

    // Group of items with the same VAT treatment. VATRate, VATAmt and ExemptFromVAT are all
    // optional, so a caller supplies either a rate and amount or an exemption code. None of them
    // is checked here.
    @Root(name = "SameTax")
    @Order(elements = {}, attributes = {"ExemptFromVAT", "NumOfItems", "PriceBefVAT", "VATAmt", "VATRate"})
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

        // Returns a primitive double parsed from PriceBefVAT, which is declared required.
        public double getPriceBefVat() {
            return Util.parseDouble(priceBefVat);
        }

        public Double getVatAmt() {
            return Util.parseDouble(vatAmt);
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

        // The one-argument form fixes two fractional digits, while setVatRate uses
        // Util.formatAmount's default precision.
        public void setPriceBefVat(double priceBefVat) {
            this.priceBefVat = Util.formatAmount(priceBefVat, 2);
        }

        public void setPriceBefVat(double priceBefVat, int fractionalDigits) {
            this.priceBefVat = Util.formatAmount(priceBefVat, fractionalDigits);
        }

        // Also fixed at two digits. Pass a digit count to the overload below to change this.
        public void setVatAmt(Double vatAmt) {
            this.vatAmt = Util.formatAmount(vatAmt, 2);
        }

        public void setVatAmt(Double vatAmt, int fractionalDigits) {
            this.vatAmt = Util.formatAmount(vatAmt, fractionalDigits);
        }

        public void setVatRate(Double vatRate) {
            this.vatRate = Util.formatAmount(vatRate);
        }

    }

    // Seller party with the same attributes as Buyer. idType defaults to TIN, so a new Seller
    // needs only IDNum and Name to satisfy its required attributes.
    @Root
    @Order(elements = {}, attributes = {"Address", "Country", "IDNum", "IDType", "Name", "Town"})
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
        @Attribute(name = "IDType", required = true)
        private IDType idType = IDType.TIN;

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

    // Supply date or period. Both bounds are required and are stored with DateUtil's date-only
    // format, so any time of day on the passed Date is not written.
    @Order(attributes = {"End", "Start"})
    public static class SupplyDateOrPeriod {

        @Attribute(name = "Start", required = true)
        private String start;
        @Attribute(name = "End", required = true)
        private String end;

        public Date getEnd() {
            return DateUtil.parseDate(end);
        }

        public Date getStart() {
            return DateUtil.parseDate(start);
        }

        public void setEnd(Date end) {
            this.end = DateUtil.formatDate(end);
        }

        public void setStart(Date start) {
            this.start = DateUtil.formatDate(start);
        }

    }

    public enum TypeOfCorrectiveInv {
        CORRECTIVE, ERROR_CORRECTIVE
    }

    public enum TypeOfInv {
        CASH, NONCASH
    }

    public enum TypeOfSelfIss {
        AGREEMENT, DOMESTIC, ABROAD, SELF, OTHER
    }

    // A voucher number. It belongs either to a PayMethod's Vouchers list or to a VoucherSold's
    // sold numbers, depending on which constructor is used.
    @Root(name = "Voucher")
    public static class Voucher {
        @Attribute(name = "Num", required = true)
        private String num;

        public Voucher() {
        }

        /**
         * The list is fetched again after setVouchers because setVouchers stores
         * ModelUtils.toArrayList's result. Appending to that fetched list is what ties this
         * voucher to the payment.
         */
        public Voucher(PayMethod payMethod) {
            if (payMethod.getVouchers() == null) {
                payMethod.setVouchers(new ArrayList<>());
            }
            payMethod.getVouchers().add(this);
        }

        public Voucher(PayMethod payMethod, String num) {
            this(payMethod);
            this.num = num;
        }
        
        /**
         * No null check is needed here: VoucherSold initialises soldNumbers when it is built and
         * has no setter that replaces it.
         */
        public Voucher(VoucherSold voucherSold) {
            voucherSold.getSoldNumbers().add(this);
        }
        
        /**
         * Appends first, then sets the number. The list holds the reference, so the stored entry
         * shows the number.
         */
        public Voucher(VoucherSold voucherSold, String num) {
            this(voucherSold);
            setNum(num);
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
    
    // Date and value of sold vouchers, written as D and N attributes. The date uses DateUtil's
    // date-only format, and the value is formatted as an amount.
    public static class VoucherData {

        @Attribute(name = "D", required = true)
        private String date;
        @Attribute(name = "N", required = true)
        private String value;

        public VoucherData() {
        }
        
        /**
         * Replaces any VoucherData already on the VoucherSold, so the last one constructed for a
         * given VoucherSold wins.
         */
        public VoucherData(VoucherSold voucherSold) {
            voucherSold.setVoucherData(this);
        }
        
        /**
         * Attaches itself first, then fills in date and value through the setters, so both are
         * stored in their formatted text forms.
         */
        public VoucherData(VoucherSold voucherSold, Date date, double value) {
            this(voucherSold);
            setDate(date);
            setValue(value);
        }

        public Date getDate() {
            return DateUtil.parseDate(date);
        }

        public Double getValue() {
            return Util.parseAmount(value);
        }

        public void setDate(Date date) {
            this.date = DateUtil.formatDate(date);
        }

        public void setValue(double value) {
            this.value = Util.formatAmount(value);
        }
    }

    // Writes VD before VN. VN is a wrapper element whose entries are named V, one per sold voucher
    // number.
    @Order(elements = {"VD", "VN"})
    public static class VoucherSold {

        @Element(name = "VD", required = true)
        private VoucherData voucherData;

        // Initialised empty because VN is required, so a VoucherSold with no numbers still writes
        // an empty VN wrapper.
        @ElementList(name = "VN", required = true, inline = false, entry = "V")
        private ArrayList<Voucher> soldNumbers = new ArrayList<>();

        public ArrayList<Voucher> getSoldNumbers() {
            return soldNumbers;
        }

        public VoucherData getVoucherData() {
            return voucherData;
        }

        public void setVoucherData(VoucherData voucherData) {
            this.voucherData = voucherData;
        }
    }

    // The fields below make up the invoice itself. Child objects are elements, and the rest are
    // attributes of the Invoice root.
    @Element(name = "Currency", required = false)
    private Currency currency;
    @Element(name = "Seller", required = true)
    private Seller seller;
    @Element(name = "Buyer", required = false)
    private Buyer buyer;
    @ElementList(name = "SameTaxes", required = false, inline = false)
    private ArrayList<SameTax> sameTaxes;
    @ElementList(name = "ConsTaxes", required = false, inline = false)
    private ArrayList<ConsTax> consTaxes;
    @ElementList(name = "Fees", required = false, inline = false)
    private ArrayList<Fee> fees;
    // Initialised empty because PayMethods is required. The PayMethod constructor still checks for
    // null in case a setter has replaced the list.
    @ElementList(name = "PayMethods", required = true, inline = false)
    private ArrayList<PayMethod> payMethods = new ArrayList<>();
    // Initialised empty for the same reason: Items is required, so an invoice always has at least
    // the wrapper.
    @ElementList(name = "Items", required = true, inline = false)
    private ArrayList<Item> items = new ArrayList<>();
    @Attribute(name = "InvType", required = true)
    private InvoiceType invType;
    @Attribute(name = "TypeOfInv", required = true)
    private TypeOfInv typeOfInv;
    @Attribute(name = "TypeOfSelfIss", required = false)
    private TypeOfSelfIss typeOfSelfIss;
    // Kept as DateUtil date-time text. defaultInvNum and getQRCodeContent both parse it back.
    @Attribute(name = "IssueDateTime", required = true)
    private String issueDateTime;
    // May stay null until getInvNum is first called; that call fills it from defaultInvNum.
    @Attribute(name = "InvNum", required = true)
    private String invNum;
    // Primitive int, so it defaults to 0 and is always written.
    @Attribute(name = "InvOrdNum", required = true)
    private int invOrdNum;
    @Attribute(name = "TCRCode", required = true)
    private String tcrCode;
    @Attribute(name = "IsIssuerInVAT", required = true)
    private boolean issuerInVat;
    @Attribute(name = "TaxFreeAmt", required = false)
    private String taxFreeAmt;
    @Attribute(name = "MarkUpAmt", required = false)
    private String markUpAmt;
    @Attribute(name = "GoodsExAmt", required = false)
    private String goodsExAmt;
    // Totals are formatted text, like the other amounts. totPrice is put into the QR content as
    // this stored text, without parsing it again.
    @Attribute(name = "TotPriceWoVAT", required = true)
    private String totPriceWoVat;
    @Attribute(name = "TotVATAmt", required = false)
    private String totVatAmt;
    @Attribute(name = "TotPrice", required = true)
    private String totPrice;
    @Attribute(name = "OperatorCode", required = true)
    private String operatorCode;
    @Attribute(name = "BusinUnitCode", required = true)
    private String businUnitCode;
    @Attribute(name = "SoftCode", required = true)
    private String softCode;
    @Attribute(name = "IIC", required = true)
    private String iic;
    @Attribute(name = "IICSignature", required = true)
    private String iicSignature;
    @Element(name = "CorrectiveInv", required = false)
    private CorrectiveInv correctiveInv;
    @Element(name = "BadDebtInv", required = false)
    private BadDebtInv badDebtInv;
    // Primitive boolean, so IsReverseCharge is always written, false unless it is set.
    @Attribute(name = "IsReverseCharge", required = true)
    private boolean reverseCharge;
    @Attribute(name = "PayDeadline", required = false)
    private String payDeadline;
    @Attribute(name = "ParagonBlockNum", required = false)
    private String paragonBlockNum;
    @Attribute(name = "TaxPeriod", required = false)
    private String taxPeriod;
    @Element(name = "SupplyDateOrPeriod", required = false)
    private SupplyDateOrPeriod supplyDateOrPeriod;

    // Builds businUnitCode/invOrdNum/year/tcrCode. For example, business unit "bu1", order number
    // 7 and TCR "tcr9" give "bu1/7/YYYY/tcr9", where YYYY is the issue year. The year comes from
    // the JVM's default time zone through Calendar.getInstance, so the issue date and time must be
    // set before this is called. The leading empty string makes the expression string
    // concatenation from the start.
    public String defaultInvNum() {
        Calendar c = Calendar.getInstance();
        c.setTime(getIssueDateTime());
        return ""
                + getBusinUnitCode() + "/"
                + getInvOrdNum() + "/"
                + c.get(Calendar.YEAR) + "/"
                + getTcrCode();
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

    public ArrayList<ConsTax> getConsTaxes() {
        return consTaxes;
    }

    public CorrectiveInv getCorrectiveInv() {
        return correctiveInv;
    }

    public Currency getCurrency() {
        return currency;
    }

    public ArrayList<Fee> getFees() {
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

    // Fills invNum lazily and keeps the result. Set business unit, order number, issue time and
    // TCR code before the first call. Later changes to them do not update the number unless
    // setInvNum(null) clears it.
    public String getInvNum() {
        if (invNum == null) {
            invNum = defaultInvNum();
        }
        return invNum;
    }

    public int getInvOrdNum() {
        return invOrdNum;
    }

    public InvoiceType getInvType() {
        return invType;
    }

    // Parses issueDateTime on each call, and getQRCodeContent formats it again for its crtd
    // parameter.
    public Date getIssueDateTime() {
        return DateUtil.parseDateTime(issueDateTime);
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public Double getMarkUpAmt() {
        return Util.parseAmount(markUpAmt);
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getParagonBlockNum() {
        return paragonBlockNum;
    }

    public Date getPayDeadline() {
        return DateUtil.parseDate(payDeadline);
    }

    public ArrayList<PayMethod> getPaymentMethods() {
        return payMethods;
    }

    // Production form of the verification link, with the test flag off.
    public String getQRCodeContent() {
        return getQRCodeContent(false);
    }

    // Fills a MessageFormat pattern with placeholders {0} to {8}. The test flag chooses the host
    // prefix, and seller must be non-null because its idNum is read directly. invOrdNum is passed
    // through String.valueOf because MessageFormat would otherwise format an int with locale
    // grouping, for example 1234 as "1,234". The issue time is formatted again through DateUtil,
    // and totPrice goes in as its stored text.
    public String getQRCodeContent(boolean test) {
        return MessageFormat.format(
                "https://{8}.tax.gov.me/ic/#/verify?iic={0}&tin={1}&crtd={2}&ord={3}&bu={4}&cr={5}&sw={6}&prc={7}",
                iic, seller.idNum, DateUtil.formatDateTime(getIssueDateTime()), String.valueOf(invOrdNum), businUnitCode, tcrCode, softCode, totPrice, test ? "efitest" : "mapr");
    }

    public ArrayList<SameTax> getSameTaxes() {
        return sameTaxes;
    }

    public Seller getSeller() {
        return seller;
    }

    public String getSoftCode() {
        return softCode;
    }

    public SupplyDateOrPeriod getSupplyDateOrPeriod() {
        return supplyDateOrPeriod;
    }

    public Double getTaxFreeAmt() {
        return Util.parseAmount(taxFreeAmt);
    }

    public String getTaxPeriod() {
        return taxPeriod;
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

    public void setBadDebtInv(BadDebtInv badDebtInv) {
        this.badDebtInv = badDebtInv;
    }

    public void setBusinUnitCode(String businUnitCode) {
        this.businUnitCode = businUnitCode;
    }

    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }

    // Each list setter stores the result of ModelUtils.toArrayList, so always read the list back
    // through the getter before changing it.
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

    public void setInvNum(String invNum) {
        this.invNum = invNum;
    }

    public void setInvOrdNum(int invOrdNum) {
        this.invOrdNum = invOrdNum;
    }

    public void setInvType(InvoiceType invType) {
        this.invType = invType;
    }

    // Formatted at once. This value feeds defaultInvNum and the QR content, so set it before
    // calling either.
    public void setIssueDateTime(Date issueDateTime) {
        this.issueDateTime = DateUtil.formatDateTime(issueDateTime);
    }

    public void setIssuerInVat(boolean issuerInVat) {
        this.issuerInVat = issuerInVat;
    }

    public void setItems(List<Item> items) {
        this.items = ModelUtils.toArrayList(items);
    }

    public void setMarkUpAmt(Double markUpAmt) {
        this.markUpAmt = Util.formatAmount(markUpAmt);
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setParagonBlockNum(String paragonBlockNum) {
        this.paragonBlockNum = paragonBlockNum;
    }

    public void setPayDeadline(Date payDeadline) {
        this.payDeadline = DateUtil.formatDate(payDeadline);
    }

    // Replaces the whole list. A PayMethod created earlier with the invoice constructor stays in
    // the old list and is not carried over.
    public void setPaymentMethods(List<PayMethod> paymentMethods) {
        this.payMethods = ModelUtils.toArrayList(paymentMethods);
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

    public void setSoftCode(String softCode) {
        this.softCode = softCode;
    }

    public void setSupplyDateOrPeriod(SupplyDateOrPeriod supplyDateOrPeriod) {
        this.supplyDateOrPeriod = supplyDateOrPeriod;
    }

    public void setTaxFreeAmt(Double taxFreeAmt) {
        this.taxFreeAmt = Util.formatAmount(taxFreeAmt);
    }

    public void setTaxPeriod(String taxPeriod) {
        this.taxPeriod = taxPeriod;
    }

    public void setTcrCode(String tcrCode) {
        this.tcrCode = tcrCode;
    }

    // Stores totPrice as formatted text, and this exact text appears as the prc parameter in
    // getQRCodeContent.
    public void setTotPrice(Double totPrice) {
        this.totPrice = Util.formatAmount(totPrice);
    }

    public void setTotPriceWoVat(Double totPriceWoVat) {
        this.totPriceWoVat = Util.formatAmount(totPriceWoVat);
    }

    public void setTotVatAmt(Double totVatAmt) {
        this.totVatAmt = Util.formatAmount(totVatAmt);
    }

    public void setTypeOfInv(TypeOfInv typeOfInv) {
        this.typeOfInv = typeOfInv;
    }

    public void setTypeOfSelfIss(TypeOfSelfIss typeOfSelfIss) {
        this.typeOfSelfIss = typeOfSelfIss;
    }

}
