/*
 * Declares Receipt storage: lookup by id, by integration id, or by the id of the receipt that
 * cancelled or corrected a receipt; filtered lists with an optional limit, an offset, and
 * QueryOrder or receipt-number ordering; a save taking sync and head-only flags; delete; and
 * counts. The per-reference counters report how many receipts or receipt items use a resource,
 * unit, tax or payment type, and PaymentTypeRepository deletes a payment type only while
 * countReceiptsWithPaymentType is zero. Each findLast method returns one Receipt for an
 * order-number or transaction criterion.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.repository.filter.QueryOrder;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;

import java.util.List;

public interface IReceiptRepository {

    Receipt find(long id);
    Receipt findByCanceledByReceiptId(long canceledByReceiptId);
    Receipt findByCorrectedByReceiptId(long correctedByReceiptId);
    Receipt find(String integrationId);
    List<Receipt> find(ReceiptFilter filter);
    List<Receipt> find(ReceiptFilter filter, Integer limit, boolean orderByDescReceiptNumber);
    List<Receipt> find(ReceiptFilter filter, int offset, int limit, QueryOrder... orders);
    Receipt saveOrUpdate(Receipt receipt, boolean syncRequired, boolean headOnly);
    void delete(Receipt... receipt);
    int count();
    int count(ReceiptFilter filter);
    long countReceiptItemsWithResource(long resourceId);
    long countReceiptItemsWithMeasurementUnit(long measurementUnitId);
    long countReceiptItemsWithVatTax(long vatTaxId);
    long countReceiptItemsWithConsumptionTax(long consumptionTaxId);
    long countReceiptItemsWithOtherTax(long otherTaxId);
    long countReceiptsWithPaymentType(long paymentTypeId);
    long countReceiptItemsWithTaxInTaxesField(String tax);
    void updateReceiptSyncFlag(long receiptId, boolean syncRequired);
    Receipt findLastCurrentYearReceiptWithOrderNumber();
    Receipt findLastCurrentMonthReceiptWithOrderNumber();
    Receipt findLastReceiptWithOrderNumber();
    Receipt findLastReceiptWithMyPosTx();
    Receipt findLastReceiptWithUniposTx();
    Receipt findLastReceiptWithPaytenTx();
    Receipt findLastReceiptWithWorldlineTx();
    Receipt findLastReceiptWithAphroditeTx();
    Receipt findLastReceiptWithSevenPayTx();
    Receipt findLastReceiptWithGalmeliaXPosTx();
}
