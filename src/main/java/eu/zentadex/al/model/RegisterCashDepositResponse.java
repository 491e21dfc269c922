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
@Root(name = "RegisterCashDepositResponse")
public class RegisterCashDepositResponse implements SignedResponse {

	/**
	 * Variabël që përmban namespace e përgjigjes
	 * HEADER => Namespace e përgjigjes
	 */
	@Attribute(name = "xmlns", required=false)
	private static final String namespace = 
			"https://eFiskalizimi.tatime.gov.al/FiscalizationService/schema";
	/**
	 * Header-i i përgjigjes nga serveri eFiskal
	 * @see ResponseHeader
	 * HEADER => BODY i pergjigjes nga serveri eFiskal 
	 */
	@Element(name="Header", required=true)
	protected ResponseHeader header;
	
	/**
	 * Identifikuesi i përgjigjes
	 * HEADER => ID
	 */
	@Attribute(name="Id", required=false)
	protected String id;
	
	/**
	 * Version i përgjigjes.
	 * HEADER => Version i përgjigjes.
	 */
	@Attribute(name="Version", required=false)
	protected String version;
	
	
	/**
	 * Objekti që përmban gabimet konkrete të serverit eFiskal.
	 * HEADER => Objekti që përmban gabimet konkrete të serverit eFiskal.
	 */
	@Element(name="Error", required=false)
	protected Error error;
	
	/**
	 * Vlera FCDC e kthyer nga serveri eFiskal
	 */
	@Element(name="FCDC" , required=false)
	protected String fcdc;
	
	/**
	 * Certifikata nga e cila verifikohet e dhëna nënshkruar
	 * HEADER => Certifikata nga e cila verifikohet e dhëna nënshkruar
	 */
	@Transient
	protected X509Certificate certificate;

	
	/**
	 * Variabël që përmban SOAP string të përgjigjes
	 * HEADER => Variabel që përmban SOAP string të përgjigjes
	 */
	@Transient
	protected String soapString;
	
	
	/**
	 * Metoda për nxjerrjen e objektit X509Certificate
	 * @see X509Certificate
	 */
	@Override
	public X509Certificate getCertificate() {
		// The certificate is @Transient, so parsing never fills it. It stays null until
		// setCerticate is called.
		return certificate;
	}
	
	/**
	 * HEADER => Ky funksion përdoret për nxjerrjen e gabimeve konkrete të serverit eFiskal
	 */
	@Override
	public Error getError() {
		// Error and FCDC are both optional elements. After parsing, either or both may be null,
		// and nothing in this class ties one to the other.
		return error;
	}
	
	
	/**
	 * Metoda për nxjerrjen e vlerës së FCDC
	 */
	public String getFcdc() {
		// Null whenever the response carried no FCDC element, for example a response holding only
		// an Error.
		return fcdc;
	}

	/**
	 * Metoda për nxjerrjen e Header-it 
	 * @see ResponseHeader
	 * HEADER => header
	 */
	@Override
	public ResponseHeader getHeader() {
		// Header is the only required element. A response without it fails to parse, so a parsed
		// instance always has a non-null header.
		return header;
	}
	
	/**
	 * Metoda për nxjerrjen e ID-së së dokumentit
	 */
	@Override
	public String getId() {
		// Id and Version are optional attributes. These getters return null when the server omits
		// them.
		return id;
	}

	/**
	 * Metoda për nxjerrjen e stringut SOAP
	 */
	@Override
	public String getSoapString() {
		return soapString;
	}

	/**
	 * Metoda për nxjerrjen e stringut version
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * Metoda e vendosjes së certifikatës nga e cila verifikohet përgjigja
	 * @see X509Certificate
	 */
	@Override
	public void setCerticate(X509Certificate certificate) {
		// The misspelled name comes from the SignedResponse interface (@Override). Renaming it
		// here alone breaks the override.
		this.certificate = certificate;
	}
	
	/**
	 * Metoda për vendosjen e gabimeve ne variablen  error
	 */
	public void setError(Error error) {
		this.error = error;
	}
	
	/**
	 * Metoda për vendosjen e vlerës ne variablen FCDC
	 */
	public void setFcdc(String fcdc) {
		this.fcdc = fcdc;
	}
	
	
	/**
	 * Metoda e vendosjes së Header-it të përgjigjes
	 * @see ResponseHeader
	 */
	public void setHeader(ResponseHeader header) {
		this.header = header;
	}
	
	/**
	 * Metoda e vendosjes së ID-së së dokumentit
	 */
	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Metoda për vendosjen e stringut SOAP të përgjigjes
	 */
	@Override
	public void setSoapString(String soapString) {
		this.soapString = soapString;
	}
	
	/**
	 * Metoda e vendosjes së stringut version
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
}
