/*
 * Holds optional installments and DCC details of a response. Both are null until set, and the DCC
 * accessors use the upper-case names getDCC/setDCC.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.response;

public class Services {

    private Installments installments;
    private DCC dcc;

    public Installments getInstallments() {
        return this.installments;
    }

    public void setInstallments(Installments installments) {
        this.installments = installments;
    }

    public DCC getDCC() {
        return this.dcc;
    }

    public void setDCC(DCC dcc) {
        this.dcc = dcc;
    }
}
