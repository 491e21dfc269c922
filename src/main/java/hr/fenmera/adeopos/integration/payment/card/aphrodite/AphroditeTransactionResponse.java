package hr.fenmera.adeopos.integration.payment.card.aphrodite;

/**
 * Result of a transaction returned by the Galmelia control app. type is "ERROR" when the request could not be
 * handled (description tells why); otherwise result is APPROVED or a failure, transactionType the
 * {@link AphroditeServiceType} name, and the receipts are JSON lists of {@link ReceiptRow}.
 */
public class AphroditeTransactionResponse {
    private String type;
    private String description;
    private String result;
    private String transactionType;
    private String approvalCode;
    private String transNum;
    private String merchantRcpt;
    private String customerRcpt;

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getResult() {
        return result;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public String getTransNum() {
        return transNum;
    }

    public String getMerchantRcpt() {
        return merchantRcpt;
    }

    public String getCustomerRcpt() {
        return customerRcpt;
    }
}
