/*
 * Maps Country entities to rows of the COUNTRY table through the greenDAO AbstractDao base class.
 * createTable and dropTable manage the table and its unique index on INTEGRATION_ID. bindValues
 * copies an entity's fields into a reused statement, and readKey and the two readEntity methods
 * turn a cursor row back into fields. The Properties ordinals fix the column order: property n is
 * bound at statement index n + 1 and read from cursor column offset + n. The CREATE TABLE text,
 * bindValues and both readEntity methods must therefore change together.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COUNTRY".
*/
public class CountryDao extends AbstractDao<Country, Long> {

    /**
     * Same table name as the SQL in createTable and dropTable, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "COUNTRY";

    /**
     * Properties of entity Country.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position in every statement and cursor row: 0 makes _id the
         * first column, bound at index 1 and read at offset + 0, and the true flag marks it as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * integrationId is NOT NULL and has a unique index in createTable, so inserting a second
         * country with the same value fails with a constraint error.
         */
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property Label = new Property(2, String.class, "label", false, "LABEL");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Alpha3Code = new Property(4, String.class, "alpha3Code", false, "ALPHA3_CODE");
    };

    public CountryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also links the DAO to the given DaoSession.
     */
    public CountryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so with ifNotExists true a repeated
        // call on an existing database does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COUNTRY' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'LABEL' TEXT," + // 2: label
                "'CODE' TEXT," + // 3: code
                "'ALPHA3_CODE' TEXT);"); // 4: alpha3Code
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_COUNTRY_INTEGRATION_ID ON COUNTRY" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false a missing table makes execSQL throw; SQLite drops the unique index
        // together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COUNTRY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Country entity) {
        // The statement is reused for each entity and null fields below are skipped rather than
        // bound, so without clearing, a null field would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        // A null id stays unbound and so NULL, which lets SQLite's AUTOINCREMENT assign the next
        // key; a set id writes exactly that key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, so integrationId must be set before storing: bindString
        // rejects null and the column is NOT NULL.
        stmt.bindString(2, entity.getIntegrationId());
 
        // Optional text columns are bound only when set; skipped ones stay NULL because of
        // clearBindings above.
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String alpha3Code = entity.getAlpha3Code();
        if (alpha3Code != null) {
            stmt.bindString(5, alpha3Code);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; the isNull check yields null for a NULL _id, which getLong
        // alone cannot tell apart from a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Country readEntity(Cursor cursor, int offset) {
        // Builds a new Country from the current cursor row; offset is where this entity's columns
        // start, so with offset 5 the id is read from column 5 and the label from column 7.
        Country entity = new Country( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // alpha3Code
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Country entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // form above; the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlpha3Code(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Country entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and thus SQLite's rowid, so the rowId of the insert is the
        // new key; writing it back lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Country entity) {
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
