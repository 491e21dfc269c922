/*
 * Turns a Receipt into the KdsOrder sent to kitchen display services, copying identifiers,
 * numbering, the cashier's names, the print remark and each receipt item. The order state is
 * chosen from the receipt state's integration id, and each ReceiptItem is mapped by the second
 * convert overload. Both methods build new model objects and only read from their inputs.
 */
package hr.fenmera.adeopos.integration.restful.kds;

import hr.fenmera.adeopos.integration.restful.kds.model.KdsOrder;
import hr.fenmera.adeopos.integration.restful.kds.model.KdsOrderItem;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class KdsModelConverter {

    /**
     * posId and posIntegrationId come from the caller; KDSHelper passes the basic data's POS
     * number and POS integration id.
     */
    public static KdsOrder convert(Receipt receipt, String posId, String posIntegrationId){
        KdsOrder result = new KdsOrder();
        result.setIntegrationId(receipt.getIntegrationId());
        result.setPosId(posId);
        result.setPosIntegrationId(posIntegrationId);
        result.setOrder(receipt.getReceiptOrder());
        result.setNumber(receipt.getReceiptNumber());
        // Date and time come from the same receipt timestamp, formatted with two different
        // DateTimeFormat patterns.
        result.setDate(DateTimeUtil.getDate(receipt.getDateTime(), DateTimeFormat.SYSTEM_DATE));
        result.setTime(DateTimeUtil.getDate(receipt.getDateTime(), DateTimeFormat.CLOUD_TIME));
        // The POS user is dereferenced three times, so a receipt without a POS user throws
        // NullPointerException here.
        result.setPosUserFirstName(receipt.getPosUser().getFirstName());
        result.setPosUserLastName(receipt.getPosUser().getLastName());
        result.setPosUserUsername(receipt.getPosUser().getUserName());
        result.setPrintRemark(receipt.getPrintRemark());
        String receiptStateIntegrationId = receipt.getReceiptState().getIntegrationId();
        // Maps the receipt state to the KDS order state value
        int stateValue = 2;
        // A switch on a null string throws NullPointerException, so the receipt state must have an
        // integration id.
        switch (receiptStateIntegrationId){
            case "397ec52f-5fff-4c33-855e-5e6fc4c17f63":
            case "9abf3caf-d4a0-4166-b4fd-a85069cb7a41":
            case "01e470ac-e03c-40df-9179-b05c912a3705":
                stateValue = 1;
                break;
            case "684a9aaa-93ec-4498-8157-6b5e1f16a9a6":
                break;
            default:
                stateValue = 0;
                break;
        }
        result.setState(stateValue);
        List<KdsOrderItem> kdsOrderItemList = new ArrayList<>();
        // The items are copied to a new list before the loop; one KdsOrderItem is added per
        // ReceiptItem, in the same order.
        List<ReceiptItem> receiptItems = new ArrayList<>(receipt.getReceiptItemList());
        for (ReceiptItem receiptItem : receiptItems) {
            kdsOrderItemList.add(convert(receiptItem));
        }
        result.setKdsOrderItemList(kdsOrderItemList);
        return result;
    }

    /**
     * Copies six fields one for one with no checks or defaults, so null values pass through to the
     * KDS item.
     */
    public static KdsOrderItem convert(ReceiptItem receiptItem){
        KdsOrderItem result = new KdsOrderItem();
        result.setIntegrationId(receiptItem.getIntegrationId());
        result.setName(receiptItem.getResourceName());
        result.setNote(receiptItem.getNote());
        result.setQty(receiptItem.getQty());
        result.setAddedOrder(receiptItem.getAddedOrder());
        result.setKdsTypeIntegrationId(receiptItem.getKdsTypeIntegrationId());
        return result;
    }
}
