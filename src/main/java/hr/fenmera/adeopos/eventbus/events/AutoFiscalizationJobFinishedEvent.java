/*
 * Event carrying the list of receipts from a finished automatic fiscalization job, stored as
 * given.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.Receipt;

import java.util.List;

public class AutoFiscalizationJobFinishedEvent {
    public List<Receipt> receiptList;

    public AutoFiscalizationJobFinishedEvent(List<Receipt> receiptList) {
        this.receiptList = receiptList;
    }
}
