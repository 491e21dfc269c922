/*
 * Maps ReceiptItem objects to and from rows of the RECEIPT_ITEM SQLite table through greenDAO's
 * AbstractDao. AbstractDao calls bindValues when writing, readKey and readEntity when reading, and
 * updateKeyAfterInsert after an insert. The Properties ordinals, the column order in createTable,
 * the 1-based bind indexes and the cursor offsets all describe one column layout, so a column
 * change must be made in all of them together. The session given to the two-argument constructor
 * is handed to every attached entity and is used by the deep-loading methods. Those methods build
 * one SELECT that left-joins a measurement unit, four tax rows and a resource, then slice each
 * result row into objects by column counts.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "RECEIPT_ITEM".
*/
public class ReceiptItemDao extends AbstractDao<ReceiptItem, Long> {

    /**
     * Must agree with the literal 'RECEIPT_ITEM' written into the SQL of createTable, dropTable
     * and getSelectDeep, which spell the name out instead of reading this constant.
     */
    public static final String TABLENAME = "RECEIPT_ITEM";

    /**
     * Properties of entity ReceiptItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, entity field name, primary-key flag and
         * column name. The ordinal equals the cursor offset used in readEntity and is one less
         * than the bind index in bindValues: Qty is ordinal 2, so it is read at offset + 2 and
         * bound at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property Qty = new Property(2, double.class, "qty", false, "QTY");
        public final static Property NetAmount = new Property(3, double.class, "netAmount", false, "NET_AMOUNT");
        public final static Property Discount = new Property(4, double.class, "discount", false, "DISCOUNT");
        public final static Property DiscountPercent = new Property(5, double.class, "discountPercent", false, "DISCOUNT_PERCENT");
        public final static Property AdditionalDiscount = new Property(6, double.class, "additionalDiscount", false, "ADDITIONAL_DISCOUNT");
        public final static Property NetAmountWithDiscount = new Property(7, double.class, "netAmountWithDiscount", false, "NET_AMOUNT_WITH_DISCOUNT");
        public final static Property VatTax = new Property(8, double.class, "vatTax", false, "VAT_TAX");
        public final static Property ConsumptionTax = new Property(9, double.class, "consumptionTax", false, "CONSUMPTION_TAX");
        public final static Property OtherTax = new Property(10, double.class, "otherTax", false, "OTHER_TAX");
        public final static Property Total = new Property(11, double.class, "total", false, "TOTAL");
        public final static Property AddedOrder = new Property(12, int.class, "addedOrder", false, "ADDED_ORDER");
        /**
         * From here on the fields are String or wrapper types stored in nullable columns, so null
         * is a legal value. The one exception is ItemType (ordinal 34), a primitive int in a NOT
         * NULL column.
         */
        public final static Property ResourceName = new Property(13, String.class, "resourceName", false, "RESOURCE_NAME");
        public final static Property ResourcePrice = new Property(14, Double.class, "resourcePrice", false, "RESOURCE_PRICE");
        /**
         * Boolean fields have no SQLite type of their own; they are stored in an INTEGER column as
         * 1 or 0, or NULL when unset.
         */
        public final static Property IsResourceExemptOfVat = new Property(15, Boolean.class, "isResourceExemptOfVat", false, "IS_RESOURCE_EXEMPT_OF_VAT");
        public final static Property IsResourceActive = new Property(16, Boolean.class, "isResourceActive", false, "IS_RESOURCE_ACTIVE");
        public final static Property KdsTypeIntegrationId = new Property(17, String.class, "kdsTypeIntegrationId", false, "KDS_TYPE_INTEGRATION_ID");
        public final static Property Note = new Property(18, String.class, "note", false, "NOTE");
        public final static Property ResourceMeasurementUnitId = new Property(19, Long.class, "resourceMeasurementUnitId", false, "RESOURCE_MEASUREMENT_UNIT_ID");
        public final static Property ResourceVatTaxId = new Property(20, Long.class, "resourceVatTaxId", false, "RESOURCE_VAT_TAX_ID");
        public final static Property ResourceConsumptionTaxId = new Property(21, Long.class, "resourceConsumptionTaxId", false, "RESOURCE_CONSUMPTION_TAX_ID");
        public final static Property ResourceOtherTaxId = new Property(22, Long.class, "resourceOtherTaxId", false, "RESOURCE_OTHER_TAX_ID");
        public final static Property ResourceId = new Property(23, Long.class, "resourceId", false, "RESOURCE_ID");
        public final static Property ReceiptId = new Property(24, Long.class, "receiptId", false, "RECEIPT_ID");
        public final static Property VatTaxPercent = new Property(25, Double.class, "vatTaxPercent", false, "VAT_TAX_PERCENT");
        public final static Property ConsumptionTaxPercent = new Property(26, Double.class, "consumptionTaxPercent", false, "CONSUMPTION_TAX_PERCENT");
        public final static Property OtherTaxPercent = new Property(27, Double.class, "otherTaxPercent", false, "OTHER_TAX_PERCENT");
        public final static Property ReverseChargeAmount = new Property(28, Double.class, "reverseChargeAmount", false, "REVERSE_CHARGE_AMOUNT");
        public final static Property ReverseChargeQty = new Property(29, Double.class, "reverseChargeQty", false, "REVERSE_CHARGE_QTY");
        public final static Property ReverseCharge = new Property(30, Double.class, "reverseCharge", false, "REVERSE_CHARGE");
        public final static Property ResourceReverseChargeId = new Property(31, Long.class, "resourceReverseChargeId", false, "RESOURCE_REVERSE_CHARGE_ID");
        public final static Property ExemptOfVatCode = new Property(32, String.class, "exemptOfVatCode", false, "EXEMPT_OF_VAT_CODE");
        public final static Property Taxes = new Property(33, String.class, "taxes", false, "TAXES");
        public final static Property ItemType = new Property(34, int.class, "itemType", false, "ITEM_TYPE");
        public final static Property AdditionalData = new Property(35, String.class, "additionalData", false, "ADDITIONAL_DATA");
    }

    /**
     * Stays null when the one-argument constructor is used. attachEntity and all the deep-loading
     * methods read this field, so those methods need the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use by _queryReceipt_ReceiptItemList and shared after that; each call
     * works on a per-thread copy of it.
     */
    private Query<ReceiptItem> receipt_ReceiptItemListQuery;

    /**
     * Leaves daoSession unset, so entities attached by this DAO get a null session and
     * getSelectDeep fails with a NullPointerException.
     */
    public ReceiptItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The superclass keeps the session too, but this class stores its own reference for
     * attachEntity and the joins over related DAOs.
     */
    public ReceiptItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is used for both the table and its index, so with ifNotExists set a
        // second call on an existing schema creates neither and raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals. The unique index created next on
        // INTEGRATION_ID means inserting a second row with an existing integrationId fails with a
        // constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'RECEIPT_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'QTY' REAL NOT NULL ," + // 2: qty
                "'NET_AMOUNT' REAL NOT NULL ," + // 3: netAmount
                "'DISCOUNT' REAL NOT NULL ," + // 4: discount
                "'DISCOUNT_PERCENT' REAL NOT NULL ," + // 5: discountPercent
                "'ADDITIONAL_DISCOUNT' REAL NOT NULL ," + // 6: additionalDiscount
                "'NET_AMOUNT_WITH_DISCOUNT' REAL NOT NULL ," + // 7: netAmountWithDiscount
                "'VAT_TAX' REAL NOT NULL ," + // 8: vatTax
                "'CONSUMPTION_TAX' REAL NOT NULL ," + // 9: consumptionTax
                "'OTHER_TAX' REAL NOT NULL ," + // 10: otherTax
                "'TOTAL' REAL NOT NULL ," + // 11: total
                "'ADDED_ORDER' INTEGER NOT NULL ," + // 12: addedOrder
                "'RESOURCE_NAME' TEXT," + // 13: resourceName
                "'RESOURCE_PRICE' REAL," + // 14: resourcePrice
                "'IS_RESOURCE_EXEMPT_OF_VAT' INTEGER," + // 15: isResourceExemptOfVat
                "'IS_RESOURCE_ACTIVE' INTEGER," + // 16: isResourceActive
                "'KDS_TYPE_INTEGRATION_ID' TEXT," + // 17: kdsTypeIntegrationId
                "'NOTE' TEXT," + // 18: note
                "'RESOURCE_MEASUREMENT_UNIT_ID' INTEGER," + // 19: resourceMeasurementUnitId
                "'RESOURCE_VAT_TAX_ID' INTEGER," + // 20: resourceVatTaxId
                "'RESOURCE_CONSUMPTION_TAX_ID' INTEGER," + // 21: resourceConsumptionTaxId
                "'RESOURCE_OTHER_TAX_ID' INTEGER," + // 22: resourceOtherTaxId
                "'RESOURCE_ID' INTEGER," + // 23: resourceId
                "'RECEIPT_ID' INTEGER," + // 24: receiptId
                "'VAT_TAX_PERCENT' REAL," + // 25: vatTaxPercent
                "'CONSUMPTION_TAX_PERCENT' REAL," + // 26: consumptionTaxPercent
                "'OTHER_TAX_PERCENT' REAL," + // 27: otherTaxPercent
                "'REVERSE_CHARGE_AMOUNT' REAL," + // 28: reverseChargeAmount
                "'REVERSE_CHARGE_QTY' REAL," + // 29: reverseChargeQty
                "'REVERSE_CHARGE' REAL," + // 30: reverseCharge
                "'RESOURCE_REVERSE_CHARGE_ID' INTEGER," + // 31: resourceReverseChargeId
                "'EXEMPT_OF_VAT_CODE' TEXT," + // 32: exemptOfVatCode
                "'TAXES' TEXT," + // 33: taxes
                "'ITEM_TYPE' INTEGER NOT NULL ," + // 34: itemType
                "'ADDITIONAL_DATA' TEXT);"); // 35: additionalData
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RECEIPT_ITEM_INTEGRATION_ID ON RECEIPT_ITEM" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws an SQLException from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECEIPT_ITEM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ReceiptItem entity) {
        // The compiled statement is reused for many entities, and a parameter left unbound is
        // NULL. Without this clear, a null field would silently keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite's AUTOINCREMENT picks the new _id; a set id
        // is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check. Android's bindString throws IllegalArgumentException on
        // null, so integrationId must be set before insert or update, as the NOT NULL column also
        // requires.
        stmt.bindString(2, entity.getIntegrationId());
        // Primitive doubles cannot be null and are always bound; their columns are NOT NULL in the
        // schema.
        stmt.bindDouble(3, entity.getQty());
        stmt.bindDouble(4, entity.getNetAmount());
        stmt.bindDouble(5, entity.getDiscount());
        stmt.bindDouble(6, entity.getDiscountPercent());
        stmt.bindDouble(7, entity.getAdditionalDiscount());
        stmt.bindDouble(8, entity.getNetAmountWithDiscount());
        stmt.bindDouble(9, entity.getVatTax());
        stmt.bindDouble(10, entity.getConsumptionTax());
        stmt.bindDouble(11, entity.getOtherTax());
        stmt.bindDouble(12, entity.getTotal());
        // The int addedOrder widens to long for bindLong.
        stmt.bindLong(13, entity.getAddedOrder());
 
        // Each nullable field is bound only when non-null; otherwise the cleared parameter stays
        // NULL and the column is stored as NULL.
        String resourceName = entity.getResourceName();
        if (resourceName != null) {
            stmt.bindString(14, resourceName);
        }
 
        Double resourcePrice = entity.getResourcePrice();
        if (resourcePrice != null) {
            stmt.bindDouble(15, resourcePrice);
        }
 
        Boolean isResourceExemptOfVat = entity.getIsResourceExemptOfVat();
        if (isResourceExemptOfVat != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(16, isResourceExemptOfVat ? 1L: 0L);
        }
 
        Boolean isResourceActive = entity.getIsResourceActive();
        if (isResourceActive != null) {
            stmt.bindLong(17, isResourceActive ? 1L: 0L);
        }
 
        String kdsTypeIntegrationId = entity.getKdsTypeIntegrationId();
        if (kdsTypeIntegrationId != null) {
            stmt.bindString(18, kdsTypeIntegrationId);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(19, note);
        }
 
        Long resourceMeasurementUnitId = entity.getResourceMeasurementUnitId();
        if (resourceMeasurementUnitId != null) {
            stmt.bindLong(20, resourceMeasurementUnitId);
        }
 
        Long resourceVatTaxId = entity.getResourceVatTaxId();
        if (resourceVatTaxId != null) {
            stmt.bindLong(21, resourceVatTaxId);
        }
 
        Long resourceConsumptionTaxId = entity.getResourceConsumptionTaxId();
        if (resourceConsumptionTaxId != null) {
            stmt.bindLong(22, resourceConsumptionTaxId);
        }
 
        Long resourceOtherTaxId = entity.getResourceOtherTaxId();
        if (resourceOtherTaxId != null) {
            stmt.bindLong(23, resourceOtherTaxId);
        }
 
        Long resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindLong(24, resourceId);
        }
 
        // This foreign key is the value _queryReceipt_ReceiptItemList filters on to list one
        // receipt's items.
        Long receiptId = entity.getReceiptId();
        if (receiptId != null) {
            stmt.bindLong(25, receiptId);
        }
 
        Double vatTaxPercent = entity.getVatTaxPercent();
        if (vatTaxPercent != null) {
            stmt.bindDouble(26, vatTaxPercent);
        }
 
        Double consumptionTaxPercent = entity.getConsumptionTaxPercent();
        if (consumptionTaxPercent != null) {
            stmt.bindDouble(27, consumptionTaxPercent);
        }
 
        Double otherTaxPercent = entity.getOtherTaxPercent();
        if (otherTaxPercent != null) {
            stmt.bindDouble(28, otherTaxPercent);
        }
 
        Double reverseChargeAmount = entity.getReverseChargeAmount();
        if (reverseChargeAmount != null) {
            stmt.bindDouble(29, reverseChargeAmount);
        }
 
        Double reverseChargeQty = entity.getReverseChargeQty();
        if (reverseChargeQty != null) {
            stmt.bindDouble(30, reverseChargeQty);
        }
 
        Double reverseCharge = entity.getReverseCharge();
        if (reverseCharge != null) {
            stmt.bindDouble(31, reverseCharge);
        }
 
        Long resourceReverseChargeId = entity.getResourceReverseChargeId();
        if (resourceReverseChargeId != null) {
            stmt.bindLong(32, resourceReverseChargeId);
        }
 
        String exemptOfVatCode = entity.getExemptOfVatCode();
        if (exemptOfVatCode != null) {
            stmt.bindString(33, exemptOfVatCode);
        }
 
        String taxes = entity.getTaxes();
        if (taxes != null) {
            stmt.bindString(34, taxes);
        }
        // itemType is ordinal 34, hence bind index 35; it is primitive and so always bound.
        stmt.bindLong(35, entity.getItemType());
 
        String additionalData = entity.getAdditionalData();
        // additionalData is the last column, ordinal 35, bound at index 36, which matches the 36
        // columns of the table.
        if (additionalData != null) {
            stmt.bindString(36, additionalData);
        }
    }

    @Override
    protected void attachEntity(ReceiptItem entity) {
        // The superclass first registers the entity in the identity scope, if any; then the entity
        // receives this DAO's session, which is null under the one-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The primary key sits at column offset + 0; a NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReceiptItem readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from the row starting at offset, which lets the same method read
        // ReceiptItem columns out of a joined cursor. NOT NULL columns are read directly into
        // primitives; nullable ones are checked with isNull first, because getDouble or getLong
        // would turn NULL into 0.
        ReceiptItem entity = new ReceiptItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.getDouble(offset + 2), // qty
            cursor.getDouble(offset + 3), // netAmount
            cursor.getDouble(offset + 4), // discount
            cursor.getDouble(offset + 5), // discountPercent
            cursor.getDouble(offset + 6), // additionalDiscount
            cursor.getDouble(offset + 7), // netAmountWithDiscount
            cursor.getDouble(offset + 8), // vatTax
            cursor.getDouble(offset + 9), // consumptionTax
            cursor.getDouble(offset + 10), // otherTax
            cursor.getDouble(offset + 11), // total
            cursor.getInt(offset + 12), // addedOrder
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // resourceName
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // resourcePrice
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isResourceExemptOfVat
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isResourceActive
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // kdsTypeIntegrationId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // note
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // resourceMeasurementUnitId
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // resourceVatTaxId
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // resourceConsumptionTaxId
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // resourceOtherTaxId
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // resourceId
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // receiptId
            cursor.isNull(offset + 25) ? null : cursor.getDouble(offset + 25), // vatTaxPercent
            cursor.isNull(offset + 26) ? null : cursor.getDouble(offset + 26), // consumptionTaxPercent
            cursor.isNull(offset + 27) ? null : cursor.getDouble(offset + 27), // otherTaxPercent
            cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28), // reverseChargeAmount
            cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29), // reverseChargeQty
            cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30), // reverseCharge
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31), // resourceReverseChargeId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // exemptOfVatCode
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // taxes
            cursor.getInt(offset + 34), // itemType
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35) // additionalData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReceiptItem entity, int offset) {
        // Overwrites every field of an existing entity in place, for example on refresh. Nullable
        // columns that are NULL set the field back to null rather than leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setQty(cursor.getDouble(offset + 2));
        entity.setNetAmount(cursor.getDouble(offset + 3));
        entity.setDiscount(cursor.getDouble(offset + 4));
        entity.setDiscountPercent(cursor.getDouble(offset + 5));
        entity.setAdditionalDiscount(cursor.getDouble(offset + 6));
        entity.setNetAmountWithDiscount(cursor.getDouble(offset + 7));
        entity.setVatTax(cursor.getDouble(offset + 8));
        entity.setConsumptionTax(cursor.getDouble(offset + 9));
        entity.setOtherTax(cursor.getDouble(offset + 10));
        entity.setTotal(cursor.getDouble(offset + 11));
        entity.setAddedOrder(cursor.getInt(offset + 12));
        entity.setResourceName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setResourcePrice(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        // Any non-zero stored value becomes true: a stored 2 reads as true, while NULL reads as
        // null, not false.
        entity.setIsResourceExemptOfVat(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setIsResourceActive(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setKdsTypeIntegrationId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setNote(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setResourceMeasurementUnitId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setResourceVatTaxId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setResourceConsumptionTaxId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setResourceOtherTaxId(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setResourceId(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setReceiptId(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setVatTaxPercent(cursor.isNull(offset + 25) ? null : cursor.getDouble(offset + 25));
        entity.setConsumptionTaxPercent(cursor.isNull(offset + 26) ? null : cursor.getDouble(offset + 26));
        entity.setOtherTaxPercent(cursor.isNull(offset + 27) ? null : cursor.getDouble(offset + 27));
        entity.setReverseChargeAmount(cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28));
        entity.setReverseChargeQty(cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29));
        entity.setReverseCharge(cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30));
        entity.setResourceReverseChargeId(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
        entity.setExemptOfVatCode(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setTaxes(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setItemType(cursor.getInt(offset + 34));
        entity.setAdditionalData(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ReceiptItem entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the _id value, so the new key is
        // copied straight into the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReceiptItem entity) {
        // A null entity has no key, and null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that rows of this table may be updated and refreshed through this DAO.
        return true;
    }
    
    /** Internal query to resolve the "receiptItemList" to-many relationship of Receipt. */
    public List<ReceiptItem> _queryReceipt_ReceiptItemList(Long receiptId) {
        // The lock only guards the lazy build, so two threads calling at once cannot each build
        // and assign a separate query.
        synchronized (this) {
            if (receipt_ReceiptItemListQuery == null) {
                QueryBuilder<ReceiptItem> queryBuilder = queryBuilder();
                // The null is a placeholder that becomes parameter 0 of the built query; the real
                // receipt id is supplied per call below.
                queryBuilder.where(Properties.ReceiptId.eq(null));
                receipt_ReceiptItemListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so the setParameter
        // below does not change the parameter another thread is using.
        Query<ReceiptItem> query = receipt_ReceiptItemListQuery.forCurrentThread();
        query.setParameter(0, receiptId);
        return query.list();
    }

    /**
     * Caches the joined SELECT text after the first getSelectDeep call. Two threads may both build
     * it, but they produce identical strings.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The column blocks are appended in a fixed order: this table as T, then T0 to T5.
            // loadCurrentDeep reads the blocks in exactly this order, so reordering one side
            // without the other misaligns every related object.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMeasurementUnitDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getTaxDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getTaxDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getTaxDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getResourceDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getTaxDao().getAllColumns());
            // LEFT JOINs keep a receipt item even when a related id is NULL or points to no row;
            // that relation's block of columns is then all NULL.
            builder.append(" FROM RECEIPT_ITEM T");
            builder.append(" LEFT JOIN MEASUREMENT_UNIT T0 ON T.'RESOURCE_MEASUREMENT_UNIT_ID'=T0.'_id'");
            builder.append(" LEFT JOIN TAX T1 ON T.'RESOURCE_VAT_TAX_ID'=T1.'_id'");
            builder.append(" LEFT JOIN TAX T2 ON T.'RESOURCE_CONSUMPTION_TAX_ID'=T2.'_id'");
            builder.append(" LEFT JOIN TAX T3 ON T.'RESOURCE_OTHER_TAX_ID'=T3.'_id'");
            builder.append(" LEFT JOIN RESOURCE T4 ON T.'RESOURCE_ID'=T4.'_id'");
            builder.append(" LEFT JOIN TAX T5 ON T.'RESOURCE_REVERSE_CHARGE_ID'=T5.'_id'");
            // The trailing space lets callers append a WHERE clause directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ReceiptItem loadCurrentDeep(Cursor cursor, boolean lock) {
        // The entity's own columns come first, so the first related block starts right after them.
        // With this table's 36 columns, the measurement unit columns begin at offset 36.
        ReceiptItem entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        MeasurementUnit resourceMeasurementUnit = loadCurrentOther(daoSession.getMeasurementUnitDao(), cursor, offset);
        entity.setResourceMeasurementUnit(resourceMeasurementUnit);
        // Each step moves the offset past the previous block by that DAO's column count, mirroring
        // the SELECT order. The three following TaxDao blocks therefore each start one tax
        // column-count further on.
        offset += daoSession.getMeasurementUnitDao().getAllColumns().length;

        Tax resourceVatTax = loadCurrentOther(daoSession.getTaxDao(), cursor, offset);
        entity.setResourceVatTax(resourceVatTax);
        offset += daoSession.getTaxDao().getAllColumns().length;

        Tax resourceConsumptionTax = loadCurrentOther(daoSession.getTaxDao(), cursor, offset);
        entity.setResourceConsumptionTax(resourceConsumptionTax);
        offset += daoSession.getTaxDao().getAllColumns().length;

        Tax resourceOtherTax = loadCurrentOther(daoSession.getTaxDao(), cursor, offset);
        entity.setResourceOtherTax(resourceOtherTax);
        offset += daoSession.getTaxDao().getAllColumns().length;

        Resource resource = loadCurrentOther(daoSession.getResourceDao(), cursor, offset);
        entity.setResource(resource);
        offset += daoSession.getResourceDao().getAllColumns().length;

        // The last block needs no offset increase because nothing is read after it.
        Tax resourceReverseCharge = loadCurrentOther(daoSession.getTaxDao(), cursor, offset);
        entity.setResourceReverseCharge(resourceReverseCharge);

        return entity;    
    }

    public ReceiptItem loadDeep(Long key) {
        // Deep loading by key supports only a single-column primary key, which this table has
        // (_id).
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key goes in as a string selection argument bound to the placeholder that
        // appendColumnsEqValue appends for the primary key.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row for a single key is treated as a broken
            // invariant and raises IllegalStateException, for example "count was 2".
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load has not locked the identity scope itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ReceiptItem objects. */
    public List<ReceiptItem> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count in advance; an empty cursor returns an empty list,
        // never null.
        int count = cursor.getCount();
        List<ReceiptItem> list = new ArrayList<ReceiptItem>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and room is reserved for count
            // entries, so each loadCurrentDeep call passes lock as false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, this takes ownership of the cursor and always closes it, also
     * when loading throws.
     */
    protected List<ReceiptItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ReceiptItem> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the joined SELECT, so it must begin with a
        // keyword such as WHERE and may refer to the aliases T and T0 to T5. selectionArg values
        // are bound to its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
