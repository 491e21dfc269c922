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
@Root(name = "RegisterTCRResponse")
public class RegisterTCRResponse  implements SignedResponse{

	/**
	 * Variabël që përmban namespace e përgjigjes
	 * HEADER => Namespace e përgjigjes
	 */
	@Attribute(name = "xmlns", required=false)
	private static final String namespace = 
			"https://eFiskalizimi.tatime.gov.al/FiscalizationService/schema";
	
	 /*
		 * Variabël që përmban namespace e SOAP envelope
		 * HEADER => xmlns:ns0
	 */
	@Attribute(name = "xmlns:ns0", required=false)
	private static final String soapEnvelopeNamespace = "http://schemas.xmlsoap.org/soap/envelope/";
	
	 /*
		 * Header i përgjigjes nga serveri eFiskal
	     * @see ResponseHeader
		 * HEADER => BODY i përgjigjes
	 */
	@Element(name="Header", required=true)
	protected ResponseHeader header;
	
	
	/**
	 * Kodi TCR i kthyer nga serveri eFiskal.
	 * HEADER => TCRCode
	 */
	@Element(name="TCRCode", required=false)
	protected String tcrCode;
	
	/**
	 * Objekti që përmban gabimet konkrete të serverit eFiskal;
	 * HEADER => Objekti që përmban gabimet konkrete të serverit eFiskal;
	 */
	@Element(name="Error",required=false)
	protected Error error;
	
	/*
	 * Identifikuesi unik për përgjigjen
	 * HEADER => Identifikuesi unik për përgjigjen
	 */
	@Attribute(name = "Id", required=false)
	protected String id;
	
	 /*
     * Versioni i përgjigjes
	 * HEADER => VERSION
     */
	@Attribute(name = "Version", required=false)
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
	 * Metoda për nxjerrjen e Certifikatës
	 * @see X509Certificate
	 */
	@Override
	public X509Certificate getCertificate() {
		// @Transient field: parsing leaves it null until setCerticate is called.
		return certificate;
	}
	
	/**
	 * Metoda e sipërme kthen gabimet konkrete të serverit eFiskal
	 * HEADER => error
	 */
	@Override
	public Error getError() {
		// Error and TCRCode are optional elements, so either may be null after parsing.
		return error;
	}
	
	/**
	 * Metoda e sipërme kthen Headerin nga SERVER-i 
	 * HEADER => header
	 */
	@Override
	public ResponseHeader getHeader() {
		// Header is required. The class also declares xmlns and xmlns:ns0 as optional attributes,
		// so their absence does not break parsing.
		return header;
	}
	
	/**
	 * Metoda e sipërme kthen ID-në
	 * HEADER => ID
	 */
	@Override
	public String getId() {
		// Optional attribute, null when the server sends no Id.
		return id;
	}
	
	/**
	 * Metoda e sipërme kthen vlerën në SoapString
	 * HEADER => soapString
	 */
	@Override
	public String getSoapString() {
		return soapString;
	}
	
	
	/**
	 * Metoda e sipërme kthen  kodin TCR
	 * HEADER => TCRCode
	 */
	public String getTcrCode() {
		// Null when no TCRCode element was returned.
		return tcrCode;
	}
	
	/**
	 * Metoda e sipërme kthen versionin nga HEADER-i
	 * HEADER => VERSION
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * HEADER => setCerticate
	 */
	@Override
	public void setCerticate(X509Certificate certificate) {
		// The misspelled name is dictated by SignedResponse. Keep it in step with the interface.
		this.certificate = certificate;
	}
	/**
	 * HEADER => error
	 */
	public void setError(Error error) {
		this.error = error;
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
	 * HEADER => soapString
	 */
	@Override
	public void setSoapString(String soapString) {
		this.soapString = soapString;
	}

	/**
	 * HEADER => TCRCode
	 */
	public void setTcrCode(String tcrCode) {
		this.tcrCode = tcrCode;
	}
	
	/**
	 * HEADER => VERSION
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	
	
}
