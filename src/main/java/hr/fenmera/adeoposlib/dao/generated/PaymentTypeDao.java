/*
 * Maps PaymentType objects to the SQLite table PAYMENT_TYPE through the greenDAO AbstractDao base
 * class. The schema puts a unique index on INTEGRATION_ID, so each integration id appears in at
 * most one row. bindValues writes fields at ordinal + 1 and readEntity reads them at offset +
 * ordinal, so the Properties ordinals, the CREATE statement and both methods must stay in the same
 * order. Nullable Boolean fields are stored as 1, 0 or NULL, so all three states survive a write
 * and read back.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PAYMENT_TYPE".
*/
public class PaymentTypeDao extends AbstractDao<PaymentType, Long> {

    /**
     * This name must stay equal to the table name in the CREATE, index and DROP statements below.
     */
    public static final String TABLENAME = "PAYMENT_TYPE";

    /**
     * Properties of entity PaymentType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property RsCode = new Property(3, String.class, "rsCode", false, "RS_CODE");
        /**
         * Wrapper types such as Boolean and Integer mark nullable columns, and primitive boolean
         * marks a NOT NULL one. Apart from the key, only IntegrationId and IsActive (ordinal 7)
         * may not be NULL.
         */
        public final static Property RegistrationWithRsRequired = new Property(4, Boolean.class, "registrationWithRsRequired", false, "REGISTRATION_WITH_RS_REQUIRED");
        public final static Property OrderNum = new Property(5, Integer.class, "orderNum", false, "ORDER_NUM");
        public final static Property ParentIntegrationId = new Property(6, String.class, "parentIntegrationId", false, "PARENT_INTEGRATION_ID");
        public final static Property IsActive = new Property(7, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsMeCashPaymentType = new Property(8, Boolean.class, "isMeCashPaymentType", false, "IS_ME_CASH_PAYMENT_TYPE");
    };

    public PaymentTypeDao(DaoConfig config) {
        super(config);
    }
    
    public PaymentTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, both the table and the index statement get IF NOT EXISTS, so
        // repeating the call on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only INTEGRATION_ID and IS_ACTIVE are NOT NULL. The unique index created after the table
        // makes SQLite reject a second row with an integration id that is already stored.
        db.execSQL("CREATE TABLE " + constraint + "'PAYMENT_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'NAME' TEXT," + // 2: name
                "'RS_CODE' TEXT," + // 3: rsCode
                "'REGISTRATION_WITH_RS_REQUIRED' INTEGER," + // 4: registrationWithRsRequired
                "'ORDER_NUM' INTEGER," + // 5: orderNum
                "'PARENT_INTEGRATION_ID' TEXT," + // 6: parentIntegrationId
                "'IS_ACTIVE' INTEGER NOT NULL ," + // 7: isActive
                "'IS_ME_CASH_PAYMENT_TYPE' INTEGER);"); // 8: isMeCashPaymentType
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PAYMENT_TYPE_INTEGRATION_ID ON PAYMENT_TYPE" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false and the table is absent, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PAYMENT_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PaymentType entity) {
        // Resetting all parameters to NULL first means any nullable field skipped below is stored
        // as NULL, not as a value left from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns a fresh row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // This is bound without a check because its column is NOT NULL; bindString throws
        // IllegalArgumentException for a null integrationId.
        stmt.bindString(2, entity.getIntegrationId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String rsCode = entity.getRsCode();
        if (rsCode != null) {
            stmt.bindString(4, rsCode);
        }
 
        Boolean registrationWithRsRequired = entity.getRegistrationWithRsRequired();
        if (registrationWithRsRequired != null) {
            // A Boolean has three states here: true is stored as 1, false as 0, and null leaves
            // the parameter NULL. readEntity maps the three back the same way.
            stmt.bindLong(5, registrationWithRsRequired ? 1L: 0L);
        }
 
        Integer orderNum = entity.getOrderNum();
        if (orderNum != null) {
            // The Integer is unboxed and widened to long, so an orderNum of 3 is stored as INTEGER
            // 3, while null stays NULL.
            stmt.bindLong(6, orderNum);
        }
 
        String parentIntegrationId = entity.getParentIntegrationId();
        if (parentIntegrationId != null) {
            stmt.bindString(7, parentIntegrationId);
        }
        // isActive is primitive, so it is always written, as 1 or 0.
        stmt.bindLong(8, entity.getIsActive() ? 1L: 0L);
 
        Boolean isMeCashPaymentType = entity.getIsMeCashPaymentType();
        if (isMeCashPaymentType != null) {
            stmt.bindLong(9, isMeCashPaymentType ? 1L: 0L);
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
    public PaymentType readEntity(Cursor cursor, int offset) {
        // Creates an entity from the row at offset in constructor order. A nullable Boolean column
        // becomes null when NULL and otherwise getShort != 0; for example, stored 0 gives false
        // and NULL gives null.
        PaymentType entity = new PaymentType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // rsCode
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // registrationWithRsRequired
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // orderNum
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // parentIntegrationId
            cursor.getShort(offset + 7) != 0, // isActive
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // isMeCashPaymentType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PaymentType entity, int offset) {
        // Refills an existing entity, overwriting every field. It must read the same positions as
        // the constructor-based overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRsCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRegistrationWithRsRequired(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setOrderNum(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setParentIntegrationId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // IS_ACTIVE is read without an isNull check because the column is NOT NULL.
        entity.setIsActive(cursor.getShort(offset + 7) != 0);
        entity.setIsMeCashPaymentType(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PaymentType entity, long rowId) {
        // _id is the SQLite rowid, so the id returned by the insert becomes the entity's key and
        // is also returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PaymentType entity) {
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
        // Returning true tells the base class that PaymentType objects may be modified, which fits
        // the setters used by updateKeyAfterInsert and the second readEntity.
        return true;
    }

}
