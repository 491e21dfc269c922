/*
 * Single string flag for whether printing is performed, with a getter and setter and no
 * validation.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos.response;

public class Printing {
    public String perform_printing;

    public String getPerform_printing() {
        return perform_printing;
    }

    public void setPerform_printing(String perform_printing) {
        this.perform_printing = perform_printing;
    }
}
