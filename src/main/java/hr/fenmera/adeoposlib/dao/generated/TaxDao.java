/*
 * Maps Tax objects to the TAX table and adds deep loading, which reads a tax together with its
 * TaxType in one joined query. Plain reads use offsets 0 to 6 for the seven TAX columns. Deep
 * reads append all TAX_TYPE columns after those, so the TaxType part of each row starts at offset
 * 7. Every entity the DAO attaches receives the DAO session, which the entity needs to resolve its
 * relations and to run its own update, delete and refresh. Deep loading uses the session to reach
 * TaxTypeDao, so it needs a DAO built with a session.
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
import java.util.List;

/** 
 * DAO for table "TAX".
*/
public class TaxDao extends AbstractDao<Tax, Long> {

    public static final String TABLENAME = "TAX";

    /**
     * Properties of entity Tax.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property Label = new Property(2, String.class, "label", false, "LABEL");
        public final static Property Percent = new Property(3, double.class, "percent", false, "PERCENT");
        public final static Property TaxTypeId = new Property(4, long.class, "taxTypeId", false, "TAX_TYPE_ID");
        public final static Property Amount = new Property(5, Double.class, "amount", false, "AMOUNT");
        public final static Property RsCode = new Property(6, String.class, "rsCode", false, "RS_CODE");
    };

    /**
     * Null when the single-argument constructor is used; attachEntity then hands entities a null
     * session, and the deep queries have no TaxTypeDao to read column names from.
     */
    private DaoSession daoSession;

    public TaxDao(DaoConfig config) {
        super(config);
    }
    
    public TaxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PERCENT and TAX_TYPE_ID are NOT NULL and bound from primitives, while LABEL, AMOUNT and
        // RS_CODE may be NULL; the index below makes INTEGRATION_ID unique.
        db.execSQL("CREATE TABLE " + constraint + "'TAX' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'LABEL' TEXT," + // 2: label
                "'PERCENT' REAL NOT NULL ," + // 3: percent
                "'TAX_TYPE_ID' INTEGER NOT NULL ," + // 4: taxTypeId
                "'AMOUNT' REAL," + // 5: amount
                "'RS_CODE' TEXT);"); // 6: rsCode
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TAX_INTEGRATION_ID ON TAX" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TAX'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Tax entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // integrationId is bound without a null check, so it must be set before saving.
        stmt.bindString(2, entity.getIntegrationId());
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
        // Primitive fields are always bound; an unset taxTypeId is stored as 0.
        stmt.bindDouble(4, entity.getPercent());
        stmt.bindLong(5, entity.getTaxTypeId());
 
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(6, amount);
        }
 
        String rsCode = entity.getRsCode();
        if (rsCode != null) {
            stmt.bindString(7, rsCode);
        }
    }

    @Override
    protected void attachEntity(Tax entity) {
        // The base attach runs first, then the session is injected, so the entity can lazily load
        // its TaxType and its resources-taxes list.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Tax readEntity(Cursor cursor, int offset) {
        Tax entity = new Tax( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
            cursor.getDouble(offset + 3), // percent
            cursor.getLong(offset + 4), // taxTypeId
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // amount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // rsCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tax entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPercent(cursor.getDouble(offset + 3));
        entity.setTaxTypeId(cursor.getLong(offset + 4));
        entity.setAmount(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setRsCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Tax entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Tax entity) {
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
    
    /**
     * Cached SELECT prefix listing both tables' columns, built on the first deep query.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // TaxType columns follow the seven Tax columns under alias T0, which is why
            // loadCurrentDeep reads them from offset 7.
            SqlUtils.appendColumns(builder, "T0", daoSession.getTaxTypeDao().getAllColumns());
            builder.append(" FROM TAX T");
            // The LEFT JOIN keeps a tax row even when no TAX_TYPE row matches; those columns then
            // come back NULL.
            builder.append(" LEFT JOIN TAX_TYPE T0 ON T.'TAX_TYPE_ID'=T0.'_id'");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Tax loadCurrentDeep(Cursor cursor, boolean lock) {
        Tax entity = loadCurrent(cursor, 0, lock);
        // The offset equals the Tax column count, 7, so the TaxType columns are read starting at
        // cursor index 7.
        int offset = getAllColumns().length;

        TaxType taxType = loadCurrentOther(daoSession.getTaxTypeDao(), cursor, offset);
         // A TaxType missing from the LEFT JOIN is skipped because setTaxType rejects null; the
         // relation then loads lazily on the first getTaxType call.
         if(taxType != null) {
            entity.setTaxType(taxType);
        }

        return entity;    
    }

    public Tax loadDeep(Long key) {
        // Deep loading by key supports only a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary key comparison for alias T with a bound placeholder, which keyArray
        // below fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row would mean the key is not unique, so the method
            // throws with the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true here, while the list loader passes false because it already holds the
            // identity scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Tax objects. */
    public List<Tax> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Tax> list = new ArrayList<Tax>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and reserves room for count
            // entries, so each row below is read with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally, so a failing row does not leave the identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Tax> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Tax> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the deep SELECT, so it must start with WHERE or another
        // clause, for example WHERE T._id > ? with one selection argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
