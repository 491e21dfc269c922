/*
 * Maps a WTN element to and from XML with Simple XML annotations. It holds the issuer, an optional
 * buyer and carrier, vehicle data, start and destination places and times, totals, and a list of
 * items. Dates and money values are held as text in the wire format: setters format them through
 * DateUtil and Util, and getters parse them again on each call. getWtnNum fills in a default
 * number from the ordinal number and the issue year when none was set, so the issue date-time must
 * be set before the number is first read.
 */
package eu.zentadex.me.model;

import eu.zentadex.me.utils.DateUtil;
import eu.zentadex.me.utils.ModelUtils;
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
 * Fixes the written attribute order, which here is alphabetical by XML name. The nested Issuer,
 * Buyer, Carrier and Items elements are not part of this list.
 */
@Order(attributes = { "BusinUnitCode", "DestinAddr", "DestinCity", "DestinDateTime", "DestinPoint", "IsEscortRequired",
		"IsGoodsFlammable", "IssueDateTime", "ItemsNum", "OperatorCode", "PackNum", "PackType", "SoftCode", "StartAddr",
		"StartCity", "StartDateTime", "StartPoint", "TotPrice", "TotPriceWoVAT", "TotVATAmt", "Transaction", "Type",
		"ValueOfGoods", "VehOwnership", "VehPlates", "WTNIC", "WTNICSignature", "WTNNum", "WTNOrdNum"
})
@Root(name = "WTN")
public class WTN {

	// Money values are kept as the text Util.formatAmount produced, so the serializer writes that
	// text unchanged. The typed getters parse it back to Double.
	@Attribute(name = "ValueOfGoods", required = true)     protected String               valueOfGoods;
	@Attribute(name = "WTNIC", required = true)            protected String               wtnic;
	@Attribute(name = "WTNICSignature", required = true)   protected String               wtnicSignature;
	@Element(name = "Issuer", required = true)             protected Issuer               issuer;
	@Element(name = "Buyer", required = false)             protected Buyer                buyer;
	@Element(name = "Carrier", required = false)           protected Carrier              carrier;
	// Required but with no default, so it must be set before serializing, unlike TCR's Type, which
	// starts as REGULAR.
	@Attribute(name = "Type", required = true)             protected WTN.WTNType          type;
	@Attribute(name = "Transaction", required = true)      protected WTN.Transaction      transaction;
	@Attribute(name = "IssueDateTime", required = true)    protected String               issueDateTime;
	@Attribute(name = "OperatorCode", required = true)     protected String               operatorCode;
	@Attribute(name = "BusinUnitCode", required = true)    protected String               businUnitCode;
	@Attribute(name = "SoftCode", required = true)         protected String               softCode;
	// A primitive int, so an unset value is 0. It also feeds defaultWtnNum, where 0 would produce
	// a number starting "0/".
	@Attribute(name = "WTNOrdNum", required = true)        protected int                  wtnOrdNum;
	// Null until setWtnNum or the first getWtnNum call supplies it.
	@Attribute(name = "WTNNum", required = true)           protected String               wtnNum;
	@Attribute(name = "TotPriceWoVAT", required = false)   protected String               totPriceWoVat;
	@Attribute(name = "TotVATAmt", required = false)       protected String               totVatAmt;
	@Attribute(name = "TotPrice", required = false)        protected String               totPrice;
	@Attribute(name = "VehOwnership", required = true)     protected WTN.VehOwnership     vehOwnership;
	@Attribute(name = "VehPlates", required = true)        protected String               vehPlates;
	@Attribute(name = "StartAddr", required = true)        protected String               startAddr;
	@Attribute(name = "StartCity", required = true)        protected String               startCity;
	@Attribute(name = "StartDateTime", required = true)    protected String               startDateTime;
	@Attribute(name = "StartPoint", required = true)       protected WTN.StartPointType   startPoint;
	@Attribute(name = "DestinAddr", required = true)       protected String               destinAddr;
	@Attribute(name = "DestinCity", required = true)       protected String               destinCity;
	@Attribute(name = "DestinDateTime", required = true)   protected String               destinDateTime;
	@Attribute(name = "DestinPoint", required = true)      protected WTN.DestinPointType  destinPoint;
	// Primitive booleans default to false, so both required flags are written as false when never
	// set.
	@Attribute(name = "IsGoodsFlammable", required = true) protected boolean              goodsFlammable;
	@Attribute(name = "IsEscortRequired", required = true) protected boolean              escortRequired;
	@Attribute(name = "PackType", required = false)        protected String               packType;
	// Boxed Integer so that "not given" (null) can be told apart from a count of zero.
	@Attribute(name = "PackNum", required = false)         protected Integer              packNum;
	@Attribute(name = "ItemsNum", required = false)        protected Integer              itemsNum;
	// Starts as an empty list, so getItems never returns null unless setItems stores a null
	// result. With inline set to false, the items sit inside a wrapping Items element, one child
	// per item.
	@ElementList(inline = false, name = "Items", required = true)
	protected ArrayList<Item> items = new ArrayList<Item>();

	// Builds "<ordinal>/<year>" from getWtnOrdNum and the year of the issue date-time, e.g.
	// ordinal 15 and an issue date in year Y give "15/Y". The year comes from
	// Calendar.getInstance(), which uses the JVM's default time zone, so a date near midnight at a
	// year change can fall in a different year than in the issuer's zone. Calendar.setTime throws
	// on a null Date, so this needs a parseable issue date-time.
	public String defaultWtnNum() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getIssueDateTime());

		return getWtnOrdNum() + "/" + cal.get(Calendar.YEAR);
	}

	public String getBusinUnitCode() {
		return businUnitCode;
	}

	public WTN.Buyer getBuyer() {
		return buyer;
	}

	public WTN.Carrier getCarrier() {
		return carrier;
	}

	public String getDestinAddr() {
		return destinAddr;
	}

	public String getDestinCity() {
		return destinCity;
	}

	// Like the other date-time getters, this parses the stored text on every call through
	// DateUtil.parseDateTime, so each call yields its own result.
	public Date getDestinDateTime() {
		return DateUtil.parseDateTime(destinDateTime);
	}

	public WTN.DestinPointType getDestinPoint() {
		return destinPoint;
	}

	public Date getIssueDateTime() {
		return DateUtil.parseDateTime(issueDateTime);
	}

	public WTN.Issuer getIssuer() {
		return issuer;
	}

	// Returns the field itself, not a copy: adding to or removing from the returned list changes
	// this WTN's items.
	public List<WTN.Item> getItems() {
		return items;
	}

	public Integer getItemsNum() {
		return itemsNum;
	}

	public String getOperatorCode() {
		return operatorCode;
	}

	public Integer getPackNum() {
		return packNum;
	}

	public String getPackType() {
		return packType;
	}

	public String getSoftCode() {
		return softCode;
	}

	public String getStartAddr() {
		return startAddr;
	}

	public String getStartCity() {
		return startCity;
	}

	public Date getStartDateTime() {
		return DateUtil.parseDateTime(startDateTime);
	}

	public WTN.StartPointType getStartPoint() {
		return startPoint;
	}

	// Optional totals: the result depends on Util.parseAmount when the attribute was never set.
	public Double getTotPrice() {
		return Util.parseAmount(totPrice);
	}

	public Double getTotPriceWoVat() {
		return Util.parseAmount(totPriceWoVat);
	}

	public Double getTotVatAmt() {
		return Util.parseAmount(totVatAmt);
	}

	public WTN.Transaction getTransaction() {
		return transaction;
	}

	public WTN.WTNType getType() {
		return type;
	}

	public Double getValueOfGoods() {
		return Util.parseAmount(valueOfGoods);
	}

	public WTN.VehOwnership getVehOwnership() {
		return vehOwnership;
	}

	public String getVehPlates() {
		return vehPlates;
	}

	// Computes the default number once and stores it. Later changes to the ordinal or issue date
	// do not update a number that has already been filled in; setWtnNum(null) clears it so the
	// next call recomputes it. A getter call therefore changes the object's state.
	public String getWtnNum() {
		if (wtnNum == null) {
			wtnNum = defaultWtnNum();
		}
		return wtnNum;
	}

	public int getWtnOrdNum() {
		return wtnOrdNum;
	}

	public String getWtnic() {
		return wtnic;
	}

	public String getWtnicSignature() {
		return wtnicSignature;
	}

	public boolean isEscortRequired() {
		return escortRequired;
	}

	public boolean isGoodsFlammable() {
		return goodsFlammable;
	}

	public void setBusinUnitCode(String businUnitCode) {
		this.businUnitCode = businUnitCode;
	}

	public void setBuyer(WTN.Buyer buyer) {
		this.buyer = buyer;
	}

	public void setCarrier(WTN.Carrier carrier) {
		this.carrier = carrier;
	}

	public void setDestinAddr(String destinAddr) {
		this.destinAddr = destinAddr;
	}

	public void setDestinCity(String destinCity) {
		this.destinCity = destinCity;
	}

	public void setDestinDateTime(Date date) {
		destinDateTime = DateUtil.formatDateTime(date);
	}

	public void setDestinPoint(WTN.DestinPointType destinPoint) {
		this.destinPoint = destinPoint;
	}

	public void setEscortRequired(boolean escortRequired) {
		this.escortRequired = escortRequired;
	}

	public void setGoodsFlammable(boolean goodsFlammable) {
		this.goodsFlammable = goodsFlammable;
	}

	// Must run before the first getWtnNum call when no explicit number is set, because
	// defaultWtnNum reads the issue year from this value.
	public void setIssueDateTime(Date date) {
		issueDateTime = DateUtil.formatDateTime(date);
	}

	public void setIssuer(WTN.Issuer issuer) {
		this.issuer = issuer;
	}

	// Converted through ModelUtils.toArrayList because the serialized field is declared as
	// ArrayList while callers may pass any List.
	public void setItems(List<WTN.Item> items) {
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

	public void setStartDateTime(Date date) {
		startDateTime = DateUtil.formatDateTime(date);
	}

	public void setStartPoint(WTN.StartPointType startPoint) {
		this.startPoint = startPoint;
	}

	// Like the other amount setters, this stores the value already formatted by Util.formatAmount.
	// A getter therefore returns the formatted-then-parsed value, which may differ from the Double
	// passed in.
	public void setTotPrice(Double totPrice) {
		this.totPrice = Util.formatAmount(totPrice);
	}

	public void setTotPriceWoVat(Double totPriceWoVat) {
		this.totPriceWoVat = Util.formatAmount(totPriceWoVat);
	}

	public void setTotVatAmt(Double totVatAmt) {
		this.totVatAmt = Util.formatAmount(totVatAmt);
	}

	public void setTransaction(WTN.Transaction transaction) {
		this.transaction = transaction;
	}

	public void setType(WTN.WTNType type) {
		this.type = type;
	}

	public void setValueOfGoods(Double valueOfGoods) {
		this.valueOfGoods = Util.formatAmount(valueOfGoods);
	}

	public void setVehOwnership(WTN.VehOwnership vehOwnership) {
		this.vehOwnership = vehOwnership;
	}

	public void setVehPlates(String vehPlates) {
		this.vehPlates = vehPlates;
	}

	// An explicit number here takes priority over defaultWtnNum; getWtnNum only generates one
	// while this field is null.
	public void setWtnNum(String wtnNum) {
		this.wtnNum = wtnNum;
	}

	public void setWtnOrdNum(int wtnOrdNum) {
		this.wtnOrdNum = wtnOrdNum;
	}

	public void setWtnic(String wtnic) {
		this.wtnic = wtnic;
	}

	public void setWtnicSignature(String wtnicSignature) {
		this.wtnicSignature = wtnicSignature;
	}

	// Enum attributes are written by constant name, so renaming a constant changes the XML value.
	public static enum WTNType {
		WTN,
		SALE
	}

	public static enum VehOwnership {
		OWNER,
		THIRDPARTY
	}

	// Has ANOTHER and CUSTOMS, which DestinPointType lacks, so the two place types cannot be
	// swapped for each other.
	public static enum StartPointType {
		WAREHOUSE,
		EXHIBITION,
		STORE,
		SALE,
		ANOTHER,
		CUSTOMS,
		OTHER
	}

	public static enum DestinPointType {
		WAREHOUSE,
		EXHIBITION,
		STORE,
		SALE,
		OTHER
	}

	public static enum Transaction {
		SALES,
		EXAMINATION,
		TRANSFER,
		DOOR
	}

	// NUIS and Name are required, while Address and Town may be left out. The whole element is
	// optional on WTN.
	@Order(attributes = { "Address", "NUIS", "Name", "Town" })
	@Root
	public static class Buyer {

		@Attribute(name = "NUIS", required = true)    private String nuis;
		@Attribute(name = "Name", required = true)    private String name;
		@Attribute(name = "Address", required = false) private String address;
		@Attribute(name = "Town", required = false)   private String town;

		public String getAddress() {
			return address;
		}

		public String getName() {
			return name;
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
			this.name = name;
		}

		public void setNuis(String nuis) {
			this.nuis = nuis;
		}

		public void setTown(String town) {
			this.town = town;
		}

	}

	// Reuses Invoice.IDType for the kind of identifier held in idNum. Type, number and name are
	// required.
	@Order(attributes = { "Address", "IDNum", "IDType", "Name", "Town" })
	@Root
	public static class Carrier {

		@Attribute(name = "IDType", required = true)  private Invoice.IDType idType;
		@Attribute(name = "IDNum", required = true)   private String         idNum;
		@Attribute(name = "Name", required = true)    private String         name;
		@Attribute(name = "Address", required = false) private String         address;
		@Attribute(name = "Town", required = false)   private String         town;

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

	// Unlike Buyer, all four attributes are required, and the element itself is required on WTN.
	@Order(attributes = { "Address", "NUIS", "Name", "Town" })
	@Root
	public static class Issuer {

		@Attribute(name = "NUIS", required = true)    protected String nuis;
		@Attribute(name = "Name", required = true)    protected String name;
		@Attribute(name = "Address", required = true) protected String address;
		@Attribute(name = "Town", required = true)    protected String town;

		public String getAddress() {
			return address;
		}

		public String getName() {
			return name;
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
			this.name = name;
		}

		public void setNuis(String nuis) {
			this.nuis = nuis;
		}

		public void setTown(String town) {
			this.town = town;
		}

	}

	// Each item is written as an element named "I" with one- and two-letter attribute names; the
	// order list fixes them alphabetically.
	@Order(attributes = { "C", "N", "PA", "PB", "Q", "U", "VR" })
	@Root(name = "I")
	public static class Item {

		@Attribute(name = "N", required = true)  private String  name;
		@Attribute(name = "C", required = false) private String  code;
		@Attribute(name = "U", required = true)  private String  unitOfMeasue;
		@Attribute(name = "PB", required = false) private String  priceBeforeVat;
		@Attribute(name = "VR", required = false) private String  itemVatRatePerc;
		@Attribute(name = "PA", required = false) private String  priceAfterVat;
		// Defaults to the text "1.000", so an item whose quantity is never set is sent with
		// quantity one in three-decimal form.
		@Attribute(name = "Q", required = true)  private String  quantity = "1.000";

		public String getCode() {
			return code;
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

		// Parses with a precision of 3, the same precision setQuantity formats with, so quantities
		// keep three decimals while prices use Util's default precision.
		public double getQuantity() {
			return Util.parseAmount(quantity, 3);
		}

		public String getUnitOfMeasue() {
			return unitOfMeasue;
		}

		// Reads the same priceBeforeVat field as getPriceBeforeVat. setUnitPriceBeforeVat and
		// setPriceBeforeVat therefore overwrite each other.
		public Double getUnitPriceBeforeVat() {
			return Util.parseAmount(priceBeforeVat);
		}

		public void setCode(String code) {
			this.code = code;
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

		// Boxes the primitive and formats with three decimals so the stored text matches the form
		// of the "1.000" default.
		public void setQuantity(double quantity) {
			this.quantity = Util.formatAmount(Double.valueOf(quantity), 3);
		}

		public void setUnitOfMeasue(String unitOfMeasue) {
			this.unitOfMeasue = unitOfMeasue;
		}

		public void setUnitPriceBeforeVat(Double unitPriceBeforeVat) {
			priceBeforeVat = Util.formatAmount(unitPriceBeforeVat);
		}

	}

}
