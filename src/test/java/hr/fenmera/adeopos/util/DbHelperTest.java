/*
 * Builds a database at the production file path in the shape of an older schema and checks that
 * the application migrates it when it opens the file. The old file is first created with all
 * current tables and the initial data. The test then removes the tables, rows and columns that
 * later versions added, inserts two items and sets the version to 114. After setupDatabase opens
 * the file, the test compares table and column names with those of a fresh DaoMaster schema,
 * checks that the items survived, and writes to the tables the migration must add back. columns
 * builds the name sets that are compared.
 */
package hr.fenmera.adeopos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeoposlib.dao.generated.DaoMaster;
import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.dao.generated.ResourceLinkedResources;
import hr.fenmera.adeoposlib.dao.generated.TaxExemptionDao;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * The database of a POS of version 114 (before the item-remark flag and linked items of 115, and the SK tax
     * exemptions, buyer e-mail, item types and locations of 120) is brought up to date when the app opens it: the
     * items stay, the tables are those of a new database, and the new tables take rows.
     */
    @Test
    public void olderDatabaseIsMigratedKeepingItsData() throws Exception {
        // A new application process for the test; its production database file is prepared by hand
        // below before the app opens it.
        TestPos.newProcess();
        AdeoPOSApplication app = TestPos.app();
        File file = app.getDatabasePath(app.getString(R.string.app_production_db_file_name));
        // The databases directory may not exist yet in a new sandbox, and openOrCreateDatabase
        // fails without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The current schema and initial data come first, so the statements below only have to
        // undo what the newer versions added.
        DaoMaster.createAllTables(old, false);
        DbHelper.initDb(old);
        // The statements run in order. The two INSERTs name only the columns still present, and
        // they give the rows ids 1 and 2, which are loaded and linked below; that relies on
        // RESOURCE being empty after initDb.
        for (String sql : new String[]{"DROP TABLE RESOURCE_LINKED_RESOURCES", "DROP TABLE POS_LOCATION",
                "DELETE FROM TAX_EXEMPTION WHERE COUNTRY = 'SVK'", "ALTER TABLE RESOURCE DROP COLUMN IS_RESOURCE_REMARK",
                "ALTER TABLE RECEIPT DROP COLUMN BUYERS_EMAIL_ADDRESS", "ALTER TABLE RECEIPT DROP COLUMN PAPER_INVOICE_DATE_TIME",
                "ALTER TABLE RECEIPT_ITEM DROP COLUMN ITEM_TYPE", "ALTER TABLE RECEIPT_ITEM DROP COLUMN ADDITIONAL_DATA",
                "INSERT INTO RESOURCE (INTEGRATION_ID, NAME, CODE, RESOURCE_ORDER, PRICE, IS_EXEMPT_OF_VAT, IS_ACTIVE, IS_PRICE_CHANGE_ENABLED)"
                        + " VALUES ('r101', 'Espresso', '101', 1, 1.6, 0, 1, 0)",
                "INSERT INTO RESOURCE (INTEGRATION_ID, NAME, CODE, RESOURCE_ORDER, PRICE, IS_EXEMPT_OF_VAT, IS_ACTIVE, IS_PRICE_CHANGE_ENABLED)"
                        + " VALUES ('r102', 'Sugar', '102', 2, 0.1, 0, 1, 1)"}) {
            old.execSQL(sql);
        }
        // The stored version is the starting point for the upgrade; closing releases the file
        // before the application's own helper opens it.
        old.setVersion(114);
        old.close();

        app.setupDatabase(false);
        DaoSession session = app.getDaoSession();
        SQLiteDatabase db = session.getDatabase();
        // After opening, the file must carry the app's current POS version.
        assertEquals(AndroidUtil.getPosVersion(), db.getVersion());
        // A null path gives an in-memory database; with a freshly created schema it serves as the
        // reference layout.
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        DaoMaster.createAllTables(fresh, false);
        // Both sides are sorted maps of sorted sets, so the comparison ignores order but reports
        // any table or column that is missing or extra.
        assertEquals(columns(fresh), columns(db));

        Resource espresso = session.getResourceDao().load(1L);
        assertEquals("Espresso", espresso.getName());
        assertEquals(1.6, espresso.getPrice(), 0.001);
        // The flag column dropped above comes back through migration and must read as false for
        // the existing row.
        assertFalse(espresso.getIsResourceRemark());
        // Linking item 1 to item 2 fails unless RESOURCE_LINKED_RESOURCES exists again.
        session.getResourceLinkedResourcesDao().insert(new ResourceLinkedResources(null, 1L, 2L));
        // All SVK rows were deleted above, so these six must have been inserted by the migration.
        assertEquals(6, session.getTaxExemptionDao().queryBuilder().where(TaxExemptionDao.Properties.Country.eq("SVK")).count());
        // Only the integration id is set; the insert and the count of 1 show that POS_LOCATION
        // exists again.
        PosLocation location = new PosLocation();
        location.setIntegrationId("l1");
        session.getPosLocationDao().insert(location);
        assertEquals(1, session.getPosLocationDao().count());
    }

    /**
     * Maps each table name to the sorted names of its columns; SQLite's own tables and
     * android_metadata are left out, so only tables of the schema are compared.
     */
    private static Map<String, TreeSet<String>> columns(SQLiteDatabase db) {
        Map<String, TreeSet<String>> tables = new TreeMap<>();
        try (Cursor t = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name != 'android_metadata'", null)) {
            while (t.moveToNext()) {
                TreeSet<String> names = new TreeSet<>();
                try (Cursor c = db.rawQuery("PRAGMA table_info('" + t.getString(0) + "')", null)) {
                    while (c.moveToNext()) {
                        names.add(c.getString(1));
                    }
                }
                tables.put(t.getString(0), names);
            }
        }
        return tables;
    }
}
