/*
 * Maps Payment objects to rows of the SQLite table PAYMENT through the greenDAO AbstractDao base
 * class. createTable and dropTable manage the schema. bindValues writes an entity's fields into a
 * prepared statement, and readKey and the two readEntity methods turn a cursor row back into an
 * entity. All of them depend on one shared column order, the ordinals in Properties: ordinal n is
 * bound at statement index n + 1 and read at cursor position offset + n. After an insert,
 * updateKeyAfterInsert gives the entity its new row id.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PAYMENT".
*/
public class PaymentDao extends AbstractDao<Payment, Long> {

    /**
     * This name must match the one used in the CREATE TABLE, index and DROP TABLE statements
     * below; if one changes without the others, they refer to different tables.
     */
    public static final String TABLENAME = "PAYMENT";

    /**
     * Properties of entity Payment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, and it must equal the column's position in
         * createTable and in the index arithmetic of bindValues and readEntity. Id is the only
         * property flagged as primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ReceiptIntegrationId = new Property(1, String.class, "receiptIntegrationId", false, "RECEIPT_INTEGRATION_ID");
        public final static Property PaymentIntegrationId = new Property(2, String.class, "paymentIntegrationId", false, "PAYMENT_INTEGRATION_ID");
        /**
         * Amount is a primitive double, so it is never null, and its column is REAL NOT NULL to
         * match.
         */
        public final static Property Amount = new Property(3, double.class, "amount", false, "AMOUNT");
        /**
         * DATE_TIME holds the date as milliseconds since the epoch, the form bindValues writes and
         * readEntity reads back.
         */
        public final static Property DateTime = new Property(4, java.util.Date.class, "dateTime", false, "DATE_TIME");
        public final static Property IsPaid = new Property(5, boolean.class, "isPaid", false, "IS_PAID");
        public final static Property ObjectType = new Property(6, String.class, "objectType", false, "OBJECT_TYPE");
        public final static Property Request = new Property(7, String.class, "request", false, "REQUEST");
        public final static Property Response = new Property(8, String.class, "response", false, "RESPONSE");
    };

    public PaymentDao(DaoConfig config) {
        super(config);
    }
    
    public PaymentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, both the table statement and the index statement get IF NOT
        // EXISTS, so running this on a database that already has them does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are exactly the ones bindValues binds unconditionally. Because _id
        // is INTEGER PRIMARY KEY, SQLite assigns a new value when NULL is inserted. The unique
        // index created next allows only one row per pair of receipt and payment integration ids,
        // so SQLite rejects a second insert with the same pair even if the amounts differ.
        db.execSQL("CREATE TABLE " + constraint + "'PAYMENT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'RECEIPT_INTEGRATION_ID' TEXT NOT NULL ," + // 1: receiptIntegrationId
                "'PAYMENT_INTEGRATION_ID' TEXT NOT NULL ," + // 2: paymentIntegrationId
                "'AMOUNT' REAL NOT NULL ," + // 3: amount
                "'DATE_TIME' INTEGER," + // 4: dateTime
                "'IS_PAID' INTEGER NOT NULL ," + // 5: isPaid
                "'OBJECT_TYPE' TEXT," + // 6: objectType
                "'REQUEST' TEXT," + // 7: request
                "'RESPONSE' TEXT);"); // 8: response
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PAYMENT_RECEIPT_INTEGRATION_ID_PAYMENT_INTEGRATION_ID ON PAYMENT" +
                " (RECEIPT_INTEGRATION_ID,PAYMENT_INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false and the table is absent, execSQL throws instead of silently doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PAYMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Payment entity) {
        // clearBindings resets every parameter to NULL. If the statement is reused for another
        // entity, a field skipped below because it is null is then stored as NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks a new row id on insert; an id that
        // is set is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both integration ids are bound without a null check because their columns are NOT NULL.
        // Android's bindString throws IllegalArgumentException on null, so an entity missing
        // either id fails here before anything reaches the database.
        stmt.bindString(2, entity.getReceiptIntegrationId());
        stmt.bindString(3, entity.getPaymentIntegrationId());
        stmt.bindDouble(4, entity.getAmount());
 
        java.util.Date dateTime = entity.getDateTime();
        if (dateTime != null) {
            // getTime gives epoch milliseconds; for example, a Date one second after the epoch is
            // stored as 1000.
            stmt.bindLong(5, dateTime.getTime());
        }
        // The boolean is stored as 1 or 0 in an INTEGER column, and readEntity treats any non-zero
        // value as true.
        stmt.bindLong(6, entity.getIsPaid() ? 1L: 0L);
 
        String objectType = entity.getObjectType();
        // Optional text fields are bound only when present, which relies on clearBindings having
        // left the skipped ones NULL.
        if (objectType != null) {
            stmt.bindString(7, objectType);
        }
 
        String request = entity.getRequest();
        if (request != null) {
            stmt.bindString(8, request);
        }
 
        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(9, response);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row window, so it is read at offset + 0. A NULL there
        // gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Payment readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at offset, passing values in constructor
        // order, which is the column order. NOT NULL columns are read directly, while nullable
        // ones go through isNull so that a NULL date becomes null instead of a Date built from 0.
        Payment entity = new Payment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // receiptIntegrationId
            cursor.getString(offset + 2), // paymentIntegrationId
            cursor.getDouble(offset + 3), // amount
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // dateTime
            cursor.getShort(offset + 5) != 0, // isPaid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // objectType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // request
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // response
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Payment entity, int offset) {
        // Refills an existing entity instead of creating one. Every field is overwritten, and it
        // must read the same positions as the constructor-based overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReceiptIntegrationId(cursor.getString(offset + 1));
        entity.setPaymentIntegrationId(cursor.getString(offset + 2));
        entity.setAmount(cursor.getDouble(offset + 3));
        entity.setDateTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        // IS_PAID is read with getShort and compared to zero, so a stored 1 gives true and 0 gives
        // false.
        entity.setIsPaid(cursor.getShort(offset + 5) != 0);
        entity.setObjectType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRequest(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResponse(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Payment entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, it is the SQLite rowid. The row id returned by the
        // insert is therefore the entity's key, so it is written into the entity and also
        // returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Payment entity) {
        // Returns null both for a null entity and for one not yet inserted, whose id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that Payment objects may be modified, which fits the
        // setters used by updateKeyAfterInsert and the second readEntity.
        return true;
    }

}
