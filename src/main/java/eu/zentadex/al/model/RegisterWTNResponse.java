package eu.zentadex.al.model;

import eu.zentadex.al.model.internal.SignedResponse;

import java.security.cert.X509Certificate;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Klasa për vendosjen e përgjigjes nga serveri eFiskal
 * @see eu.zentadex.al.model.internal.SignedResponse
 */
@Root(name = "WtnResponse")
public class RegisterWTNResponse implements SignedResponse {


	/**
	 * Header i përgjigjes nga serveri eFiskal
	 * @see ResponseHeader
	 * HEADER => BODY i përgjigjes
	 */
	@Element(name="Header", required=true)
	protected ResponseHeader header;
	
	
	/**
	 * Unique fiscal WTN code 
	 * HEADER => Unique fiscal WTN code 
	 */
	@Element(name="FWTNIC", required=false)
	protected String fwtnic;
	
	
	/**
	 * Objekti që përmban gabimet konkrete të serverit eFiskal
	 * HEADER => Objekti që përmban gabimet konkrete të serverit eFiskal
	 */
	@Element(name="Error", required=false)
	protected Error error;
	
	
	/**
	 * Identifikuesi unik për përgjigjen
	 * HEADER => Identifikuesi unik për përgjigjen
	 */
	@Attribute(name="Id", required=false)
	protected String id;
	
	
	/**
	 * Versioni i përgjigjes
	 * HEADER => Versioni i përgjigjes
	 */
	@Attribute(name="Version", required=false)
	protected String version;
	
	
	/**
	 * Certifikata nga e cila verifikohet nënshkrimi i dokumentit
	 */
	@Transient
	protected X509Certificate certificate;
	
	/**
	 * Variablë që mban vlerën e string SOAP
	 */
	@Transient
	protected String soapString;
	
	/**
	 * Kthen certifikatën nga e cila verifikohet nënshkrimi i dokumentit
	 */
	@Override
	public X509Certificate getCertificate() {
		// @Transient field: parsing never sets it. It is null until setCerticate is called.
		return certificate;
	}

	/**
	 * Gabimet konkrete të serverit eFiskal
	 * HEADER => error
	 */
	@Override
	public Error getError() {
		// Error and FWTNIC are both optional elements, so either may be null after parsing.
		return error;
	}
	
	
	/**
	 * Unique fiscal WTN code 
	 * HEADER => Unique fiscal WTN code 
	 */
	public String getFwtnic() {
		// Null when the response carried no FWTNIC element.
		return fwtnic;
	}
	
	/**
	 * HEADER => header
	 */
	@Override
	public ResponseHeader getHeader() {
		// The root element read here is named WtnResponse, not after the class. Header is
		// required, and parsing fails without it.
		return header;
	}
	
	/**
	 * HEADER => ID
	 */
	@Override
	public String getId() {
		return id;
	}
	
	/**
	 * Kthen vlerën e SoapString
	 */
	@Override
	public String getSoapString() {
		return soapString;
	}
	
	/**
	 * HEADER => VERSION
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * Vendos certifikatën nga e cila verifikohet nënshkrimi i dokumentit
	 */
	@Override
	public void setCerticate(X509Certificate certificate) {
		// Name fixed by SignedResponse. Renaming it here alone breaks the @Override.
		this.certificate = certificate;
	}
	
	
	/**
	 * HEADER => error
	 */
	public void setError(Error error) {
		this.error = error;
	}

	/**
	 * HEADER => FWTNIC
	 */
	public void setFwtnic(String fwtnic) {
		this.fwtnic = fwtnic;
	}
	
	/**
	 * HEADER => header
	 */
	public void setHeader(ResponseHeader header) {
		this.header = header;
	}

	/**
	 * HEADER => ID
	 */
	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * HEADER => Vendos vlerën në SoapString
	 */
	@Override
	public void setSoapString(String soapString) {
		this.soapString = soapString;
	}

	/**
	 * HEADER => VERSION
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	
}
