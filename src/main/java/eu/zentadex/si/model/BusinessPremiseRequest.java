/*
 * Builds the message that registers a business premise: a Header and a BusinessPremise under a
 * root that carries namespace attributes and an Id attribute defaulting to "data". Through
 * SignedRequest it exposes the Id, the header, an action string and a soapString slot. @Transient
 * keeps that slot out of the XML.
 */
package eu.zentadex.si.model;

import eu.zentadex.si.model.internal.SignedRequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Request to register a business premise.
 * 
 * @see eu.zentadex.si.model.BusinessPremise
 * @see eu.zentadex.si.model.Header
 */
@Order(attributes = { "xmlns", "xmlns:soapenv", "Id" }, elements = { "Header", "BusinessPremise" })
@Root(name = "BusinessPremiseRequest")
public class BusinessPremiseRequest implements SignedRequest {

	@Attribute(name = "xmlns", required = false)
	private static final String XMLNS_URI = "http://www.fu.gov.si/";

	@Attribute(name = "xmlns:soapenv", required = false)
	private static final String SOAPENV_URI = "http://schemas.xmlsoap.org/soap/envelope/";

	// Holds the message as SOAP text, supplied through setSoapString. It is never read from or
	// written to the XML because it is @Transient.
	@Transient
	protected String soapString;

	/**
	 * If this request is signed, Id attribute is used to identify signed part.
	 */
	@Attribute(name = "Id", required = false)
	protected String id = "data";

	@Element(name = "Header", required = true)
	protected Header header;

	@Element(name = "BusinessPremise", required = true)
	protected BusinessPremise businessPremise;

	// ------------------------------------------------------------------------

	public BusinessPremiseRequest() {
		// Creates a fresh Header, which gets a random MessageID and the current time.
		// businessPremise stays null until it is set.
		this(new Header(), null);
	}

	public BusinessPremiseRequest(BusinessPremise businessPremise) {
		this(new Header(), businessPremise);
	}

	public BusinessPremiseRequest(Header header, BusinessPremise businessPremise) {
		this.header = header;
		this.businessPremise = businessPremise;
	}

	// ------------------------------------------------------------------------

	@Override
	public String getAction() {
		// Returns a fixed action string through SignedRequest, the same for every request whatever
		// its content.
		return "/invoices/register";
	}

	public BusinessPremise getBusinessPremise() {
		return businessPremise;
	}

	@Override
	public Header getHeader() {
		return header;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getSoapString() {
		return soapString;
	}

	// ------------------------------------------------------------------------

	public void setBusinessPremise(BusinessPremise businessPremise) {
		this.businessPremise = businessPremise;
	}

	public void setHeader(Header header) {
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
