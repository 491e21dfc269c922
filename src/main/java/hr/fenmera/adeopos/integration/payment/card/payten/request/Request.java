/*
 * Nests the Financial transaction inside the request part of a PaytenRequest.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.request;

public class Request {
    private Financial financial;

    public Financial getFinancial() {
        return this.financial;
    }

    public void setFinancial(Financial financial) {
        this.financial = financial;
    }
}
