package eu.zentadex.al.model;

import eu.zentadex.al.model.internal.SignedResponse;

import java.security.cert.X509Certificate;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Klasa për vendosjen e përgjigjes nga serveri eFiskal në rastin  RegisterInvoice
 * @see eu.zentadex.al.model.internal.SignedResponse
 *
 */
@Root(name = "RegisterInvoiceResponse")
public class RegisterInvoiceResponse  implements SignedResponse {
	
	/**
	 * Header i përgjigjes nga serveri eFiskal
	 * @see ResponseHeader
	 * HEADER => BODY i përgjigjes
	 */
	@Element(name="Header", required=true)
	protected ResponseHeader header;
	
	/**
	 * Element-i Fiscal Invoice Code.
	 * HEADER => FIC
	 */
	@Element(name="FIC", required=false)
	protected String fic;
	
	/**
	 * Objekti që përmban gabimet konkrete të serverit eFiskal
	 */
	@Element(name="Error", required=false)
	protected Error error;
	
	/**
	 * Identifikuesi unik për përgjigjen.
	 * HEADER => ID
	 */
	@Attribute(name = "Id", required=false)
	protected String id;
	
	/**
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
		// @Transient field: never filled by parsing. It stays null until setCerticate is called.
		return certificate;
	}
	
	
	/**
	 * Objekti që përmban gabimet konkrete të serverit eFiskal.
	 * @see Error
	 * @see ServiceError
	 */
	@Override
	public Error getError() {
		// Error and FIC are both optional elements. After parsing, either may be null.
		return error;
	}
	
	/**
	 * HEADER => Fiscal Invoice Code
	 */
	public String getFic() {
		// Null when the server returned no FIC element.
		return fic;
	}
	
	
	/**
	 * HEADER => HEADER
	 */
	@Override
	public ResponseHeader getHeader() {
		// Header is required, so a parsed response always has one. A response without it fails to
		// parse.
		return header;
	}
	
	/**
	 * HEADER => ID
	 */
	@Override
	public String getId() {
		// Id and Version are optional attributes and read as null when absent.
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
	 * @see X509Certificate
	 */
	@Override
	public void setCerticate(X509Certificate certificate) {
		// The misspelled name is fixed by SignedResponse. Changing it here breaks the @Override.
		this.certificate = certificate;
	}
	
	/**
	 * Objekti që përmban gabimet konkrete të serverit eFiskal.
	 * @see Error
	 * @see ServiceError
	 */
	public void setError(Error error) {
		this.error = error;
	}
	
	
	/**
	 * HEADER => FIC
	 */
	public void setFic(String fic) {
		this.fic = fic;
	}
	
	/**
	 * HEADER => HEADER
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
	 * Vendos vlerën në SoapString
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
