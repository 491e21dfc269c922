/*
 * Models the signed request that registers one invoice, holding a RequestHeader, the Invoice, and
 * the root's namespace, Id and Version attributes. Before sending, isIicMissing tells whether the
 * invoice still lacks its code or signature. setIic fills both by passing this request and a
 * private key through ICGenerator. It implements SignedRequest for the SOAP action, the header,
 * the Id and a SOAP string kept out of the XML.
 */
package eu.zentadex.me.model;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.me.client.ICGenerator;
import eu.zentadex.me.model.internal.SignedRequest;

import java.security.PrivateKey;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "RegisterInvoiceRequest")
@Order(attributes = {"xmlns", "Id", "Version"}, elements = {"Header", "Invoice"})
public class RegisterInvoiceRequest
	implements SignedRequest
{
	@Attribute(name = "xmlns", required = false)
	private static final String namespace = "https://efi.tax.gov.me/fs/schema";

	@Transient
	protected String soapString;

	@Attribute(name = "Id", required = true)
	protected String id = "Request";

	@Attribute(name = "Version", required = true)
	protected String version = "1";

	@Element(name = "Header", required = true)
	protected RequestHeader header;

	@Element(name = "Invoice", required = true)
	protected Invoice invoice;

	public RegisterInvoiceRequest() { this(new RequestHeader(), null); }

	public RegisterInvoiceRequest(Invoice invoice)
	{
		this(new RequestHeader(), invoice);
	}

	public RegisterInvoiceRequest(RequestHeader header, Invoice invoice)
	{
		this.header = header;
		this.invoice = invoice;
	}

	@Override
	public String getAction()
	{
		return "https://eFiskalizimi.tatime.gov.al/FiscalizationService/RegisterInvoice";
	}

	@Override
	public RequestHeader getHeader()
	{
		return header;
	}

	@Override
	public String getId()
	{
		return id;
	}

	public Invoice getInvoice()
	{
		return invoice;
	}

	@Override
	public String getSoapString()
	{
		return soapString;
	}

	public String getVersion()
	{
		return version;
	}

	// An invoice counts as missing when either value is null, so a half-filled invoice also
	// counts. With no invoice set this throws NullPointerException.
	public boolean isIicMissing()
	{
		return getInvoice().getIic() == null || getInvoice().getIicSignature() == null;
	}

	public void setHeader(RequestHeader header)
	{
		this.header = header;
	}

	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	// Takes index 0 of the generated pair as the signature and index 1 as the code, then returns
	// the same array. A CredentialsException from generation leaves the invoice unchanged.
	public String[] setIic(PrivateKey privateKey)
		throws CredentialsException
	{
		String[] signatures = ICGenerator.generateIIC(this, privateKey);
		getInvoice().setIicSignature(signatures[0]);
		getInvoice().setIic(signatures[1]);
		return signatures;
	}

	public void setInvoice(Invoice invoice)
	{
		this.invoice = invoice;
	}

	@Override
	public void setSoapString(String soapString)
	{
		this.soapString = soapString;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}
}
