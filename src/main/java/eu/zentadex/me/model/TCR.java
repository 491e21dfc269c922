/*
 * Maps a TCR element to and from XML with Simple XML annotations. Issuer TIN, business unit code,
 * internal id and type are required attributes; software code, maintainer code and the validity
 * dates are optional. The validity dates are held as text in the wire format and converted through
 * DateUtil on each get and set. Callers pass and receive Date values while the serializer sees
 * plain strings.
 */
package eu.zentadex.me.model;

import eu.zentadex.me.utils.DateUtil;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Fixes the written attribute order, which here is alphabetical by XML name rather than the order
 * the fields are declared in.
 */
@Order(attributes = { "BusinUnitCode", "IssuerTIN", "MaintainerCode", "SoftCode", "TCRIntID", "Type", "ValidFrom", "ValidTo" })
@Root
public class TCR {

	@Attribute(name = "IssuerTIN", required = true)     protected String issuerTin;
	@Attribute(name = "BusinUnitCode", required = true) protected String businUnitCode;
	@Attribute(name = "TCRIntID", required = true)      protected String tcrIntId;
	@Attribute(name = "SoftCode", required = false)     protected String softCode;
	@Attribute(name = "MaintainerCode", required = false)  protected String maintainerCode;
	// Kept as formatted text, so the serializer writes exactly what DateUtil.formatDate produced.
	@Attribute(name = "ValidFrom", required = false)    protected String validFrom;
	@Attribute(name = "ValidTo", required = false)      protected String validTo;
	// Starts as REGULAR, so the required Type attribute has a value even when setType is never
	// called. Passing null to setType removes that guarantee.
	@Attribute(name = "Type", required = true)          protected TCR.Type type = TCR.Type.REGULAR;

	public static enum Type {
		REGULAR,
		VENDING
	}

	public TCR() {
	}

	// Hands this still-empty instance to the request before any field is set. The caller fills the
	// fields afterwards through the setters.
	public TCR(RegisterTCRRequest request) {
		request.setTcr(this);
	}

	public String getBusinUnitCode() {
		return businUnitCode;
	}

	public String getIssuerTIN() {
		return issuerTin;
	}

	public String getMaintainerCode() {
		return maintainerCode;
	}

	public String getSoftCode() {
		return softCode;
	}

	public String getTcrIntID() {
		return tcrIntId;
	}

	public TCR.Type getType() {
		return type;
	}

	// Parses the stored text on every call rather than caching a Date. What an unset (null) value
	// yields depends on DateUtil.parseDate.
	public Date getValidFrom() {
		return DateUtil.parseDate(validFrom);
	}

	public Date getValidTo() {
		return DateUtil.parseDate(validTo);
	}

	public void setBusinUnitCode(String businUnitCode) {
		this.businUnitCode = businUnitCode;
	}

	public void setIssuerTIN(String issuerTin) {
		this.issuerTin = issuerTin;
	}

	public void setMaintainerCode(String maintainerCode) {
		this.maintainerCode = maintainerCode;
	}

	public void setSoftCode(String softCode) {
		this.softCode = softCode;
	}

	public void setTcrIntID(String tcrIntId) {
		this.tcrIntId = tcrIntId;
	}

	public void setType(TCR.Type type) {
		this.type = type;
	}

	// Stores the date already formatted, so the round trip through getValidFrom is only as precise
	// as DateUtil's date format.
	public void setValidFrom(Date date) {
		validFrom = DateUtil.formatDate(date);
	}

	public void setValidTo(Date date) {
		validTo = DateUtil.formatDate(date);
	}

}
