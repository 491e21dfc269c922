/*
 * Maps OrderLocation to ORDER_LOCATION through greenDAO's AbstractDao, keyed by the Long _id, and
 * createTable also builds a unique index on INTEGRATION_ID. Column positions are shared by the
 * Properties ordinals, the bind indexes (ordinal plus one) and the cursor reads (offset plus
 * ordinal). A new column therefore needs the same position in all of them.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ORDER_LOCATION".
*/
public class OrderLocationDao extends AbstractDao<OrderLocation, Long> {

    public static final String TABLENAME = "ORDER_LOCATION";

    /**
     * Properties of entity OrderLocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * ORDER is an SQL keyword; createTable quotes it, and any SQL that names this column has
         * to quote it too.
         */
        public final static Property Order = new Property(3, Integer.class, "order", false, "ORDER");
    };

    public OrderLocationDao(DaoConfig config) {
        super(config);
    }
    
    public OrderLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The single quotes around column names are what let the keyword ORDER serve as a column
        // name here.
        db.execSQL("CREATE TABLE " + constraint + "'ORDER_LOCATION' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'NAME' TEXT," + // 2: name
                "'ORDER' INTEGER);"); // 3: order
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ORDER_LOCATION_INTEGRATION_ID ON ORDER_LOCATION" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table also removes its unique index, so no separate index drop is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ORDER_LOCATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OrderLocation entity) {
        // Clearing keeps a null name or order from reusing the previous entity's value on the
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Unchecked bind: a null integrationId makes bindString throw IllegalArgumentException.
        stmt.bindString(2, entity.getIntegrationId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            // The Integer is widened to long; for example, order 3 is bound as 3L.
            stmt.bindLong(4, order);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderLocation readEntity(Cursor cursor, int offset) {
        // The integration id is read without an isNull check because its column is NOT NULL; name
        // and order map SQL NULL to Java null.
        OrderLocation entity = new OrderLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // order
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderLocation entity, int offset) {
        // Applies the same columns and conversions as the method above to an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OrderLocation entity, long rowId) {
        // Gives the entity the row id SQLite assigned on insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderLocation entity) {
        // A null entity and an unsaved entity both give a null key.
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
