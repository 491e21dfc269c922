/*
 * Maps ResourcesTaxes objects to the RESOURCES_TAXES link table between resources and taxes. The
 * id, RESOURCE_ID and TAX_ID columns sit at cursor offsets 0 to 2 and at bind indexes 1 to 3. It
 * serves lookups from both sides: all rows for one resource id, and all rows for one tax id, which
 * Tax.getResourcesTaxesList calls. Each lookup builds its query once under the DAO lock and then
 * runs a per-thread instance with the id bound as parameter 0.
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
 * DAO for table "RESOURCES_TAXES".
*/
public class ResourcesTaxesDao extends AbstractDao<ResourcesTaxes, Long> {

    public static final String TABLENAME = "RESOURCES_TAXES";

    /**
     * Properties of entity ResourcesTaxes.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ResourceId = new Property(1, long.class, "resourceId", false, "RESOURCE_ID");
        public final static Property TaxId = new Property(2, long.class, "taxId", false, "TAX_ID");
    };

    /**
     * Each cache is built on the first lookup from its side and then kept for the DAO's lifetime;
     * the two caches are independent.
     */
    private Query<ResourcesTaxes> resource_ResourcesTaxesListQuery;
    private Query<ResourcesTaxes> tax_ResourcesTaxesListQuery;

    public ResourcesTaxesDao(DaoConfig config) {
        super(config);
    }
    
    public ResourcesTaxesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RESOURCES_TAXES' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'RESOURCE_ID' INTEGER NOT NULL ," + // 1: resourceId
                "'TAX_ID' INTEGER NOT NULL);"); // 2: taxId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RESOURCES_TAXES_RESOURCE_ID_TAX_ID ON RESOURCES_TAXES" +
                " (RESOURCE_ID,TAX_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RESOURCES_TAXES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ResourcesTaxes entity) {
        // Clears values left in the reused statement, so an unset id binds as NULL and SQLite
        // picks the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getResourceId());
        stmt.bindLong(3, entity.getTaxId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ResourcesTaxes readEntity(Cursor cursor, int offset) {
        // Only the id can be NULL; both link columns are declared NOT NULL.
        ResourcesTaxes entity = new ResourcesTaxes( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // resourceId
            cursor.getLong(offset + 2) // taxId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ResourcesTaxes entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResourceId(cursor.getLong(offset + 1));
        entity.setTaxId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ResourcesTaxes entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ResourcesTaxes entity) {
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
    
    /** Internal query to resolve the "resourcesTaxesList" to-many relationship of Resource. */
    public List<ResourcesTaxes> _queryResource_ResourcesTaxesList(Long resourceId) {
        // Guards only the lazy build, so concurrent first callers share one query object.
        synchronized (this) {
            if (resource_ResourcesTaxesListQuery == null) {
                QueryBuilder<ResourcesTaxes> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which setParameter fills with the resource id on
                // every call.
                queryBuilder.where(Properties.ResourceId.eq(null));
                resource_ResourcesTaxesListQuery = queryBuilder.build();
            }
        }
        // The per-thread instance keeps this call's parameter from overwriting one set by another
        // thread.
        Query<ResourcesTaxes> query = resource_ResourcesTaxesListQuery.forCurrentThread();
        query.setParameter(0, resourceId);
        return query.list();
    }

    /** Internal query to resolve the "resourcesTaxesList" to-many relationship of Tax. */
    public List<ResourcesTaxes> _queryTax_ResourcesTaxesList(Long taxId) {
        synchronized (this) {
            if (tax_ResourcesTaxesListQuery == null) {
                QueryBuilder<ResourcesTaxes> queryBuilder = queryBuilder();
                // Same pattern as the resource lookup but filtering on TAX_ID; for example, taxId
                // 5 returns every link row whose TAX_ID is 5, or an empty list when none exist.
                queryBuilder.where(Properties.TaxId.eq(null));
                tax_ResourcesTaxesListQuery = queryBuilder.build();
            }
        }
        Query<ResourcesTaxes> query = tax_ResourcesTaxesListQuery.forCurrentThread();
        query.setParameter(0, taxId);
        return query.list();
    }

}
