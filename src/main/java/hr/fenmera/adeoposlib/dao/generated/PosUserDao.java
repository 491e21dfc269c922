/*
 * Maps PosUser objects to and from rows of the POS_USER SQLite table for the greenDAO AbstractDao
 * base class, which calls the overridden hooks. It calls bindValues when writing, readKey and
 * readEntity when reading a cursor, and updateKeyAfterInsert once an insert has produced a row id.
 * createTable and dropTable manage the schema, including a unique index on INTEGRATION_ID. Every
 * hook relies on one column order: each Properties ordinal is the column's position in CREATE
 * TABLE, its cursor position relative to offset, and one less than its bind index.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "POS_USER".
*/
public class PosUserDao extends AbstractDao<PosUser, Long> {

    public static final String TABLENAME = "POS_USER";

    /**
     * Properties of entity PosUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each entry gives the ordinal, the Java type, the entity field name, whether it is the
         * primary key, and the column name. Only Id is the key, and it maps to the _id column.
         * Query code can use these constants instead of literal column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property FirstName = new Property(4, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(5, String.class, "lastName", false, "LAST_NAME");
        public final static Property HrOib = new Property(6, String.class, "hrOib", false, "HR_OIB");
        public final static Property RfidIdentifier = new Property(7, String.class, "rfidIdentifier", false, "RFID_IDENTIFIER");
        public final static Property IsActive = new Property(8, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property SyncRequired = new Property(9, Boolean.class, "syncRequired", false, "SYNC_REQUIRED");
        public final static Property PosCode = new Property(10, String.class, "posCode", false, "POS_CODE");
        public final static Property Pin = new Property(11, String.class, "pin", false, "PIN");
        public final static Property DisabledAuthOperations = new Property(12, String.class, "disabledAuthOperations", false, "DISABLED_AUTH_OPERATIONS");
        public final static Property RsCode = new Property(13, String.class, "rsCode", false, "RS_CODE");
    };

    public PosUserDao(DaoConfig config) {
        super(config);
    }
    
    public PosUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into both the table statement and the index statement. With
        // ifNotExists true, an existing schema is left as it is and no error is raised. With
        // false, an existing table makes the first execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when bindValues leaves it
        // unbound. Booleans are stored as INTEGER, and only INTEGRATION_ID and IS_ACTIVE are NOT
        // NULL. The unique index created next makes an insert fail if another row already has the
        // same INTEGRATION_ID.
        db.execSQL("CREATE TABLE " + constraint + "'POS_USER' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'USER_NAME' TEXT," + // 2: userName
                "'PASSWORD' TEXT," + // 3: password
                "'FIRST_NAME' TEXT," + // 4: firstName
                "'LAST_NAME' TEXT," + // 5: lastName
                "'HR_OIB' TEXT," + // 6: hrOib
                "'RFID_IDENTIFIER' TEXT," + // 7: rfidIdentifier
                "'IS_ACTIVE' INTEGER NOT NULL ," + // 8: isActive
                "'SYNC_REQUIRED' INTEGER," + // 9: syncRequired
                "'POS_CODE' TEXT," + // 10: posCode
                "'PIN' TEXT," + // 11: pin
                "'DISABLED_AUTH_OPERATIONS' TEXT," + // 12: disabledAuthOperations
                "'RS_CODE' TEXT);"); // 13: rsCode
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_POS_USER_INTEGRATION_ID ON POS_USER" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw. SQLite drops the
        // table's index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POS_USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PosUser entity) {
        // The statement may be reused for several entities, so earlier bindings are cleared first.
        // A parameter skipped below because its field is null then goes to SQLite as NULL, rather
        // than keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT column picks the key on
        // insert. updateKeyAfterInsert then copies that key back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // There is no null check here. integrationId maps to a NOT NULL column with a unique
        // index, so every saved entity must carry a non-null value that no other row has.
        stmt.bindString(2, entity.getIntegrationId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(5, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(6, lastName);
        }
 
        String hrOib = entity.getHrOib();
        if (hrOib != null) {
            stmt.bindString(7, hrOib);
        }
 
        String rfidIdentifier = entity.getRfidIdentifier();
        if (rfidIdentifier != null) {
            stmt.bindString(8, rfidIdentifier);
        }
        // isActive is primitive, so it is always bound: 1 for true, 0 for false.
        stmt.bindLong(9, entity.getIsActive() ? 1L: 0L);
 
        Boolean syncRequired = entity.getSyncRequired();
        if (syncRequired != null) {
            // A null syncRequired stays NULL rather than becoming 0, so readEntity can return it
            // as null again.
            stmt.bindLong(10, syncRequired ? 1L: 0L);
        }
 
        String posCode = entity.getPosCode();
        if (posCode != null) {
            stmt.bindString(11, posCode);
        }
 
        String pin = entity.getPin();
        if (pin != null) {
            stmt.bindString(12, pin);
        }
 
        String disabledAuthOperations = entity.getDisabledAuthOperations();
        if (disabledAuthOperations != null) {
            stmt.bindString(13, disabledAuthOperations);
        }
 
        String rsCode = entity.getRsCode();
        if (rsCode != null) {
            stmt.bindString(14, rsCode);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the _id column at offset is read. A NULL there gives a null key rather than a
        // number from getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PosUser readEntity(Cursor cursor, int offset) {
        // The entity's column i is read at offset + i, because a query may place these columns
        // after other ones. Nullable columns are checked with isNull first. integrationId and
        // isActive are read directly because their columns are NOT NULL.
        PosUser entity = new PosUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // password
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // firstName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hrOib
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // rfidIdentifier
            cursor.getShort(offset + 8) != 0, // isActive
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // syncRequired
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // posCode
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pin
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // disabledAuthOperations
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // rsCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PosUser entity, int offset) {
        // Overwrites every field of an existing instance, using the same column order as the
        // variant that builds a new object. The caller's reference therefore stays valid after a
        // reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFirstName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHrOib(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRfidIdentifier(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Booleans come back as the stored integer, and any non-zero value counts as true.
        entity.setIsActive(cursor.getShort(offset + 8) != 0);
        entity.setSyncRequired(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setPosCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPin(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDisabledAuthOperations(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRsCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PosUser entity, long rowId) {
        // Writes the row id that SQLite produced into the entity, so later updates and deletes of
        // the same object reach its row. The returned value is used as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PosUser entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that PosUser rows may be updated and refreshed in place.
        return true;
    }

}
