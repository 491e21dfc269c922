/*
 * Maps FiscalPeriodTransaction entities to rows of the FISCAL_PERIOD_TRANSACTION table through the
 * greenDAO AbstractDao base class. createTable and dropTable manage the table and a unique index
 * on INTEGRATION_ID. bindValues writes an entity into a reused statement, turning dateTime into
 * epoch milliseconds and syncRequired into 1 or 0. The two readEntity methods rebuild or refresh
 * an entity from a cursor row. Apart from integrationId, every field is optional: a null is left
 * unbound and stored as NULL, and a NULL is read back as null. Property n is bound at statement
 * index n + 1 and read from cursor column offset + n, so the schema, bindValues and both
 * readEntity methods must change together.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FISCAL_PERIOD_TRANSACTION".
*/
public class FiscalPeriodTransactionDao extends AbstractDao<FiscalPeriodTransaction, Long> {

    /**
     * Same table name as the SQL in createTable and dropTable; renaming the table means changing
     * all three.
     */
    public static final String TABLENAME = "FISCAL_PERIOD_TRANSACTION";

    /**
     * Properties of entity FiscalPeriodTransaction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the key flag true makes _id the primary key; each ordinal is the column's
         * position in statements and cursor rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        /**
         * Stored as an ordinary INTEGER column; the table has no foreign key constraint on it.
         */
        public final static Property FiscalPeriodId = new Property(2, Long.class, "fiscalPeriodId", false, "FISCAL_PERIOD_ID");
        /**
         * A java.util.Date property, stored in an INTEGER column as milliseconds.
         */
        public final static Property DateTime = new Property(3, java.util.Date.class, "dateTime", false, "DATE_TIME");
        public final static Property Operation = new Property(4, String.class, "operation", false, "OPERATION");
        public final static Property Amount = new Property(5, Double.class, "amount", false, "AMOUNT");
        public final static Property FiscalState = new Property(6, String.class, "fiscalState", false, "FISCAL_STATE");
        /**
         * A nullable Boolean property, so its column allows NULL besides 0 and 1.
         */
        public final static Property SyncRequired = new Property(7, Boolean.class, "syncRequired", false, "SYNC_REQUIRED");
        public final static Property Jir = new Property(8, String.class, "jir", false, "JIR");
        public final static Property Zk = new Property(9, String.class, "zk", false, "ZK");
        public final static Property Remark = new Property(10, String.class, "remark", false, "REMARK");
    };

    public FiscalPeriodTransactionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also links the DAO to the given DaoSession.
     */
    public FiscalPeriodTransactionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards the table and its index, so with ifNotExists true a repeated call
        // on an existing database does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and INTEGRATION_ID carry constraints; every other column accepts NULL, matching
        // the wrapper types of the entity's fields.
        db.execSQL("CREATE TABLE " + constraint + "'FISCAL_PERIOD_TRANSACTION' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'FISCAL_PERIOD_ID' INTEGER," + // 2: fiscalPeriodId
                "'DATE_TIME' INTEGER," + // 3: dateTime
                "'OPERATION' TEXT," + // 4: operation
                "'AMOUNT' REAL," + // 5: amount
                "'FISCAL_STATE' TEXT," + // 6: fiscalState
                "'SYNC_REQUIRED' INTEGER," + // 7: syncRequired
                "'JIR' TEXT," + // 8: jir
                "'ZK' TEXT," + // 9: zk
                "'REMARK' TEXT);"); // 10: remark
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FISCAL_PERIOD_TRANSACTION_INTEGRATION_ID ON FISCAL_PERIOD_TRANSACTION" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false a missing table makes execSQL throw; SQLite drops the unique index
        // along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FISCAL_PERIOD_TRANSACTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FiscalPeriodTransaction entity) {
        // The statement is reused and null fields below are skipped rather than bound, so clearing
        // is what turns them into NULL instead of the previous entity's values.
        stmt.clearBindings();
 
        // A null id stays NULL so AUTOINCREMENT assigns the key; a set id writes that key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check: integrationId must be set before storing, since bindString rejects null
        // and the column is NOT NULL.
        stmt.bindString(2, entity.getIntegrationId());
 
        // Bound as a plain number; nothing here checks that a fiscal period row with this id
        // exists.
        Long fiscalPeriodId = entity.getFiscalPeriodId();
        if (fiscalPeriodId != null) {
            stmt.bindLong(3, fiscalPeriodId);
        }
 
        // Bound as epoch milliseconds from getTime(), so a Date 1000 ms after the epoch is stored
        // as 1000.
        java.util.Date dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindLong(4, dateTime.getTime());
        }
 
        String operation = entity.getOperation();
        if (operation != null) {
            stmt.bindString(5, operation);
        }
 
        // Bound as a REAL with bindDouble; a null amount stays NULL and does not become 0.
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(6, amount);
        }
 
        String fiscalState = entity.getFiscalState();
        if (fiscalState != null) {
            stmt.bindString(7, fiscalState);
        }
 
        // null stays NULL, true binds 1 and false binds 0, keeping all three states.
        Boolean syncRequired = entity.getSyncRequired();
        if (syncRequired != null) {
            stmt.bindLong(8, syncRequired ? 1L: 0L);
        }
 
        // jir, zk and remark follow the same rule as the other optional strings: bound only when
        // set.
        String jir = entity.getJir();
        if (jir != null) {
            stmt.bindString(9, jir);
        }
 
        String zk = entity.getZk();
        if (zk != null) {
            stmt.bindString(10, zk);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(11, remark);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; the isNull check gives null for a NULL _id instead of a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FiscalPeriodTransaction readEntity(Cursor cursor, int offset) {
        // Builds a new FiscalPeriodTransaction from the current cursor row starting at column
        // offset; with offset 0, fiscalPeriodId is read from column 2 and remark from column 10.
        FiscalPeriodTransaction entity = new FiscalPeriodTransaction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // fiscalPeriodId
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // operation
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // amount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fiscalState
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // syncRequired
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // jir
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // zk
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // remark
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FiscalPeriodTransaction entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // form above; the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setFiscalPeriodId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDateTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setOperation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAmount(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setFiscalState(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSyncRequired(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setJir(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setZk(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRemark(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FiscalPeriodTransaction entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and thus the rowid, so the insert's rowId is the new key;
        // storing it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FiscalPeriodTransaction entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports entities as updateable, which the setter-based readEntity supports.
        return true;
    }

}
