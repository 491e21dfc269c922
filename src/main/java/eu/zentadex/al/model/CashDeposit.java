package eu.zentadex.al.model;

import eu.zentadex.al.utils.DateUtil;
import eu.zentadex.utils.Util;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Specific TCR cash balance changes as specified by input CashDeposit 
 */
@Order(attributes = {"CashAmt", "ChangeDateTime", "IssuerNUIS", "Operation", "TCRCode"})
@Root
public class CashDeposit {

	// The amount is stored as text, so the XML carries exactly what Util.formatAmount produced.
	// Setting a value and reading it back goes through formatAmount and then parseAmount, so the
	// getter returns the formatted value, not necessarily the original double.
	@Attribute(name = "CashAmt", required=true)
	protected String cashAmt;

	// Stored in DateUtil's text format. The getter parses it again on every call.
	@Attribute(name = "ChangeDateTime", required=true)
	protected String changeDateTime;

	@Attribute(name = "IssuerNUIS", required=true)
	protected String issuerNUIS;

	// Simple XML writes the enum constant's name, for example DEPOSIT, so renaming a constant
	// changes the value on the wire.
	@Attribute(name = "Operation", required=true)
	protected Operation operation;

	@Attribute(name = "TCRCode", required=true)
	protected String tcrCode;
	
	/** 
	 * Creates an empty CashDeposit object 
	 */ 	
	public CashDeposit() {
	}
	
	/** 
	 * Creates a new CashDeposit and associates it to the request
	 * @param requ The request the CashDeposit instance is associated to
	 */
	public CashDeposit(RegisterCashDepositRequest requ) {
	    // Registers this object on the request, so later setter calls change what that request
	    // sends.
	    requ.setCashDeposit(this);
	}
	

	/** 
	 * Gets the amount of the cash balance change 
	 * @return The amount of the deposit in double floating value  
	 */ 	
	public Double getCashAmt() {
		return Util.parseAmount(cashAmt);
	}
	
	/** 
	 * Gets the date of the cash balance change 
	 * @return The value of the ChangeDateTime field of the CashDeposit, if defined  
	 */ 	
	public Date getChangeDateTime() {
		return DateUtil.parseDateTime(changeDateTime);
	}
	
	/** 
	 * Gets the Issuer NUIS of the cash balance change
	 * @return The value of the IssuerNUIS field of the CashDeposit, if defined  
	 */ 	
	public String getIssuerNUIS() {
        return issuerNUIS;
    }
	
	/** 
	 * Gets the operation associated to the balance, Initial, Deposit, Withdrawal 
	 * @return The value of the Operation field, if defined  
	 */ 	
	public Operation getOperation() {
		return operation;
	}
	
	/** 
	 * Gets the TCR code associated to CashDeposit
	 * @return The value of the TCR Code field as specified in the CashDeposit, if any  
	 */ 	
	public String getTcrCode() {
		return tcrCode;
	}
	
	/** 
	 * Sets the amount of the cash balance change 
	 * @param cashAmount The amount to be set
	 */ 	
	public void setCashAmt(Double cashAmount) {
		this.cashAmt = Util.formatAmount(cashAmount);
	}
	
	
	/** 
	 * Sets the date of the cash balance change 
	 * @param changeDateAndTime The date and time the cash balance changed for this cash deposit
	 */ 	
	public void setChangeDateTime(Date changeDateAndTime) {
		this.changeDateTime = DateUtil.formatDateTime(changeDateAndTime);
	}
	
	/** 
	 * Sets the Issuer NUIS 
	 * @param issuerNUIS The Issuer NUIS
	 */ 	
	public void setIssuerNUIS(String issuerNUIS) {
        this.issuerNUIS = issuerNUIS;
    }
	
 	/** 
	 * Sets the operation associated to the balance, Initial, Deposit, Withdrawal  
	 * @param balanceChange The Operation to be performed
	 */ 	
	public void setOperation(Operation balanceChange) {
		this.operation = balanceChange;
	}
	
 	/** 
	 * Sets the TCR code of the cash deposit  
	 * @param tcrCode The TCR code for the deposit
	 */ 	
	public void setTcrCode(String tcrCode) {
		this.tcrCode = tcrCode;
	}
	
 	/** 
	 * Possible Balance change operations   
	 */ 	
	public enum Operation {
		/**
		 * Initial cash balance
		 */
		INITIAL, 
		/**
		 * Performed withdrawal
		 */
		WITHDRAW, 
		/**
		 * Performed cash deposit
		 */
		DEPOSIT
	}
}
