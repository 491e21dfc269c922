/*
 * Holds an untyped acquirers array. The getter hands out the stored array itself rather than a
 * copy, so changes to it affect this object.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.response;

public class OverallTotals {

    private Object[] acquirers;

    public Object[] getAcquirers() {
        return this.acquirers;
    }

    public void setAcquirers(Object[] acquirers) {
        this.acquirers = acquirers;
    }
}
