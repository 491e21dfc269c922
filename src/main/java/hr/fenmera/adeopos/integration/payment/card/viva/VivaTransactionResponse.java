package hr.fenmera.adeopos.integration.payment.card.viva;

/**
 * Result of a Viva Wallet transaction, read from the query parameters of the callback uri
 * (mycallbackscheme://result?status=...&action=...).
 */
public class VivaTransactionResponse {
    private String status; //success, fail
    private String message; //Description of the failure
    private String action; //sale, cancel
    private String clientTransactionId; //Identifier of client transaction sent with the request
    private String amount; //Transaction amount in cents
    private String verificationMethod;
    private String rrn; //Retrieval reference number
    private String cardType;
    private String accountNumber; //Masked card number
    private String referenceNumber; //Reference of the transaction, used to cancel it
    private String authorisationCode;
    private String tid; //Terminal id
    private String orderCode;
    private String shortOrderCode;
    private String transactionDate; //ISO 8601 date and time
    private String transactionId;
    private String aid;
    private boolean needsSignature;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }

    public String getClientTransactionId() {
        return clientTransactionId;
    }

    public String getAmount() {
        return amount;
    }

    public String getVerificationMethod() {
        return verificationMethod;
    }

    public String getRrn() {
        return rrn;
    }

    public String getCardType() {
        return cardType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getAuthorisationCode() {
        return authorisationCode;
    }

    public String getTid() {
        return tid;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getShortOrderCode() {
        return shortOrderCode;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAid() {
        return aid;
    }

    public boolean getNeedsSignature() {
        return needsSignature;
    }
}
