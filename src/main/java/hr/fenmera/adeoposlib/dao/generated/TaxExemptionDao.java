/*
 * Maps TaxExemption objects to rows of the TAX_EXEMPTION table for greenDAO's AbstractDao, which
 * calls these hooks during inserts, queries and updates. Three sets of column positions must stay
 * in step: the Properties ordinals, the cursor offsets in readKey and readEntity, and the
 * statement bind indexes. Each bind index is the ordinal plus one. The long row id is the primary
 * key, and SQLite generates it when an entity is inserted without one.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TAX_EXEMPTION".
*/
public class TaxExemptionDao extends AbstractDao<TaxExemption, Long> {

    public static final String TABLENAME = "TAX_EXEMPTION";

    /**
     * Properties of entity TaxExemption.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Country = new Property(3, String.class, "country", false, "COUNTRY");
        /**
         * Stored as an INTEGER column holding 0 or 1, since SQLite has no boolean type.
         */
        public final static Property IsActive = new Property(4, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IntegrationId = new Property(5, String.class, "integrationId", false, "INTEGRATION_ID");
    };

    public TaxExemptionDao(DaoConfig config) {
        super(config);
    }
    
    public TaxExemptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statement. Calling with true on
        // an existing database therefore does nothing, while false fails if either one already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TAX_EXEMPTION' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'CODE' TEXT NOT NULL ," + // 1: code
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'COUNTRY' TEXT NOT NULL ," + // 3: country
                "'IS_ACTIVE' INTEGER NOT NULL ," + // 4: isActive
                "'INTEGRATION_ID' TEXT NOT NULL);"); // 5: integrationId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TAX_EXEMPTION_INTEGRATION_ID ON TAX_EXEMPTION" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TAX_EXEMPTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaxExemption entity) {
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL after clearBindings, so SQLite assigns the next
        // AUTOINCREMENT value and updateKeyAfterInsert copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Code, name, country and integration id must be non-null, because Android's bindString
        // rejects null and the columns are NOT NULL. The integration id must also be unique
        // because of IDX_TAX_EXEMPTION_INTEGRATION_ID.
        stmt.bindString(2, entity.getCode());
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getCountry());
        stmt.bindLong(5, entity.getIsActive() ? 1L: 0L);
        stmt.bindString(6, entity.getIntegrationId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaxExemption readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the same code reads
        // plain queries (offset 0) and rows whose entity columns follow other columns.
        TaxExemption entity = new TaxExemption( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // code
            cursor.getString(offset + 2), // name
            cursor.getString(offset + 3), // country
            cursor.getShort(offset + 4) != 0, // isActive
            cursor.getString(offset + 5) // integrationId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaxExemption entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setCountry(cursor.getString(offset + 3));
        // Any non-zero stored value reads as active, not only 1.
        entity.setIsActive(cursor.getShort(offset + 4) != 0);
        entity.setIntegrationId(cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TaxExemption entity, long rowId) {
        // rowId is the id SQLite generated for the insert; storing it in the entity lets getKey
        // address the same row later.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaxExemption entity) {
        // Returns null both for a null entity and for one not yet inserted.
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
