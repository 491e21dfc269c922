/*
 * Checks receipts before they are saved or deleted. The public validate methods call a private
 * check that returns a Pair of a pass flag and a localized message, and they turn a failed Pair
 * into a ReceiptInvalidException carrying that message. The save check looks at the item list,
 * which tips skip, and then at the date. The delete check asks the injected receipt manager
 * whether the receipt is in a change-forbidden state.
 */
package hr.fenmera.adeopos.helper;

import android.util.Pair;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.exception.ReceiptInvalidException;
import hr.fenmera.adeoposlib.manager.IGenericReceiptManager;
import hr.fenmera.adeoposlib.model.DocumentType;

import java.util.List;

public class ReceiptValidator {

    private final IGenericReceiptManager genericReceiptManager;

    public ReceiptValidator(IGenericReceiptManager genericReceiptManager) {
        this.genericReceiptManager = genericReceiptManager;
    }

    public void validateDelete(Receipt receipt) throws ReceiptInvalidException {
        Pair<Boolean, String> receiptValidation = isReceiptValidForDelete(receipt);

        if (!receiptValidation.first) {
            throw new ReceiptInvalidException(receiptValidation.second);
        }
    }

    /**
     * Throws exception if receipt is not valid for storing
     *
     * @throws hr.fenmera.adeoposlib.exception.ReceiptInvalidException
     */
    public void validateSaveOrUpdate(Receipt receipt) throws ReceiptInvalidException {
        Pair<Boolean, String> receiptValidation = isReceiptValidForSave(receipt);

        if (!receiptValidation.first) {
            throw new ReceiptInvalidException(receiptValidation.second);
        }
    }

    /**
     * Check receipt data before saving and updating in database
     *
     * @return true if receipt is valid, false if not with message
     */
    private Pair<Boolean, String> isReceiptValidForSave(Receipt receipt) {
        Pair<Boolean, String> result = new Pair<>(true, "");
        // Tips skip the item list check entirely, so a tip with no items still passes as long as
        // it has a date.
        if (receipt.getDocumentTypeEnum() != DocumentType.TIP) {
            result = isReceiptItemListValid(receipt.getReceiptItemList());
        }

        // Item list errors return before the date is checked, so a receipt failing both reports
        // only the item problem.
        if (!result.first) {
            return result;
        }

        if (receipt.getDateTime() == null) {
            return new Pair<>(false, Res.getString(R.string.receipt_validation_error_date));
        }

        return result;
    }

    /**
     * Check if receipt item list is valid
     */
    private Pair<Boolean, String> isReceiptItemListValid(List<ReceiptItem> receiptItemList) {
        Pair<Boolean, String> result = new Pair<>(true, "");
        // A null list is treated the same as an empty one.
        if (receiptItemList == null || receiptItemList.isEmpty()) {
            String errMsg = Res.getString(R.string.receipt_validation_error_receipt_list_empty);
            result = new Pair<>(false, errMsg);
            return result;
        }

        // The limit comes from an integer resource and is also put into the message, and a list of
        // exactly that size passes.
        int maxReceiptSize = Res.getInteger(R.integer.receipt_max_receipt_items);
        if (receiptItemList.size() > maxReceiptSize) {
            String errMsg = Res.getString(R.string.receipt_validation_error_receipt_list_size, maxReceiptSize);
            result = new Pair<>(false, errMsg);
            return result;
        }

        // Stops at the first item with no measurement unit id and names that item in the message.
        for (ReceiptItem item : receiptItemList) {
            if (item.getResourceMeasurementUnitId() == null) {
                String errMsg = Res.getString(R.string.receipt_validation_error_measurement_unit, item.getResourceName());
                result = new Pair<>(false, errMsg);
                return result;
            }
        }
        return result;
    }

    /**
     * Check if receipt is valid for delete
     * Receipt is not valid for delete if it is in a change forbidden state
     */
    private Pair<Boolean, String> isReceiptValidForDelete(Receipt receipt) {
        Pair<Boolean, String> result = new Pair<>(true, "");

        // Delete is refused only when the manager reports the change-forbidden state, and no other
        // property of the receipt is checked.
        if (genericReceiptManager.receiptIsInChangeForbiddenState(receipt)) {
            return new Pair<>(false, Res.getString(R.string.msg_delete_object_not_allowed));
        }
        return result;
    }
}
