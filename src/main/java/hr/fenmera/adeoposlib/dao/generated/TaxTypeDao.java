/*
 * Maps TaxType objects to rows of the SQLite table TAX_TYPE through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes entity fields into insert and
 * update statements. The readEntity overloads build or refresh entities from cursor rows. Column
 * order must match everywhere: the Properties ordinals, the CREATE TABLE column list, bindValues'
 * 1-based indexes and the cursor offsets +0, +1 and +2.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TAX_TYPE".
*/
public class TaxTypeDao extends AbstractDao<TaxType, Long> {

    /**
     * The same name is written literally in the SQL strings below, so renaming the table means
     * editing those too.
     */
    public static final String TABLENAME = "TAX_TYPE";

    /**
     * Properties of entity TaxType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal must equal the column's position in the table and cursor. The true flag
         * marks "_id" as the primary key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property TaxType = new Property(2, String.class, "taxType", false, "TAX_TYPE");
    }


    public TaxTypeDao(DaoConfig config) {
        super(config);
    }
    
    public TaxTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the table and the index, so a call with ifNotExists true
        // succeeds when both already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TAX_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'TAX_TYPE' TEXT);"); // 2: taxType
        // The unique index makes inserting a second row with an existing INTEGRATION_ID fail with
        // a constraint error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TAX_TYPE_INTEGRATION_ID ON TAX_TYPE" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TAX_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaxType entity) {
        // The statement is reused across entities, so clearing stops a previous entity's id or
        // taxType from staying bound when this one's is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound (NULL), so SQLite assigns the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because the column is NOT NULL; Android's bindString throws
        // IllegalArgumentException for a null value.
        stmt.bindString(2, entity.getIntegrationId());
 
        String taxType = entity.getTaxType();
        if (taxType != null) {
            stmt.bindString(3, taxType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset allows the key to be read when this entity's columns start partway through a
        // wider joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaxType readEntity(Cursor cursor, int offset) {
        // integrationId is read without a null check because the column is NOT NULL.
        TaxType entity = new TaxType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // taxType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaxType entity, int offset) {
        // Refreshes an existing object in place rather than allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setTaxType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TaxType entity, long rowId) {
        // The row id SQLite returned is the AUTOINCREMENT _id, copied back so later updates and
        // deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaxType entity) {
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
        // Returning true lets AbstractDao run update operations on existing rows.
        return true;
    }
    

}
