/*
 * Maps FiscalReqResp objects to and from the FISCAL_REQ_RESP SQLite table on top of greenDAO's
 * AbstractDao, using a Long key taken from the _id column. createTable and dropTable manage the
 * schema. bindValues turns an entity into statement arguments for writes, and readKey and the two
 * readEntity methods turn a cursor row back into an entity. Column positions come from the
 * Properties ordinals and must match in three places: the CREATE statement, the bind indexes
 * (ordinal plus one) and the cursor reads (offset plus ordinal). Every column but _id is nullable,
 * so each value is bound or read only when present.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FISCAL_REQ_RESP".
*/
public class FiscalReqRespDao extends AbstractDao<FiscalReqResp, Long> {

    public static final String TABLENAME = "FISCAL_REQ_RESP";

    /**
     * Properties of entity FiscalReqResp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key; the ordinals must stay in column
         * order because bindValues and readEntity index by them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ReceiptId = new Property(1, Long.class, "receiptId", false, "RECEIPT_ID");
        /**
         * Declared with type Date although its column is INTEGER; bindValues and readEntity do the
         * millisecond conversion.
         */
        public final static Property Timestamp = new Property(2, java.util.Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property Request = new Property(3, String.class, "request", false, "REQUEST");
        public final static Property Response = new Property(4, String.class, "response", false, "RESPONSE");
    };

    public FiscalReqRespDao(DaoConfig config) {
        super(config);
    }
    
    public FiscalReqRespDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement leaves an existing table and its rows untouched
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never reuse an _id, even after the highest row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "'FISCAL_REQ_RESP' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'RECEIPT_ID' INTEGER," + // 1: receiptId
                "'TIMESTAMP' INTEGER," + // 2: timestamp
                "'REQUEST' TEXT," + // 3: request
                "'RESPONSE' TEXT);"); // 4: response
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FISCAL_REQ_RESP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FiscalReqResp entity) {
        // The compiled statement is reused between entities, and a null field below skips its
        // bind. Clearing first makes that field NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound (NULL), so SQLite assigns the next _id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long receiptId = entity.getReceiptId();
        if (receiptId != null) {
            stmt.bindLong(2, receiptId);
        }
 
        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Dates are stored as getTime() milliseconds; for example, one second after the epoch
            // is written as 1000.
            stmt.bindLong(3, timestamp.getTime());
        }
 
        String request = entity.getRequest();
        if (request != null) {
            stmt.bindString(4, request);
        }
 
        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(5, response);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset shifts every read, so an entity can be read from a row that begins with other
        // columns; the key is at the first position of its slice.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FiscalReqResp readEntity(Cursor cursor, int offset) {
        // Each isNull check turns SQL NULL into a Java null rather than whatever primitive getLong
        // would produce.
        FiscalReqResp entity = new FiscalReqResp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // receiptId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // request
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // response
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FiscalReqResp entity, int offset) {
        // Fills an existing object in place from the same column positions and conversions as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReceiptId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setRequest(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setResponse(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FiscalReqResp entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so the object in hand carries its key
        // after insert without a reload.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FiscalReqResp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
