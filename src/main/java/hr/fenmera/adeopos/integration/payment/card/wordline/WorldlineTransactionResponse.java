package hr.fenmera.adeopos.integration.payment.card.wordline;

/**
 * WPI 2.1 response of the Worldline payment app (activity result extra "WPI_RESPONSE").
 */
public class WorldlineTransactionResponse {
    private String result; //WPI_RESULT_SUCCESS, WPI_RESULT_FAILURE
    private String errorCondition; //WPI_ERR_COND_..., when the result is a failure
    private String actionCode; //e.g. WPI_ACTION_CODE_ASK_SIGNATURE
    private String paymentSolutionReference; //Reference of the transaction, used to cancel it
    private FormattedReceipt formattedReceipt;

    public String getResult() {
        return result;
    }

    public String getErrorCondition() {
        return errorCondition;
    }

    public String getActionCode() {
        return actionCode;
    }

    public String getPaymentSolutionReference() {
        return paymentSolutionReference;
    }

    public FormattedReceipt getFormattedReceipt() {
        return formattedReceipt;
    }

    /**
     * Slip texts formatted by the payment app, for the client and for the merchant
     */
    public static class FormattedReceipt {
        private String client;
        private String merchant;

        public String getClient() {
            return client;
        }

        public String getMerchant() {
            return merchant;
        }
    }
}
