/*
 * Models the signed request that registers a TCR, holding a header, the TCR element, and the
 * root's namespace, Id and Version attributes. It uses the plain Header type rather than
 * RequestHeader, and both Id and Version are optional in its mapping.
 */
package eu.zentadex.me.model;

import eu.zentadex.me.model.internal.SignedRequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "RegisterTCRRequest")
@Order(attributes = {"xmlns", "Id", "Version"}, elements = {"Header", "TCR"})
public class RegisterTCRRequest
	implements SignedRequest
{
	@Attribute(name = "xmlns", required = false)
	private static final String namespace = "https://efi.tax.gov.me/fs/schema";

	@Transient
	protected String soapString;

	@Attribute(name = "Id", required = false)
	protected String id = "Request";

	@Attribute(name = "Version", required = false)
	protected String version = "1";

	@Element(name = "Header", required = true)
	protected Header header;

	@Element(name = "TCR", required = true)
	protected TCR tcr;

	// Creates a header with a random UUID and the current time but leaves tcr null. tcr must be
	// set before serializing, because the TCR element is required.
	public RegisterTCRRequest() { this(new Header(), null); }

	public RegisterTCRRequest(Header header, TCR tcr)
	{
		this.header = header;
		this.tcr = tcr;
	}

	public RegisterTCRRequest(TCR tcr)
	{
		this(new Header(), tcr);
	}

	// Returns a constant action string, the same for every instance.
	@Override
	public String getAction()
	{
		return "https://eFiskalizimi.tatime.gov.al/FiscalizationService/RegisterTCR";
	}

	@Override
	public Header getHeader()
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

	public TCR getTcr()
	{
		return tcr;
	}

	public String getVersion()
	{
		return version;
	}

	public void setHeader(Header header)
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

	public void setTcr(TCR tcr)
	{
		this.tcr = tcr;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}
}
