package hr.fenmera.adeopos.integration.payment.card.payten.response;

/**
 * Amounts of a finished transaction
 */
public class FinancialAmounts {
    private String base;
    private double cashback;
    private double tip;
    private String currencyCode;
}
