/*
 * Maps KdsConnectionInfo to the KDS_CONNECTION_INFO table through greenDAO's AbstractDao, with a
 * Long _id key. createTable also builds a unique index on INTEGRATION_ID, so two rows cannot share
 * an integration id. bindValues, readKey and both readEntity methods share fixed column positions
 * given by the Properties ordinals. INTEGRATION_ID and IS_ACTIVE are written and read without null
 * checks, unlike the nullable columns.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "KDS_CONNECTION_INFO".
*/
public class KdsConnectionInfoDao extends AbstractDao<KdsConnectionInfo, Long> {

    public static final String TABLENAME = "KDS_CONNECTION_INFO";

    /**
     * Properties of entity KdsConnectionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property IpAddress = new Property(2, String.class, "ipAddress", false, "IP_ADDRESS");
        public final static Property Port = new Property(3, Integer.class, "port", false, "PORT");
        /**
         * Boolean property kept in an INTEGER column holding 1 or 0.
         */
        public final static Property IsActive = new Property(4, boolean.class, "isActive", false, "IS_ACTIVE");
    };

    public KdsConnectionInfoDao(DaoConfig config) {
        super(config);
    }
    
    public KdsConnectionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'KDS_CONNECTION_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'IP_ADDRESS' TEXT," + // 2: ipAddress
                "'PORT' INTEGER," + // 3: port
                "'IS_ACTIVE' INTEGER NOT NULL);"); // 4: isActive
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_KDS_CONNECTION_INFO_INTEGRATION_ID ON KDS_CONNECTION_INFO" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also drops its index, so no separate index statement is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KDS_CONNECTION_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KdsConnectionInfo entity) {
        // Clearing stops a null ipAddress or port from keeping the previous entity's binding on
        // the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check: a null integrationId makes bindString throw
        // IllegalArgumentException, so it must be set before insert or update.
        stmt.bindString(2, entity.getIntegrationId());
 
        String ipAddress = entity.getIpAddress();
        if (ipAddress != null) {
            stmt.bindString(3, ipAddress);
        }
 
        Integer port = entity.getPort();
        if (port != null) {
            stmt.bindLong(4, port);
        }
        // The flag is stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(5, entity.getIsActive() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KdsConnectionInfo readEntity(Cursor cursor, int offset) {
        // INTEGRATION_ID and IS_ACTIVE are read with no isNull check because their columns are NOT
        // NULL. IS_ACTIVE maps any nonzero number to true, so a stored 2 also reads as active.
        KdsConnectionInfo entity = new KdsConnectionInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ipAddress
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // port
            cursor.getShort(offset + 4) != 0 // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KdsConnectionInfo entity, int offset) {
        // In-place variant with the same column positions and conversions as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setIpAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPort(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIsActive(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(KdsConnectionInfo entity, long rowId) {
        // Writes the SQLite row id back into the entity after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KdsConnectionInfo entity) {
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
