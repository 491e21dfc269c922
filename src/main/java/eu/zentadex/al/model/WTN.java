package eu.zentadex.al.model;

import eu.zentadex.al.utils.DateUtil;
import eu.zentadex.al.utils.ModelUtils;
import eu.zentadex.utils.Util;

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
 * Attributes are written in the order of this list, which runs alphabetically by XML name, so a
 * new attribute field should have its XML name inserted here at the matching place.
 */
@Root(name = "WTN")
@Order(
        attributes = {
                "BusinUnitCode",
                "DestinAddr",
                "DestinCity",
                "DestinDateTime",
                "DestinPoint",
                "IsEscortRequired",
                "IsGoodsFlammable",
                "IssueDateTime",
                "ItemsNum",
                "OperatorCode",
                "PackNum",
                "PackType",
                "SoftCode",
                "StartAddr",
                "StartCity",
                "StartDateTime",
                "StartPoint",
                "TotPrice",
                "TotPriceWoVAT",
                "TotVATAmt",
                "Transaction",
                "Type",
                "ValueOfGoods",
                "VehOwnership",
                "VehPlates",
                "WTNIC",
                "WTNICSignature",
                "WTNNum",
                "WTNOrdNum"
        }
)
public class WTN {
    // Simple writes enum attributes by constant name, so renaming a constant changes the Type
    // value in the XML and breaks reading older documents.
    public enum WTNType {
        WTN,
        SALE
    }

    // Has ANOTHER and CUSTOMS, which DestinPointType lacks, so a valid start point is not always a
    // valid destination.
    public enum StartPointType {
        WAREHOUSE,
        EXHIBITION,
        STORE,
        SALE,
        ANOTHER,
        CUSTOMS,
        OTHER
    }

    public enum DestinPointType {
        WAREHOUSE,
        EXHIBITION,
        STORE,
        SALE,
        OTHER
    }

    // Written by constant name as the Transaction attribute, so these names are part of the XML
    // format.
    public enum Transaction {
        SALES,
        EXAMINATION,
        TRANSFER,
        DOOR
    }

    // Written by constant name as VehOwnership, so OWNER or THIRDPARTY appears literally in the
    // output.
    public enum VehOwnership {
        OWNER,
        THIRDPARTY
    }


    // elements
    @Order(
            attributes = {"Address", "NUIS", "Name", "Town"}
    )
    @Root
    public static class Buyer {
        // Only NUIS and Name are required for a buyer, while Issuer requires all four attributes.
        @Attribute(name = "NUIS", required = true)
        private String nuis;

        // No explicit name is given, so Simple uses the field name itself, which is why it is
        // capitalised; renaming this field renames the XML attribute.
        @Attribute(required = true)
        private String Name;

        @Attribute(name = "Address", required = false)
        private String address;

        @Attribute(name = "Town", required = false)
        private String town;

        public String getAddress() {
            return address;
        }

        public String getName() {
            return Name;
        }

        public String getNuis() {
            return nuis;
        }

        public String getTown() {
            return town;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setNuis(String nuis) {
            this.nuis = nuis;
        }

        public void setTown(String town) {
            this.town = town;
        }
    }

    @Order(
            attributes = {"Address", "IDNum", "IDType", "Name", "Town"}
    )
    @Root
    public static class Carrier {
        // Reuses Invoice.IDType, so the carrier's IDType attribute takes the same constant names
        // as the invoice model.
        @Attribute(name = "IDType", required = true)
        private Invoice.IDType idType;

        @Attribute(name = "IDNum", required = true)
        private String idNum;

        @Attribute(name = "Name", required = true)
        private String name;

        @Attribute(name = "Address", required = false)
        private String address;

        @Attribute(name = "Town", required = false)
        private String town;

        public String getAddress() {
            return address;
        }

        public String getIdNum() {
            return idNum;
        }

        public Invoice.IDType getIdType() {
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

        public void setIdNum(String idNum) {
            this.idNum = idNum;
        }

        public void setIdType(Invoice.IDType idType) {
            this.idType = idType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTown(String town) {
            this.town = town;
        }
    }



    @Order(
            attributes = {"Address", "NUIS", "Name", "Town"}
    )
    @Root
    public static class Issuer {
        // Fields are protected rather than private, unlike Buyer and Carrier, so subclasses in the
        // package can reach them directly.
        @Attribute(name = "NUIS", required = true)
        protected String nuis;

        // As in Buyer, the attribute name comes from this field's spelling, so the capital N must
        // stay.
        @Attribute(required = true)
        protected String Name;

        // Address and Town are required for the issuer, unlike the optional ones on Buyer.
        @Attribute(name = "Address", required = true)
        protected String address;

        @Attribute(name = "Town", required = true)
        protected String town;

        public String getAddress() {
            return address;
        }

        public String getName() {
            return Name;
        }

        public String getNuis() {
            return nuis;
        }

        public String getTown() {
            return town;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setNuis(String nuis) {
            this.nuis = nuis;
        }

        public void setTown(String town) {
            this.town = town;
        }
    }



    @Root(name = "I")
    @Order(attributes = {"C", "N", "PA", "PB", "Q", "U", "VR"})
    public static class Item {
        @Attribute(name = "N", required = true)
        private String name;

        @Attribute(name = "C", required = false)
        // nomenclature item
        private String code;

        @Attribute(name = "U", required = true)
        // unit of measure
        private String unitOfMeasue;

        // unit price before vat
        @Attribute(name = "PB", required = false)
        private String priceBeforeVat;

        // VAT rate kept as formatted text; the typed setter and getter convert it through Util.
        @Attribute(name = "VR", required = false)
        private String itemVatRatePerc;

        @Attribute(name = "PA", required = false)
        private String priceAfterVat;


        // quantity
        @Attribute(name = "Q", required = true)
        private String quantity = "1.000";

        public String getCode() {
            return code;
        }

        // Returns a boxed Double like the other optional amounts, whereas getQuantity returns a
        // primitive double.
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

        // The field starts as the text 1.000, so an Item that never had setQuantity called still
        // writes a Q attribute with that value.
        public double getQuantity() {
            return Util.parseAmount(quantity, 3);
        }

        public String getUnitOfMeasue() {
            return unitOfMeasue;
        }

        // Reads the same PB field as getPriceBeforeVat; the two names are aliases.
        public Double getUnitPriceBeforeVat() {
            return Util.parseAmount(priceBeforeVat);
        }

        public void setCode(String code) {
            this.code = code;
        }

        // Formatted with Util's default precision, unlike setQuantity, which asks for three
        // decimals.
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

        // Boxed with Double.valueOf to call the formatAmount overload that takes a decimal count.
        public void setQuantity(double quantity) {
            this.quantity = Util.formatAmount(Double.valueOf(quantity), 3); // 3 decimal points
        }

        public void setUnitOfMeasue(String unitOfMeasue) {
            this.unitOfMeasue = unitOfMeasue;
        }

        // Writes the same PB field as setPriceBeforeVat, so whichever of the two is called last
        // wins.
        public void setUnitPriceBeforeVat(Double unitPriceBeforeVat) {
            this.priceBeforeVat = Util.formatAmount(unitPriceBeforeVat);
        }
    }

    // attributes
    @Attribute(name = "ValueOfGoods", required = true)
    protected String valueOfGoods;
    // WTNIC and its signature are plain text that this class never computes; the caller must fill
    // both, as both are required.
    @Attribute(name = "WTNIC", required = true)
    protected String wtnic;
    @Attribute(name = "WTNICSignature", required = true)
    protected String wtnicSignature;
    // The issuer element is required, while Buyer and Carrier below may be left null.
    @Element(name = "Issuer", required = true)
    protected Issuer issuer;
    @Element(name = "Buyer", required = false)
    protected Buyer buyer;
    @Element(name = "Carrier", required = false)
    protected Carrier carrier;
    @Attribute(name = "Type", required = true)
    protected WTNType type;
    @Attribute(name = "Transaction", required = true)
    protected Transaction transaction;
    @Attribute(name = "IssueDateTime", required = true)
    protected String issueDateTime;
    @Attribute(name = "OperatorCode", required = true)
    protected String operatorCode;
    @Attribute(name = "BusinUnitCode", required = true)
    protected String businUnitCode;
    @Attribute(name = "SoftCode", required = true)
    protected String softCode;
    // Primitive int, so it is 0 until set and is always written; defaultWtnNum builds the fallback
    // number from it.
    @Attribute(name = "WTNOrdNum", required = true)
    protected int wtnOrdNum;
    // May stay null until getWtnNum fills it from defaultWtnNum.
    @Attribute(name = "WTNNum", required = true)
    protected String wtnNum;
    @Attribute(name = "TotPriceWoVAT", required = false)
    protected String totPriceWoVat;
    @Attribute(name = "TotVATAmt", required = false)
    protected String totVatAmt;
    @Attribute(name = "TotPrice", required = false)
    protected String totPrice;
    @Attribute(name = "VehOwnership", required = true)
    protected VehOwnership vehOwnership;
    @Attribute(name = "VehPlates", required = true)
    protected String vehPlates;
    @Attribute(name = "StartAddr", required = true)
    protected String startAddr;
    @Attribute(name = "StartCity", required = true)
    protected String startCity;
    @Attribute(name = "StartDateTime", required = true)
    protected String startDateTime;
    @Attribute(name = "StartPoint", required = true)
    protected StartPointType startPoint;
    @Attribute(name = "DestinAddr", required = true)
    protected String destinAddr;
    @Attribute(name = "DestinCity", required = true)
    protected String destinCity;
    @Attribute(name = "DestinDateTime", required = true)
    protected String destinDateTime;
    @Attribute(name = "DestinPoint", required = true)
    protected DestinPointType destinPoint;
    // Both flags are primitives, so they default to false and always have a value to write.
    @Attribute(name = "IsGoodsFlammable", required = true)
    protected boolean goodsFlammable;
    @Attribute(name = "IsEscortRequired", required = true)
    protected boolean escortRequired;
    @Attribute(name = "PackType", required = false)
    protected String packType;
    // Boxed Integer, so a null count is allowed for this optional attribute.
    @Attribute(name = "PackNum", required = false)
    protected Integer packNum;
    @Attribute(name = "ItemsNum", required = false)
    protected Integer itemsNum;
    @ElementList(name = "Items", inline = false, required = true)
    protected ArrayList<Item> items = new ArrayList<Item>();

    // helper method
    public String defaultWtnNum() {
        // Calendar.getInstance uses the JVM's default time zone, so an issue time near midnight at
        // year end can give a different year on differently configured machines.
        Calendar cal = Calendar.getInstance();
        cal.setTime(getIssueDateTime());
        // Joins ordinal and year with a slash: ordinal 7 issued in year Y gives "7/Y".
        return getWtnOrdNum() + "/" + cal.get(Calendar.YEAR);
    }

    // getters
    public String getBusinUnitCode() {
        return businUnitCode;
    } // required


    public Buyer getBuyer() {
        return buyer;
    } // optional


    public Carrier getCarrier() {
        return carrier;
    } // optional


    public String getDestinAddr() {
        return destinAddr;
    } // required


    public String getDestinCity() {
        return destinCity;
    } // required


    public Date getDestinDateTime() {
        // Parses the stored text on every call; the field itself keeps only the formatted string.
        return DateUtil.parseDateTime(destinDateTime);
    } // required


    public DestinPointType getDestinPoint() {
        return destinPoint;
    } // required


    public Date getIssueDateTime() {
        return DateUtil.parseDateTime(issueDateTime);
    } // required


    public Issuer getIssuer() {
        return issuer;
    } // required


    // Returns the field itself, so adding to or removing from the returned list changes what gets
    // serialized.
    public List<Item> getItems() {
        return items;
    } // required

    public Integer getItemsNum() {
        return itemsNum;
    } // optional


    public String getOperatorCode() {
        return operatorCode;
    } // required


    public Integer getPackNum() {
        return packNum;
    } // optional


    public String getPackType() {
        return packType;
    } // optional

    public String getSoftCode() {
        return softCode;
    } // required

    public String getStartAddr() {
        return startAddr;
    } // required

    public String getStartCity() {
        return startCity;
    } // required

    public Date getStartDateTime() {
        return DateUtil.parseDateTime(startDateTime);
    } // required

    public StartPointType getStartPoint() {
        return startPoint;
    } // required

    public Double getTotPrice() {
        return Util.parseAmount(totPrice);
    } // optional

    public Double getTotPriceWoVat() {
        return Util.parseAmount(totPriceWoVat);
    } // optional

    public Double getTotVatAmt() {
        return Util.parseAmount(totVatAmt);
    } // optional

    public Transaction getTransaction() {
        return transaction;
    } // required

    public WTNType getType() {
        return type;
    } // required

    public Double getValueOfGoods() {
        return Util.parseAmount(valueOfGoods);
    }

    public VehOwnership getVehOwnership() {
        return vehOwnership;
    } // required

    public String getVehPlates() {
        return vehPlates;
    } // required

    public String getWtnNum() {
        // falls back to "<ordinal number>/<issue year>" when not set
        if (wtnNum == null) {
            // The generated number is stored in the field, so later changes to the ordinal or
            // issue date do not alter it unless setWtnNum(null) clears it first.
            wtnNum = defaultWtnNum();
        }
        return wtnNum;
    } // required

    public int getWtnOrdNum() {
        return wtnOrdNum;
    } // required

    public String getWtnic() {
        return wtnic;
    } // required

    public String getWtnicSignature() {
        return wtnicSignature;
    } // required


    public boolean isEscortRequired() {
        return escortRequired;
    } // required

    public boolean isGoodsFlammable() {
        return goodsFlammable;
    } // required

    // Setters
    public void setBusinUnitCode(String businUnitCode) {
        this.businUnitCode = businUnitCode;
    }

    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }

    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    public void setDestinAddr(String destinAddr) {
        this.destinAddr = destinAddr;
    }

    public void setDestinCity(String destinCity) {
        this.destinCity = destinCity;
    }

    public void setDestinDateTime(Date destinDateTime) {
        // Only what DateUtil.formatDateTime keeps survives; any finer precision in the Date is
        // lost once it is stored as text.
        this.destinDateTime = DateUtil.formatDateTime(destinDateTime);
    }

    public void setDestinPoint(DestinPointType destinPoint) {
        this.destinPoint = destinPoint;
    }

    public void setEscortRequired(boolean escortRequired) {
        this.escortRequired = escortRequired;
    }

    public void setGoodsFlammable(boolean goodsFlammable) {
        this.goodsFlammable = goodsFlammable;
    }

    public void setIssueDateTime(Date issueDateTime) {
        this.issueDateTime = DateUtil.formatDateTime(issueDateTime);
    }

    public void setIssuer(Issuer issuer) {
        this.issuer = issuer;
    }

    public void setItems(List<Item> items) {
        // Routed through ModelUtils.toArrayList because the field is declared as ArrayList, while
        // callers may pass any List.
        this.items = ModelUtils.toArrayList(items);
    }

    public void setItemsNum(Integer itemsNum) {
        this.itemsNum = itemsNum;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setPackNum(Integer packNum) {
        this.packNum = packNum;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public void setSoftCode(String softCode) {
        this.softCode = softCode;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = DateUtil.formatDateTime(startDateTime);
    }

    public void setStartPoint(StartPointType startPoint) {
        this.startPoint = startPoint;
    }

    public void setTotPrice(Double totPrice) {
        // Each total is stored on its own; nothing in this class checks that TotPrice equals
        // TotPriceWoVAT plus TotVATAmt or matches the items.
        this.totPrice = Util.formatAmount(totPrice);
    }

    public void setTotPriceWoVat(Double totPriceWoVat) {
        this.totPriceWoVat = Util.formatAmount(totPriceWoVat);
    }

    public void setTotVatAmt(Double totVatAmt) {
        this.totVatAmt = Util.formatAmount(totVatAmt);
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public void setType(WTNType type) {
        this.type = type;
    }

    public void setValueOfGoods(Double valueOfGoods) {
        // ValueOfGoods is a required attribute, so this setter must be called before serializing
        // even though the other amounts are optional.
        this.valueOfGoods = Util.formatAmount(valueOfGoods);
    }

    public void setVehOwnership(VehOwnership vehOwnership) {
        this.vehOwnership = vehOwnership;
    }

    public void setVehPlates(String vehPlates) {
        this.vehPlates = vehPlates;
    }

    // An explicit number replaces any generated one; passing null makes the next getWtnNum call
    // rebuild it from the ordinal and issue year.
    public void setWtnNum(String wtnNum) {
        this.wtnNum = wtnNum;
    }

    // Changing the ordinal after getWtnNum has already filled wtnNum leaves the stored number
    // unchanged.
    public void setWtnOrdNum(int wtnOrdNum) {
        this.wtnOrdNum = wtnOrdNum;
    }

    public void setWtnic(String wtnic) {
        this.wtnic = wtnic;
    }

    public void setWtnicSignature(String wtnicSignature) {
        this.wtnicSignature = wtnicSignature;
    }
}
