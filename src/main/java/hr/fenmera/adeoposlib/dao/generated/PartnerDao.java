/*
 * Maps Partner entities to and from the PARTNER table of an Android SQLite database through the
 * greenDAO AbstractDao base class. The Properties ordinals, the CREATE TABLE column order, the
 * parameter indices in bindValues and the cursor offsets in readEntity all describe the same
 * column layout, so changing one means changing all four. The "deep" methods build one SELECT that
 * left-joins COUNTRY and PARTNER_IDENTIFICATION_TYPE, then split each result row into a Partner
 * and its two related objects by column offset. Those methods, like attachEntity, read the
 * DaoSession kept by the two-argument constructor.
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
 * DAO for table "PARTNER".
*/
public class PartnerDao extends AbstractDao<Partner, Long> {

    /**
     * Table name; it matches the name quoted in createTable, dropTable and the FROM clause of
     * getSelectDeep.
     */
    public static final String TABLENAME = "PARTNER";

    /**
     * Properties of entity Partner.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position in the table and in a cursor row; bindValues
         * binds it at that position plus one, because SQLite parameters count from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property PartnerType = new Property(2, int.class, "partnerType", false, "PARTNER_TYPE");
        public final static Property PartnerName = new Property(3, String.class, "partnerName", false, "PARTNER_NAME");
        public final static Property IdentificationNumber = new Property(4, String.class, "identificationNumber", false, "IDENTIFICATION_NUMBER");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        public final static Property City = new Property(6, String.class, "city", false, "CITY");
        public final static Property Zip = new Property(7, String.class, "zip", false, "ZIP");
        public final static Property CompanyName = new Property(8, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property PersonFirstName = new Property(9, String.class, "personFirstName", false, "PERSON_FIRST_NAME");
        public final static Property PersonLastName = new Property(10, String.class, "personLastName", false, "PERSON_LAST_NAME");
        public final static Property SyncRequired = new Property(11, Boolean.class, "syncRequired", false, "SYNC_REQUIRED");
        public final static Property IsActive = new Property(12, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property CountryId = new Property(13, Long.class, "countryId", false, "COUNTRY_ID");
        public final static Property PartnerIdentificationTypeId = new Property(14, Long.class, "partnerIdentificationTypeId", false, "PARTNER_IDENTIFICATION_TYPE_ID");
    };

    /**
     * Set only by the two-argument constructor and null after the one-argument one; attachEntity,
     * getSelectDeep and loadCurrentDeep read it to reach the session and the Country and
     * PartnerIdentificationType DAOs.
     */
    private DaoSession daoSession;

    public PartnerDao(DaoConfig config) {
        super(config);
    }
    
    public PartnerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One prefix serves both statements, so with ifNotExists set, a table and index that
        // already exist are left alone and no error is raised.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the cursor offsets used by readEntity; INTEGRATION_ID also
        // gets a unique index, so a second row with the same integrationId fails to insert.
        db.execSQL("CREATE TABLE " + constraint + "'PARTNER' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'PARTNER_TYPE' INTEGER NOT NULL ," + // 2: partnerType
                "'PARTNER_NAME' TEXT NOT NULL ," + // 3: partnerName
                "'IDENTIFICATION_NUMBER' TEXT," + // 4: identificationNumber
                "'ADDRESS' TEXT," + // 5: address
                "'CITY' TEXT," + // 6: city
                "'ZIP' TEXT," + // 7: zip
                "'COMPANY_NAME' TEXT," + // 8: companyName
                "'PERSON_FIRST_NAME' TEXT," + // 9: personFirstName
                "'PERSON_LAST_NAME' TEXT," + // 10: personLastName
                "'SYNC_REQUIRED' INTEGER," + // 11: syncRequired
                "'IS_ACTIVE' INTEGER NOT NULL ," + // 12: isActive
                "'COUNTRY_ID' INTEGER," + // 13: countryId
                "'PARTNER_IDENTIFICATION_TYPE_ID' INTEGER);"); // 14: partnerIdentificationTypeId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PARTNER_INTEGRATION_ID ON PARTNER" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PARTNER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Partner entity) {
        // The statement is reused for many rows, so old values are cleared first; a null field
        // below is then simply left unbound and is written as NULL instead of the previous row's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null the _id slot stays NULL, and SQLite then picks a new key;
            // AUTOINCREMENT keeps it from reusing keys of deleted rows.
            stmt.bindLong(1, id);
        }
        // integrationId, partnerType and partnerName are bound without a null check, matching
        // their NOT NULL columns.
        stmt.bindString(2, entity.getIntegrationId());
        stmt.bindLong(3, entity.getPartnerType());
        stmt.bindString(4, entity.getPartnerName());
 
        String identificationNumber = entity.getIdentificationNumber();
        if (identificationNumber != null) {
            stmt.bindString(5, identificationNumber);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(7, city);
        }
 
        String zip = entity.getZip();
        if (zip != null) {
            stmt.bindString(8, zip);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(9, companyName);
        }
 
        String personFirstName = entity.getPersonFirstName();
        if (personFirstName != null) {
            stmt.bindString(10, personFirstName);
        }
 
        String personLastName = entity.getPersonLastName();
        if (personLastName != null) {
            stmt.bindString(11, personLastName);
        }
 
        Boolean syncRequired = entity.getSyncRequired();
        if (syncRequired != null) {
            // Booleans are stored as 1 or 0; a null syncRequired leaves the nullable column NULL,
            // which readEntity turns back into null.
            stmt.bindLong(12, syncRequired ? 1L: 0L);
        }
        // isActive is a primitive and its column is NOT NULL, so it is always bound, with false
        // written as 0.
        stmt.bindLong(13, entity.getIsActive() ? 1L: 0L);
 
        Long countryId = entity.getCountryId();
        if (countryId != null) {
            stmt.bindLong(14, countryId);
        }
 
        Long partnerIdentificationTypeId = entity.getPartnerIdentificationTypeId();
        if (partnerIdentificationTypeId != null) {
            stmt.bindLong(15, partnerIdentificationTypeId);
        }
    }

    @Override
    protected void attachEntity(Partner entity) {
        super.attachEntity(entity);
        // Gives each attached entity the same session this DAO was built with, so it is null if
        // the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the row, at offset + 0, and a NULL there becomes a
        // null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Partner readEntity(Cursor cursor, int offset) {
        // The offset lets the same code read a Partner from a joined row where its columns do not
        // start at 0. Nullable columns are checked with isNull first, because getLong or getShort
        // on NULL would yield 0 and lose the difference; NOT NULL columns are read directly.
        Partner entity = new Partner( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.getInt(offset + 2), // partnerType
            cursor.getString(offset + 3), // partnerName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // identificationNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // address
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // city
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // zip
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // companyName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // personFirstName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // personLastName
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // syncRequired
            cursor.getShort(offset + 12) != 0, // isActive
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // countryId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // partnerIdentificationTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Partner entity, int offset) {
        // Same column mapping as the constructor call above, but it overwrites the fields of an
        // existing instance in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setPartnerType(cursor.getInt(offset + 2));
        entity.setPartnerName(cursor.getString(offset + 3));
        entity.setIdentificationNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZip(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCompanyName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPersonFirstName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPersonLastName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSyncRequired(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsActive(cursor.getShort(offset + 12) != 0);
        entity.setCountryId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setPartnerIdentificationTypeId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Partner entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, the SQLite row id returned by the insert is
        // the new _id, and it is copied into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Partner entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows existing Partner rows to be updated, not only inserted.
        return true;
    }
    
    /**
     * Cached SELECT text for deep loads, built on the first call to getSelectDeep and then reused.
     */
    private String selectDeep;

    /**
     * The columns are listed in the order Partner (T), Country (T0), PartnerIdentificationType
     * (T1); loadCurrentDeep reads them back by offset in that same order. LEFT JOIN keeps a
     * partner whose COUNTRY_ID or PARTNER_IDENTIFICATION_TYPE_ID is null or has no matching row,
     * and its joined columns then come back as NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCountryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPartnerIdentificationTypeDao().getAllColumns());
            builder.append(" FROM PARTNER T");
            builder.append(" LEFT JOIN COUNTRY T0 ON T.'COUNTRY_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PARTNER_IDENTIFICATION_TYPE T1 ON T.'PARTNER_IDENTIFICATION_TYPE_ID'=T1.'_id'");
            // The trailing space lets loadDeep and queryDeep append "WHERE ..." directly after
            // FROM and the joins.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Partner loadCurrentDeep(Cursor cursor, boolean lock) {
        // Partner fills the first 15 columns, so Country starts at offset 15 and
        // PartnerIdentificationType at 15 plus the Country column count; this must follow the
        // order in getSelectDeep.
        Partner entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Country country = loadCurrentOther(daoSession.getCountryDao(), cursor, offset);
        entity.setCountry(country);
        offset += daoSession.getCountryDao().getAllColumns().length;

        PartnerIdentificationType partnerIdentificationType = loadCurrentOther(daoSession.getPartnerIdentificationTypeDao(), cursor, offset);
        entity.setPartnerIdentificationType(partnerIdentificationType);

        return entity;    
    }

    /**
     * Loads one Partner by primary key together with its Country and PartnerIdentificationType in
     * a single query; a null key returns null without touching the database.
     */
    public Partner loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on the T-aliased primary key column, which the key argument below
        // fills in.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the placeholder, not written into the SQL
        // text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Only one row is read here, so it locks the identity scope itself by passing true.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Partner objects. */
    public List<Partner> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the cursor's row count up front; an empty cursor skips the loop and
        // returns an empty list.
        int count = cursor.getCount();
        List<Partner> list = new ArrayList<Partner>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // entries, so each row is loaded with lock set to false; the finally block unlocks it
            // even when a row fails to load.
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
     * Unlike loadAllDeepFromCursor, this closes the cursor, whether loading succeeds or throws.
     */
    protected List<Partner> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Partner> queryDeep(String where, String... selectionArg) {
        // The where text is appended to the deep SELECT as it is, so it must start with its own
        // keyword, such as "WHERE T.CITY=?"; each selectionArg fills a ? in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
