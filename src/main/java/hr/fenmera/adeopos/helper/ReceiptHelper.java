/*
 * Static helpers that compare two receipts by database id or by integration id, and that build a
 * year-prefixed receipt number.
 */
package hr.fenmera.adeopos.helper;

import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.Date;

public class ReceiptHelper {

    /**
     * Returns false if either receipt or its id is null, so two unsaved receipts never count as
     * the same.
     */
    public static boolean receiptsHaveSameId(Receipt receipt, Receipt otherReceipt) {
        return receipt != null && receipt.getId() != null && otherReceipt != null && otherReceipt.getId() != null && receipt.getId().equals(otherReceipt.getId());
    }

    public static boolean receiptsHaveSameIntegrationId(Receipt receipt, Receipt otherReceipt) {
        return receipt != null && receipt.getIntegrationId() != null && otherReceipt != null && otherReceipt.getIntegrationId() != null && receipt.getIntegrationId().equals(otherReceipt.getIntegrationId());
    }

    /**
     * A null date means the current time. The year's digits after the first two come first, then
     * receiptId zero-padded to at least six digits, so id 42 ends in "000042". Ids above 999999
     * are not cut.
     */
    public static String getUniqueReceiptId(int receiptId, Date date) {
        if (date == null) {
            date = DateTimeUtil.getCurrentDateTime();
        }

        int year = DateTimeUtil.getYearFromDate(date);

        String yearStr = String.valueOf(year).substring(2);
        String id = String.format("%06d", receiptId);

        return yearStr + id;
    }

    public boolean isSKReverseChargeItem(ReceiptItem receiptItem) {
        return receiptItem.getResourceReverseCharge() != null;
    }

}
