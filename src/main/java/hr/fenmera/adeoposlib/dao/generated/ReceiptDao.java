/*
 * Maps Receipt objects to rows of the SQLite table RECEIPT and back, on top of greenDAO's
 * AbstractDao, which calls the binding, reading and key methods here during inserts, updates and
 * loads. The Properties ordinals, the column order in createTable, the 1-based bind indexes in
 * bindValues and the cursor offsets in both readEntity methods all describe the same 41 columns in
 * the same order, so a column added or moved must be changed in all of them together. The
 * deep-load methods build one SELECT that left-joins the rows referenced by the foreign-key
 * columns, then cut each cursor row into consecutive column blocks, one per DAO, in the order the
 * SELECT listed them. Deep loading and attachEntity both rely on the DaoSession given to the
 * two-argument constructor.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO for table "RECEIPT".
*/
public class ReceiptDao extends AbstractDao<Receipt, Long> {

    /**
     * The SQL strings in this class spell RECEIPT directly instead of using this constant, so
     * renaming the table means editing those strings as well.
     */
    public static final String TABLENAME = "RECEIPT";

    /**
     * Properties of entity Receipt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal, which is also the cursor
         * offset read in readEntity and one less than the parameter index used in bindValues; _id
         * is the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A String that the schema declares NOT NULL and covers with a unique index, so every
         * stored receipt needs a distinct non-null value here.
         */
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property ReceiptOrder = new Property(2, Integer.class, "receiptOrder", false, "RECEIPT_ORDER");
        public final static Property ReceiptNumber = new Property(3, String.class, "receiptNumber", false, "RECEIPT_NUMBER");
        /**
         * Date properties are kept in INTEGER columns as epoch milliseconds, not as text.
         */
        public final static Property DateTime = new Property(4, java.util.Date.class, "dateTime", false, "DATE_TIME");
        public final static Property Jir = new Property(5, String.class, "jir", false, "JIR");
        public final static Property Zk = new Property(6, String.class, "zk", false, "ZK");
        public final static Property NetAmount = new Property(7, Double.class, "netAmount", false, "NET_AMOUNT");
        public final static Property Discount = new Property(8, Double.class, "discount", false, "DISCOUNT");
        public final static Property AdditionalDiscount = new Property(9, Double.class, "additionalDiscount", false, "ADDITIONAL_DISCOUNT");
        public final static Property NetAmountWithDiscount = new Property(10, Double.class, "netAmountWithDiscount", false, "NET_AMOUNT_WITH_DISCOUNT");
        public final static Property VatTax = new Property(11, Double.class, "vatTax", false, "VAT_TAX");
        public final static Property ConsumptionTax = new Property(12, Double.class, "consumptionTax", false, "CONSUMPTION_TAX");
        public final static Property OtherTax = new Property(13, Double.class, "otherTax", false, "OTHER_TAX");
        public final static Property Total = new Property(14, Double.class, "total", false, "TOTAL");
        public final static Property SyncRequired = new Property(15, Boolean.class, "syncRequired", false, "SYNC_REQUIRED");
        public final static Property PrintRemark = new Property(16, String.class, "printRemark", false, "PRINT_REMARK");
        /**
         * Declared with primitive double, unlike the boxed Double amounts around it, so it can
         * never be null and its column is NOT NULL.
         */
        public final static Property AdditionalDiscountPercent = new Property(17, double.class, "additionalDiscountPercent", false, "ADDITIONAL_DISCOUNT_PERCENT");
        public final static Property CopyNumber = new Property(18, Integer.class, "copyNumber", false, "COPY_NUMBER");
        public final static Property SigCodeFull = new Property(19, String.class, "sigCodeFull", false, "SIG_CODE_FULL");
        public final static Property FiscalizationDateTime = new Property(20, java.util.Date.class, "fiscalizationDateTime", false, "FISCALIZATION_DATE_TIME");
        public final static Property CashReceived = new Property(21, Double.class, "cashReceived", false, "CASH_RECEIVED");
        public final static Property CashChange = new Property(22, Double.class, "cashChange", false, "CASH_CHANGE");
        public final static Property SwVersion = new Property(23, String.class, "swVersion", false, "SW_VERSION");
        /**
         * receiptStateId and posUserId are primitive longs with NOT NULL columns, so every row
         * carries a value for both.
         */
        public final static Property ReceiptStateId = new Property(24, long.class, "receiptStateId", false, "RECEIPT_STATE_ID");
        public final static Property PosUserId = new Property(25, long.class, "posUserId", false, "POS_USER_ID");
        public final static Property PaymentTypeId = new Property(26, Long.class, "paymentTypeId", false, "PAYMENT_TYPE_ID");
        public final static Property CanceledByReceiptId = new Property(27, Long.class, "canceledByReceiptId", false, "CANCELED_BY_RECEIPT_ID");
        public final static Property PartnerId = new Property(28, Long.class, "partnerId", false, "PARTNER_ID");
        public final static Property ReverseCharge = new Property(29, Double.class, "reverseCharge", false, "REVERSE_CHARGE");
        public final static Property OrderLocationId = new Property(30, Long.class, "orderLocationId", false, "ORDER_LOCATION_ID");
        public final static Property PaperInvoiceNumber = new Property(31, String.class, "paperInvoiceNumber", false, "PAPER_INVOICE_NUMBER");
        public final static Property CorrectedByReceiptId = new Property(32, Long.class, "correctedByReceiptId", false, "CORRECTED_BY_RECEIPT_ID");
        public final static Property RsData = new Property(33, String.class, "rsData", false, "RS_DATA");
        public final static Property ReceiptFiscalNumber = new Property(34, String.class, "receiptFiscalNumber", false, "RECEIPT_FISCAL_NUMBER");
        /**
         * documentType is a primitive int and NOT NULL, read without a null check.
         */
        public final static Property DocumentType = new Property(35, int.class, "documentType", false, "DOCUMENT_TYPE");
        public final static Property AdditionalData = new Property(36, String.class, "additionalData", false, "ADDITIONAL_DATA");
        public final static Property PartnerNote = new Property(37, String.class, "partnerNote", false, "PARTNER_NOTE");
        public final static Property FetchedDateTime = new Property(38, java.util.Date.class, "fetchedDateTime", false, "FETCHED_DATE_TIME");
        public final static Property BuyersEmailAddress = new Property(39, String.class, "buyersEmailAddress", false, "BUYERS_EMAIL_ADDRESS");
        public final static Property PaperInvoiceDateTime = new Property(40, java.util.Date.class, "paperInvoiceDateTime", false, "PAPER_INVOICE_DATE_TIME");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * attachEntity then passes null to the entity, and the deep-load methods throw
     * NullPointerException when they ask the session for the other DAOs.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT text, built on the first call to getSelectDeep and reused afterwards.
     */
    private String selectDeep;

    /**
     * Plain loads and saves work with this constructor, but nothing that needs daoSession does.
     */
    public ReceiptDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to the base class and also kept here, because the deep-load code needs
     * it to reach the other DAOs.
     */
    public ReceiptDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index, so with ifNotExists true an
        // existing schema is left alone, and with false an existing table or index makes execSQL
        // throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals, noted after each column. _id as INTEGER
        // PRIMARY KEY AUTOINCREMENT aliases SQLite's rowid, so an insert without an id gets a
        // fresh value; the unique index created next makes a second insert with an existing
        // INTEGRATION_ID fail with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'RECEIPT' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'RECEIPT_ORDER' INTEGER," + // 2: receiptOrder
                "'RECEIPT_NUMBER' TEXT," + // 3: receiptNumber
                "'DATE_TIME' INTEGER," + // 4: dateTime
                "'JIR' TEXT," + // 5: jir
                "'ZK' TEXT," + // 6: zk
                "'NET_AMOUNT' REAL," + // 7: netAmount
                "'DISCOUNT' REAL," + // 8: discount
                "'ADDITIONAL_DISCOUNT' REAL," + // 9: additionalDiscount
                "'NET_AMOUNT_WITH_DISCOUNT' REAL," + // 10: netAmountWithDiscount
                "'VAT_TAX' REAL," + // 11: vatTax
                "'CONSUMPTION_TAX' REAL," + // 12: consumptionTax
                "'OTHER_TAX' REAL," + // 13: otherTax
                "'TOTAL' REAL," + // 14: total
                "'SYNC_REQUIRED' INTEGER," + // 15: syncRequired
                "'PRINT_REMARK' TEXT," + // 16: printRemark
                "'ADDITIONAL_DISCOUNT_PERCENT' REAL NOT NULL ," + // 17: additionalDiscountPercent
                "'COPY_NUMBER' INTEGER," + // 18: copyNumber
                "'SIG_CODE_FULL' TEXT," + // 19: sigCodeFull
                "'FISCALIZATION_DATE_TIME' INTEGER," + // 20: fiscalizationDateTime
                "'CASH_RECEIVED' REAL," + // 21: cashReceived
                "'CASH_CHANGE' REAL," + // 22: cashChange
                "'SW_VERSION' TEXT," + // 23: swVersion
                "'RECEIPT_STATE_ID' INTEGER NOT NULL ," + // 24: receiptStateId
                "'POS_USER_ID' INTEGER NOT NULL ," + // 25: posUserId
                "'PAYMENT_TYPE_ID' INTEGER," + // 26: paymentTypeId
                "'CANCELED_BY_RECEIPT_ID' INTEGER," + // 27: canceledByReceiptId
                "'PARTNER_ID' INTEGER," + // 28: partnerId
                "'REVERSE_CHARGE' REAL," + // 29: reverseCharge
                "'ORDER_LOCATION_ID' INTEGER," + // 30: orderLocationId
                "'PAPER_INVOICE_NUMBER' TEXT," + // 31: paperInvoiceNumber
                "'CORRECTED_BY_RECEIPT_ID' INTEGER," + // 32: correctedByReceiptId
                "'RS_DATA' TEXT," + // 33: rsData
                "'RECEIPT_FISCAL_NUMBER' TEXT," + // 34: receiptFiscalNumber
                "'DOCUMENT_TYPE' INTEGER NOT NULL ," + // 35: documentType
                "'ADDITIONAL_DATA' TEXT," + // 36: additionalData
                "'PARTNER_NOTE' TEXT," + // 37: partnerNote
                "'FETCHED_DATE_TIME' INTEGER," + // 38: fetchedDateTime
                "'BUYERS_EMAIL_ADDRESS' TEXT," + // 39: buyersEmailAddress
                "'PAPER_INVOICE_DATE_TIME' INTEGER);"); // 40: paperInvoiceDateTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RECEIPT_INTEGRATION_ID ON RECEIPT" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes a table's indexes together with it, so the INTEGRATION_ID index goes too;
        // with ifExists false a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECEIPT'";
        db.execSQL(sql);
    }

    /**
     * Fills a statement for insert or update, where parameter n holds the column with ordinal n-1;
     * for example netAmount, ordinal 7, goes to parameter 8. Nullable fields are bound only when
     * non-null, while integrationId and the primitive fields are always bound.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Receipt entity) {
        // The base class reuses its compiled statements across entities, so clearing first is what
        // turns a skipped null field into SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which lets SQLite assign the next rowid on insert;
        // updateKeyAfterInsert then copies it into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString rejects null with IllegalArgumentException, so integrationId must be set
        // before any insert or update.
        stmt.bindString(2, entity.getIntegrationId());
 
        Integer receiptOrder = entity.getReceiptOrder();
        if (receiptOrder != null) {
            stmt.bindLong(3, receiptOrder);
        }
 
        String receiptNumber = entity.getReceiptNumber();
        if (receiptNumber != null) {
            stmt.bindString(4, receiptNumber);
        }
 
        // Stored as getTime milliseconds; a Date 1000 ms after the epoch is stored as 1000 and
        // read back with new Date(1000).
        java.util.Date dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindLong(5, dateTime.getTime());
        }
 
        String jir = entity.getJir();
        if (jir != null) {
            stmt.bindString(6, jir);
        }
 
        String zk = entity.getZk();
        if (zk != null) {
            stmt.bindString(7, zk);
        }
 
        Double netAmount = entity.getNetAmount();
        if (netAmount != null) {
            stmt.bindDouble(8, netAmount);
        }
 
        Double discount = entity.getDiscount();
        if (discount != null) {
            stmt.bindDouble(9, discount);
        }
 
        Double additionalDiscount = entity.getAdditionalDiscount();
        if (additionalDiscount != null) {
            stmt.bindDouble(10, additionalDiscount);
        }
 
        Double netAmountWithDiscount = entity.getNetAmountWithDiscount();
        if (netAmountWithDiscount != null) {
            stmt.bindDouble(11, netAmountWithDiscount);
        }
 
        Double vatTax = entity.getVatTax();
        if (vatTax != null) {
            stmt.bindDouble(12, vatTax);
        }
 
        Double consumptionTax = entity.getConsumptionTax();
        if (consumptionTax != null) {
            stmt.bindDouble(13, consumptionTax);
        }
 
        Double otherTax = entity.getOtherTax();
        if (otherTax != null) {
            stmt.bindDouble(14, otherTax);
        }
 
        Double total = entity.getTotal();
        if (total != null) {
            stmt.bindDouble(15, total);
        }
 
        // true is stored as 1 and false as 0; the read side treats any non-zero value as true.
        Boolean syncRequired = entity.getSyncRequired();
        if (syncRequired != null) {
            stmt.bindLong(16, syncRequired ? 1l: 0l);
        }
 
        String printRemark = entity.getPrintRemark();
        if (printRemark != null) {
            stmt.bindString(17, printRemark);
        }
        // Primitive getter, so this is always bound, matching the NOT NULL column.
        stmt.bindDouble(18, entity.getAdditionalDiscountPercent());
 
        Integer copyNumber = entity.getCopyNumber();
        if (copyNumber != null) {
            stmt.bindLong(19, copyNumber);
        }
 
        String sigCodeFull = entity.getSigCodeFull();
        if (sigCodeFull != null) {
            stmt.bindString(20, sigCodeFull);
        }
 
        java.util.Date fiscalizationDateTime = entity.getFiscalizationDateTime();
        if (fiscalizationDateTime != null) {
            stmt.bindLong(21, fiscalizationDateTime.getTime());
        }
 
        Double cashReceived = entity.getCashReceived();
        if (cashReceived != null) {
            stmt.bindDouble(22, cashReceived);
        }
 
        Double cashChange = entity.getCashChange();
        if (cashChange != null) {
            stmt.bindDouble(23, cashChange);
        }
 
        String swVersion = entity.getSwVersion();
        if (swVersion != null) {
            stmt.bindString(24, swVersion);
        }
        // Both ids are primitive and bound unconditionally, so whatever number the entity holds, 0
        // included, is written.
        stmt.bindLong(25, entity.getReceiptStateId());
        stmt.bindLong(26, entity.getPosUserId());
 
        Long paymentTypeId = entity.getPaymentTypeId();
        if (paymentTypeId != null) {
            stmt.bindLong(27, paymentTypeId);
        }
 
        Long canceledByReceiptId = entity.getCanceledByReceiptId();
        if (canceledByReceiptId != null) {
            stmt.bindLong(28, canceledByReceiptId);
        }
 
        Long partnerId = entity.getPartnerId();
        if (partnerId != null) {
            stmt.bindLong(29, partnerId);
        }
 
        Double reverseCharge = entity.getReverseCharge();
        if (reverseCharge != null) {
            stmt.bindDouble(30, reverseCharge);
        }
 
        Long orderLocationId = entity.getOrderLocationId();
        if (orderLocationId != null) {
            stmt.bindLong(31, orderLocationId);
        }
 
        String paperInvoiceNumber = entity.getPaperInvoiceNumber();
        if (paperInvoiceNumber != null) {
            stmt.bindString(32, paperInvoiceNumber);
        }
 
        Long correctedByReceiptId = entity.getCorrectedByReceiptId();
        if (correctedByReceiptId != null) {
            stmt.bindLong(33, correctedByReceiptId);
        }
 
        String rsData = entity.getRsData();
        if (rsData != null) {
            stmt.bindString(34, rsData);
        }
 
        String receiptFiscalNumber = entity.getReceiptFiscalNumber();
        if (receiptFiscalNumber != null) {
            stmt.bindString(35, receiptFiscalNumber);
        }
        // The int document type is widened to long for bindLong.
        stmt.bindLong(36, entity.getDocumentType());
 
        String additionalData = entity.getAdditionalData();
        if (additionalData != null) {
            stmt.bindString(37, additionalData);
        }
 
        String partnerNote = entity.getPartnerNote();
        if (partnerNote != null) {
            stmt.bindString(38, partnerNote);
        }
 
        java.util.Date fetchedDateTime = entity.getFetchedDateTime();
        if (fetchedDateTime != null) {
            stmt.bindLong(39, fetchedDateTime.getTime());
        }
 
        String buyersEmailAddress = entity.getBuyersEmailAddress();
        if (buyersEmailAddress != null) {
            stmt.bindString(40, buyersEmailAddress);
        }
 
        // Parameter 41 is the last column; a new column would take ordinal 41 and parameter 42.
        java.util.Date paperInvoiceDateTime = entity.getPaperInvoiceDateTime();
        if (paperInvoiceDateTime != null) {
            stmt.bindLong(41, paperInvoiceDateTime.getTime());
        }
    }

    /**
     * Called by the base class when an entity is tied to this DAO; it hands the entity the session
     * this DAO holds, which is null when the DAO was built with the one-argument constructor.
     */
    @Override
    protected void attachEntity(Receipt entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The first column of the block is _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Receipt readEntity(Cursor cursor, int offset) {
        // Builds a new Receipt from the 41 columns starting at offset, so the same code can read a
        // block further along a joined row, such as the T3 and T6 receipt blocks in a deep load.
        // Nullable columns become null through isNull; integrationId and the four primitive
        // columns are read directly, so a NULL in a primitive column comes back as 0 or 0.0.
        Receipt entity = new Receipt(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // receiptOrder
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // receiptNumber
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // dateTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // jir
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // zk
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // netAmount
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // discount
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // additionalDiscount
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // netAmountWithDiscount
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // vatTax
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // consumptionTax
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // otherTax
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // total
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // syncRequired
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // printRemark
            cursor.getDouble(offset + 17), // additionalDiscountPercent
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // copyNumber
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // sigCodeFull
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // fiscalizationDateTime
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // cashReceived
            cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22), // cashChange
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // swVersion
            cursor.getLong(offset + 24), // receiptStateId
            cursor.getLong(offset + 25), // posUserId
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // paymentTypeId
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // canceledByReceiptId
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // partnerId
            cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29), // reverseCharge
            cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30), // orderLocationId
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // paperInvoiceNumber
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32), // correctedByReceiptId
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // rsData
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // receiptFiscalNumber
            cursor.getInt(offset + 35), // documentType
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // additionalData
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // partnerNote
            cursor.isNull(offset + 38) ? null : new java.util.Date(cursor.getLong(offset + 38)), // fetchedDateTime
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // buyersEmailAddress
            cursor.isNull(offset + 40) ? null : new java.util.Date(cursor.getLong(offset + 40)) // paperInvoiceDateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Receipt entity, int offset) {
        // Same mapping as the constructor form, but overwrites every field of an existing object,
        // setting nullable fields back to null when their column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setReceiptOrder(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setReceiptNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setJir(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setZk(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNetAmount(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setDiscount(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setAdditionalDiscount(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setNetAmountWithDiscount(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setVatTax(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setConsumptionTax(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setOtherTax(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setTotal(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        // getShort != 0 maps a stored 1 to true and 0 to false, while NULL stays null rather than
        // becoming false.
        entity.setSyncRequired(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setPrintRemark(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Read without an isNull check because the column is NOT NULL and the setter takes a
        // primitive.
        entity.setAdditionalDiscountPercent(cursor.getDouble(offset + 17));
        entity.setCopyNumber(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setSigCodeFull(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFiscalizationDateTime(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setCashReceived(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setCashChange(cursor.isNull(offset + 22) ? null : cursor.getDouble(offset + 22));
        entity.setSwVersion(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setReceiptStateId(cursor.getLong(offset + 24));
        entity.setPosUserId(cursor.getLong(offset + 25));
        entity.setPaymentTypeId(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setCanceledByReceiptId(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setPartnerId(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setReverseCharge(cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29));
        entity.setOrderLocationId(cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30));
        entity.setPaperInvoiceNumber(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setCorrectedByReceiptId(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
        entity.setRsData(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setReceiptFiscalNumber(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setDocumentType(cursor.getInt(offset + 35));
        entity.setAdditionalData(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setPartnerNote(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setFetchedDateTime(cursor.isNull(offset + 38) ? null : new java.util.Date(cursor.getLong(offset + 38)));
        entity.setBuyersEmailAddress(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setPaperInvoiceDateTime(cursor.isNull(offset + 40) ? null : new java.util.Date(cursor.getLong(offset + 40)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Receipt entity, long rowId) {
        // The rowid returned by the insert becomes the id because _id is the rowid alias; the same
        // value is returned to the base class as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Receipt entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update calls for this entity type.
        return true;
    }
    
    protected String getSelectDeep() {
        // Built on the first call only; later calls return the cached text.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column blocks are appended in the order T, then T0 to T6, and loadCurrentDeep reads
            // them back in exactly this order by adding each DAO's column count to its offset, so
            // reordering one without the other would assign columns to the wrong objects.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getReceiptStateDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPosUserDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getPaymentTypeDao().getAllColumns());
            builder.append(',');
            // RECEIPT contributes two more full column sets, as T3 here and T6 below.
            SqlUtils.appendColumns(builder, "T3", daoSession.getReceiptDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getPartnerDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getOrderLocationDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T6", daoSession.getReceiptDao().getAllColumns());
            // The main table is aliased T, so a caller's WHERE clause should qualify columns as
            // T.'NAME'; names like _id occur in several joined tables and are ambiguous without
            // the alias.
            builder.append(" FROM RECEIPT T");
            // LEFT JOIN keeps a receipt even when a foreign key is NULL or matches no row; the
            // joined block is then all NULL.
            builder.append(" LEFT JOIN RECEIPT_STATE T0 ON T.'RECEIPT_STATE_ID'=T0.'_id'");
            builder.append(" LEFT JOIN POS_USER T1 ON T.'POS_USER_ID'=T1.'_id'");
            builder.append(" LEFT JOIN PAYMENT_TYPE T2 ON T.'PAYMENT_TYPE_ID'=T2.'_id'");
            // Self-joins follow CANCELED_BY_RECEIPT_ID here and CORRECTED_BY_RECEIPT_ID as T6, one
            // level deep, so the joined receipts' own relations are not loaded.
            builder.append(" LEFT JOIN RECEIPT T3 ON T.'CANCELED_BY_RECEIPT_ID'=T3.'_id'");
            builder.append(" LEFT JOIN PARTNER T4 ON T.'PARTNER_ID'=T4.'_id'");
            builder.append(" LEFT JOIN ORDER_LOCATION T5 ON T.'ORDER_LOCATION_ID'=T5.'_id'");
            builder.append(" LEFT JOIN RECEIPT T6 ON T.'CORRECTED_BY_RECEIPT_ID'=T6.'_id'");
            // The trailing space lets loadDeep and queryDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one deep row at the cursor's current position. The main receipt fills columns 0 to 40,
     * so offset starts at 41 where the ReceiptState block begins, and each later block starts
     * after the previous DAO's column count is added.
     */
    protected Receipt loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed to the base loadCurrent for the main row; loadAllDeepFromCursor passes
        // false because it already holds the identity-scope lock for the whole batch.
        Receipt entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // loadCurrentOther yields null when the joined block's key is NULL, that is, when the left
        // join found no row.
        ReceiptState receiptState = loadCurrentOther(daoSession.getReceiptStateDao(), cursor, offset);
        // The two required relations are set only when a row was found, so a miss leaves whatever
        // the entity already held; the optional relations below are set even when null.
        if (receiptState != null) {
            entity.setReceiptState(receiptState);
        }
        offset += daoSession.getReceiptStateDao().getAllColumns().length;

        PosUser posUser = loadCurrentOther(daoSession.getPosUserDao(), cursor, offset);
        if (posUser != null) {
            entity.setPosUser(posUser);
        }
        offset += daoSession.getPosUserDao().getAllColumns().length;

        // Set unconditionally, so a PAYMENT_TYPE_ID that is NULL or matches no row leaves
        // paymentType null.
        PaymentType paymentType = loadCurrentOther(daoSession.getPaymentTypeDao(), cursor, offset);
        entity.setPaymentType(paymentType);
        offset += daoSession.getPaymentTypeDao().getAllColumns().length;

        Receipt canceledByReceipt = loadCurrentOther(daoSession.getReceiptDao(), cursor, offset);
        entity.setCanceledByReceipt(canceledByReceipt);
        // The canceling receipt's block is the same 41 columns wide as the main block.
        offset += daoSession.getReceiptDao().getAllColumns().length;

        Partner partner = loadCurrentOther(daoSession.getPartnerDao(), cursor, offset);
        entity.setPartner(partner);
        offset += daoSession.getPartnerDao().getAllColumns().length;

        OrderLocation orderLocation = loadCurrentOther(daoSession.getOrderLocationDao(), cursor, offset);
        entity.setOrderLocation(orderLocation);
        offset += daoSession.getOrderLocationDao().getAllColumns().length;

        // No offset step follows because T6 is the final block.
        Receipt correctedByReceipt = loadCurrentOther(daoSession.getReceiptDao(), cursor, offset);
        entity.setCorrectedByReceipt(correctedByReceipt);

        return entity;    
    }

    public Receipt loadDeep(Long key) {
        // Throws unless the entity has exactly one primary-key column, which here is _id.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's primary key with a placeholder, filled by the key's
        // decimal string, so 42L is bound as "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null; more than one row raises IllegalStateException with the count,
            // though a primary-key match gives at most one.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true, since no outer lock is held on this path.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including after the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Receipt objects. */
    public List<Receipt> loadAllDeepFromCursor(Cursor cursor) {
        // moveToFirst below restarts the cursor, so rows already consumed are read again; the
        // cursor is left open for the caller.
        int count = cursor.getCount();
        // Presized to the row count; an empty cursor returns this empty list without touching the
        // identity scope.
        List<Receipt> list = new ArrayList<Receipt>(count);
        
        if (cursor.moveToFirst()) {
            // When the session uses an identity scope, it is locked once for the whole batch with
            // room reserved for count entries, which is why each row loads with lock false; the
            // finally block releases it even if a row throws.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Same as loadAllDeepFromCursor but also closes the cursor, including when reading throws.
     */
    protected List<Receipt> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    
    
    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Receipt> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT's trailing space, so it must start with
        // its own keyword; for example queryDeep("WHERE T.'POS_USER_ID'=?", "5") returns that
        // user's receipts with every join filled, each ? taking the next selection argument in
        // order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
