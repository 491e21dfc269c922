/*
 * Reads and writes receipts, their items and their payments through one greenDAO session. Lookups
 * by id or integration id and the filtered list query reload each receipt's item list and attach a
 * deep-loaded resource to every item. The paged query and the canceled or corrected lookups return
 * entities as loaded. One helper turns a filter into a list of where conditions that are ANDed,
 * and the list, paged and count queries all use it. Full saves and deletes run inside a session
 * transaction, and payments are linked to a receipt by its integration id rather than by its row
 * id.
 */
package hr.fenmera.adeoposlib.repository;

import android.database.SQLException;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentDao;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptDao;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItemDao;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.repository.filter.QueryOrder;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ReceiptRepository implements IReceiptRepository {

    @SuppressWarnings("unused")
    public static final String TAG = "ReceiptRepository";

    private final DaoSession daoSession;
    private final CountQuery<Receipt> countQuery;
    /**
     * Parameterized queries are built once with a placeholder. Callers take a per-thread instance
     * with forCurrentThread and bind parameter 0 before each run, because a greenDAO query object
     * is tied to the thread that uses it.
     */
    private final Query<Receipt> receiptIdQuery;
    private final Query<Receipt> canceledByReceiptIdQuery;
    private final Query<Receipt> correctedByReceiptIdQuery;
    private final DeleteQuery<Payment> deletePaymentsForReceiptIntegrationId;


    public ReceiptRepository(DaoSession daoSession) {
        this.daoSession = daoSession;
        this.countQuery = daoSession.getReceiptDao().queryBuilder().buildCount();
        // eq(null) only reserves parameter slot 0. find(long) binds the real id before running the
        // query.
        this.receiptIdQuery = daoSession.getReceiptDao().queryBuilder().where(ReceiptDao.Properties.Id.eq(null)).build();
        this.canceledByReceiptIdQuery = daoSession.getReceiptDao().queryBuilder().where(ReceiptDao.Properties.CanceledByReceiptId.eq(null)).build();
        this.correctedByReceiptIdQuery = daoSession.getReceiptDao().queryBuilder().where(ReceiptDao.Properties.CorrectedByReceiptId.eq(null)).build();
        // Deletes every payment whose ReceiptIntegrationId equals the bound value. Both the full
        // save and delete use it.
        deletePaymentsForReceiptIntegrationId = daoSession.getPaymentDao().queryBuilder().where(PaymentDao.Properties.ReceiptIntegrationId.eq(null)).buildDelete();
    }

    @Override
    public Receipt find(long id) {
        // unique() returns null when no row matches. In that case warmUpRelatedEntities does
        // nothing and null is returned.
        Query<Receipt> query = receiptIdQuery.forCurrentThread();
        query.setParameter(0, id);
        Receipt result = query.unique();
        warmUpRelatedEntities(result);
        return result;
    }

    @Override
    public Receipt findByCanceledByReceiptId(long canceledByReceiptId) {
        // Returns the receipt whose CanceledByReceiptId equals the argument without reloading its
        // items or resources. greenDAO's unique() throws if more than one row matches.
        Query<Receipt> query = canceledByReceiptIdQuery.forCurrentThread();
        query.setParameter(0, canceledByReceiptId);
        return query.unique();
    }

    @Override
    public Receipt findByCorrectedByReceiptId(long correctedByReceiptId) {
        // Same as the canceled lookup, but matches CorrectedByReceiptId. Items are not warmed.
        Query<Receipt> query = correctedByReceiptIdQuery.forCurrentThread();
        query.setParameter(0, correctedByReceiptId);
        return query.unique();
    }

    @Override
    public Receipt find(String integrationId) {

        // Built fresh on each call rather than cached. unique() yields null for an unknown
        // integration id, and the payment-based lookups below pass that null result straight
        // through.
        Receipt receipt = daoSession.getReceiptDao()
                .queryBuilder()
                .where(ReceiptDao.Properties.IntegrationId.eq(integrationId))
                .unique();

        warmUpRelatedEntities(receipt);

        return receipt;
    }

    @Override
    public List<Receipt> find(ReceiptFilter filter) {
        // No limit, ascending DateTime order.
        return find(filter, null, false);
    }

    @Override
    public List<Receipt> find(ReceiptFilter filter, Integer limit, boolean orderByDescReceiptNumber) {

        QueryBuilder<Receipt> receiptQueryBuilder = daoSession.getReceiptDao()
                .queryBuilder();
        // The flag only picks the direction of the DateTime ordering: true gives newest first,
        // false gives oldest first.
        if (orderByDescReceiptNumber) {
            receiptQueryBuilder.orderDesc(ReceiptDao.Properties.DateTime);
        } else {
            receiptQueryBuilder.orderAsc(ReceiptDao.Properties.DateTime);
        }
        if (limit != null) {
            receiptQueryBuilder.limit(limit);
        }

        ArrayList<WhereCondition> conditionList = assembleConditions(filter);

        // greenDAO's where takes one condition plus varargs, so the first condition is removed and
        // the rest are passed as an array, and all of them are ANDed. With no conditions no where
        // clause is added and every receipt matches.
        if(conditionList.size() == 1){
            receiptQueryBuilder.where(conditionList.get(0));
        } else if(conditionList.size() > 0){
            WhereCondition first = conditionList.remove(0);
            receiptQueryBuilder.where(first, conditionList.toArray(new WhereCondition[conditionList.size()]));

        }

        List<Receipt> receipts = receiptQueryBuilder.list();

        // Every returned receipt gets its items reloaded and resources attached, which costs one
        // resource load per item.
        warmUpRelatedEntities(receipts);

        return receipts;
    }

    @Override
    public List<Receipt> find(ReceiptFilter filter, int offset, int limit, QueryOrder... orders) {

        QueryBuilder<Receipt> receiptQueryBuilder = daoSession.getReceiptDao()
                .queryBuilder();

        // Orders are applied in the given sequence, so the first is the primary sort key. With
        // none, row order is left to the database.
        if (orders != null && orders.length > 0) {


            for (QueryOrder queryOrder : orders) {
                if (queryOrder.isDescending()) {
                    receiptQueryBuilder.orderDesc(queryOrder.getProperty());
                } else {
                    receiptQueryBuilder.orderAsc(queryOrder.getProperty());
                }
            }

        }

        // A limit is always set here, and greenDAO requires one before an offset can be used.
        // Example: offset 20 and limit 10 return rows 21 to 30 of the ordered, filtered set.
        receiptQueryBuilder
                .limit(limit)
                .offset(offset);


        ArrayList<WhereCondition> conditionList = assembleConditions(filter);

        if(conditionList.size() == 1){
            receiptQueryBuilder.where(conditionList.get(0));
        } else if(conditionList.size() > 0){
            WhereCondition first = conditionList.remove(0);
            receiptQueryBuilder.where(first, conditionList.toArray(new WhereCondition[conditionList.size()]));

        }

        // Items and resources are not warmed here, unlike find(filter, limit,
        // orderByDescReceiptNumber).
        List<Receipt> resultList = receiptQueryBuilder.list();

        return resultList;
    }

    @Override
    public Receipt saveOrUpdate(Receipt receipt, boolean syncRequired, boolean headOnly) {

        Receipt result = null;

        // headOnly writes only the receipt row, outside any transaction. Otherwise the items and
        // payments are written as well, inside one transaction.
        if(headOnly) {

            result = saveOrUpdateHeadOnly(receipt, syncRequired);

        } else {

            result = saveOrUpdateFull(receipt, syncRequired);

        }

        return result;
    }

    @Override
    public void delete(Receipt... receipt) {
        // All given receipts are deleted in a single transaction, so an exception part-way leaves
        // none of them deleted.
        DeleteReceiptRunnable runnable = new DeleteReceiptRunnable(receipt);
        daoSession.runInTx(runnable);
    }

    @Override
    public int count() {
        // Uses the count query prepared in the constructor. The long result is narrowed to int.
        long count = countQuery.forCurrentThread().count();
        return (int) count;
    }

    @Override
    public int count(ReceiptFilter filter){

        QueryBuilder<Receipt> receiptQueryBuilder = daoSession.getReceiptDao().queryBuilder();

        // A null filter counts every receipt. The conditions are combined the same way as in the
        // list queries.
        if(filter != null){

            ArrayList<WhereCondition> conditionList = assembleConditions(filter);

            if(conditionList.size() > 0){

                if(conditionList.size() == 1){
                    receiptQueryBuilder.where(conditionList.get(0));
                } else {
                    WhereCondition first = conditionList.remove(0);
                    receiptQueryBuilder.where(first, conditionList.toArray(new WhereCondition[conditionList.size()]));
                }

            }

        }

        long count = receiptQueryBuilder.buildCount().count();
        return (int) count;
    }

    @Override
    public long countReceiptItemsWithResource(long resourceId) {
        // This and the following counters count receipt items whose foreign key column for the
        // given entity matches the id, in a single COUNT query.
        QueryBuilder<ReceiptItem> receiptItemQueryBuilder = daoSession.getReceiptItemDao().queryBuilder()
                .where(ReceiptItemDao.Properties.ResourceId.eq(resourceId));

        return receiptItemQueryBuilder.buildCount().count();
    }

    @Override
    public long countReceiptItemsWithMeasurementUnit(long measurementUnitId) {

        QueryBuilder<ReceiptItem> receiptItemQueryBuilder = daoSession.getReceiptItemDao().queryBuilder()
                .where(ReceiptItemDao.Properties.ResourceMeasurementUnitId.eq(measurementUnitId));

        return receiptItemQueryBuilder.buildCount().count();
    }

    @Override
    public long countReceiptItemsWithVatTax(long vatTaxId) {
        QueryBuilder<ReceiptItem> receiptItemQueryBuilder = daoSession.getReceiptItemDao().queryBuilder()
                .where(ReceiptItemDao.Properties.ResourceVatTaxId.eq(vatTaxId));

        return receiptItemQueryBuilder.buildCount().count();
    }

    @Override
    public long countReceiptItemsWithConsumptionTax(long consumptionTaxId) {
        QueryBuilder<ReceiptItem> receiptItemQueryBuilder = daoSession.getReceiptItemDao().queryBuilder()
                .where(ReceiptItemDao.Properties.ResourceConsumptionTaxId.eq(consumptionTaxId));

        return receiptItemQueryBuilder.buildCount().count();
    }

    @Override
    public long countReceiptItemsWithOtherTax(long otherTaxId) {
        QueryBuilder<ReceiptItem> receiptItemQueryBuilder = daoSession.getReceiptItemDao().queryBuilder()
                .where(ReceiptItemDao.Properties.ResourceOtherTaxId.eq(otherTaxId));

        return receiptItemQueryBuilder.buildCount().count();
    }

    @Override
    public long countReceiptsWithPaymentType(long paymentTypeId) {
        // Counts receipts rather than items, matching on the receipt's own PaymentTypeId column.
        QueryBuilder<Receipt> receiptQueryBuilder = daoSession.getReceiptDao().queryBuilder()
                .where(ReceiptDao.Properties.PaymentTypeId.eq(paymentTypeId));

        return receiptQueryBuilder.buildCount().count();
    }

    @Override
    public long countReceiptItemsWithTaxInTaxesField(String tax) {
        // Substring match on the Taxes text column: the value X matches any Taxes text containing
        // X anywhere. A % or _ inside tax acts as a LIKE wildcard.
        QueryBuilder<ReceiptItem> receiptItemQueryBuilder = daoSession.getReceiptItemDao().queryBuilder()
                .where(ReceiptItemDao.Properties.Taxes.like("%"+tax+"%"));

        return receiptItemQueryBuilder.buildCount().count();
    }

    @Override
    public void updateReceiptSyncFlag(long receiptId, boolean syncRequired) {

        // The receipt must exist, because find returns null for an unknown id. Loading through
        // find also reloads the items, but only the receipt row is updated.
        Receipt receipt = find(receiptId);
        receipt.setSyncRequired(syncRequired);

        daoSession.getReceiptDao().update(receipt);
    }

    @Override
    public Receipt findLastCurrentYearReceiptWithOrderNumber() {

        QueryBuilder<Receipt> receiptQueryBuilder = daoSession.getReceiptDao()
                .queryBuilder();

        // Both conditions are ANDed: receipts dated from the start of the current year that have a
        // ReceiptOrder. They are sorted by highest ReceiptOrder and only one row is taken.
        receiptQueryBuilder
                .where(ReceiptDao.Properties.DateTime.ge(DateTimeUtil.getCurrentYearStart()), ReceiptDao.Properties.ReceiptOrder.isNotNull())
                .orderDesc(ReceiptDao.Properties.ReceiptOrder)
                .limit(1);

        List<Receipt> resultList = receiptQueryBuilder.list();

        // An empty result means no receipt this year has an order number, so null is returned.
        return resultList.isEmpty() ? null : resultList.get(0);
    }

    @Override
    public Receipt findLastCurrentMonthReceiptWithOrderNumber() {

        QueryBuilder<Receipt> receiptQueryBuilder = daoSession.getReceiptDao()
                .queryBuilder();

        // Same as the yearly lookup, but bounded by the start of the current month.
        receiptQueryBuilder
                .where(ReceiptDao.Properties.DateTime.ge(DateTimeUtil.getCurrentMonthStart()), ReceiptDao.Properties.ReceiptOrder.isNotNull())
                .orderDesc(ReceiptDao.Properties.ReceiptOrder)
                .limit(1);

        List<Receipt> resultList = receiptQueryBuilder.list();

        return resultList.isEmpty() ? null : resultList.get(0);
    }

    @Override
    public Receipt findLastReceiptWithOrderNumber() {

        QueryBuilder<Receipt> receiptQueryBuilder = daoSession.getReceiptDao()
                .queryBuilder();

        // Unlike the two methods above, this has no date bound and sorts by DateTime instead of
        // ReceiptOrder. It returns the newest receipt that has any ReceiptOrder.
        receiptQueryBuilder
                .where(ReceiptDao.Properties.ReceiptOrder.isNotNull())
                .orderDesc(ReceiptDao.Properties.DateTime)
                .limit(1);

        List<Receipt> resultList = receiptQueryBuilder.list();

        return resultList.isEmpty() ? null : resultList.get(0);
    }

    @Override
    public Receipt findLastReceiptWithMyPosTx() {
        // Takes the payment with the highest Id among the three listed object types, then loads
        // that payment's receipt by integration id with items warmed. The result is null when no
        // such payment exists or no receipt has that integration id.
        Payment lastMyPosPayment = daoSession.getPaymentDao().queryBuilder()
                .where(PaymentDao.Properties.ObjectType.in("POS_SCHEMA_MYPOS_INTEGRATED_PAYMENT_V1", "POS_SCHEMA_MYPOS_INTEGRATED_REFUND_V1", "POS_SCHEMA_MYPOS_INTEGRATED_VOID_V1"))
                .orderDesc(PaymentDao.Properties.Id)
                .limit(1)
                .list()
                .stream().findFirst().orElse(null);

        return (lastMyPosPayment == null) ? null : find(lastMyPosPayment.getReceiptIntegrationId());
    }

    @Override
    public Receipt findLastReceiptWithUniposTx() {

        // Same lookup as the method above, over this method's three object types.
        Payment lastUniposPayment = daoSession.getPaymentDao().queryBuilder()
                .where(PaymentDao.Properties.ObjectType.in("POS_SCHEMA_UNIPOS_INTEGRATED_PAYMENT_V1", "POS_SCHEMA_UNIPOS_INTEGRATED_REFUND_V1", "POS_SCHEMA_UNIPOS_INTEGRATED_VOID_V1"))
                .orderDesc(PaymentDao.Properties.Id)
                .limit(1)
                .list()
                .stream().findFirst().orElse(null);

        return (lastUniposPayment == null) ? null : find(lastUniposPayment.getReceiptIntegrationId());
    }

    @Override
    public Receipt findLastReceiptWithPaytenTx() {
        // Same highest-payment-Id lookup, with its own three object types.
        Payment payment = daoSession.getPaymentDao().queryBuilder()
                .where(PaymentDao.Properties.ObjectType.in("POS_SCHEMA_PAYTEN_SALE_V1", "POS_SCHEMA_PAYTEN_REFUND_V1", "POS_SCHEMA_PAYTEN_VOID_V1"))
                .orderDesc(PaymentDao.Properties.Id)
                .limit(1)
                .list()
                .stream().findFirst().orElse(null);

        return (payment == null) ? null : find(payment.getReceiptIntegrationId());
    }

    @Override
    public Receipt findLastReceiptWithWorldlineTx() {
        // Same highest-payment-Id lookup, with its own three object types.
        Payment payment = daoSession.getPaymentDao().queryBuilder()
                .where(PaymentDao.Properties.ObjectType.in("POS_SCHEMA_WORLDLINE_SALE_V1", "POS_SCHEMA_WORLDLINE_REFUND_V1", "POS_SCHEMA_WORLDLINE_VOID_V1"))
                .orderDesc(PaymentDao.Properties.Id)
                .limit(1)
                .list()
                .stream().findFirst().orElse(null);

        return (payment == null) ? null : find(payment.getReceiptIntegrationId());
    }

    @Override
    public Receipt findLastReceiptWithAphroditeTx() {
        // Same highest-payment-Id lookup, with its own three object types.
        Payment payment = daoSession.getPaymentDao().queryBuilder()
                .where(PaymentDao.Properties.ObjectType.in("POS_SCHEMA_APHRODITE_SALE_V1", "POS_SCHEMA_APHRODITE_REFUND_V1", "POS_SCHEMA_APHRODITE_VOID_V1"))
                .orderDesc(PaymentDao.Properties.Id)
                .limit(1)
                .list()
                .stream().findFirst().orElse(null);

        return (payment == null) ? null : find(payment.getReceiptIntegrationId());
    }

    @Override
    public Receipt findLastReceiptWithSevenPayTx() {
        // Same highest-payment-Id lookup, with its own three object types.
        Payment payment = daoSession.getPaymentDao().queryBuilder()
                .where(PaymentDao.Properties.ObjectType.in("POS_SCHEMA_SEVEN_PAY_SALE_V1", "POS_SCHEMA_SEVEN_PAY_REFUND_V1", "POS_SCHEMA_SEVEN_PAY_VOID_V1"))
                .orderDesc(PaymentDao.Properties.Id)
                .limit(1)
                .list()
                .stream().findFirst().orElse(null);

        return (payment == null) ? null : find(payment.getReceiptIntegrationId());
    }

    @Override
    public Receipt findLastReceiptWithGalmeliaXPosTx() {
        // Same pattern, but only two object types are matched here.
        Payment payment = daoSession.getPaymentDao().queryBuilder()
                .where(PaymentDao.Properties.ObjectType.in("POS_SCHEMA_X_POS_SALE_V1", "POS_SCHEMA_X_POS_CANCEL_REFUND_V1"))
                .orderDesc(PaymentDao.Properties.Id)
                .limit(1)
                .list()
                .stream().findFirst().orElse(null);

        return (payment == null) ? null : find(payment.getReceiptIntegrationId());
    }

    /********************************************************
     *
     *  PRIVATE METHODS
     *
     *******************************************************/


    private Resource findResource(Long resourceId){

        // A null resource id means the item has no resource, so loadDeep is skipped.
        if(resourceId == null){
            return null;
        }

        // loadDeep loads the resource together with its to-one related entities in one query.
        Resource resource = daoSession.getResourceDao()
                .loadDeep(resourceId);

        return resource;
    }

    private ArrayList<WhereCondition> assembleConditions(ReceiptFilter filter) {

        ArrayList<WhereCondition> conditions = new ArrayList<>();

        // A null filter yields an empty list, which callers treat as "no where clause".
        if (filter == null) {
            return conditions;
        }

        if (filter.getId() != null) {
            conditions.add(ReceiptDao.Properties.Id.eq(filter.getId()));
        }

        if (filter.getIntegrationId() != null) {
            conditions.add(ReceiptDao.Properties.IntegrationId.eq(filter.getIntegrationId()));
        }

        if(filter.getLikeReceiptNumber()!= null) {
            // Prefix match on ReceiptOrder: a value of 12 matches orders starting with 12, such as
            // 12 or 123.
            conditions.add(ReceiptDao.Properties.ReceiptOrder.like(filter.getLikeReceiptNumber() + "%"));
        }

        if(filter.getJir() != null){
            conditions.add(ReceiptDao.Properties.Jir.eq(filter.getJir()));
        }

        if(filter.getZk() != null){
            conditions.add(ReceiptDao.Properties.Zk.eq(filter.getZk()));
        }

        if (filter.getReceiptStateIds() != null) {
            // The array of state ids becomes an IN condition, and a receipt matches if its state
            // is any of them.
            conditions.add(ReceiptDao.Properties.ReceiptStateId.in(Arrays.asList(filter.getReceiptStateIds())));
        }

        if(filter.getPosUserId() != null){
            conditions.add(ReceiptDao.Properties.PosUserId.eq(filter.getPosUserId()));
        }

        // An empty list adds no condition, so it filters nothing rather than matching nothing.
        if (filter.getPaymentTypeIds() != null && !filter.getPaymentTypeIds()
                .isEmpty()) {
            conditions.add(ReceiptDao.Properties.PaymentTypeId.in(filter.getPaymentTypeIds()));
        }

        if(filter.getCanceledByReceiptId() != null){
            conditions.add(ReceiptDao.Properties.CanceledByReceiptId.eq(filter.getCanceledByReceiptId()));
        }

        if (filter.isSyncRequired() != null) {
            // SyncRequired is compared against the text TRUE or FALSE rather than a boolean value.
            conditions.add(ReceiptDao.Properties.SyncRequired.eq(filter.isSyncRequired() ? "TRUE" : "FALSE"));
        }

        if (filter.getPartnerId() != null) {
            conditions.add(ReceiptDao.Properties.PartnerId.eq(filter.getPartnerId()));
        }

        // Together with the end bound this is a half-open range. Example: start 1 March and end 1
        // April include all of March but not 1 April itself.
        if (filter.getStartDateTimeInclusive() != null) {
            conditions.add(ReceiptDao.Properties.DateTime.ge(filter.getStartDateTimeInclusive()));
        }

        if (filter.getEndDateTimeExclusive() != null) {
            conditions.add(ReceiptDao.Properties.DateTime.lt(filter.getEndDateTimeExclusive()));
        }

        if(filter.getOrderLocationId() != null){
            conditions.add(ReceiptDao.Properties.OrderLocationId.eq(filter.getOrderLocationId()));
        }

        // Only a true flag adds a condition. False and null both leave OrderLocationId
        // unconstrained.
        if(filter.getIsReceiptWithTable() != null && filter.getIsReceiptWithTable()){
            conditions.add(ReceiptDao.Properties.OrderLocationId.isNotNull());
        }

        // Only true adds a condition. False does not restrict the result to uncanceled receipts.
        if(filter.getIsCanceled() != null && filter.getIsCanceled()) {
            conditions.add(ReceiptDao.Properties.CanceledByReceiptId.isNotNull());
        }

        if(filter.getCorrectedByReceiptId() != null) {
            conditions.add(ReceiptDao.Properties.CorrectedByReceiptId.eq(filter.getCorrectedByReceiptId()));
        }

        if(filter.getDocumentTypes() != null) {
            conditions.add(ReceiptDao.Properties.DocumentType.in(filter.getDocumentTypes()));
        }

        if(filter.getAdditionalData() != null){
            conditions.add(ReceiptDao.Properties.AdditionalData.eq(filter.getAdditionalData()));
        }

        return conditions;
    }

    private void warmUpRelatedEntities(List<Receipt> receipts){

        if(receipts != null){
            for(Receipt receipt : receipts){
                warmUpRelatedEntities(receipt);
            }
        }

    }

    private void warmUpRelatedEntities(Receipt receipt){

        if(receipt != null) {

            // Clears the cached to-many list so that the getter below reads the current items from
            // the database instead of a stale list.
            receipt.resetReceiptItemList();

            for (ReceiptItem receiptItem : receipt.getReceiptItemList()) {
                // Each item costs one separate deep load of its resource.
                Resource resource = findResource(receiptItem.getResourceId());

                // Attach the deep-loaded resource to the item by hand
                if (resource != null) {
                    receiptItem.setResource(resource);
                }
            }
        }

    }

    private void deleteReceiptPaymentsForReceipt(String receiptIntegrationId){

        DeleteQuery<Payment> deleteQuery = deletePaymentsForReceiptIntegrationId.forCurrentThread();

        deleteQuery.setParameter(0, receiptIntegrationId);
        // Rows are deleted in SQL without detaching any cached Payment entities from the session.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    private Receipt saveOrUpdateFull(Receipt receipt, boolean syncRequired) {
        SaveOrUpdateReceiptCallable receiptCallable = new SaveOrUpdateReceiptCallable(receipt, syncRequired);
        // callInTxNoException runs the callable in one transaction and rethrows any exception
        // unchecked, so a failure rolls back every write.
        return daoSession.callInTxNoException(receiptCallable);
    }

    private Receipt saveOrUpdateHeadOnly(Receipt receipt, boolean syncRequired){

        // Items and payments are not touched. insertOrReplace writes the row and assigns an id to
        // a new receipt.
        receipt.setSyncRequired(syncRequired);
        daoSession.getReceiptDao().insertOrReplace(receipt);

        return receipt;
    }

    /**
     * Full save that runs inside the session transaction. It diffs the stored items against the
     * new ones, replaces the payments, and writes the receipt, items and payments.
     */
    private class SaveOrUpdateReceiptCallable implements Callable<Receipt> {

        Receipt receipt;
        boolean syncRequired;

        private SaveOrUpdateReceiptCallable(Receipt receipt, boolean syncRequired) {
            this.receipt = receipt;
            this.syncRequired = syncRequired;
        }

        @Override
        public Receipt call() throws SQLException {

            // Ids of stored items that are no longer part of the receipt
            List<Long> receiptRemovableItemIdList = new ArrayList<>();
            List<Payment> savedPaymentList = new ArrayList<>();

            // Only a receipt with an id gets the item diff and the payment cleanup.
            if (receipt.getId() != null) {

                // The old receipt is read before insertOrReplace so that its item list reflects
                // what is stored. Example: stored items are 1, 2 and 3, and the update holds 1, 3
                // and one item with a null id. Item 2 goes on the removal list and the null-id
                // item is inserted later.
                Receipt oldReceipt = find(receipt.getId());
                List<ReceiptItem> receiptItemList = oldReceipt.getReceiptItemList();

                // Check with each other if update object has an id of the old receipt item.
                for (ReceiptItem oldReceiptItem : receiptItemList) {
                    boolean found = false;

                    for (ReceiptItem updateReceiptItem : receipt.getReceiptItemList()) {

                        // An item with a null id on either side never matches, so a new unsaved
                        // item cannot keep an old one alive.
                        if ((oldReceiptItem != null)
                                && (updateReceiptItem != null)
                                && ( oldReceiptItem.getId() != null )
                                && ( updateReceiptItem.getId() != null )
                                && oldReceiptItem.getId()
                                .equals(updateReceiptItem.getId())) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        receiptRemovableItemIdList.add(oldReceiptItem.getId());
                    }
                }
                // All stored payments of the receipt are deleted here and the current list is
                // inserted again below, so payments dropped from the list disappear.
                deleteReceiptPaymentsForReceipt(receipt.getIntegrationId());
           }

            receipt.setSyncRequired(syncRequired);

            // Insert or update receipt
            long receiptId = daoSession.getReceiptDao().insertOrReplace(receipt);
            // insertOrReplace returns the row id, which is written back so that a new receipt gets
            // its id.
            receipt.setId(receiptId);

            // Delete old items
            for (Long receiptItemId : receiptRemovableItemIdList) {
                // Removed items are deleted after the receipt write and before the current items
                // are written.
                daoSession.getReceiptItemDao().deleteByKey(receiptItemId);
            }

            // Insert or replace items
            for (ReceiptItem receiptItem : receipt.getReceiptItemList()) {
                // Every item is stamped with the receipt row id, so items of a receipt inserted
                // just above are linked to it.
                receiptItem.setReceiptId(receiptId);
                long receiptItemId = daoSession.getReceiptItemDao().insertOrReplace(receiptItem);
                receiptItem.setId(receiptItemId);
            }

            // Insert or replace payments
            for( Payment payment : receipt.getPaymentList()){

                // Payments are linked by the receipt's integration id, which is also the key used
                // by deleteReceiptPaymentsForReceipt.
                payment.setReceiptIntegrationId(receipt.getIntegrationId());
                long paymentId = daoSession.getPaymentDao().insertOrReplace(payment);
                payment.setId(paymentId);
                savedPaymentList.add(payment);
            }

            // The list is replaced with the same payment objects, now carrying their row ids.
            receipt.setPaymentList(savedPaymentList);

            return receipt;
        }
    }

    /**
     * Deletes each receipt's items, then its payments, then the receipt row. It is meant to run
     * through runInTx so that all receipts are deleted together.
     */
    private class DeleteReceiptRunnable implements Runnable {

        Receipt[] receipts;

        private DeleteReceiptRunnable(Receipt... receipts) {
            this.receipts = receipts;
        }

        @Override
        public void run() throws SQLException {

            if(receipts != null){

                for( Receipt receipt : receipts) {

                    // Deletes the items the receipt entity currently holds in its item list, one
                    // delete per item.
                    for (ReceiptItem receiptItem : receipt.getReceiptItemList()) {
                        daoSession.getReceiptItemDao().delete(receiptItem);
                    }

                    deleteReceiptPaymentsForReceipt(receipt.getIntegrationId());

                    // The receipt row is deleted last, after its items and payments.
                    daoSession.getReceiptDao().delete(receipt);

                }
            }
        }
    }

}
