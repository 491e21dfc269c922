/*
 * Receives the reply to a business premise registration. It holds a required Header, an Error
 * element when processing failed, and an Id attribute naming the signed part. The certificate and
 * the raw SOAP text are @Transient, so they never come from the XML. They are filled through the
 * SignedResponse setters, one of which is spelled setCerticate.
 */
package eu.zentadex.si.model;

import eu.zentadex.si.model.internal.SignedResponse;

import java.security.cert.X509Certificate;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Response to registration of business premises.
 * 
 * @see eu.zentadex.si.model.Error
 * @see eu.zentadex.si.model.Header
 */
@Order(elements = { "Header", "Error" })
@Root(name = "BusinessPremiseResponse")
public class BusinessPremiseResponse implements SignedResponse {

	@Element(name = "Header", required = true)
	protected Header header;

	// Null whenever the response carries no Error element, since the element is optional.
	@Element(name = "Error", required = false)
	protected Error error;

	/**
	 * Id is used to identify signed part.
	 */
	@Attribute(name = "Id", required = false)
	protected String id;

	@Transient
	protected X509Certificate certificate;

	@Transient
	protected String soapString;

	@Override
	public X509Certificate getCertificate() {
		return certificate;
	}

	@Override
	public Error getError() {
		return error;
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

	@Override
	public void setCerticate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	public void setError(Error error) {
		this.error = error;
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
