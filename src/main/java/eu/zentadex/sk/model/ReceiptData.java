package eu.zentadex.sk.model;

import eu.zentadex.utils.Util;

import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * Represents data of receipt (receipt data primitive).
 *
 */
@Order(attributes = {"Dic"})
public class ReceiptData {

    /**
     * The list/set of {@link Item}s of receipt.
     * <p\>
     * Modifiable to add new items.
     */
    @ElementList(name = "Items", required = false, entry = "Item", inline = false)
    private ArrayList<Item> items;

    /**
     * @return {@link #items}
     */
    public ArrayList<Item> getItems() {
        // Created on first access, so callers can add items without a null check. After this, even
        // an empty list is no longer null for the Items element.
        if (items == null) {
            items = new ArrayList<Item>();
        }
        return items;
    }

    /**
     * Clears the receipt items.
     */
    public void removeItems() {
        // Sets null rather than clearing, so the optional Items element is left out. A later
        // getItems starts a new empty list.
        items = null;
    }

    /**
     * DIC of the tax entity owning this cash register
     */
    @Attribute(name = "Dic", required = true)
    private String dic;

    /**
     * @return {@link #dic}
     */
    public String getDic() {
        // Dic is written as the first attribute, as set by the class Order annotation.
        return dic;
    }

    /**
     * @see #dic
     */
    public void setDic(String dic) {
        this.dic = dic;
    }

    /**
     * The IC DPH of the tax entity.
     */
    @Attribute(name = "IcDph", required = false)
    private String icDph;

    /**
     * @return {@link #icDph}
     */
    public String getIcDph() {
        return icDph;
    }

    /**
     * @see #icDph
     */
    public void setIcDph(String icDph) {
        this.icDph = icDph;
    }

    /**
     * The ICO of the tax entity.
     */
    @Attribute(name = "Ico", required = false)
    private String ico;

    /**
     * @return {@link #ico}
     */
    public String getIco() {
        return ico;
    }

    /**
     * @see {@link #ico}
     */
    public void setIco(String ico) {
        this.ico = ico;
    }

    /**
     * The code of the new cash register.
     */
    @Attribute(name = "CashRegisterCode", required = true)
    private String cashRegisterCode;

    /**
     * @return {@link #cashRegisterCode}
     */
    public String getCashRegisterCode() {
        return cashRegisterCode;
    }

    /**
     *
     * @param cashRegisterCode {@link #cashRegisterCode}
     */
    public void setCashRegisterCode(String cashRegisterCode) {
        this.cashRegisterCode = cashRegisterCode;
    }

    /**
     * Invoice number.
     */
    @Attribute(name = "InvoiceNumber", required = false)
    private String invoiceNumber;

    /**
     * @return {@link #invoiceNumber}
     */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * @param invoiceNumber {@link #invoiceNumber}
     */
    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * The reception number assigned to the
     * receipt by the tax entity’s cash register.
     * Should be unique for one cash register
     * and should grow successively for
     * consequent receipts.
     */
    @Attribute(name = "ReceiptNumber", required = true)
    private Integer receiptNumber;

    /**
     * @return {@link #receiptNumber}
     */
    public Integer getReceiptNumber() {
        // Neither uniqueness nor growth of the number is enforced in this class.
        return receiptNumber;
    }

    /**
     * @param receiptNumber {@link #receiptNumber}
     */
    public void setReceiptNumber(Integer receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    /**
     * Issuance date-time of the receipt.
     */
    @Attribute(name = "IssueDate", required = true)
    private Date issueDate;

    /**
     * @return {@link #issueDate}
     */
    public Date getIssueDate() {
        return issueDate;
    }

    /**
     * @param issueDate {@link #issueDate}
     */
    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * Creation date-time of the receipt.
     */
    @Attribute(name = "CreateDate", required = true)
    private Date createDate;

    /**
     * @return {@link #createDate}
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * @param createDate {@link #createDate}
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Amount of the whole receipt.
     */
    @Attribute(name = "Amount", required = true)
    private Double amount;

    /**
     * @return {@link #amount}
     */
    public Double getAmount() {
        // Null until set, but the attribute is required, so set it before serializing.
        return amount;
    }

    /**
     * @param amount {@link #amount}
     */
    public void setAmount(Double amount) {
        // Every amount setter rounds through Util.roundAmount, so the getters return the rounded
        // value rather than the one passed in.
        this.amount = Util.roundAmount(amount);
    }

    /**
     * Amount of the tax-free part of the receipt.
     */
    @Attribute(name = "TaxFreeAmount", required = false)
    private Double taxFreeAmount;

    /**
     * @return {@link #taxFreeAmount}
     */
    public Double getTaxFreeAmount() {
        return taxFreeAmount;
    }

    /**
     * @param taxFreeAmount {@link #taxFreeAmount}
     */
    public void setTaxFreeAmount(Double taxFreeAmount) {
        this.taxFreeAmount = Util.roundAmount(taxFreeAmount);
    }

    /**
     * Amount of the part of the receipt subject to
     * the basic VAT regime, reduced by the VAT.
     */
    @Attribute(name = "TaxBaseBasic", required = false)
    private Double taxBaseBasic;

    /**
     * @return {@link #taxBaseBasic}
     */
    public Double getTaxBaseBasic() {
        return taxBaseBasic;
    }

    /**
     * @param taxBaseBasic {@link #taxBaseBasic}
     */
    public void setTaxBaseBasic(Double taxBaseBasic) {
        // Bases, VAT amounts and the tax-free part are stored independently. Nothing here checks
        // that they add up to amount.
        this.taxBaseBasic = Util.roundAmount(taxBaseBasic);
    }

    /**
     * Amount of VAT for the basic VAT rate.
     */
    @Attribute(name = "BasicVatAmount", required = false)
    private Double basicVatAmount;

    /**
     * @see #basicVatAmount
     */
    public Double getBasicVatAmount() {
        return basicVatAmount;
    }

    /**
     * @param basicVatAmount {@link #basicVatAmount}
     */
    public void setBasicVatAmount(Double basicVatAmount) {
        this.basicVatAmount = Util.roundAmount(basicVatAmount);
    }

    /**
     * Amount of the part of the receipt subject to
     * the reduced VAT regime, reduced by the VAT.
     */
    @Attribute(name = "TaxBaseReduced", required = false)
    private Double taxBaseReduced;

    /**
     * @return {@link #taxBaseReduced}
     */
    public Double getTaxBaseReduced() {
        return taxBaseReduced;
    }

    /**
     * @param taxBaseReduced {@link #taxBaseReduced}
     */
    public void setTaxBaseReduced(Double taxBaseReduced) {
        this.taxBaseReduced = Util.roundAmount(taxBaseReduced);
    }

    /**
     * Amount of VAT for the reduced VAT rate.
     */
    @Attribute(name = "ReducedVatAmount", required = false)
    private Double reducedVatAmount;

    /**
     * @return {@link #reducedVatAmount}
     */
    public Double getReducedVatAmount() {
        return reducedVatAmount;
    }

    /**
     * @param reducedVatAmount {@link #reducedVatAmount}
     */
    public void setReducedVatAmount(Double reducedVatAmount) {
        this.reducedVatAmount = Util.roundAmount(reducedVatAmount);
    }

    // Required attribute. The constructor sets it to false so a new receipt always has a value.
    @Attribute(name = "Paragon", required = true)
    private Boolean paragon;

    public Boolean getParagon() {
        return paragon;
    }

    public void setParagon(Boolean paragon) {
        this.paragon = paragon;
    }

    public ReceiptData() {
        // Without this default, the required Paragon attribute would have no value until a caller
        // set it.
        paragon = Boolean.FALSE;
    }

    /**
     * The number of the paragon. Has to be provided if
     * the {@link #paragon} is true.
     */
    @Attribute(name = "ParagonNumber", required = false)
    private Long paragonNumber;

    // Only meant to be filled when paragon is true. This class does not check that the two agree.
    public Long getParagonNumber() {
        return paragonNumber;
    }

    public void setParagonNumber(Long paragonNumber) {
        this.paragonNumber = paragonNumber;
    }

    /**
     * Identification of the customer buying goods,
     * their number can be stated, e.g., in agreements
     * with the tax entity or transmitting receipts.
     */
    @Attribute(name = "CustomerId", required = false)
    private String customerId;

    /**
     * @return {@link #customerId}
     */
    public String getCustomerId() {
        return customerId;
    }

    /**
     * @param customerId {@link #customerId}
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * The customerId type.
     */
    @Attribute(name = "CustomerIdType", required = false)
    private CustomerIDType customerIdType;

    /**
     * @return {@link #customerIdType}
     */
    public CustomerIDType getCustomerIdType() {
        // Describes customerId. This class does not require the id and its type to be set
        // together.
        return customerIdType;
    }

    /**
     * @param customerIdType {@link #customerIdType}
     */
    public void setCustomerIdType(CustomerIDType customerIdType) {
        this.customerIdType = customerIdType;
    }

    /**
     * Type of the receipt.
     */
    @Attribute(name = "ReceiptType", required = true)
    private ReceiptType receiptType;

    /**
     * @return {@link #receiptType}
     */
    public ReceiptType getReceiptType() {
        // Required attribute with no default, so it must be set before serializing.
        return receiptType;
    }

    /**
     * @param receiptType {@link #receiptType}
     */
    public void setReceiptType(ReceiptType receiptType) {
        this.receiptType = receiptType;
    }
}
