package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.Receipt;

/**
 * Event which means that current receipt is modified
 */
public class CurrentReceiptModifiedEvent {

    /**
     * Modified receipt
     */
    public final Receipt receipt;

    /**
     * Represents situation when receipt that is modified is absolutely different, not just modification of proporties or adding item...
     */
    public final boolean isDifferenReceipt;

    /**
     * Both fields are final, so the receipt and the flag stay fixed for every subscriber. The
     * receipt is not checked for null.
     */
    public CurrentReceiptModifiedEvent(Receipt receipt, boolean isDifferenReceipt) {
        this.receipt = receipt;
        this.isDifferenReceipt = isDifferenReceipt;
    }
}
