package eu.zentadex.al.model;

import eu.zentadex.al.model.internal.SignedRequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Klasa e konfigurimit të objektit RegisterTCRRequest
 *@see eu.zentadex.al.model.internal.SignedRequest
 */
@Order( 
		attributes = { "xmlns", "Id", "Version" },
		elements = { "Header", "TCR" }
		)
@Root(name = "RegisterTCRRequest")
public class RegisterTCRRequest implements SignedRequest {
	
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
	@Attribute(name = "Id", required=false)
	protected String id = "Request";
	
	/**
	 * Atribut i kërkesës
	 * HEADER => Versioni i kërkesës.
	 */
	@Attribute(name = "Version", required=false)
    protected String version = "3";
	
	
	/**
	 * Header i kërkesës që dërgohet ne serverin e eFiskal
	 * @see Header
	 * HEADER => BODY i kërkesës.
	 */
	@Element(name="Header", required=true)
	protected Header header;
	
	
	/**
	 * Element i kërkesës me të dhënat e TCR-së
	 * @see eu.zentadex.al.model.TCR
	 */
	@Element(name="TCR", required=true)
	protected TCR tcr;
	

 	/**
	 *  Variabël që përmban SOAP string të kërkesës
	 *  HEADER => Variabël që përmban SOAP string të kërkesës
	 */
	@Transient
    protected String soapString;
	
	
	 /**
	  * Kontruktori i klasës RegisterTCRRequest
	  */
	 public RegisterTCRRequest() {
		// Uses the base Header type, unlike the other requests, which use RequestHeader. The TCR
		// stays null until setTcr or the TCR(RegisterTCRRequest) constructor fills it, and TCR is
		// a required element.
		this(new Header(), null);
	 }
	 
	 
	 /**
	  * Kontruktori i klasës RegisterTCRRequest
	  * @param header
	  * @param tcr
	  */
	 public RegisterTCRRequest(Header header, TCR tcr)
	 {
		 // References are stored as given. The header may be any Header subclass.
		 this.header = header;
		 this.tcr = tcr;
	 }
	 
	 
	 /**
	  * Kontruktori i klasës RegisterTCRRequest
	  * @param tcr
	  */
	 public RegisterTCRRequest(TCR tcr) {
		// A fresh Header per request, so headers are never shared between requests built this way.
		this(new Header(),tcr);
	 }
	 
	 /**
	  * Kthen SOAP action për operacionin RegisterTCR.
	  */
	 @Override
	 public String getAction()
	 {
		 // Fixed SOAP action for registering a TCR, paired with the RegisterTCRRequest root
		 // element.
		 return "https://eFiskalizimi.tatime.gov.al/FiscalizationService/RegisterTCR";
	 }
	 
	 /**
	  * Kthen header-in
	  */
	 @Override
	 public Header getHeader() {
		// Returns the base Header type. Reaching RequestHeader-only members such as
		// SubseqDelivType needs a cast.
		return header;
	}
	 
	 /**
	  * Kthen ID-në
	  * HEADER => ID
	  */
	 @Override
	 public String getId() {
		// Optional attribute defaulting to "Request". Null omits it from the XML.
		return id;
	 }
	  
	
	 /**
	  * Kthen TCR-në e kërkesës.
	  * @see eu.zentadex.al.model.TCR
	  */
	public TCR getTcr() {
		return tcr;
	}
	 
	
	 /**
	  * Kthen stringun SOAP të kërkesës
	  */
	  @Override
	  public String getSoapString() {
		return soapString;
	}
	  
	
	/**
	 * Metoda e sipërme kthen versionin nga HEADER-i
	 * HEADER => VERSION
	 */
	public String getVersion() {
		// Version is optional on this class (required=false), while the invoice and WTN requests
		// require it.
		return version;
	}
	
    /**
     * Metoda e vendosjes së header-it
     * HEADER => HEADER
     */
    public void setHeader(Header header) {
		this.header = header;
	}
    
    /**
     * Metoda e vendosjes së ID-së
     * HEADER => ID
     */
    @Override
    public void setId(String id) {
		this.id = id;
	}
    
    /**
	 * Metoda e vendosjes së string-ut SOAP me objektin e kërkesës
     * HEADER => Metoda e vendosjes së string-ut SOAP me objektin e kërkesës
	 */
	@Override
	public void setSoapString(String soapString) {
		this.soapString = soapString;
	}
	
	/**
	 * Vendos TCR-në e kërkesës.
	 * @see eu.zentadex.al.model.TCR
	 */
	public void setTcr(TCR tcr) {
		this.tcr = tcr;
	}
	/**
	 * HEADER => VERSION
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
}
