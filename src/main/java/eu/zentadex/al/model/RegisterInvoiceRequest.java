package eu.zentadex.al.model;

import eu.zentadex.al.client.ICGenerator;
import eu.zentadex.al.model.internal.SignedRequest;
import eu.zentadex.exceptions.CredentialsException;

import java.security.PrivateKey;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Klasa e konfigurimit të objektit  RegisterInvoiceRequest
 * @see eu.zentadex.al.model.internal.SignedRequest 
 */
@Order( 
		attributes = { "xmlns", "Id", "Version" },
		elements = { "Header", "Invoice" }
		)
@Root(name = "RegisterInvoiceRequest")

public class RegisterInvoiceRequest implements SignedRequest {

	/**
	 * Variabël që përmban namespace e kërkesës
	 * HEADER => Namespace e kërkesës
	 */
	@Attribute(name = "xmlns", required=false)
	private static final String namespace = 
			"https://eFiskalizimi.tatime.gov.al/FiscalizationService/schema";
	
	/**
	 * Atribut i kërkesës
	 * HEADER => ID identifikues unik për kërkesën.
	 */
	@Attribute(name = "Id", required=true)
	protected String id = "Request";
	
	/**
	 * Atribut i kërkesës
	 * HEADER => Versioni i kërkesës.
	 */
	@Attribute(name = "Version", required=true)
	protected String version = "3";
	
	/**
	 * Header i kërkesës që dërgohet në serverin e eFiskal
	 * @see RequestHeader
	 * HEADER => BODY i kërkesës
	 */
	@Element(name="Header", required=true)
	protected RequestHeader header;
	
	/**
	 * Variabël dërgimi
	 * @see Invoice
	 * HEADER => Objekti i kërkesës që përmban strukturën e faturës
	 */
	@Element(name="Invoice", required=true)
	protected Invoice invoice;
	
	/**
	 *  Variabël që përmban SOAP string të kërkesës
	 */
	@Transient
	protected String soapString;
	
	
	/**
	 * Kontruktori i klasës
	 * RegisterInvoiceRequest ==> Request
	 */
	public RegisterInvoiceRequest()
	{
		// Leaves the invoice null. isIicMissing and setIic both dereference it and throw
		// NullPointerException until setInvoice is called.
		this(new RequestHeader(),null);
	}
	
	/**
	 * Kontruktori i klasës
	 * @param invoice
	 */
	public RegisterInvoiceRequest(Invoice invoice)
	{
		// Fresh RequestHeader per request. Pass one explicitly through the two-argument
		// constructor to control UUID or send date.
		this(new RequestHeader(),invoice);
	}
	
	/**
	 * Kontruktori i klasës
	 * @param header
	 * @param invoice
	 */
	public RegisterInvoiceRequest(RequestHeader header, Invoice invoice)
	{
		// Stores both references directly, with no copy and no null check.
		this.header = header;
		this.invoice = invoice;
	}
	
	/**
	 * Kthen SOAP action për operacionin RegisterInvoice.
	 */
	@Override
	public String getAction() {
		// Fixed SOAP action for the invoice operation, paired with the RegisterInvoiceRequest root
		// element.
		return "https://eFiskalizimi.tatime.gov.al/FiscalizationService/RegisterInvoice";
	}
	
	/**
	 * Kthen Header-in e dokumentit.
	 * @see RequestHeader
	 */
	@Override
	public RequestHeader getHeader() {
		return header;
	}
	
	/**
	 * Kthen identifikuesin e kërkesës
	 * HEADER => ID
	 */
	@Override
	public String getId() {
		// Here Id is required=true, unlike the other requests. Setting it to null leaves a
		// required attribute empty, and Simple XML then refuses to write the request.
		return id;
	}
	
	/**
	 * Kthen faturën e kërkesës.
	 * @see Invoice
	 */
	public Invoice getInvoice() {
		return invoice;
	}
	
	
	/**
	 * 	Kthen formatin stringut SOAP
	 */
	@Override
	public String getSoapString() {
		return soapString;
	}
	
	
	/**
	 * Kthen vlerën nga versioni
	 * HEADER => VERSION
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * HEADER => Kthen true nëse mungon IIC ose IICSIGNATURE
	 * @see eu.zentadex.al.model.Invoice 
	 * 
	 */
	public boolean isIicMissing() {
		// Needs a non-null invoice. Returns true if either value is absent, so an IIC without its
		// signature still counts as missing.
		return this.getInvoice().getIic() == null || this.getInvoice().getIicSignature() == null;
	}
	
	/**
	 * Vendös header-in e dokumentit.
	 * @see RequestHeader
	 * HEADER => HEADER
	 */
	public void setHeader(RequestHeader header) {
		this.header = header;
	}
	
	/**
	 * Vendos identifikuesin e dokumentit
	 * HEADER => ID
	 */
	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Metoda për vendosjen e IIC & IICSIGNATURE; kthen [IICSIGNATURE, IIC]
	 * @see eu.zentadex.al.model.Invoice 
	 * 
	 */
	public String[] setIic(PrivateKey privateKey) throws CredentialsException 
	{
		// The generator receives this request itself, so it sees the invoice exactly as it stands
		// at this call.
		String[] iic = ICGenerator.generateIIC(this, privateKey);
		// Index 0 is the signature and index 1 is the IIC. Swapping the indexes would store each
		// value in the other field. The same array is returned to the caller.
		this.getInvoice().setIicSignature(iic[0]);
        this.getInvoice().setIic(iic[1]);
        return iic;
	}
	
	/**
	 * Vendos faturën e kërkesës
	 * @see Invoice
	 */
	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}
	
	/**
	 * Vendos formatin SOAP
	 */
	@Override
	public void setSoapString(String soapString) {
		this.soapString = soapString;
	}
	
	/**
	 * Vendos vlerën nga versioni
	 * HEADER => VERSION
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
}
