/*
 * Carries request amounts: a base amount kept as text, cashback and tip as doubles, and a currency
 * code string.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.request;

public class FinancialAmounts {

    private String base;

    /**
     * Cashback and tip read 0.0 when never set, while base and currencyCode read null, so an unset
     * tip cannot be told apart from a zero one.
     */
    private double cashback;

    private double tip;

    private String currencyCode;

    public String getBase() {
        return this.base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public double getCashback() {
        return this.cashback;
    }

    public void setCashback(double cashback) {
        this.cashback = cashback;
    }

    public double getTip() {
        return this.tip;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
