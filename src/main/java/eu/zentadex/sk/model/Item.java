package eu.zentadex.sk.model;

import eu.zentadex.utils.Util;

import org.simpleframework.xml.Attribute;

/**
 * One receipt line. Price and VAT rate are rounded by Util.roundAmount when set, and quantity by
 * the same utility to four decimals.
 */
public class Item {

    /**
     * The short name of the item.
     */
    @Attribute(name = "Name", required = true)
    private String name;

    /**
     * The item type.
     */
    @Attribute(name = "ItemType", required = true)
    private ItemType itemType;

    /**
     * The VAT rate of the item.
     */
    @Attribute(name = "VatRate", required = true)
    private Double vatRate;

    /**
     * The price for one item.
     */
    @Attribute(name = "Price", required = true)
    private Double price;

    /**
     * The quantity of product or services bought/sold. Can be negative.
     * Serialized through {@link #getQuantityStr()} with 4 decimal places.
     */
    private Double quantity;

    @Attribute(name = "ReferenceReceiptId", required = false)
    private String referenceReceiptId;

    /**
     * If filled, the sellerId may contain the DIC of the item’s manufacturer.
     */
    @Attribute(name = "SellerId", required = false)
    private String sellerId;

    /**
     * The sellerId type.
     */
    @Attribute(name = "SellerIdType", required = false)
    private SellerIDType sellerIdType;

    /**
     * If the special regulation for selling
     * of used artwork items,
     * collectibles, or antiques is applied
     * to this item
     */
    @Attribute(name = "SpecialRegulation", required = false)
    private SpecialRegulation specialRegulation;

    @Attribute(name = "VoucherNumber", required = false)
    private String voucherNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        // Uses the same four places as getQuantityStr and setQuantityStr, so the precision stored
        // in code matches the precision written to XML.
        this.quantity = Util.roundAmount(quantity, 4);
    }

    /**
     * Quantity is mapped through this private getter and setter pair rather than the field, so it
     * is always formatted with four decimals. Simple XML needs both methods annotated with the
     * same attribute name.
     */
    @Attribute(name = "Quantity", required = true)
    private String getQuantityStr() {
        return Util.formatAmount(quantity, 4);
    }

    @Attribute(name = "Quantity", required = true)
    private void setQuantityStr(String quantityText) {
        this.quantity = Util.parseAmount(quantityText, 4);
    }

    public Double getVatRate() {
        return vatRate;
    }

    public void setVatRate(Double vatRate) {
        // Uses the default precision of Util.roundAmount, not the four places used for quantity.
        this.vatRate = Util.roundAmount(vatRate);
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = Util.roundAmount(price);
    }

    public String getReferenceReceiptId() {
        return referenceReceiptId;
    }

    public void setReferenceReceiptId(String referenceReceiptId) {
        this.referenceReceiptId = referenceReceiptId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public SellerIDType getSellerIdType() {
        return sellerIdType;
    }

    public void setSellerIdType(SellerIDType sellerIdType) {
        this.sellerIdType = sellerIdType;
    }

    public SpecialRegulation getSpecialRegulation() {
        return specialRegulation;
    }

    public void setSpecialRegulation(SpecialRegulation specialRegulation) {
        this.specialRegulation = specialRegulation;
    }

    public String getVoucherNumber() {
        return voucherNumber;
    }

    public void setVoucherNumber(String voucherNumber) {
        this.voucherNumber = voucherNumber;
    }

}
