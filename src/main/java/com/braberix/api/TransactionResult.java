/*
 * Turns a map of string fields from a transaction response into typed values, keyed mostly by XML
 * tag names and, for the two receipts, by parsing-rule names. The constructor reads each field
 * once. A field that is missing or cannot be parsed is replaced by a default: an empty string,
 * zero, an UNDEFINED enum constant, Currency.Unknown or the current time. The balance is built by
 * the static readBalance helper, and the device status by DeviceStatus from the same map. After
 * construction the fields are only read, through getters and toString.
 */
package com.braberix.api;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Result of a transaction
 * Some fields might not be set, depending on the result status.
 *
 */
public class TransactionResult {
	// get fields returned by the API as they are
	private String statusMessage;
	private TransactionType type;
	private FinancialStatus finStatus;
	private BigInteger requestedAmount;
	private BigInteger gratuityAmount;
	private double gratuityPercentage;
	private BigInteger totalAmount;
	private Currency currency;
	private String transactionID;
	private String eFTTransactionID;
	private String originalEFTTransactionID;
	private Date eFTTimestamp;
	private String authorisationCode;
	private VerificationMethod verificationMethod;
	private CardEntryType cardEntryType;
	private String cardSchemeName;
	private String errorMessage;
	private String customerReference;
	private String budgetNumber;
	private boolean recoveredTransaction;
	private String cardTypeId;
	private String merchantReceipt;
	private String customerReceipt;
	private DeviceStatus deviceStatus;
	private String chipTransactionReport;
	private BigInteger dueAmount;
	private Balance balance;
	private String cardToken;
	private String expiryDateMMYY;
	private String maskedCardNumber;
	
	/**
	 * Package-private, so results are created inside this package from a map that has already been
	 * parsed. Each try/catch catches Exception, so a null value from an absent key is handled the
	 * same way as a malformed one.
	 */
	TransactionResult(Map<String, String> fieldsFromAPI) {
		statusMessage = fieldsFromAPI.containsKey(XmlTags.StatusMessage.getTag()) ? fieldsFromAPI.get(XmlTags.StatusMessage.getTag()) : "";
		try {
			// valueOf matches the exact constant name and throws on null or unknown text, so
			// either case becomes UNDEFINED.
			type = TransactionType.valueOf(fieldsFromAPI.get(XmlTags.TransactionType.getTag()));
		}
		catch(Exception e){
			type = TransactionType.UNDEFINED;
		}
		try {
			finStatus = FinancialStatus.valueOf(fieldsFromAPI.get(XmlTags.FinancialStatus.getTag()));
		}
		catch(Exception e){
			finStatus = FinancialStatus.UNDEFINED;
		}
		try {
			requestedAmount = new BigInteger(fieldsFromAPI.get(XmlTags.RequestedAmount.getTag()));
		}
		catch(Exception e){
			requestedAmount = BigInteger.ZERO;
		}
		try {
			gratuityAmount = new BigInteger(fieldsFromAPI.get(XmlTags.GratuityAmount.getTag()));
		}
		catch(Exception e){
			gratuityAmount = BigInteger.ZERO;
		}
		try {
			// The integer from the API is divided by 100 as a double; for example "1250" becomes
			// 12.5. Text that is not an integer, such as "12.5", fails parseInt and gives 0.
			gratuityPercentage = Integer.parseInt(fieldsFromAPI.get(XmlTags.GratuityPercentage.getTag()))/100.;
		}
		catch(Exception e){
			gratuityPercentage = 0.;
		}
		try {
			totalAmount = new BigInteger(fieldsFromAPI.get(XmlTags.TotalAmount.getTag()));
		}
		catch(Exception e){
			totalAmount = BigInteger.ZERO;
		}
		try {
			// The currency field is read as a numeric code through getCurrency. The balance
			// currency in readBalance is instead matched by enum constant name.
			currency = Currency.getCurrency(Integer.parseInt(fieldsFromAPI.get(XmlTags.Currency.getTag())));
		}
		catch(Exception e){
			currency = Currency.Unknown;
		}
		transactionID = fieldsFromAPI.containsKey(XmlTags.TransactionID.getTag()) ? fieldsFromAPI.get(XmlTags.TransactionID.getTag()) : "";
		// When no EFT transaction ID is present, the card tokenization GUID is stored in the same
		// field. The EFT ID wins when both keys are present.
		if (fieldsFromAPI.containsKey(XmlTags.EFTTransactionID.getTag())) {
			eFTTransactionID =  fieldsFromAPI.get(XmlTags.EFTTransactionID.getTag());
		}
		else if (fieldsFromAPI.containsKey(XmlTags.CardTokenizationGuid.getTag())) {
			eFTTransactionID =  fieldsFromAPI.get(XmlTags.CardTokenizationGuid.getTag());
		}
		else {
			eFTTransactionID =  "";
		}
		
		originalEFTTransactionID =  fieldsFromAPI.containsKey(XmlTags.OriginalEFTTransactionID.getTag()) ? fieldsFromAPI.get(XmlTags.OriginalEFTTransactionID.getTag()) : "";
		try {
			// Expects fourteen digits, from year down to seconds. A new SimpleDateFormat is
			// created on each call because that class is not thread-safe.
			eFTTimestamp = new SimpleDateFormat("yyyyMMddHHmmss").parse(fieldsFromAPI.get(XmlTags.EFTTimestamp.getTag()));
		}
		catch(Exception e){
			// The current time at construction is used as the default, so a missing timestamp
			// cannot be told apart from a real one through the getter.
			eFTTimestamp = new Date();
		}
		authorisationCode = fieldsFromAPI.containsKey(XmlTags.AuthorisationCode.getTag()) ? fieldsFromAPI.get(XmlTags.AuthorisationCode.getTag()) : "";
		try {
			verificationMethod = VerificationMethod.valueOf(fieldsFromAPI.get(XmlTags.CVM.getTag()));
		}
		catch(Exception e){
			verificationMethod = VerificationMethod.UNDEFINED;
		}
		try {
			cardEntryType = CardEntryType.valueOf(fieldsFromAPI.get(XmlTags.CardEntryType.getTag()));
		}
		catch(Exception e){
			cardEntryType = CardEntryType.UNDEFINED;
		}
		cardSchemeName = fieldsFromAPI.containsKey(XmlTags.CardSchemeName.getTag()) ? fieldsFromAPI.get(XmlTags.CardSchemeName.getTag()) : "";
		errorMessage = fieldsFromAPI.containsKey(XmlTags.ErrorMessage.getTag()) ? fieldsFromAPI.get(XmlTags.ErrorMessage.getTag()) : "";
		customerReference = fieldsFromAPI.containsKey(XmlTags.CustomerReference.getTag()) ? fieldsFromAPI.get(XmlTags.CustomerReference.getTag()) : "";
		budgetNumber = fieldsFromAPI.containsKey(XmlTags.BudgetNumber.getTag()) ? fieldsFromAPI.get(XmlTags.BudgetNumber.getTag()) : "";
		try {
			// parseBoolean does not throw: null or any text other than "true" (ignoring case)
			// gives false.
			recoveredTransaction = Boolean.parseBoolean(fieldsFromAPI.get(XmlTags.RecoveredTransaction.getTag()));
		}
		catch(Exception e){
			recoveredTransaction = false;
		}
		cardTypeId = fieldsFromAPI.containsKey(XmlTags.CardTypeId.getTag()) ? fieldsFromAPI.get(XmlTags.CardTypeId.getTag()) : "";
		// The receipts are stored under parsing-rule names rather than XML tags.
		merchantReceipt = fieldsFromAPI.containsKey(ParsingRule.MERCHANT_RECEIPT_DATA.getName()) ? fieldsFromAPI.get(ParsingRule.MERCHANT_RECEIPT_DATA.getName()) : "";
		customerReceipt = fieldsFromAPI.containsKey(ParsingRule.CUSTOMER_RECEIPT_DATA.getName()) ? fieldsFromAPI.get(ParsingRule.CUSTOMER_RECEIPT_DATA.getName()) : "";
		deviceStatus = new DeviceStatus(fieldsFromAPI);
		
		chipTransactionReport = fieldsFromAPI.containsKey(XmlTags.ChipTransactionReport.getTag()) ? fieldsFromAPI.get(XmlTags.ChipTransactionReport.getTag()) : "";

		// Unlike the other numeric fields, this one has no try/catch. A due amount that is present
		// but not numeric throws NumberFormatException out of the constructor, while an absent one
		// gives zero.
		if (fieldsFromAPI.containsKey(XmlTags.DueAmount.getTag())) {
			dueAmount =  new BigInteger(fieldsFromAPI.get(XmlTags.DueAmount.getTag()));
		}
		else {
			dueAmount = BigInteger.ZERO;
		}
		try {
			// Only IllegalArgumentException is caught here. The NumberFormatException that
			// readBalance throws is a subclass, so a bad amount is also logged and leaves balance
			// null.
			balance = readBalance(fieldsFromAPI);
		}
		catch (IllegalArgumentException e){
			Logger.Log(LogLevel.Info,"Error reading balance,exception: "+e.toString());
			balance = null;
		}
		cardToken = fieldsFromAPI.containsKey(XmlTags.CardToken.getTag()) ? fieldsFromAPI.get(XmlTags.CardToken.getTag()) : "";
		expiryDateMMYY = fieldsFromAPI.containsKey(XmlTags.ExpiryDateMMYY.getTag()) ? fieldsFromAPI.get(XmlTags.ExpiryDateMMYY.getTag()) : "";
		maskedCardNumber = fieldsFromAPI.containsKey(XmlTags.MaskedCardNumber.getTag()) ? fieldsFromAPI.get(XmlTags.MaskedCardNumber.getTag()) : "";
	}
	
	/**
	 * Returns null when there is no balance amount, which the constructor treats as no balance.
	 * Once an amount is present, currency and sign become required, and a missing or invalid one
	 * throws instead of defaulting.
	 */
	public static Balance readBalance (Map<String, String> fieldsFromAPI) {
		if(! fieldsFromAPI.containsKey(XmlTags.BalanceAmount.getTag())) return null;
		BigInteger amount;
		try {
			amount = new BigInteger(fieldsFromAPI.get(XmlTags.BalanceAmount.getTag()));
		} catch (NumberFormatException e) {
			// Rethrown with a message that names the balance, replacing the parser's generic text.
			throw new NumberFormatException("Balance, invalid value for amount.");
		}
		
		if(!fieldsFromAPI.containsKey(XmlTags.BalanceCurrency.getTag()))
			throw new IllegalArgumentException("Currency field required for balance but missing." );
		String currencyString =  fieldsFromAPI.get(XmlTags.BalanceCurrency.getTag());
		Currency currency;
		try {
			// The currency text must equal an enum constant name exactly. Numeric codes are not
			// accepted here.
			currency =  Currency.valueOf(currencyString);
		} catch (Exception e) {
			throw new IllegalArgumentException("Balance, invalid value for currency: "+currencyString);
		}
		
		if(!fieldsFromAPI.containsKey(XmlTags.BalanceSign.getTag()))
			throw new IllegalArgumentException("Sign field required for balance but missing.");
		// Only the first character of the sign field is kept; any text after it is ignored.
		char sign = fieldsFromAPI.get(XmlTags.BalanceSign.getTag()).charAt(0);

		return new Balance(amount, currency, sign);
		
	}

	// fields returned by the API
	public String getStatusMessage() {
		return statusMessage;
	}
	
	public TransactionType getType() {
		return type;
	}

	public FinancialStatus getFinStatus() {
		return finStatus;
	}

	public BigInteger getRequestedAmount() {
		return requestedAmount;
	}

	public BigInteger getGratuityAmount() {
		return gratuityAmount;
	}

	/**
	 * Holds the API integer divided by 100, not the raw value.
	 */
	public double getGratuityPercentage() {
		return gratuityPercentage;
	}

	public BigInteger getTotalAmount() {
		return totalAmount;
	}

	public Currency getCurrency() {
		return currency;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public String geteFTTransactionID() {
		return eFTTransactionID;
	}

	public String getOriginalEFTTransactionID() {
		return originalEFTTransactionID;
	}

	/**
	 * Holds the current time from construction when the API timestamp was absent or unparsable.
	 */
	public Date geteFTTimestamp() {
		return eFTTimestamp;
	}

	public String getAuthorisationCode() {
		return authorisationCode;
	}

	public VerificationMethod getVerificationMethod() {
		return verificationMethod;
	}

	public CardEntryType getCardEntryType() {
		return cardEntryType;
	}

	public String getCardSchemeName() {
		return cardSchemeName;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public String getCustomerReference() {
		return customerReference;
	}

	public String getBudgetNumber() {
		return budgetNumber;
	}
	
	public String getMerchantReceipt() {
		return merchantReceipt;
	}
	
	public String getCustomerReceipt() {
		return customerReceipt;
	}
	
	public boolean isRecoveredTransaction() {
		return recoveredTransaction;
	}
	
	public String getCardTypeId() {
		return cardTypeId;
	}

	public DeviceStatus getDeviceStatus() {
		return deviceStatus;
	}
	
	public String getChipTransactionReport() {
		return chipTransactionReport;
	}

	public BigInteger getDueAmount() {
		return dueAmount;
	}

	/**
	 * Returns false both when no balance was sent and when the balance fields were rejected; the
	 * rejected case also wrote a log entry.
	 */
	public boolean isBalanceSet () {
		return balance != null;
	}

	public Balance getBalance() {
		return balance;
	}

	public String getCardToken() {
		return cardToken;
	}

	public String getExpiryDateMMYY() {
		return expiryDateMMYY;
	}

	public String getMaskedCardNumber() {
		return maskedCardNumber;
	}
	
	@Override
	public String toString() {
		// currency.getAlpha() cannot meet a null currency, because the constructor falls back to
		// Currency.Unknown. Every other field is written through string concatenation, which
		// prints "null" for a null value.
		return "TransactionResult{" +
				"StatusMessage='" + statusMessage + "'," +
				"\nType=" + type + "'," +
				"\nFinStatus=" + finStatus + "'," +
				"\nRequestedAmount=" + requestedAmount + "'," +
				"\nGratuityAmount=" + gratuityAmount + "'," +
				"\nGratuityPercentage=" + gratuityPercentage + "'," +
				"\nTotalAmount=" + totalAmount + "'," +
				"\nCurrency=" + currency.getAlpha() + "'," +
				"\nTransactionID=" + transactionID + "'," +
				"\nEFTTransactionID=" + eFTTransactionID + "'," +
				"\nOriginalEFTTransactionID=" + originalEFTTransactionID + "'," +
				"\nEFTTimestamp=" + eFTTimestamp + "'," +
				"\nAuthCode=" + authorisationCode + "'," +
				"\nCVM=" + verificationMethod + "'," +
				"\nCardEntryType=" + cardEntryType + "'," +
				"\nCardTypeID=" + cardTypeId + "'," +
				"\nCardSchemeName=" + cardSchemeName + "'," +
				"\nErrorMessage=" + errorMessage + "'," +
				"\nCustomerReference=" + customerReference + "'," +
				"\nIsRecovered=" + isRecoveredTransaction() + "'," +
				"\nDeviceStatus=" + deviceStatus + "',"+
				"\nChipTransationReport=" + chipTransactionReport + "',"+
				"\nDueAmount=" + dueAmount + "'\n"+
				"CardToken=" + cardToken + "'\n'"+
				"\nExpiryDateMMYY=" + expiryDateMMYY + "'\n" +
				"MaskedCardNumber=" +maskedCardNumber + "'\n" +
				"}";
	}
}
