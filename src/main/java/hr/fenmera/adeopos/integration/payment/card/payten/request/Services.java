/*
 * Wraps a single installments object that is null until set. It is typed from the response
 * package's Installments, not this package's class of the same name.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.request;

public class Services {

    private hr.fenmera.adeopos.integration.payment.card.payten.response.Installments installments;

    public hr.fenmera.adeopos.integration.payment.card.payten.response.Installments getInstallments() {
        return this.installments;
    }

    public void setInstallments(hr.fenmera.adeopos.integration.payment.card.payten.response.Installments installments) {
        this.installments = installments;
    }
}
