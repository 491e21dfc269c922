/*
 * Immutable pair of a Receipt reference and a boolean doPrintAfter flag, both final and fixed in
 * the single constructor.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.Receipt;

public class ReceiptFiscalizeCallFinishedEvent {
    public final Receipt receipt;
    public final boolean doPrintAfter;

    public ReceiptFiscalizeCallFinishedEvent(Receipt pReceipt, boolean pDoPrintAfter) {
        receipt = pReceipt;
        doPrintAfter = pDoPrintAfter;
    }

}
