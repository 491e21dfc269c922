/*
 * Holds two request options: a language string, and a print flag that reads false until it is set.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.request;

public class Options {

    private String language;
    private boolean print;

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean getPrint() {
        return this.print;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }
}
