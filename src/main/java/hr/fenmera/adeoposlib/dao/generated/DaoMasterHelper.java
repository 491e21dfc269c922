package hr.fenmera.adeoposlib.dao.generated;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import hr.fenmera.adeopos.util.DbHelper;

/**
 * Opens the database of the POS: a new database gets the tables of {@link DaoMaster} and the initial data of
 * {@link DbHelper#initDb}; a database of an older version (the database version is the POS version) is brought up to
 * date by {@link DbHelper#doMigration}, keeping its data.
 */
public class DaoMasterHelper {

    public static class DevOpenHelper extends SQLiteOpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DaoMaster.createAllTables(db, false);
            DbHelper.initDb(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DbHelper.doMigration(db, oldVersion, newVersion);
        }
    }
}
