/*
 * Holds one cash-deposit record for Simple XML, with Operation set to INITIAL or WITHDRAW. The
 * amount and change time are stored as formatted strings and converted through Util and DateUtil
 * on every get and set.
 */
package eu.zentadex.me.model;

import eu.zentadex.me.utils.DateUtil;
import eu.zentadex.utils.Util;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root
@Order(attributes = {"CashAmt", "ChangeDateTime", "IssuerTIN", "Operation", "TCRCode"})
public class CashDeposit
{
	public static enum Operation
	{
		INITIAL, WITHDRAW
	}

	@Attribute(name = "ChangeDateTime", required = true)
	protected String changeDateTime;

	@Attribute(name = "Operation", required = true)
	protected Operation operation;

	@Attribute(name = "CashAmt", required = true)
	protected String cashAmt;

	@Attribute(name = "TCRCode", required = true)
	protected String tcrCode;

	@Attribute(name = "IssuerTIN", required = true)
	protected String issuerTIN;

	public CashDeposit() {}

	// Attaches this new, still empty deposit to the request as its cash deposit, so fields set
	// afterwards are seen through the request.
	public CashDeposit(RegisterCashDepositRequest registerCashDepositRequest)
	{
		registerCashDepositRequest.setCashDeposit(this);
	}

	// Parses the stored string on every call, so a value given to setCashAmt comes back only after
	// a format-and-parse round trip.
	public Double getCashAmt()
	{
		return Util.parseAmount(cashAmt);
	}

	public Date getChangeDateTime()
	{
		return DateUtil.parseDateTime(changeDateTime);
	}

	public String getIssuerTIN()
	{
		return issuerTIN;
	}

	public Operation getOperation()
	{
		return operation;
	}

	public String getTcrCode()
	{
		return tcrCode;
	}

	public void setCashAmt(Double cashAmt)
	{
		this.cashAmt = Util.formatAmount(cashAmt);
	}

	public void setChangeDateTime(Date changeDateTime)
	{
		this.changeDateTime = DateUtil.formatDateTime(changeDateTime);
	}

	public void setIssuerTIN(String issuerTIN)
	{
		this.issuerTIN = issuerTIN;
	}

	public void setOperation(Operation operation)
	{
		this.operation = operation;
	}

	public void setTcrCode(String tcrCode)
	{
		this.tcrCode = tcrCode;
	}
}
