/*
 * Holds the parsed reply to a TCR registration: a required ResponseHeader and TCRCode, an optional
 * Id and Version, and a certificate and SOAP string kept outside the XML mapping. Besides the
 * schema namespace, it declares the SOAP envelope namespace as an xmlns:ns0 attribute.
 */
package eu.zentadex.me.model;

import eu.zentadex.me.model.internal.SignedResponse;

import java.security.cert.X509Certificate;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "RegisterTCRResponse")
public class RegisterTCRResponse
	implements SignedResponse
{
	@Attribute(name = "xmlns", required = false)
	private static final String namespace = "https://efi.tax.gov.me/fs/schema";

	/**
	 * Static final and optional, so its value is the same for every instance, and its absence from
	 * a reply does not fail parsing.
	 */
	@Attribute(name = "xmlns:ns0", required = false)
	private static final String soapNamespace = "http://schemas.xmlsoap.org/soap/envelope/";

	@Element(name = "Header", required = true)
	protected ResponseHeader header;

	/**
	 * Required, so a reply without a TCRCode element fails parsing instead of leaving the field
	 * null.
	 */
	@Element(name = "TCRCode", required = true)
	protected String tcrCode;

	@Attribute(name = "Id", required = false)
	protected String id;

	@Attribute(name = "Version", required = false)
	protected String version;

	@Transient
	protected X509Certificate certificate;

	@Transient
	protected String soapString;

	public RegisterTCRResponse() {}

	@Override
	public X509Certificate getCertificate()
	{
		return certificate;
	}

	/**
	 * Deprecated, and always returns null.
	 */
	@Override
	@Deprecated
	public Error getError()
	{
		return null;
	}

	@Override
	public ResponseHeader getHeader()
	{
		return header;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public String getSoapString()
	{
		return soapString;
	}

	public String getTcrCode()
	{
		return tcrCode;
	}

	public String getVersion()
	{
		return version;
	}

	@Override
	public void setCerticate(X509Certificate certificate)
	{
		this.certificate = certificate;
	}

	public void setHeader(ResponseHeader header)
	{
		this.header = header;
	}

	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public void setSoapString(String soapString)
	{
		this.soapString = soapString;
	}

	public void setTcrCode(String tcrCode)
	{
		this.tcrCode = tcrCode;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}
}
