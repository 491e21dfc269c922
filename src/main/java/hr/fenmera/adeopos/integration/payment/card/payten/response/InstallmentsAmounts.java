/*
 * Holds three double amounts, due, first and subs, and a currency code string. It is the amounts
 * type both Installments classes reference.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.response;

public class InstallmentsAmounts {

    private double due;
    private double first;
    private double subs;
    /**
     * currencyCode is null until set, while the three amounts read 0.0.
     */
    private String currencyCode;

    public double getDue() {
        return this.due;
    }

    public void setDue(double due) {
        this.due = due;
    }

    public double getFirst() {
        return this.first;
    }

    public void setFirst(double first) {
        this.first = first;
    }

    public double getSubs() {
        return this.subs;
    }

    public void setSubs(double subs) {
        this.subs = subs;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
