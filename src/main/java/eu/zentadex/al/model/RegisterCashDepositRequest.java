package eu.zentadex.al.model;

import eu.zentadex.al.model.internal.SignedRequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Klasa e konfigurimit të objektit CashDepositRequest
 * @see eu.zentadex.al.model.internal.SignedRequest
 */
@Order(attributes = {"xmlns", "Id", "Version"}, elements = {"Header", "CashDeposit"})
@Root(name = "RegisterCashDepositRequest")
public class RegisterCashDepositRequest implements SignedRequest {

	/**
	 * Variabël që përmban namespace e kërkesës
	 * HEADER => Namespace e kërkesës
	 */
	@Attribute(name="xmlns", required=false)
	private static final String namespace = 
			"https://eFiskalizimi.tatime.gov.al/FiscalizationService/schema";
	
	/**
	 * Atribut i kërkesës
	 * HEADER => ID identifikues unik për kërkesën.
	 */
	@Attribute(name="Id", required=false)
	protected String id = "Request";
	
	/**
	 * Atribut i kërkesës
	 * HEADER => Versioni i kërkesës.
	 */
	@Attribute(name="Version", required=true)
	protected String version = "3";
	
	/**
	 * Header i kërkesës që dërgohet në serverin e eFiskal
	 * @see RequestHeader
	 * HEADER => BODY i kërkesës
	 */
	@Element(name="Header", required=true)
	protected RequestHeader header;
	
	/**Variabël dërgimi
	 * @see CashDeposit
	 * HEADER => Objekti i kërkesës që përmban të dhënat e depozitës.
	 */
	@Element(name="CashDeposit", required=true)
	protected CashDeposit cashDeposit;
	
	/**
	 *  Variabël që përmban SOAP string të kërkesës
	 */
	@Transient
	protected String soapString;
	
	
	/**
	 * Kontruktori i klasës CashDepositRequest
	 */
	public RegisterCashDepositRequest()
	{
		// Leaves the deposit null. CashDeposit is a required element, so call setCashDeposit
		// before this request is serialized. Each request gets its own new RequestHeader.
		this(new RequestHeader(), null);
	}
	
	/**
	 * Kontruktori i klasës CashDepositRequest
	 * @param cashDeposit
	 */
	public RegisterCashDepositRequest (CashDeposit cashDeposit)
	{
		// Builds a fresh RequestHeader, so two requests made this way never share a header
		// instance.
		this(new RequestHeader(), cashDeposit);
	}
	
	
	/**
	 * Kontruktori i klasës CashDepositRequest
	 * @param header
	 * @param cashDeposit
	 */
	public RegisterCashDepositRequest (RequestHeader header, CashDeposit cashDeposit)
	{
		// Both references are stored as given, with no copy and no null check. Later changes to
		// these objects show up in this request.
		this.header = header;
		this.cashDeposit = cashDeposit;
	}
	
	
	// Fixed SOAP action for the cash deposit operation. Each request class returns its own action,
	// and this one belongs with the RegisterCashDepositRequest root.
	@Override
	public String getAction() {
		return "https://eFiskalizimi.tatime.gov.al/FiscalizationService/RegisterCashDeposit";
	}
	
	public CashDeposit getCashDeposit() {
		return cashDeposit;
	}
	
	@Override
	public RequestHeader getHeader() {
		return header;
	}

	// Defaults to "Request". The Id attribute is optional on this class, so setting null drops it
	// from the written XML.
	@Override
	public String getId() {
		return id;
	}

	// soapString is @Transient, so Simple XML never writes or reads it. It holds only what
	// setSoapString stored.
	@Override
	public String getSoapString() {
		return soapString;
	}
	
	public void setCashDeposit(CashDeposit cashDeposit) {
		this.cashDeposit = cashDeposit;
	}
	
	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setSoapString(String soapString) {
		this.soapString = soapString;
	}

}
