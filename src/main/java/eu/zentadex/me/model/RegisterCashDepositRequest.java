/*
 * Models the signed request that registers a cash deposit: a RequestHeader and one CashDeposit
 * under a root that carries the schema namespace, Id and Version. It implements SignedRequest,
 * exposing the SOAP action, the header, the Id and a SOAP string slot that is excluded from the
 * XML.
 */
package eu.zentadex.me.model;

import eu.zentadex.me.model.internal.SignedRequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root(name = "RegisterCashDepositRequest")
@Order(attributes = {"xmlns", "Id", "Version"}, elements = {"Header", "CashDeposit"})
public class RegisterCashDepositRequest
	implements SignedRequest
{
	// Static final, so every instance serializes the same namespace value.
	@Attribute(name = "xmlns", required = false)
	private static final String namespace = "https://efi.tax.gov.me/fs/schema";

	@Transient
	protected String soapString;

	@Attribute(name = "Id", required = false)
	protected String id = "Request";

	@Attribute(name = "Version", required = true)
	protected String version = "1";

	@Element(name = "Header", required = true)
	protected RequestHeader header;

	@Element(name = "CashDeposit", required = true)
	protected CashDeposit cashDeposit;

	// Leaves the deposit null. It must be set, directly or through new CashDeposit(this), before
	// serializing, because the CashDeposit element is required.
	public RegisterCashDepositRequest() { this(new RequestHeader(), null); }

	public RegisterCashDepositRequest(CashDeposit cashDeposit)
	{
		this(new RequestHeader(), cashDeposit);
	}

	// Stores both references as given, with no copying and no null checks.
	public RegisterCashDepositRequest(RequestHeader header, CashDeposit cashDeposit)
	{
		this.header = header;
		this.cashDeposit = cashDeposit;
	}

	@Override
	public String getAction()
	{
		return "https://eFiskalizimi.tatime.gov.al/FiscalizationService/RegisterCashDeposit";
	}

	public CashDeposit getCashDeposit()
	{
		return cashDeposit;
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

	@Override
	public String getSoapString()
	{
		return soapString;
	}

	public void setCashDeposit(CashDeposit cashDeposit)
	{
		this.cashDeposit = cashDeposit;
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

	@Override
	public void setSoapString(String soapString)
	{
		this.soapString = soapString;
	}
}
