/*
 * Wraps a single Cvm object, which is null until setCvm is called.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.response;

public class Flags {

    private Cvm cvm;

    public Cvm getCvm() {
        return this.cvm;
    }

    public void setCvm(Cvm cvm) {
        this.cvm = cvm;
    }
}
