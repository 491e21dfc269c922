/*
 * Maps FiscalPeriod entities to rows of the FISCAL_PERIOD table through the greenDAO AbstractDao
 * base class. createTable and dropTable manage the table and a unique index on INTEGRATION_ID.
 * bindValues writes an entity into a reused statement, turning Dates into epoch milliseconds and
 * booleans into 1 or 0, and readEntity turns a row back into fields. The two closed flags are
 * primitives, so they are written on every bind. syncRequired and the other wrapper fields keep
 * null as SQL NULL. Property n is bound at statement index n + 1 and read from cursor column
 * offset + n, so the schema, bindValues and both readEntity methods must change together.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FISCAL_PERIOD".
*/
public class FiscalPeriodDao extends AbstractDao<FiscalPeriod, Long> {

    /**
     * Same table name as the SQL in createTable and dropTable; renaming the table means changing
     * all three.
     */
    public static final String TABLENAME = "FISCAL_PERIOD";

    /**
     * Properties of entity FiscalPeriod.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the key flag true makes _id the primary key; each ordinal is the column's
         * position in statements and cursor rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property OpenTime = new Property(2, java.util.Date.class, "openTime", false, "OPEN_TIME");
        public final static Property CloseTime = new Property(3, java.util.Date.class, "closeTime", false, "CLOSE_TIME");
        /**
         * ORDER is an SQL keyword; createTable quotes the column name, and any hand-written SQL on
         * this column must quote it too.
         */
        public final static Property Order = new Property(4, Integer.class, "order", false, "ORDER");
        public final static Property Deposit = new Property(5, Double.class, "deposit", false, "DEPOSIT");
        /**
         * A primitive boolean property: its column is NOT NULL and bindValues always binds it.
         */
        public final static Property IsClosed = new Property(6, boolean.class, "isClosed", false, "IS_CLOSED");
        public final static Property SyncRequired = new Property(7, Boolean.class, "syncRequired", false, "SYNC_REQUIRED");
        public final static Property ForPeriod = new Property(8, String.class, "forPeriod", false, "FOR_PERIOD");
        public final static Property IsPeriodClosed = new Property(9, boolean.class, "isPeriodClosed", false, "IS_PERIOD_CLOSED");
    };

    public FiscalPeriodDao(DaoConfig config) {
        super(config);
    }
    
    public FiscalPeriodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards the table and its index, so with ifNotExists true a repeated call
        // on an existing database does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are stored as INTEGER milliseconds and booleans as INTEGER 0 or 1. The single
        // quotes around names let SQLite accept the keyword ORDER as a column name.
        db.execSQL("CREATE TABLE " + constraint + "'FISCAL_PERIOD' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'OPEN_TIME' INTEGER," + // 2: openTime
                "'CLOSE_TIME' INTEGER," + // 3: closeTime
                "'ORDER' INTEGER," + // 4: order
                "'DEPOSIT' REAL," + // 5: deposit
                "'IS_CLOSED' INTEGER NOT NULL ," + // 6: isClosed
                "'SYNC_REQUIRED' INTEGER," + // 7: syncRequired
                "'FOR_PERIOD' TEXT," + // 8: forPeriod
                "'IS_PERIOD_CLOSED' INTEGER NOT NULL);"); // 9: isPeriodClosed
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FISCAL_PERIOD_INTEGRATION_ID ON FISCAL_PERIOD" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false a missing table makes execSQL throw; SQLite drops the unique index
        // along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FISCAL_PERIOD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FiscalPeriod entity) {
        // The statement is reused and null fields below are skipped rather than bound, so clearing
        // is what makes them NULL instead of the previous entity's values.
        stmt.clearBindings();
 
        // A null id stays NULL so AUTOINCREMENT assigns the key; a set id writes that key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check: integrationId must be set before storing, since bindString rejects null
        // and the column is NOT NULL.
        stmt.bindString(2, entity.getIntegrationId());
 
        // Dates are bound as epoch milliseconds from getTime(), so a Date 1000 ms after the epoch
        // is stored as 1000 and read back by new Date(1000).
        java.util.Date openTime = entity.getOpenTime();
        if (openTime != null) {
            stmt.bindLong(3, openTime.getTime());
        }
 
        java.util.Date closeTime = entity.getCloseTime();
        if (closeTime != null) {
            stmt.bindLong(4, closeTime.getTime());
        }
 
        // The Integer is widened to long for bindLong and read back with getInt.
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(5, order);
        }
 
        Double deposit = entity.getDeposit();
        if (deposit != null) {
            stmt.bindDouble(6, deposit);
        }
        // Always bound, as 1 for true and 0 for false, because the field is primitive and the
        // column is NOT NULL.
        stmt.bindLong(7, entity.getIsClosed() ? 1L: 0L);
 
        // Three states survive the round trip: null stays NULL, true binds 1 and false binds 0.
        Boolean syncRequired = entity.getSyncRequired();
        if (syncRequired != null) {
            stmt.bindLong(8, syncRequired ? 1L: 0L);
        }
 
        String forPeriod = entity.getForPeriod();
        if (forPeriod != null) {
            stmt.bindString(9, forPeriod);
        }
        // Bound on every call like isClosed, never left NULL.
        stmt.bindLong(10, entity.getIsPeriodClosed() ? 1L: 0L);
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
    public FiscalPeriod readEntity(Cursor cursor, int offset) {
        // Builds a new FiscalPeriod from the current cursor row starting at column offset; with
        // offset 0, order is read from column 4 and isPeriodClosed from column 9.
        FiscalPeriod entity = new FiscalPeriod( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // openTime
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // closeTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // order
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // deposit
            cursor.getShort(offset + 6) != 0, // isClosed
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // syncRequired
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // forPeriod
            cursor.getShort(offset + 9) != 0 // isPeriodClosed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FiscalPeriod entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // form above; the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setOpenTime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setCloseTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setOrder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDeposit(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setIsClosed(cursor.getShort(offset + 6) != 0);
        entity.setSyncRequired(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setForPeriod(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsPeriodClosed(cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FiscalPeriod entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and thus the rowid, so the insert's rowId is the new key;
        // storing it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FiscalPeriod entity) {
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
