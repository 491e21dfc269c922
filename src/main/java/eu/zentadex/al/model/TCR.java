/*
 * Holds the descriptive attributes of a TCR, which SimpleXML writes as XML attributes in the order
 * given by @Order. Validity dates are stored as strings: the setters format a Date through
 * DateUtil, and the getters parse the stored string back, so the serialized form is the formatted
 * text.
 */
package eu.zentadex.al.model;

import eu.zentadex.al.utils.DateUtil;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Klasa e cila paraqet të dhënat përshkruese të TCR-ve.
 *
 */
@Order( 
		attributes = { 
						"BusinUnitCode", 
						"IssuerNUIS", 
						"MaintainerCode",
						"SoftCode", 
						"TCRIntID", 
						"Type",
						"ValidFrom", 
						"ValidTo"
					 }
		)
@Root
public class TCR
{
	public enum Type {
		REGULAR, VENDING
	}
	
	@Attribute(name="IssuerNUIS", required=true)
	protected String issuerNuis;
	
	@Attribute(name="BusinUnitCode", required=true)
	protected String businUnitCode;
	
	@Attribute(name="TCRIntID", required=true)
	protected String tcrIntId;
	
	@Attribute(name="SoftCode", required=false)
	protected String softCode;
	
	@Attribute(name="MaintainerCode", required=false)
	protected String maintainerCode;
	
	@Attribute(name="ValidFrom", required=false)
	protected String validFrom;
	
	@Attribute(name="ValidTo", required=false)
	protected String validTo;
	
	// Defaults to REGULAR so the required Type attribute has a value even when setType is never
	// called.
	@Attribute(name="Type", required=true)
	protected Type type = Type.REGULAR;
	
	
	
	
	/**
	 * Kontruktori i klasës së paraqitur
	 */
	public TCR() {
		
	}
	
	/**
	 * Kontruktori i klasës së paraqitur; vendos këtë TCR në kërkesë
	 * @param tcrRequest
	 */
	public TCR(RegisterTCRRequest tcrRequest) {
		// Registers this instance as the request's TCR while its fields are still unset. Later
		// setter calls show up in the request because it holds this same object.
		tcrRequest.setTcr(this);
	}
	
	
	/*
	 * getters
	 */
	public String getBusinUnitCode() {
		return businUnitCode;
	}
	public String getIssuerNUIS() {
		return issuerNuis;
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
	
	public Type getType() {
		return type;
	}
	
	// Parses the stored string on every call. What an unset value yields depends on
	// DateUtil.parseDate.
	public Date getValidFrom() {
		return DateUtil.parseDate(this.validFrom);
	}
	
	public Date getValidTo() {
		return DateUtil.parseDate(this.validTo);
	}
	
	
	
	/*
	 * setters
	 */	
	public void setBusinUnitCode(String businUnitCode) {
		this.businUnitCode = businUnitCode;
	}
	
	public void setIssuerNUIS(String nuis) {
		this.issuerNuis = nuis;
	}
	
	public void setMaintainerCode(String code) {
		this.maintainerCode = code;
	}
	
	public void setSoftCode(String code) {
		this.softCode = code;
	}
	
	public void setTcrIntID(String code) {
		this.tcrIntId = code;
	}

	public void setType(Type type) {
		this.type = type;
	}

	// Keeps only the DateUtil-formatted text, so any precision the format drops is lost when
	// getValidFrom parses it back.
	public void setValidFrom(Date date) {
		this.validFrom = DateUtil.formatDate(date);
	}
	
	public void setValidTo(Date date) {
		this.validTo = DateUtil.formatDate(date);
	}
	
	
	
}
