/*
 * Maps ResourceGroup objects to and from the RESOURCE_GROUP table through the hooks greenDAO's
 * AbstractDao calls during inserts, updates, loads and refreshes. Column positions are fixed: id,
 * INTEGRATION_ID, NAME and GROUP_ORDER sit at cursor offsets 0 to 3 and at statement bind indexes
 * 1 to 4. createTable, the Properties ordinals, bindValues and both readEntity methods all depend
 * on that same order. After an insert the generated row id is written back into the entity, so
 * later update and delete calls can address the row.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RESOURCE_GROUP".
*/
public class ResourceGroupDao extends AbstractDao<ResourceGroup, Long> {

    public static final String TABLENAME = "RESOURCE_GROUP";

    /**
     * Properties of entity ResourceGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must equal the cursor offset used in
         * readEntity; the fourth marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property GroupOrder = new Property(3, Integer.class, "groupOrder", false, "GROUP_ORDER");
    };

    public ResourceGroupDao(DaoConfig config) {
        super(config);
    }
    
    public ResourceGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGRATION_ID is NOT NULL and covered by a unique index, so SQLite rejects a second
        // group with the same integration id.
        db.execSQL("CREATE TABLE " + constraint + "'RESOURCE_GROUP' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'NAME' TEXT," + // 2: name
                "'GROUP_ORDER' INTEGER);"); // 3: groupOrder
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RESOURCE_GROUP_INTEGRATION_ID ON RESOURCE_GROUP" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RESOURCE_GROUP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ResourceGroup entity) {
        // The compiled statement is reused across rows, so the previous entity's values must be
        // cleared first; nullable fields skipped below then bind as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unset id is left as NULL, so SQLite assigns the next AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check here: integrationId must be set before saving, matching the NOT NULL
        // column.
        stmt.bindString(2, entity.getIntegrationId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer groupOrder = entity.getGroupOrder();
        if (groupOrder != null) {
            stmt.bindLong(4, groupOrder);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ResourceGroup readEntity(Cursor cursor, int offset) {
        ResourceGroup entity = new ResourceGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // groupOrder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ResourceGroup entity, int offset) {
        // Fills an existing instance in place instead of creating a new one, using the same
        // offsets as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ResourceGroup entity, long rowId) {
        // rowId is the key SQLite generated for the insert; storing it lets later update, delete
        // and refresh calls find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ResourceGroup entity) {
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
