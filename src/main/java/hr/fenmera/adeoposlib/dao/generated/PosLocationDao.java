/*
 * Maps PosLocation objects to the SQLite table POS_LOCATION through the greenDAO AbstractDao base
 * class. createTable builds the sixteen columns plus a unique index on INTEGRATION_ID, and
 * dropTable removes the table. bindValues writes each field at statement index ordinal + 1, and
 * the two readEntity methods read it at cursor position offset + ordinal, so the Properties
 * ordinals, the CREATE statement and these methods must keep one order. Only INTEGRATION_ID and
 * LOCATION_TYPE are bound unconditionally; every other column is bound only when its field is
 * non-null and otherwise stays NULL.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "POS_LOCATION".
*/
public class PosLocationDao extends AbstractDao<PosLocation, Long> {

    /**
     * This name must stay equal to the table name in the CREATE, index and DROP statements below.
     */
    public static final String TABLENAME = "POS_LOCATION";

    /**
     * Properties of entity PosLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals run from 0 to 15, one per column. A property's ordinal is its column
         * position, its statement index minus one, and its cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property DateTime = new Property(2, java.util.Date.class, "dateTime", false, "DATE_TIME");
        /**
         * A primitive int, matching the NOT NULL LOCATION_TYPE column.
         */
        public final static Property LocationType = new Property(3, int.class, "locationType", false, "LOCATION_TYPE");
        /**
         * A Double wrapper, so the column is REAL and may be NULL.
         */
        public final static Property AxisX = new Property(4, Double.class, "axisX", false, "AXIS_X");
        public final static Property AxisY = new Property(5, Double.class, "axisY", false, "AXIS_Y");
        public final static Property City = new Property(6, String.class, "city", false, "CITY");
        public final static Property PostalCode = new Property(7, String.class, "postalCode", false, "POSTAL_CODE");
        public final static Property StreetName = new Property(8, String.class, "streetName", false, "STREET_NAME");
        public final static Property BuildingNumber = new Property(9, String.class, "buildingNumber", false, "BUILDING_NUMBER");
        public final static Property PropertyRegistrationNumber = new Property(10, Integer.class, "propertyRegistrationNumber", false, "PROPERTY_REGISTRATION_NUMBER");
        public final static Property Other = new Property(11, String.class, "other", false, "OTHER");
        public final static Property FiscalState = new Property(12, String.class, "fiscalState", false, "FISCAL_STATE");
        /**
         * SyncRequired is a nullable Boolean stored in an INTEGER column as 1, 0 or NULL.
         */
        public final static Property SyncRequired = new Property(13, Boolean.class, "syncRequired", false, "SYNC_REQUIRED");
        public final static Property Jir = new Property(14, String.class, "jir", false, "JIR");
        public final static Property Zk = new Property(15, String.class, "zk", false, "ZK");
    };

    public PosLocationDao(DaoConfig config) {
        super(config);
    }
    
    public PosLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, both the table and the index statement get IF NOT EXISTS, so
        // repeating the call on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only INTEGRATION_ID and LOCATION_TYPE are NOT NULL. The unique index created next makes
        // SQLite reject a second row with an integration id that is already stored.
        db.execSQL("CREATE TABLE " + constraint + "'POS_LOCATION' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'DATE_TIME' INTEGER," + // 2: dateTime
                "'LOCATION_TYPE' INTEGER NOT NULL ," + // 3: locationType
                "'AXIS_X' REAL," + // 4: axisX
                "'AXIS_Y' REAL," + // 5: axisY
                "'CITY' TEXT," + // 6: city
                "'POSTAL_CODE' TEXT," + // 7: postalCode
                "'STREET_NAME' TEXT," + // 8: streetName
                "'BUILDING_NUMBER' TEXT," + // 9: buildingNumber
                "'PROPERTY_REGISTRATION_NUMBER' INTEGER," + // 10: propertyRegistrationNumber
                "'OTHER' TEXT," + // 11: other
                "'FISCAL_STATE' TEXT," + // 12: fiscalState
                "'SYNC_REQUIRED' INTEGER," + // 13: syncRequired
                "'JIR' TEXT," + // 14: jir
                "'ZK' TEXT);"); // 15: zk
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_POS_LOCATION_INTEGRATION_ID ON POS_LOCATION" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false and the table is absent, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POS_LOCATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PosLocation entity) {
        // Resetting every parameter to NULL first means each field skipped below because it is
        // null is stored as NULL, not as a value left from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns a fresh row id on insert; an id
        // that is set is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // This is bound without a null check because its column is NOT NULL; bindString throws
        // IllegalArgumentException for a null integrationId.
        stmt.bindString(2, entity.getIntegrationId());
 
        java.util.Date dateTime = entity.getDateTime();
        if (dateTime != null) {
            // The date is stored as epoch milliseconds; for example, a Date one second after the
            // epoch becomes 1000.
            stmt.bindLong(3, dateTime.getTime());
        }
        // locationType is primitive, so it is always bound, widened from int to long.
        stmt.bindLong(4, entity.getLocationType());
 
        Double axisX = entity.getAxisX();
        if (axisX != null) {
            // Each coordinate is bound only when present. Without the clearBindings above, a null
            // coordinate could keep another entity's value.
            stmt.bindDouble(5, axisX);
        }
 
        Double axisY = entity.getAxisY();
        if (axisY != null) {
            stmt.bindDouble(6, axisY);
        }
 
        String city = entity.getCity();
        if (city != null) {
            // The address strings follow the same pattern: bound when non-null, otherwise left
            // NULL at indices 7 to 10.
            stmt.bindString(7, city);
        }
 
        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(8, postalCode);
        }
 
        String streetName = entity.getStreetName();
        if (streetName != null) {
            stmt.bindString(9, streetName);
        }
 
        String buildingNumber = entity.getBuildingNumber();
        if (buildingNumber != null) {
            stmt.bindString(10, buildingNumber);
        }
 
        Integer propertyRegistrationNumber = entity.getPropertyRegistrationNumber();
        if (propertyRegistrationNumber != null) {
            // The Integer is unboxed and widened to long, so 42 is stored as INTEGER 42, while
            // null stays NULL.
            stmt.bindLong(11, propertyRegistrationNumber);
        }
 
        String other = entity.getOther();
        if (other != null) {
            stmt.bindString(12, other);
        }
 
        String fiscalState = entity.getFiscalState();
        if (fiscalState != null) {
            stmt.bindString(13, fiscalState);
        }
 
        Boolean syncRequired = entity.getSyncRequired();
        if (syncRequired != null) {
            // true is stored as 1 and false as 0, while null leaves parameter 14 NULL; readEntity
            // maps the three states back.
            stmt.bindLong(14, syncRequired ? 1L: 0L);
        }
 
        String jir = entity.getJir();
        if (jir != null) {
            // The last two text fields go to parameters 15 and 16, which correspond to column
            // ordinals 14 and 15.
            stmt.bindString(15, jir);
        }
 
        String zk = entity.getZk();
        if (zk != null) {
            stmt.bindString(16, zk);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from offset + 0, and a NULL gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PosLocation readEntity(Cursor cursor, int offset) {
        // Creates an entity from the row at offset, passing columns 0 to 15 in constructor order.
        // Nullable numeric columns go through isNull so that a NULL becomes null instead of 0 or
        // 0.0.
        PosLocation entity = new PosLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateTime
            cursor.getInt(offset + 3), // locationType
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // axisX
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // axisY
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // city
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // postalCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // streetName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // buildingNumber
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // propertyRegistrationNumber
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // other
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fiscalState
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // syncRequired
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // jir
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // zk
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PosLocation entity, int offset) {
        // Refills an existing entity, overwriting all sixteen fields. It must read the same
        // positions as the constructor-based overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        // A stored millisecond value is turned back into a Date, and a NULL gives a null date
        // rather than the epoch.
        entity.setDateTime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        // LOCATION_TYPE is read without an isNull check because the column is NOT NULL.
        entity.setLocationType(cursor.getInt(offset + 3));
        // The isNull check matters here because getDouble on NULL returns 0.0, which would look
        // like a real coordinate.
        entity.setAxisX(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setAxisY(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setCity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPostalCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStreetName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBuildingNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Without the isNull check, a missing number would come back as 0.
        entity.setPropertyRegistrationNumber(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setOther(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFiscalState(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // A non-zero value gives true, 0 gives false, and NULL gives null.
        entity.setSyncRequired(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setJir(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setZk(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PosLocation entity, long rowId) {
        // _id is the SQLite rowid, so the id returned by the insert becomes the entity's key and
        // is also returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PosLocation entity) {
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
        // Returning true tells the base class that PosLocation objects may be modified, which fits
        // the setters used by updateKeyAfterInsert and the second readEntity.
        return true;
    }

}
