/*
 * Maps PartnerIdentificationType entities to and from the PARTNER_IDENTIFICATION_TYPE table
 * through greenDAO's AbstractDao. As in the other DAOs, the Properties ordinals, the CREATE TABLE
 * column order, the bind indices and the cursor offsets all describe one column layout that has to
 * stay in step. It keeps no session of its own and has no joined queries; PartnerDao reads its
 * columns through getAllColumns and a cursor offset to build deep Partner results.
 */
package hr.fenmera.adeoposlib.dao.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PARTNER_IDENTIFICATION_TYPE".
*/
public class PartnerIdentificationTypeDao extends AbstractDao<PartnerIdentificationType, Long> {

    public static final String TABLENAME = "PARTNER_IDENTIFICATION_TYPE";

    /**
     * Properties of entity PartnerIdentificationType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property Label = new Property(2, String.class, "label", false, "LABEL");
        public final static Property CountryIntegrationId = new Property(3, String.class, "countryIntegrationId", false, "COUNTRY_INTEGRATION_ID");
        public final static Property RsCode = new Property(4, String.class, "rsCode", false, "RS_CODE");
        public final static Property Order = new Property(5, int.class, "order", false, "ORDER");
        public final static Property PartnerType = new Property(6, int.class, "partnerType", false, "PARTNER_TYPE");
        public final static Property ValidationRule = new Property(7, String.class, "validationRule", false, "VALIDATION_RULE");
    };

    public PartnerIdentificationTypeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed only to the base class and not stored here, because this DAO has no
     * attachEntity override and no joins.
     */
    public PartnerIdentificationTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the table and its unique index, so a repeated call with
        // ifNotExists set leaves both as they are.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are quoted, which 'ORDER' needs because ORDER is an SQL keyword; the unique
        // index on INTEGRATION_ID rejects duplicate integrationId values.
        db.execSQL("CREATE TABLE " + constraint + "'PARTNER_IDENTIFICATION_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'LABEL' TEXT," + // 2: label
                "'COUNTRY_INTEGRATION_ID' TEXT," + // 3: countryIntegrationId
                "'RS_CODE' TEXT," + // 4: rsCode
                "'ORDER' INTEGER NOT NULL ," + // 5: order
                "'PARTNER_TYPE' INTEGER NOT NULL ," + // 6: partnerType
                "'VALIDATION_RULE' TEXT);"); // 7: validationRule
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PARTNER_IDENTIFICATION_TYPE_INTEGRATION_ID ON PARTNER_IDENTIFICATION_TYPE" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PARTNER_IDENTIFICATION_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PartnerIdentificationType entity) {
        // Clearing the reused statement makes every null field below end up as NULL rather than
        // the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // integrationId is bound with no null check, matching its NOT NULL column.
        stmt.bindString(2, entity.getIntegrationId());
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
 
        String countryIntegrationId = entity.getCountryIntegrationId();
        if (countryIntegrationId != null) {
            stmt.bindString(4, countryIntegrationId);
        }
 
        String rsCode = entity.getRsCode();
        if (rsCode != null) {
            stmt.bindString(5, rsCode);
        }
        // order and partnerType are primitives and are always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(6, entity.getOrder());
        stmt.bindLong(7, entity.getPartnerType());
 
        String validationRule = entity.getValidationRule();
        if (validationRule != null) {
            stmt.bindString(8, validationRule);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PartnerIdentificationType readEntity(Cursor cursor, int offset) {
        // Nullable text columns go through isNull so that NULL comes back as null; the two NOT
        // NULL integer columns are read directly, and the offset shifts every read when this row
        // is part of a wider joined row.
        PartnerIdentificationType entity = new PartnerIdentificationType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // countryIntegrationId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // rsCode
            cursor.getInt(offset + 5), // order
            cursor.getInt(offset + 6), // partnerType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // validationRule
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PartnerIdentificationType entity, int offset) {
        // Fills an existing instance using the same mapping as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCountryIntegrationId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRsCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrder(cursor.getInt(offset + 5));
        entity.setPartnerType(cursor.getInt(offset + 6));
        entity.setValidationRule(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PartnerIdentificationType entity, long rowId) {
        // The SQLite row id of the insert equals _id, since _id is INTEGER PRIMARY KEY, so it
        // becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PartnerIdentificationType entity) {
        // A null entity yields a null key rather than an exception.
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
