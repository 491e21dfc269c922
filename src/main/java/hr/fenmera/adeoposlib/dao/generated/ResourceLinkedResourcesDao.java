/*
 * Maps ResourceLinkedResources objects to the RESOURCE_LINKED_RESOURCES link table. The id,
 * RESOURCE_ID and LINKED_RESOURCE_ID columns sit at cursor offsets 0 to 2 and at bind indexes 1 to
 * 3. Besides the AbstractDao hooks, it looks up all link rows for one resource id through a query
 * that is built once and then reused per thread. After an insert the generated key is copied back
 * into the entity.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "RESOURCE_LINKED_RESOURCES".
*/
public class ResourceLinkedResourcesDao extends AbstractDao<ResourceLinkedResources, Long> {

    public static final String TABLENAME = "RESOURCE_LINKED_RESOURCES";

    /**
     * Properties of entity ResourceLinkedResources.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ResourceId = new Property(1, long.class, "resourceId", false, "RESOURCE_ID");
        public final static Property LinkedResourceId = new Property(2, long.class, "linkedResourceId", false, "LINKED_RESOURCE_ID");
    };

    /**
     * Built lazily on the first lookup and shared by all threads; each caller takes its own
     * thread-bound instance before setting the parameter.
     */
    private Query<ResourceLinkedResources> resource_ResourceLinkedResourcesListQuery;

    public ResourceLinkedResourcesDao(DaoConfig config) {
        super(config);
    }
    
    public ResourceLinkedResourcesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RESOURCE_LINKED_RESOURCES' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'RESOURCE_ID' INTEGER NOT NULL ," + // 1: resourceId
                "'LINKED_RESOURCE_ID' INTEGER NOT NULL);"); // 2: linkedResourceId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RESOURCE_LINKED_RESOURCES_RESOURCE_ID_LINKED_RESOURCE_ID ON RESOURCE_LINKED_RESOURCES" +
                " (RESOURCE_ID,LINKED_RESOURCE_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RESOURCE_LINKED_RESOURCES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ResourceLinkedResources entity) {
        // Clears the previous row's values from the reused statement, so an unset id binds as NULL
        // and gets a new AUTOINCREMENT key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getResourceId());
        stmt.bindLong(3, entity.getLinkedResourceId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ResourceLinkedResources readEntity(Cursor cursor, int offset) {
        // Both link columns are NOT NULL, so only the id needs a NULL check when reading.
        ResourceLinkedResources entity = new ResourceLinkedResources( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // resourceId
            cursor.getLong(offset + 2) // linkedResourceId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ResourceLinkedResources entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResourceId(cursor.getLong(offset + 1));
        entity.setLinkedResourceId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ResourceLinkedResources entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ResourceLinkedResources entity) {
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
    
    /** Internal query to resolve the "resourceLinkedResourcesList" to-many relationship of Resource. */
    public List<ResourceLinkedResources> _queryResource_ResourceLinkedResourcesList(Long resourceId) {
        // The lock guards only the one-time build, so two first callers cannot each build and
        // assign a query; the list query itself runs outside the lock.
        synchronized (this) {
            if (resource_ResourceLinkedResourcesListQuery == null) {
                QueryBuilder<ResourceLinkedResources> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which setParameter below replaces on
                // every call.
                queryBuilder.where(Properties.ResourceId.eq(null));
                resource_ResourceLinkedResourcesListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance owned by this thread, so setting the parameter here
        // cannot change a query another thread is running.
        Query<ResourceLinkedResources> query = resource_ResourceLinkedResourcesListQuery.forCurrentThread();
        query.setParameter(0, resourceId);
        // Returns every link row whose RESOURCE_ID equals the argument; a resource with no links
        // gives an empty list.
        return query.list();
    }

}
