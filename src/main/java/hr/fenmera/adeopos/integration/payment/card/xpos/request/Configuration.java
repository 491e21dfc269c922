/*
 * Groups this package's currency, printing and language objects with a string flag into one
 * configuration block, each part a public field that also has a getter and setter.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos.request;

public class Configuration {
    public Currency currency;
    public Printing printing;
    public Language language;
    /**
     * Held as a String rather than a boolean, so any text value can be stored.
     */
    public String support_dcc;

    public String getSupport_dcc() {
        return support_dcc;
    }

    public void setSupport_dcc(String support_dcc) {
        this.support_dcc = support_dcc;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Printing getPrinting() {
        return printing;
    }

    public void setPrinting(Printing printing) {
        this.printing = printing;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}
