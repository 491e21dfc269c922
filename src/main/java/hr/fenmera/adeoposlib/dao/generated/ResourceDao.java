/*
 * Maps Resource objects to the RESOURCE table through greenDAO. It creates and drops that table
 * and a unique index on INTEGRATION_ID, writes an entity by binding its 21 fields in column order,
 * and reads one back from any cursor position given as an offset. Properties, createTable,
 * bindValues and both readEntity methods share one column order, and changing any one of them
 * means changing all four. The deep-load methods build a single SELECT that joins the measurement
 * unit, the resource group and four tax references, then cut each joined row into entities by
 * moving a column offset forward. They rely on the session passed to the two-argument constructor.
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
 * DAO for table "RESOURCE".
*/
public class ResourceDao extends AbstractDao<Resource, Long> {

    public static final String TABLENAME = "RESOURCE";

    /**
     * Properties of entity Resource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal used by the cursor reads below; the statement
         * bind index is that ordinal plus one, because SQLite parameters start at 1. Only Id is
         * marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IntegrationId = new Property(1, String.class, "integrationId", false, "INTEGRATION_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property Barcode = new Property(4, String.class, "barcode", false, "BARCODE");
        public final static Property ResourceOrder = new Property(5, int.class, "resourceOrder", false, "RESOURCE_ORDER");
        public final static Property Price = new Property(6, double.class, "price", false, "PRICE");
        public final static Property IsExemptOfVat = new Property(7, boolean.class, "isExemptOfVat", false, "IS_EXEMPT_OF_VAT");
        public final static Property IsActive = new Property(8, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property KdsTypeIntegrationId = new Property(9, String.class, "kdsTypeIntegrationId", false, "KDS_TYPE_INTEGRATION_ID");
        public final static Property MeasurementUnitId = new Property(10, Long.class, "measurementUnitId", false, "MEASUREMENT_UNIT_ID");
        public final static Property VatTaxId = new Property(11, Long.class, "vatTaxId", false, "VAT_TAX_ID");
        public final static Property ConsumptionTaxId = new Property(12, Long.class, "consumptionTaxId", false, "CONSUMPTION_TAX_ID");
        public final static Property OtherTaxId = new Property(13, Long.class, "otherTaxId", false, "OTHER_TAX_ID");
        public final static Property ResourceGroupId = new Property(14, Long.class, "resourceGroupId", false, "RESOURCE_GROUP_ID");
        public final static Property ReverseChargeQty = new Property(15, Double.class, "reverseChargeQty", false, "REVERSE_CHARGE_QTY");
        public final static Property ReverseChargeId = new Property(16, Long.class, "reverseChargeId", false, "REVERSE_CHARGE_ID");
        public final static Property IsPriceChangeEnabled = new Property(17, boolean.class, "isPriceChangeEnabled", false, "IS_PRICE_CHANGE_ENABLED");
        public final static Property ExemptOfVatCode = new Property(18, String.class, "exemptOfVatCode", false, "EXEMPT_OF_VAT_CODE");
        public final static Property Price2 = new Property(19, Double.class, "price2", false, "PRICE2");
        public final static Property IsResourceRemark = new Property(20, boolean.class, "isResourceRemark", false, "IS_RESOURCE_REMARK");
    };

    /**
     * Stays null when the one-argument constructor is used. In that case attachEntity hands
     * entities a null session, and every deep-load method fails on its first use of the field.
     */
    private DaoSession daoSession;

    public ResourceDao(DaoConfig config) {
        super(config);
    }
    
    public ResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One flag decides both the CREATE TABLE and the CREATE UNIQUE INDEX, so both are created
        // idempotently or neither is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order and nullability here must match Properties and the bind and read methods. A
        // NOT NULL column is read back without an isNull check.
        db.execSQL("CREATE TABLE " + constraint + "'RESOURCE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'INTEGRATION_ID' TEXT NOT NULL ," + // 1: integrationId
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'CODE' TEXT," + // 3: code
                "'BARCODE' TEXT," + // 4: barcode
                "'RESOURCE_ORDER' INTEGER NOT NULL ," + // 5: resourceOrder
                "'PRICE' REAL NOT NULL ," + // 6: price
                "'IS_EXEMPT_OF_VAT' INTEGER NOT NULL ," + // 7: isExemptOfVat
                "'IS_ACTIVE' INTEGER NOT NULL ," + // 8: isActive
                "'KDS_TYPE_INTEGRATION_ID' TEXT," + // 9: kdsTypeIntegrationId
                "'MEASUREMENT_UNIT_ID' INTEGER," + // 10: measurementUnitId
                "'VAT_TAX_ID' INTEGER," + // 11: vatTaxId
                "'CONSUMPTION_TAX_ID' INTEGER," + // 12: consumptionTaxId
                "'OTHER_TAX_ID' INTEGER," + // 13: otherTaxId
                "'RESOURCE_GROUP_ID' INTEGER," + // 14: resourceGroupId
                "'REVERSE_CHARGE_QTY' REAL," + // 15: reverseChargeQty
                "'REVERSE_CHARGE_ID' INTEGER," + // 16: reverseChargeId
                "'IS_PRICE_CHANGE_ENABLED' INTEGER NOT NULL ," + // 17: isPriceChangeEnabled
                "'EXEMPT_OF_VAT_CODE' TEXT," + // 18: exemptOfVatCode
                "'PRICE2' REAL," + // 19: price2
                "'IS_RESOURCE_REMARK' INTEGER NOT NULL);"); // 20: isResourceRemark
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RESOURCE_INTEGRATION_ID ON RESOURCE" +
                " (INTEGRATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Only the table is dropped explicitly. SQLite drops its indexes with it, including the
        // unique index on INTEGRATION_ID.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RESOURCE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Resource entity) {
        // Every parameter is reset to NULL first. Skipping a bind for a null field then stores
        // NULL. Without this reset, a reused statement would keep the previous entity's value in
        // that slot.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both values go into NOT NULL columns without a null check. Android's bindString rejects
        // null, so the entity must supply them. A duplicate integrationId breaks the unique index
        // and the write fails.
        stmt.bindString(2, entity.getIntegrationId());
        stmt.bindString(3, entity.getName());
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }
 
        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(5, barcode);
        }
        // Primitive fields are always bound. Booleans are stored as 1 or 0 because SQLite has no
        // boolean type.
        stmt.bindLong(6, entity.getResourceOrder());
        stmt.bindDouble(7, entity.getPrice());
        stmt.bindLong(8, entity.getIsExemptOfVat() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsActive() ? 1L: 0L);
 
        String kdsTypeIntegrationId = entity.getKdsTypeIntegrationId();
        if (kdsTypeIntegrationId != null) {
            stmt.bindString(10, kdsTypeIntegrationId);
        }
 
        Long measurementUnitId = entity.getMeasurementUnitId();
        if (measurementUnitId != null) {
            stmt.bindLong(11, measurementUnitId);
        }
 
        Long vatTaxId = entity.getVatTaxId();
        if (vatTaxId != null) {
            stmt.bindLong(12, vatTaxId);
        }
 
        Long consumptionTaxId = entity.getConsumptionTaxId();
        if (consumptionTaxId != null) {
            stmt.bindLong(13, consumptionTaxId);
        }
 
        Long otherTaxId = entity.getOtherTaxId();
        if (otherTaxId != null) {
            stmt.bindLong(14, otherTaxId);
        }
 
        Long resourceGroupId = entity.getResourceGroupId();
        if (resourceGroupId != null) {
            stmt.bindLong(15, resourceGroupId);
        }
 
        Double reverseChargeQty = entity.getReverseChargeQty();
        if (reverseChargeQty != null) {
            stmt.bindDouble(16, reverseChargeQty);
        }
 
        Long reverseChargeId = entity.getReverseChargeId();
        if (reverseChargeId != null) {
            stmt.bindLong(17, reverseChargeId);
        }
        // Like the other primitive booleans, this goes into a NOT NULL INTEGER column.
        stmt.bindLong(18, entity.getIsPriceChangeEnabled() ? 1L: 0L);
 
        String exemptOfVatCode = entity.getExemptOfVatCode();
        if (exemptOfVatCode != null) {
            stmt.bindString(19, exemptOfVatCode);
        }
 
        Double price2 = entity.getPrice2();
        if (price2 != null) {
            stmt.bindDouble(20, price2);
        }
        // This is the 21st parameter, matching ordinal 20. The statement therefore expects exactly
        // as many placeholders as Properties has entries.
        stmt.bindLong(21, entity.getIsResourceRemark() ? 1L: 0L);
    }

    @Override
    protected void attachEntity(Resource entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to every entity the library attaches.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at the offset itself. A NULL there, such as unmatched LEFT JOIN
        // columns, yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Resource readEntity(Cursor cursor, int offset) {
        // Reads the 21 columns starting at offset, so the same method serves a plain query (offset
        // 0) and a slice of a joined row. Nullable columns go through isNull, so their wrapper
        // fields become null instead of 0 or 0.0. Boolean columns read true for any nonzero value.
        Resource entity = new Resource( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // integrationId
            cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // barcode
            cursor.getInt(offset + 5), // resourceOrder
            cursor.getDouble(offset + 6), // price
            cursor.getShort(offset + 7) != 0, // isExemptOfVat
            cursor.getShort(offset + 8) != 0, // isActive
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // kdsTypeIntegrationId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // measurementUnitId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // vatTaxId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // consumptionTaxId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // otherTaxId
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // resourceGroupId
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // reverseChargeQty
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // reverseChargeId
            cursor.getShort(offset + 17) != 0, // isPriceChangeEnabled
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // exemptOfVatCode
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // price2
            cursor.getShort(offset + 20) != 0 // isResourceRemark
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Resource entity, int offset) {
        // Overwrites every field of an existing instance using the same offsets and null handling
        // as the constructor-based readEntity. The two methods must be edited together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIntegrationId(cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBarcode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResourceOrder(cursor.getInt(offset + 5));
        entity.setPrice(cursor.getDouble(offset + 6));
        entity.setIsExemptOfVat(cursor.getShort(offset + 7) != 0);
        entity.setIsActive(cursor.getShort(offset + 8) != 0);
        entity.setKdsTypeIntegrationId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMeasurementUnitId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setVatTaxId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setConsumptionTaxId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setOtherTaxId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setResourceGroupId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setReverseChargeQty(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setReverseChargeId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setIsPriceChangeEnabled(cursor.getShort(offset + 17) != 0);
        entity.setExemptOfVatCode(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPrice2(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setIsResourceRemark(cursor.getShort(offset + 20) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Resource entity, long rowId) {
        // For a table whose INTEGER PRIMARY KEY is _id, SQLite's rowid is that key. Storing it
        // keeps the entity and the row in agreement after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Resource entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Fixed at true. Resource has a setter for every column, which the in-place readEntity
        // needs.
        return true;
    }
    
    /**
     * Caches the deep SELECT text. It is built on the first call and reused, because the joined
     * DAOs' column lists do not change at run time.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column blocks must appear in the same order in which loadCurrentDeep advances its
            // offset. T is the resource, and T0 to T5 are the joined tables.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMeasurementUnitDao().getAllColumns());
            builder.append(',');
            // TAX columns are selected four times (T1, T2, T3, T5) because four separate foreign
            // keys point at that table. Each alias is joined on its own key.
            SqlUtils.appendColumns(builder, "T1", daoSession.getTaxDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getTaxDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getTaxDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getResourceGroupDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getTaxDao().getAllColumns());
            builder.append(" FROM RESOURCE T");
            // LEFT JOINs keep resources whose foreign key is null or unmatched. That joined block
            // then comes back as all-NULL columns.
            builder.append(" LEFT JOIN MEASUREMENT_UNIT T0 ON T.'MEASUREMENT_UNIT_ID'=T0.'_id'");
            builder.append(" LEFT JOIN TAX T1 ON T.'VAT_TAX_ID'=T1.'_id'");
            builder.append(" LEFT JOIN TAX T2 ON T.'CONSUMPTION_TAX_ID'=T2.'_id'");
            builder.append(" LEFT JOIN TAX T3 ON T.'OTHER_TAX_ID'=T3.'_id'");
            builder.append(" LEFT JOIN RESOURCE_GROUP T4 ON T.'RESOURCE_GROUP_ID'=T4.'_id'");
            builder.append(" LEFT JOIN TAX T5 ON T.'REVERSE_CHARGE_ID'=T5.'_id'");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Resource loadCurrentDeep(Cursor cursor, boolean lock) {
        // The resource occupies the first columns of the row, read from offset 0.
        Resource entity = loadCurrent(cursor, 0, lock);
        // The offset after the resource block equals Resource's column count, 21. If
        // MeasurementUnitDao had m columns, the vat tax block would start at 21 + m, and so on
        // down the chain.
        int offset = getAllColumns().length;

        MeasurementUnit measurementUnit = loadCurrentOther(daoSession.getMeasurementUnitDao(), cursor, offset);
        entity.setMeasurementUnit(measurementUnit);
        // Each step adds the width of the block just read. Getting a width or order wrong shifts
        // every later entity onto the wrong columns.
        offset += daoSession.getMeasurementUnitDao().getAllColumns().length;

        Tax vatTax = loadCurrentOther(daoSession.getTaxDao(), cursor, offset);
        entity.setVatTax(vatTax);
        offset += daoSession.getTaxDao().getAllColumns().length;

        Tax consumptionTax = loadCurrentOther(daoSession.getTaxDao(), cursor, offset);
        entity.setConsumptionTax(consumptionTax);
        offset += daoSession.getTaxDao().getAllColumns().length;

        Tax otherTax = loadCurrentOther(daoSession.getTaxDao(), cursor, offset);
        entity.setOtherTax(otherTax);
        offset += daoSession.getTaxDao().getAllColumns().length;

        ResourceGroup resourceGroup = loadCurrentOther(daoSession.getResourceGroupDao(), cursor, offset);
        entity.setResourceGroup(resourceGroup);
        offset += daoSession.getResourceGroupDao().getAllColumns().length;

        Tax reverseCharge = loadCurrentOther(daoSession.getTaxDao(), cursor, offset);
        // The reverse charge block is last, so the offset is not advanced after it.
        entity.setReverseCharge(reverseCharge);

        return entity;    
    }

    public Resource loadDeep(Long key) {
        // Deep loading by key works only when exactly one primary key column exists.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound string argument for the "?" placeholder that
        // appendColumnsEqValue writes for T._id.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result returns null. More than one row is treated as a broken invariant and
            // throws with the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single load is not wrapped in an identity-scope lock
            // of its own.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path: on a result, on null and on the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Resource objects. */
    public List<Resource> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list and the identity scope's reservation up front. An empty
        // cursor returns an empty list without touching the scope.
        int count = cursor.getCount();
        List<Resource> list = new ArrayList<Resource>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop rather than once per row. For that
            // reason each row is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if a row fails to load midway.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Resource> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Unlike loadAllDeepFromCursor, which leaves the cursor open for its caller, this closes
        // it after reading.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Resource> queryDeep(String where, String... selectionArg) {
        // The caller's text is appended right after the FROM and JOIN clauses. It should start
        // with a clause keyword such as WHERE and use alias T for resource columns. Values belong
        // in selectionArg, one per "?", in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
