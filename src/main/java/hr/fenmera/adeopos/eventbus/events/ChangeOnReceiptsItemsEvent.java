/*
 * Event carrying a receipt whose items changed, together with the receipt item that was removed.
 * Both fields are final and are stored without null checks.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;

public class ChangeOnReceiptsItemsEvent {
    public final Receipt receipt;
    public final ReceiptItem removedReceiptItem;

    public ChangeOnReceiptsItemsEvent(Receipt receipt, ReceiptItem removedReceiptItem) {
        this.receipt = receipt;
        this.removedReceiptItem = removedReceiptItem;
    }

}
