package hr.fenmera.adeopos.integration.payment.card.viva;

/**
 * Parameters of one Viva card transaction. Only some of these fields are written by toURIString.
 */
public class VivaTransactionRequest {
    private String action; //sale, cancel
    private String clientTransactionId; //Identifier of client transaction (Guid) in order to designate the transaction and prevent duplicate transactions.
    private Integer amount; //Transaction amount in cents
    private Integer tipAmount; //Optional. If present,tip amount is recorded along with total transaction amount.
    private Boolean withInstallments; //If true, installment options are offered for the card. If false, a normal sale transaction is performed.
    private Integer preferredInstallments;  //Preferred number of installments.
    private Boolean show_rating;//Whether the rating screen is shown at the end of the transaction.
    private Integer ISV_amount;
    private String ISV_clientId; //Integrator's Client Code
    private String ISV_clientSecret; //Integrator's Client Secret Key
    private String ISV_sourceCode; //Integrator's Source Code
    private String paymentMethod; //Optional parameter to force the payment method.
    private String saleToAcquirerData; //Optional parameter to send information to the acquirer.
    private String protocol; //Integrator's supported protocol(s).
    private Boolean show_receipt; //Bool value to show (true) or hide (false) receipt screen.
    private Boolean show_transaction_result; //Bool value to show (true) or hide (false) transaction result screen.
    private String referenceNumber; //Optional reference number used instead of the client transaction id.
    private String ISV_merchantId; //Merchant id, encoded as a guid.
    private String ISV_currencyCode; //Currency code (ISO-4217)
    private String ISV_merchantSourceCode; //Numeric code of terminal doing the transaction

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getClientTransactionId() {
        return clientTransactionId;
    }

    public void setClientTransactionId(String clientTransactionId) {
        this.clientTransactionId = clientTransactionId;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(Integer tipAmount) {
        this.tipAmount = tipAmount;
    }

    public Boolean getWithInstallments() {
        return withInstallments;
    }

    public void setWithInstallments(Boolean withInstallments) {
        this.withInstallments = withInstallments;
    }

    public Integer getPreferredInstallments() {
        return preferredInstallments;
    }

    public void setPreferredInstallments(Integer preferredInstallments) {
        this.preferredInstallments = preferredInstallments;
    }

    public Boolean getShow_rating() {
        return show_rating;
    }

    public void setShow_rating(Boolean show_rating) {
        this.show_rating = show_rating;
    }

    public Integer getISV_amount() {
        return ISV_amount;
    }

    public void setISV_amount(Integer ISV_amount) {
        this.ISV_amount = ISV_amount;
    }

    public String getISV_clientId() {
        return ISV_clientId;
    }

    public void setISV_clientId(String ISV_clientId) {
        this.ISV_clientId = ISV_clientId;
    }

    public String getISV_clientSecret() {
        return ISV_clientSecret;
    }

    public void setISV_clientSecret(String ISV_clientSecret) {
        this.ISV_clientSecret = ISV_clientSecret;
    }

    public String getISV_sourceCode() {
        return ISV_sourceCode;
    }

    public void setISV_sourceCode(String ISV_sourceCode) {
        this.ISV_sourceCode = ISV_sourceCode;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getSaleToAcquirerData() {
        return saleToAcquirerData;
    }

    public void setSaleToAcquirerData(String saleToAcquirerData) {
        this.saleToAcquirerData = saleToAcquirerData;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public Boolean getShow_receipt() {
        return show_receipt;
    }

    public void setShow_receipt(Boolean show_receipt) {
        this.show_receipt = show_receipt;
    }

    public Boolean getShow_transaction_result() {
        return show_transaction_result;
    }

    public void setShow_transaction_result(Boolean show_transaction_result) {
        this.show_transaction_result = show_transaction_result;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getISV_merchantId() {
        return ISV_merchantId;
    }

    public void setISV_merchantId(String ISV_merchantId) {
        this.ISV_merchantId = ISV_merchantId;
    }

    public String getISV_currencyCode() {
        return ISV_currencyCode;
    }

    public void setISV_currencyCode(String ISV_currencyCode) {
        this.ISV_currencyCode = ISV_currencyCode;
    }

    public String getISV_merchantSourceCode() {
        return ISV_merchantSourceCode;
    }

    public void setISV_merchantSourceCode(String ISV_merchantSourceCode) {
        this.ISV_merchantSourceCode = ISV_merchantSourceCode;
    }

    /**
     * Builds a query fragment in which every pair starts with "&", so a non-empty result always
     * begins with "&". Values are concatenated as they are, so a null field appears as the text
     * "null". tipAmount, withInstallments, preferredInstallments, saleToAcquirerData, protocol,
     * ISV_merchantId and ISV_merchantSourceCode are never written here.
     */
    public String toURIString() {
        String result = "";
        result += "&action="+this.action;
        result += "&clientTransactionId="+this.clientTransactionId;
        // Amount is in cents, so 12.50 is sent as "&amount=1250".
        result += "&amount="+this.amount;
        result += "&show_receipt="+this.show_receipt;
        result += "&paymentMethod="+this.paymentMethod;
        result += "&show_transaction_result="+this.show_transaction_result;
        result += "&show_rating="+this.show_rating;
        result += "&referenceNumber="+this.referenceNumber;
        result += "&ISV_clientId="+this.ISV_clientId;
        result += "&ISV_clientSecret="+this.ISV_clientSecret;
        result += "&ISV_amount="+this.ISV_amount;
        result += "&ISV_currencyCode="+this.ISV_currencyCode;
        result += "&ISV_sourceCode="+this.ISV_sourceCode;
        return result;
    }
}
