/*
 * Seeds and upgrades the app's SQLite schema. initDb writes fixed lookup rows for receipt states,
 * tax types and tax exemptions into tables that must already exist. doMigration moves an existing
 * database forward through a chain of private migrateToN steps, picked by comparing oldVersion
 * with each step's target. Each step relies on the columns and rows left by the steps before it,
 * so they have to run in ascending order, which is how doMigration calls them. Most steps run in
 * their own transaction, pass any failure to LoggingUtil.e and rethrow it, so a failing step rolls
 * back its own changes and no later step runs.
 */
package hr.fenmera.adeopos.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Holds only static methods; every piece of state lives in the SQLiteDatabase passed to each call.
 */
public class DbHelper {
    /**
     * Creates no tables, so RECEIPT_STATE, TAX_TYPE and TAX_EXEMPTION must already exist with the
     * column layouts these inserts assume. The TAX_EXEMPTION rows use the six-column layout that
     * migrateTo109 builds. Their ids 1 to 15 and their GUIDs are the same as those inserted by
     * migrateTo109 and migrateTo120, so a fresh database and an upgraded one hold matching
     * exemption rows.
     */
    public static void initDb(SQLiteDatabase sqLiteDatabase) {
        // The RECEIPT_STATE inserts name their columns and give no _id, so the table assigns any
        // id. Moving one of these statements changes the order its row is inserted in. Each UUID
        // literal goes through toLowerCase before String.format puts it into the SQL text, so
        // INTEGRATION_ID is stored in lower case.
        sqLiteDatabase.execSQL(String.format("insert into RECEIPT_STATE(INTEGRATION_ID, LABEL, NAME) values('%s', '', 'Initial');", "bd1b2037-7548-448a-b1be-f480679241e8".toLowerCase()));
        sqLiteDatabase.execSQL(String.format("insert into RECEIPT_STATE(INTEGRATION_ID, LABEL, NAME) values('%s', '', 'Drafted');", "2ec66526-82e8-4548-b588-b2ad3c90aeaa".toLowerCase()));
        sqLiteDatabase.execSQL(String.format("insert into RECEIPT_STATE(INTEGRATION_ID, LABEL, NAME) values('%s', '', 'Registered');", "397ec52f-5fff-4c33-855e-5e6fc4c17f63".toLowerCase()));
        sqLiteDatabase.execSQL(String.format("insert into RECEIPT_STATE(INTEGRATION_ID, LABEL, NAME) values('%s', '', 'Canceled');", "684a9aaa-93ec-4498-8157-6b5e1f16a9a6".toLowerCase()));
        sqLiteDatabase.execSQL(String.format("insert into RECEIPT_STATE(INTEGRATION_ID, LABEL, NAME) values('%s', '', 'WaitingForRegistration');", "9abf3caf-d4a0-4166-b4fd-a85069cb7a41".toLowerCase()));
        // For upgraded databases, migrateTo64 also inserts this Cancellation row and then finds it
        // by NAME rather than by id.
        sqLiteDatabase.execSQL(String.format("insert into RECEIPT_STATE(INTEGRATION_ID, LABEL, NAME) values('%s', '', 'Cancellation');", "01e470ac-e03c-40df-9179-b05c912a3705".toLowerCase()));
        // These TAX_TYPE inserts are positional and carry explicit ids 1 to 4, so they depend on
        // the table having exactly three columns in this order. Row 4 is the same row that
        // migrateTo25 adds during an upgrade.
        sqLiteDatabase.execSQL("insert into TAX_TYPE values(1, 'e9f75729-d50f-47ec-9c54-d98a4de31d86', 'VAX');");
        sqLiteDatabase.execSQL("insert into TAX_TYPE values(2, 'c68b2de4-e0dd-4803-9894-eec4696b3c78', 'CONSUMPTION_TAX');");
        sqLiteDatabase.execSQL("insert into TAX_TYPE values(3, '9db1d85a-dba9-479d-9e9b-48f4db0a6803', 'OTHER_TAX');");
        sqLiteDatabase.execSQL("insert into TAX_TYPE values(4, '39b732e0-76a9-4290-8480-8668bb43bacc', 'REVERSE_CHARGE');");

        // ME
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(1, 'VAT_CL17', 'Mjesto prometa usluga', 'MNE', 1, '606EFB27-647A-44F6-8CC7-E953E4319CA1');");
        // The values are positional: _id, CODE, NAME, COUNTRY, IS_ACTIVE, INTEGRATION_ID. Every
        // row starts with IS_ACTIVE 1. These GUIDs are stored exactly as written, in upper case,
        // unlike the lower-cased RECEIPT_STATE ids above.
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(2, 'VAT_CL20',  'Poreska osnovica i ispravka poreske osnovice', 'MNE', 1, '736CCFC0-7623-4714-BFC0-14DF0A564E07');");
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(3, 'VAT_CL26',  'Oslobođenja od javnog interesa', 'MNE', 1, '2A5E36EF-04A1-4D03-9C98-C4635F68B788');");
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(4, 'VAT_CL27',  'Ostala oslobođenja', 'MNE', 1, '18BD6BAE-2382-426C-AAE1-F7828D6FCA18');");
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(5, 'VAT_CL28',  'Oslobođenja kod uvoza proizvoda', 'MNE', 1, '625C884D-85A2-4D0E-863D-105950162939');");
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(6, 'VAT_CL29',  'Oslobođenja kod privremenog uvoza proizvoda', 'MNE', 1, '84EBCFCB-75A9-425A-8E78-528AC2B71194');");
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(7, 'VAT_CL30',  'Posebna oslobođenja', 'MNE', 1, 'EBFA45FC-5150-47EC-823D-889D809C493E');");
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(8, 'VAT_CL44',  'Poseban postupak oporezivanja', 'MNE', 1, '026EF82A-9EE1-4C04-B64B-FDD40E4D2C26');");

        // HR
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(9, 'OSL',  'Oslobođeno PDV-a', 'HRV', 1, '87911B75-62AD-4CBC-8DC9-FA827FE04A4E');");

        // SK
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(10, 'PDP', 'Prenesenie daňovej povinnosti', 'SVK', 1, '7EA5BC38-DF22-4790-8883-28ECAA3A3D1A');");
        // Rows 10 to 15 carry COUNTRY 'SVK'. They are the same rows, with the same GUIDs, that
        // migrateTo120 inserts during an upgrade.
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(11, 'OOD',  'Oslobodené od dane', 'SVK', 1, 'EAF8E91C-C696-4207-99B3-AD8E228C4450');");
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(12, 'CK',  'Cestovné kancelárie', 'SVK', 1, '17BA35C7-0E69-4E2C-952E-1E384DA1F7E9');");
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(13, 'PT',  'Použitý tovar', 'SVK', 1, 'E8454991-EEA0-4508-A7F8-674B85977EE2');");
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(14, 'UD',  'Umelecké diela', 'SVK', 1, 'CB0ABC7E-4EA7-482B-A199-196903D6B40F');");
        sqLiteDatabase.execSQL("insert into TAX_EXEMPTION values(15, 'ZPS',  'Zberateľské predmety a starožitnosti', 'SVK', 1, '0BB0F0ED-C0CB-408D-B5DA-FE5E377369C1');");
    }

    /**
     * Each guard is an independent if, not an else-if, and uses a strict less-than against the
     * version the step produces. Every step whose target is above oldVersion therefore runs,
     * lowest first. Example: oldVersion 90 skips everything through migrateTo90 and runs
     * migrateTo92, 93, 98, 108, 109, 115 and 120 in that order. oldVersion 120 runs nothing. An
     * exception from any step leaves doMigration at once, so the later steps are not run.
     */
    public static void doMigration(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 8) {
            migrateTo8(db);
        }
        if (oldVersion < 9) {
            migrateTo9(db);
        }
        if (oldVersion < 12) {
            migrateTo12(db);
        }
        if (oldVersion < 17) {
            migrateTo17(db);
        }
        if (oldVersion < 20) {
            migrateTo20(db);
        }
        if (oldVersion < 25) {
            migrateTo25(db);
        }
        if (oldVersion < 28) {
            migrateTo28(db);
        }
        if (oldVersion < 32) {
            migrateTo32(db);
        }
        if (oldVersion < 34) {
            migrateTo34(db);
        }
        if (oldVersion < 37) {
            migrateTo37(db);
        }
        if (oldVersion < 38) {
            migrateTo38(db);
        }
        if (oldVersion < 39) {
            migrateTo39(db);
        }
        if (oldVersion < 40) {
            migrateTo40(db);
        }
        if (oldVersion < 43) {
            migrateTo43(db);
        }
        if (oldVersion < 44) {
            migrateTo44(db);
        }
        if (oldVersion < 50) {
            migrateTo50(db);
        }
        // migrateTo58 copies RECEIPT columns added by migrateTo9, 20, 25, 28, 39, 40 and 50 by
        // name, so it can only run after all of them.
        if (oldVersion < 58) {
            migrateTo58(db);
        }
        if (oldVersion < 64) {
            migrateTo64(db);
        }
        if (oldVersion < 67) {
            migrateTo67(db);
        }
        // migrateTo71 reads POS_PAYMENT_DATA (created by migrateTo28), the FISCALIZATION_DATE and
        // FISCALIZATION_TIME pair (migrateTo39) and CORRECTED_BY_RECEIPT_ID (migrateTo64), so it
        // must come after those steps.
        if (oldVersion < 71) {
            migrateTo71(db);
        }
        if (oldVersion < 77) {
            migrateTo77(db);
        }
        if (oldVersion < 80) {
            migrateTo80(db);
        }
        if (oldVersion < 89) {
            migrateTo89(db);
        }
        if (oldVersion < 90) {
            migrateTo90(db);
        }
        if (oldVersion < 92) {
            migrateTo92(db);
        }
        if (oldVersion < 93) {
            migrateTo93(db);
        }
        if (oldVersion < 98) {
            migrateTo98(db);
        }
        if (oldVersion < 108) {
            migrateTo108(db);
        }
        if (oldVersion < 109) {
            migrateTo109(db);
        }
        if (oldVersion < 115) {
            migrateTo115(db);
        }
        if (oldVersion < 120) {
            migrateTo120(db);
        }
    }

    /**
     * A single delete with no transaction. Any exception, for example from a missing table, is
     * handed to LoggingUtil.e and swallowed, so the chain goes on to the next step.
     */
    private static void migrateTo8(SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM FISCAL_REQ_RESP;");
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo8", exc.getMessage(), exc);
        }
    }

    private static void migrateTo9(SQLiteDatabase db) {
        // The ALTER sits outside the try, so a failure here, such as the column already existing,
        // propagates out of doMigration. Only the backfill below is tolerated. The new column is
        // NULL on every existing receipt until the UPDATE sets each one to 1.
        db.execSQL("ALTER TABLE 'RECEIPT' ADD 'COPY_NUMBER' INTEGER;");
        try {
            db.execSQL("UPDATE 'RECEIPT' SET 'COPY_NUMBER'=1;");
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo9", exc.getMessage(), exc);
        }
    }

    /**
     * The transaction pattern used by most later steps: setTransactionSuccessful is reached only
     * if every statement succeeded, and endTransaction in finally then commits, or rolls back
     * otherwise. The outer catch passes the exception to LoggingUtil.e and rethrows it. Rethrowing
     * a caught Exception without a throws clause compiles because the try block can throw only
     * unchecked exceptions (Java's precise rethrow).
     */
    private static void migrateTo17(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // Receipts are moved from state '6' to '5' in the same transaction as the
                // RECEIPT_STATE delete, so either both changes happen or neither does.
                db.execSQL("UPDATE RECEIPT SET RECEIPT_STATE_ID = '5' WHERE RECEIPT_STATE_ID = '6';");
                db.execSQL("DELETE FROM RECEIPT_STATE WHERE INTEGRATION_ID = 'd4d7065d-38d0-4663-b8c5-c67bf0202e61';");
                // The three added TEXT columns are NULL on existing rows.
                db.execSQL("ALTER TABLE 'RESOURCE' ADD 'KDS_TYPE_INTEGRATION_ID' TEXT;");
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'KDS_TYPE_INTEGRATION_ID' TEXT;");
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'NOTE' TEXT;");
                db.setTransactionSuccessful();
            }  finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo17", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo12(SQLiteDatabase db) {
    }

    private static void migrateTo20(SQLiteDatabase db) {
        // A single ALTER with no transaction and no catch, so a failure here ends the whole
        // upgrade.
        db.execSQL("ALTER TABLE 'RECEIPT' ADD 'SIG_CODE_FULL' TEXT;");
    }

    private static void migrateTo25(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE 'POS_USER' ADD 'POS_CODE' TEXT;");
                db.execSQL("ALTER TABLE 'POS_USER' ADD 'PIN' TEXT;");
                // Same positional TAX_TYPE row with id 4 that initDb seeds, so fresh and upgraded
                // databases share it. Every column added below is NULL on existing rows.
                db.execSQL("INSERT INTO TAX_TYPE VALUES(4, '39b732e0-76a9-4290-8480-8668bb43bacc', 'REVERSE_CHARGE');");
                db.execSQL("ALTER TABLE 'RESOURCE' ADD 'REVERSE_CHARGE_QTY' REAL;");
                db.execSQL("ALTER TABLE 'RESOURCE' ADD 'REVERSE_CHARGE_ID' INTEGER;");
                db.execSQL("ALTER TABLE 'TAX' ADD 'AMOUNT' REAL;");
                db.execSQL("ALTER TABLE 'RECEIPT' ADD 'REVERSE_CHARGE' REAL;");
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'VAT_TAX_PERCENT' REAL;");
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'CONSUMPTION_TAX_PERCENT' REAL;");
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'OTHER_TAX_PERCENT' REAL;");
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'REVERSE_CHARGE_AMOUNT' REAL;");
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'REVERSE_CHARGE_QTY' REAL;");
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'REVERSE_CHARGE' REAL;");
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'RESOURCE_REVERSE_CHARGE_ID' INTEGER;");
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo25", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo28(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // POS_PAYMENT_DATA holds request and response text per payment, one row per
                // INTEGRATION_ID because of the unique index. RECEIPT.POS_PAYMENT_DATA_ID, added
                // below, refers to its _id. migrateTo71 later copies these rows into PAYMENT and
                // drops this table.
                db.execSQL("CREATE TABLE 'POS_PAYMENT_DATA' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'INTEGRATION_ID' TEXT NOT NULL, 'OBJECT_TYPE' TEXT, 'REQUEST' TEXT, 'RESPONSE' TEXT);");
                db.execSQL("CREATE UNIQUE INDEX IDX_POS_PAYMENT_DATA_INTEGRATION_ID ON POS_PAYMENT_DATA (INTEGRATION_ID);");
                // EVENT_LOG gets no index. Its TIMESTAMP and SYNC_REQUIRED are plain INTEGER
                // columns.
                db.execSQL("CREATE TABLE 'EVENT_LOG' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT,'EVENT_KEY' TEXT,'DATA' TEXT,'TIMESTAMP' INTEGER,'SYNC_REQUIRED' INTEGER);");
                db.execSQL("ALTER TABLE 'RECEIPT' ADD 'IS_PAYED' INTEGER;");
                db.execSQL("ALTER TABLE 'RECEIPT' ADD 'POS_PAYMENT_DATA_ID' INTEGER;");
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo28", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo32(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // Existing users get NULL in the new column.
                db.execSQL("ALTER TABLE 'POS_USER' ADD 'DISABLED_AUTH_OPERATIONS' TEXT;");
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo32", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo34(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // Both payment types start with an empty NAME, RS_CODE 'O' and
                // REGISTRATION_WITH_RS_REQUIRED 1. migrateTo37 gives them ORDER_NUM 5 and 6, and
                // migrateTo39 gives them names. The UUIDs contain no quote character, so
                // String.format can put them straight into the SQL literal.
                db.execSQL(String.format("insert into PAYMENT_TYPE(INTEGRATION_ID, NAME, RS_CODE, REGISTRATION_WITH_RS_REQUIRED) values('%s', '', 'O', 1);", "b257f182-a022-46a3-a9f5-74609505aa4d".toLowerCase()));
                db.execSQL(String.format("insert into PAYMENT_TYPE(INTEGRATION_ID, NAME, RS_CODE, REGISTRATION_WITH_RS_REQUIRED) values('%s', '', 'O', 1);", "9212530c-5205-46f4-a128-2c58a5d1fdaf".toLowerCase()));
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo34", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo37(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // ORDER_NUM starts NULL. The updates below number seven known payment types 0 to 6
                // by INTEGRATION_ID. Any other row keeps NULL.
                db.execSQL("ALTER TABLE 'PAYMENT_TYPE' ADD 'ORDER_NUM' INTEGER;");
                // Here %s is a Java String.format placeholder that becomes the number or the UUID.
                // In migrateTo71, by contrast, '%s' is an SQLite strftime format inside a plain
                // string.
                db.execSQL(String.format("update PAYMENT_TYPE set ORDER_NUM = %s where INTEGRATION_ID='%s';", 0, "2248f00a-3e9c-4ca9-b7c7-672a09edc99f"));
                db.execSQL(String.format("update PAYMENT_TYPE set ORDER_NUM = %s where INTEGRATION_ID='%s';", 1, "1f5cdb7e-3a6c-4aa3-b9f9-36564ee6574a"));
                db.execSQL(String.format("update PAYMENT_TYPE set ORDER_NUM = %s where INTEGRATION_ID='%s';", 2, "5d2ce625-2450-43a1-ac57-0e5b18f4488f"));
                db.execSQL(String.format("update PAYMENT_TYPE set ORDER_NUM = %s where INTEGRATION_ID='%s';", 3, "04f6b92f-d42c-4cbd-a2aa-b68b29e23f85"));
                db.execSQL(String.format("update PAYMENT_TYPE set ORDER_NUM = %s where INTEGRATION_ID='%s';", 4, "69b30c23-9d07-47f3-bf55-1b3327c296d6"));
                db.execSQL(String.format("update PAYMENT_TYPE set ORDER_NUM = %s where INTEGRATION_ID='%s';", 5, "b257f182-a022-46a3-a9f5-74609505aa4d"));
                db.execSQL(String.format("update PAYMENT_TYPE set ORDER_NUM = %s where INTEGRATION_ID='%s';", 6, "9212530c-5205-46f4-a128-2c58a5d1fdaf"));
                // The new type is inserted directly at ORDER_NUM 7, continuing the 0 to 6
                // sequence. migrateTo38 adds the next one at 8.
                db.execSQL(String.format("insert into PAYMENT_TYPE(INTEGRATION_ID, NAME, RS_CODE, REGISTRATION_WITH_RS_REQUIRED, ORDER_NUM) values('%s', '', 'O', 1, 7);", "5c90ce17-4eef-4cfd-963c-514b0b4edaf8".toLowerCase()));
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo37", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo38(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                db.execSQL(String.format("insert into PAYMENT_TYPE(INTEGRATION_ID, NAME, RS_CODE, REGISTRATION_WITH_RS_REQUIRED, ORDER_NUM) values('%s', '', 'O', 1, 8);", "fde75da9-9333-4fef-b82e-5d25b79b80c7".toLowerCase()));
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo38", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo39(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // These two columns are declared DATE here. migrateTo58 redeclares them INTEGER,
                // and migrateTo71 merges them into FISCALIZATION_DATE_TIME.
                db.execSQL("ALTER TABLE 'RECEIPT' ADD 'FISCALIZATION_DATE' DATE;");
                db.execSQL("ALTER TABLE 'RECEIPT' ADD 'FISCALIZATION_TIME' DATE;");
                db.execSQL("ALTER TABLE 'PAYMENT_TYPE' ADD 'PARENT_INTEGRATION_ID' TEXT;");
                db.execSQL("ALTER TABLE 'PAYMENT_TYPE' ADD 'IS_ACTIVE' INTEGER;");

                ContentValues cvCash = new ContentValues();
                cvCash.put("NAME", "Gotovina");
                // Each name is set by an inlined INTEGRATION_ID literal with null whereArgs. An
                // update that matches no row changes nothing and raises no error.
                db.update("PAYMENT_TYPE", cvCash, "INTEGRATION_ID = '2248f00a-3e9c-4ca9-b7c7-672a09edc99f'", null);

                ContentValues cvCard = new ContentValues();
                cvCard.put("NAME", "Kartica");
                db.update("PAYMENT_TYPE", cvCard, "INTEGRATION_ID = '1f5cdb7e-3a6c-4aa3-b9f9-36564ee6574a'", null);

                ContentValues cvCheque = new ContentValues();
                cvCheque.put("NAME", "Ček");
                db.update("PAYMENT_TYPE", cvCheque, "INTEGRATION_ID = '5d2ce625-2450-43a1-ac57-0e5b18f4488f'", null);

                ContentValues cvTransfer = new ContentValues();
                cvTransfer.put("NAME", "Transakcijski račun");
                db.update("PAYMENT_TYPE", cvTransfer, "INTEGRATION_ID = '04f6b92f-d42c-4cbd-a2aa-b68b29e23f85'", null);

                ContentValues cvOther = new ContentValues();
                cvOther.put("NAME", "Ostalo");
                db.update("PAYMENT_TYPE", cvOther, "INTEGRATION_ID = '69b30c23-9d07-47f3-bf55-1b3327c296d6'", null);

                ContentValues cvKeks = new ContentValues();
                cvKeks.put("NAME", "Keks");
                db.update("PAYMENT_TYPE", cvKeks, "INTEGRATION_ID = 'b257f182-a022-46a3-a9f5-74609505aa4d'", null);

                ContentValues cvSettle = new ContentValues();
                cvSettle.put("NAME", "Settle");
                db.update("PAYMENT_TYPE", cvSettle, "INTEGRATION_ID = '9212530c-5205-46f4-a128-2c58a5d1fdaf'", null);

                ContentValues cvFima = new ContentValues();
                cvFima.put("NAME", "Kripto");
                db.update("PAYMENT_TYPE", cvFima, "INTEGRATION_ID = '5c90ce17-4eef-4cfd-963c-514b0b4edaf8'", null);

                ContentValues cvPayCek = new ContentValues();
                cvPayCek.put("NAME", "PayCek");
                db.update("PAYMENT_TYPE", cvPayCek, "INTEGRATION_ID = 'fde75da9-9333-4fef-b82e-5d25b79b80c7'", null);

                ContentValues cvAllTrue = new ContentValues();
                cvAllTrue.put("IS_ACTIVE", Integer.valueOf(1));
                // Every row except one INTEGRATION_ID gets IS_ACTIVE 1, and that one gets 0.
                // Together the two updates leave no PAYMENT_TYPE row present at this point with
                // NULL. This matters because migrateTo58 copies IS_ACTIVE into a NOT NULL column.
                db.update("PAYMENT_TYPE", cvAllTrue, "INTEGRATION_ID != '5d2ce625-2450-43a1-ac57-0e5b18f4488f'", null);

                ContentValues cvAllFalse = new ContentValues();
                cvAllFalse.put("IS_ACTIVE", Integer.valueOf(0));
                db.update("PAYMENT_TYPE", cvAllFalse, "INTEGRATION_ID = '5d2ce625-2450-43a1-ac57-0e5b18f4488f'", null);


                // Each of these four payment types is deleted only when two conditions hold.
                // First, no receipt uses it: the inner join yields only non-NULL PAYMENT_TYPE_IDs,
                // so NOT IN sees no NULLs. Second, the PARAMETER value under the matching key
                // compares equal to ''. If that PARAMETER row is missing, the subquery yields
                // NULL, the comparison is not true, and the payment type is kept.
                db.delete("PAYMENT_TYPE", "INTEGRATION_ID = 'b257f182-a022-46a3-a9f5-74609505aa4d' AND _id NOT IN (SELECT r.PAYMENT_TYPE_ID FROM PAYMENT_TYPE p INNER JOIN RECEIPT r ON (p._id = r.PAYMENT_TYPE_ID)) AND (SELECT VALUE FROM PARAMETER WHERE KEY = 'keks_pay_merchant_id') = ''", null);
                db.delete("PAYMENT_TYPE", "INTEGRATION_ID = '9212530c-5205-46f4-a128-2c58a5d1fdaf' AND _id NOT IN (SELECT r.PAYMENT_TYPE_ID FROM PAYMENT_TYPE p INNER JOIN RECEIPT r ON (p._id = r.PAYMENT_TYPE_ID)) AND (SELECT VALUE FROM PARAMETER WHERE KEY = 'settle_merchant_id') = ''", null);
                db.delete("PAYMENT_TYPE", "INTEGRATION_ID = '5c90ce17-4eef-4cfd-963c-514b0b4edaf8' AND _id NOT IN (SELECT r.PAYMENT_TYPE_ID FROM PAYMENT_TYPE p INNER JOIN RECEIPT r ON (p._id = r.PAYMENT_TYPE_ID)) AND (SELECT VALUE FROM PARAMETER WHERE KEY = 'fima_merchant_id') = ''", null);
                db.delete("PAYMENT_TYPE", "INTEGRATION_ID = 'fde75da9-9333-4fef-b82e-5d25b79b80c7' AND _id NOT IN (SELECT r.PAYMENT_TYPE_ID FROM PAYMENT_TYPE p INNER JOIN RECEIPT r ON (p._id = r.PAYMENT_TYPE_ID)) AND (SELECT VALUE FROM PARAMETER WHERE KEY = 'paycek_merchant_id') = ''", null);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo39", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo40(SQLiteDatabase db) {
        try {
                db.beginTransaction();
                try {
                    // ORDER is an SQL keyword, so it is quoted here and written as [ORDER] in
                    // later statements.
                    db.execSQL("CREATE TABLE 'ORDER_LOCATION' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'INTEGRATION_ID' TEXT NOT NULL, 'NAME' TEXT NOT NULL, 'ORDER' INTEGER);");
                    db.execSQL("CREATE UNIQUE INDEX IDX_ORDER_LOCATION_INTEGRATION_ID ON ORDER_LOCATION (INTEGRATION_ID);");
                    db.execSQL("ALTER TABLE 'RECEIPT' ADD 'ORDER_LOCATION_ID' INTEGER;");
                    // SQLite accepts ADD COLUMN with NOT NULL only when a non-NULL default is
                    // given, so every existing resource gets 0.
                    db.execSQL("ALTER TABLE 'RESOURCE' ADD 'IS_PRICE_CHANGE_ENABLED' INTEGER NOT NULL default 0;");
                    db.execSQL("ALTER TABLE 'RECEIPT' ADD 'CASH_RECEIVED' DOUBLE;");
                    db.execSQL("ALTER TABLE 'RECEIPT' ADD 'CASH_CHANGE' DOUBLE;");
                    // KDS_CONNECTION_INFO has one row per INTEGRATION_ID, enforced by the unique
                    // index that follows. IP_ADDRESS is NOT NULL here until migrateTo58 relaxes
                    // it.
                    db.execSQL("CREATE TABLE 'KDS_CONNECTION_INFO' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'INTEGRATION_ID' TEXT NOT NULL, 'IP_ADDRESS' TEXT NOT NULL, 'PORT' INTEGER, 'IS_ACTIVE' INTEGER NOT NULL);");
                    db.execSQL("CREATE UNIQUE INDEX IDX_KDS_CONNECTION__INFO_INTEGRATION_ID ON KDS_CONNECTION_INFO (INTEGRATION_ID);");
                    db.setTransactionSuccessful();
                }
                finally {
                    db.endTransaction();
                }

        } catch (Exception exc) {
            LoggingUtil.e("migrateTo40", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo43(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // This table is declared with a foreign key to FISCAL_PERIOD. The rebuilt table in
                // migrateTo58 declares none.
                db.execSQL("CREATE TABLE 'FISCAL_PERIOD_TRANSACTION'(" +
                        "'_id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "'INTEGRATION_ID' TEXT NOT NULL, " +
                        "'FISCAL_PERIOD_ID' INTEGER, " +
                        "'ZK' TEXT, " +
                        "'JIR' TEXT, " +
                        "'DATE_TIME' DATE, " +
                        "'OPERATION' TEXT, " +
                        "'AMOUNT' DOUBLE, " +
                        "'FISCAL_STATE' TEXT, " +
                        "'REMARK' TEXT, " +
                        "FOREIGN KEY ('FISCAL_PERIOD_ID') REFERENCES 'FISCAL_PERIOD'('_id'))");
                // Despite its name, this index is created on FISCAL_PERIOD_TRANSACTION.
                // migrateTo58 drops that table, which drops the index too and frees the name for
                // the index it creates on FISCAL_PERIOD.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_FISCAL_PERIOD_INTEGRATION_ID' ON 'FISCAL_PERIOD_TRANSACTION' ('INTEGRATION_ID');");
                db.execSQL("ALTER TABLE 'FISCAL_PERIOD' ADD 'FOR_PERIOD' TEXT;");
                // The default 0 fills IS_PERIOD_CLOSED on every existing period. That is why
                // migrateTo58 can copy the column into a NOT NULL column.
                db.execSQL("ALTER TABLE 'FISCAL_PERIOD' ADD 'IS_PERIOD_CLOSED' INTEGER NOT NULL default 0;");

                // LABEL and CODE start as NOT NULL; migrateTo58 rebuilds COUNTRY without those
                // constraints. The PARTNER.COUNTRY_ID added below is what migrateTo71 and
                // migrateTo93 join against to choose identification types.
                db.execSQL("CREATE TABLE 'COUNTRY' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'INTEGRATION_ID' TEXT NOT NULL, 'LABEL' TEXT NOT NULL, 'CODE' TEXT NOT NULL);");
                db.execSQL("CREATE UNIQUE INDEX IDX_COUNTRY_INTEGRATION_ID ON COUNTRY (INTEGRATION_ID);");
                db.execSQL("ALTER TABLE 'PARTNER' ADD 'COUNTRY_ID' INTEGER;");

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo43", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo44(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // The inner try catches only SQLiteException from the ALTER, passes it to
                // LoggingUtil.e, and still commits. The step therefore succeeds whether or not the
                // column could be added, for example when it already exists. Any other exception
                // type reaches the outer catch and is rethrown. migrateTo58 copies SYNC_REQUIRED
                // from this table, so the column must exist by then.
                try {
                    db.execSQL("ALTER TABLE 'FISCAL_PERIOD_TRANSACTION' ADD 'SYNC_REQUIRED' INTEGER;");
                } catch (SQLiteException exc) {
                    LoggingUtil.e("migrateTo44", exc.getMessage(), exc);
                }
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo44", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo50(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // Inside the quotes the column name is 'IS_CASH_PAYMENT_TYPE ' with a trailing
                // space. migrateTo58 reads it under that exact name as [IS_CASH_PAYMENT_TYPE ], so
                // changing either string breaks that copy.
                db.execSQL("ALTER TABLE 'PAYMENT_TYPE' ADD 'IS_CASH_PAYMENT_TYPE ' INTEGER;");
                db.execSQL("ALTER TABLE 'RECEIPT' ADD 'PAPER_INVOICE_NUMBER' TEXT;");
                db.execSQL("ALTER TABLE 'RECEIPT' ADD 'SW_VERSION' TEXT;");
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'EXEMPT_OF_VAT_CODE' TEXT;");
                db.execSQL("ALTER TABLE 'RESOURCE' ADD 'EXEMPT_OF_VAT_CODE' TEXT;");

                // TAX_EXEMPTION is created here with five columns and no INTEGRATION_ID, and the
                // inserts below are positional for that layout. migrateTo67 adds row 8 in the same
                // layout. migrateTo109 later drops the table and reseeds it with an INTEGRATION_ID
                // column.
                db.execSQL("CREATE TABLE 'TAX_EXEMPTION' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'CODE' TEXT NOT NULL, 'NAME' TEXT NOT NULL, 'COUNTRY' TEXT NOT NULL, 'IS_ACTIVE' INTEGER NOT NULL);");
                db.execSQL("CREATE UNIQUE INDEX IDX_TAX_EXEMPTION__id ON TAX_EXEMPTION (_id);");

                db.execSQL("insert into TAX_EXEMPTION values(1, 'VAT_CL17', 'Mjesto prometa usluga', 'MNE', 1);");
                db.execSQL("insert into TAX_EXEMPTION values(2, 'VAT_CL20',  'Poreska osnovica i ispravka poreske osnovice', 'MNE', 1);");
                db.execSQL("insert into TAX_EXEMPTION values(3, 'VAT_CL26',  'Oslobođenja od javnog interesa', 'MNE', 1);");
                db.execSQL("insert into TAX_EXEMPTION values(4, 'VAT_CL27',  'Ostala oslobođenja', 'MNE', 1);");
                db.execSQL("insert into TAX_EXEMPTION values(5, 'VAT_CL28',  'Oslobođenja kod uvoza proizvoda', 'MNE', 1);");
                db.execSQL("insert into TAX_EXEMPTION values(6, 'VAT_CL29',  'Oslobođenja kod privremenog uvoza proizvoda', 'MNE', 1);");
                db.execSQL("insert into TAX_EXEMPTION values(7, 'VAT_CL30',  'Posebna oslobođenja', 'MNE', 1);");

                db.execSQL("ALTER TABLE 'COUNTRY' ADD 'ALPHA3_CODE' TEXT;");

                db.execSQL("ALTER TABLE 'POS_USER' ADD 'RS_CODE' TEXT;");
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo50", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo58(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // SQLite's ALTER TABLE cannot change a column's type or constraints, so each table
                // is rebuilt in four steps: create a _TEMP table, copy the rows through explicit
                // column lists, drop the old table, and rename the copy. Copying _id keeps every
                // row's id, so ids stored in other tables still point at the same rows. Any column
                // left out of a list is discarded. All rebuilds share one transaction, so a
                // failure anywhere restores every table.
                db.execSQL("CREATE TABLE COUNTRY_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, INTEGRATION_ID TEXT NOT NULL, LABEL TEXT, CODE TEXT, ALPHA3_CODE TEXT)");
                db.execSQL("INSERT INTO COUNTRY_TEMP(_id, INTEGRATION_ID, LABEL, CODE, ALPHA3_CODE) SELECT _id, INTEGRATION_ID, LABEL, CODE, ALPHA3_CODE FROM COUNTRY;");
                db.execSQL("DROP TABLE COUNTRY;");
                db.execSQL("ALTER TABLE COUNTRY_TEMP RENAME TO COUNTRY;");

                // The new FISCAL_PERIOD makes IS_PERIOD_CLOSED NOT NULL. migrateTo43's default 0
                // guarantees a value on the rows copied here.
                db.execSQL("CREATE TABLE FISCAL_PERIOD_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, INTEGRATION_ID TEXT NOT NULL, OPEN_TIME INTEGER, CLOSE_TIME INTEGER, [ORDER] INTEGER, DEPOSIT REAL, IS_CLOSED INTEGER NOT NULL, SYNC_REQUIRED INTEGER, FOR_PERIOD TEXT, IS_PERIOD_CLOSED INTEGER NOT NULL)");
                db.execSQL("INSERT INTO FISCAL_PERIOD_TEMP(_id, INTEGRATION_ID, OPEN_TIME, CLOSE_TIME, [ORDER], DEPOSIT, IS_CLOSED, SYNC_REQUIRED, FOR_PERIOD, IS_PERIOD_CLOSED) SELECT _id, INTEGRATION_ID, OPEN_TIME, CLOSE_TIME, [ORDER], DEPOSIT, IS_CLOSED, SYNC_REQUIRED, FOR_PERIOD, IS_PERIOD_CLOSED FROM FISCAL_PERIOD;");
                db.execSQL("DROP TABLE FISCAL_PERIOD;");
                db.execSQL("ALTER TABLE FISCAL_PERIOD_TEMP RENAME TO FISCAL_PERIOD;");

                // The DATE-declared columns become INTEGER. Every name in the SELECT must exist at
                // this point, which is why this step depends on all the earlier RECEIPT column
                // additions.
                db.execSQL("CREATE TABLE RECEIPT_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, INTEGRATION_ID TEXT NOT NULL, RECEIPT_ORDER INTEGER, RECEIPT_NUMBER TEXT, DATE INTEGER, TIME INTEGER, JIR TEXT, ZK TEXT, NET_AMOUNT REAL, DISCOUNT REAL, ADDITIONAL_DISCOUNT REAL, NET_AMOUNT_WITH_DISCOUNT REAL, VAT_TAX REAL, CONSUMPTION_TAX REAL, OTHER_TAX REAL, TOTAL REAL, LAST_FISCALIZATION_ATTEMPT_DATE INTEGER, SYNC_REQUIRED INTEGER, PRINT_REMARK TEXT, ADDITIONAL_DISCOUNT_PERCENT REAL NOT NULL, COPY_NUMBER INTEGER, SIG_CODE_FULL TEXT, FISCALIZATION_DATE INTEGER, FISCALIZATION_TIME INTEGER, CASH_RECEIVED REAL, CASH_CHANGE REAL, SW_VERSION TEXT, RECEIPT_STATE_ID INTEGER NOT NULL, POS_USER_ID INTEGER NOT NULL, PAYMENT_TYPE_ID INTEGER, CANCELED_BY_RECEIPT_ID INTEGER, PARTNER_ID INTEGER, REVERSE_CHARGE REAL, IS_PAYED INTEGER, POS_PAYMENT_DATA_ID INTEGER, ORDER_LOCATION_ID INTEGER, PAPER_INVOICE_NUMBER TEXT)");
                db.execSQL("INSERT INTO RECEIPT_TEMP(_id, INTEGRATION_ID, RECEIPT_ORDER, RECEIPT_NUMBER, DATE, TIME, JIR, ZK, NET_AMOUNT, DISCOUNT, ADDITIONAL_DISCOUNT, NET_AMOUNT_WITH_DISCOUNT, VAT_TAX, CONSUMPTION_TAX, OTHER_TAX, TOTAL, LAST_FISCALIZATION_ATTEMPT_DATE, SYNC_REQUIRED, PRINT_REMARK, ADDITIONAL_DISCOUNT_PERCENT, COPY_NUMBER, SIG_CODE_FULL, FISCALIZATION_DATE, FISCALIZATION_TIME, CASH_RECEIVED, CASH_CHANGE, SW_VERSION, RECEIPT_STATE_ID, POS_USER_ID, PAYMENT_TYPE_ID, CANCELED_BY_RECEIPT_ID, PARTNER_ID, REVERSE_CHARGE, IS_PAYED, POS_PAYMENT_DATA_ID, ORDER_LOCATION_ID, PAPER_INVOICE_NUMBER) SELECT _id, INTEGRATION_ID, RECEIPT_ORDER, RECEIPT_NUMBER, DATE, TIME, JIR, ZK, NET_AMOUNT, DISCOUNT, ADDITIONAL_DISCOUNT, NET_AMOUNT_WITH_DISCOUNT, VAT_TAX, CONSUMPTION_TAX, OTHER_TAX, TOTAL, LAST_FISCALIZATION_ATTEMPT_DATE, SYNC_REQUIRED, PRINT_REMARK, ADDITIONAL_DISCOUNT_PERCENT, COPY_NUMBER, SIG_CODE_FULL, FISCALIZATION_DATE, FISCALIZATION_TIME, CASH_RECEIVED, CASH_CHANGE, SW_VERSION, RECEIPT_STATE_ID, POS_USER_ID, PAYMENT_TYPE_ID, CANCELED_BY_RECEIPT_ID, PARTNER_ID, REVERSE_CHARGE, IS_PAYED, POS_PAYMENT_DATA_ID, ORDER_LOCATION_ID, PAPER_INVOICE_NUMBER FROM RECEIPT;");
                db.execSQL("DROP TABLE RECEIPT;");
                db.execSQL("ALTER TABLE RECEIPT_TEMP RENAME TO RECEIPT;");

                // IS_ACTIVE becomes NOT NULL, and the rows filled by migrateTo39 satisfy that. A
                // row with NULL IS_ACTIVE would make this INSERT fail and roll back the whole
                // step. The trailing-space column is copied into the new IS_ME_CASH_PAYMENT_TYPE.
                db.execSQL("CREATE TABLE PAYMENT_TYPE_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, INTEGRATION_ID TEXT NOT NULL, NAME TEXT, RS_CODE TEXT, REGISTRATION_WITH_RS_REQUIRED INTEGER, ORDER_NUM INTEGER, PARENT_INTEGRATION_ID TEXT, IS_ACTIVE INTEGER NOT NULL, IS_ME_CASH_PAYMENT_TYPE INTEGER)");
                db.execSQL("INSERT INTO PAYMENT_TYPE_TEMP(_id, INTEGRATION_ID, NAME, RS_CODE, REGISTRATION_WITH_RS_REQUIRED, ORDER_NUM, PARENT_INTEGRATION_ID, IS_ACTIVE, IS_ME_CASH_PAYMENT_TYPE) SELECT _id, INTEGRATION_ID, NAME, RS_CODE, REGISTRATION_WITH_RS_REQUIRED, ORDER_NUM, PARENT_INTEGRATION_ID, IS_ACTIVE, [IS_CASH_PAYMENT_TYPE ] FROM PAYMENT_TYPE;");
                db.execSQL("DROP TABLE PAYMENT_TYPE;");
                db.execSQL("ALTER TABLE PAYMENT_TYPE_TEMP RENAME TO PAYMENT_TYPE;");

                // DATE_TIME becomes INTEGER and the foreign key is gone. Dropping the old table
                // also removes the index migrateTo43 created on it.
                db.execSQL("CREATE TABLE FISCAL_PERIOD_TRANSACTION_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, INTEGRATION_ID TEXT NOT NULL, FISCAL_PERIOD_ID INTEGER, DATE_TIME INTEGER, OPERATION TEXT, AMOUNT REAL, FISCAL_STATE TEXT, SYNC_REQUIRED INTEGER, JIR TEXT, ZK TEXT, REMARK TEXT)");
                db.execSQL("INSERT INTO FISCAL_PERIOD_TRANSACTION_TEMP(_id, INTEGRATION_ID, FISCAL_PERIOD_ID, DATE_TIME, OPERATION, AMOUNT, FISCAL_STATE, SYNC_REQUIRED, JIR, ZK, REMARK) SELECT _id, INTEGRATION_ID, FISCAL_PERIOD_ID, DATE_TIME, OPERATION, AMOUNT, FISCAL_STATE, SYNC_REQUIRED, JIR, ZK, REMARK FROM FISCAL_PERIOD_TRANSACTION;");
                db.execSQL("DROP TABLE FISCAL_PERIOD_TRANSACTION;");
                db.execSQL("ALTER TABLE FISCAL_PERIOD_TRANSACTION_TEMP RENAME TO FISCAL_PERIOD_TRANSACTION;");

                // NAME here, like IP_ADDRESS in the KDS_CONNECTION_INFO rebuild below, loses its
                // NOT NULL constraint.
                db.execSQL("CREATE TABLE ORDER_LOCATION_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, INTEGRATION_ID TEXT NOT NULL, NAME TEXT, [ORDER] INTEGER)");
                db.execSQL("INSERT INTO ORDER_LOCATION_TEMP(_id, INTEGRATION_ID, NAME, [ORDER]) SELECT _id, INTEGRATION_ID, NAME, [ORDER] FROM ORDER_LOCATION;");
                db.execSQL("DROP TABLE ORDER_LOCATION;");
                db.execSQL("ALTER TABLE ORDER_LOCATION_TEMP RENAME TO ORDER_LOCATION;");

                db.execSQL("CREATE TABLE KDS_CONNECTION_INFO_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, INTEGRATION_ID TEXT NOT NULL, IP_ADDRESS TEXT, PORT INTEGER, IS_ACTIVE INTEGER NOT NULL)");
                db.execSQL("INSERT INTO KDS_CONNECTION_INFO_TEMP(_id, INTEGRATION_ID, IP_ADDRESS, PORT, IS_ACTIVE) SELECT _id, INTEGRATION_ID, IP_ADDRESS, PORT, IS_ACTIVE FROM KDS_CONNECTION_INFO;");
                db.execSQL("DROP TABLE KDS_CONNECTION_INFO;");
                db.execSQL("ALTER TABLE KDS_CONNECTION_INFO_TEMP RENAME TO KDS_CONNECTION_INFO;");

                // The RESOURCE copy keeps every column added by migrateTo17, 25, 40 and 50.
                // migrateTo115 repeats this rebuild with two more columns.
                db.execSQL("CREATE TABLE RESOURCE_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, INTEGRATION_ID TEXT NOT NULL, NAME TEXT NOT NULL, CODE TEXT, BARCODE TEXT, RESOURCE_ORDER INTEGER NOT NULL, PRICE REAL NOT NULL, IS_EXEMPT_OF_VAT INTEGER NOT NULL, IS_ACTIVE INTEGER NOT NULL, KDS_TYPE_INTEGRATION_ID TEXT, MEASUREMENT_UNIT_ID INTEGER, VAT_TAX_ID INTEGER, CONSUMPTION_TAX_ID INTEGER, OTHER_TAX_ID INTEGER, RESOURCE_GROUP_ID INTEGER, REVERSE_CHARGE_QTY REAL, REVERSE_CHARGE_ID INTEGER, IS_PRICE_CHANGE_ENABLED INTEGER NOT NULL, EXEMPT_OF_VAT_CODE TEXT)");
                db.execSQL("INSERT INTO RESOURCE_TEMP(_id, INTEGRATION_ID, NAME, CODE, BARCODE, RESOURCE_ORDER, PRICE, IS_EXEMPT_OF_VAT, IS_ACTIVE, KDS_TYPE_INTEGRATION_ID, MEASUREMENT_UNIT_ID, VAT_TAX_ID, CONSUMPTION_TAX_ID, OTHER_TAX_ID, RESOURCE_GROUP_ID, REVERSE_CHARGE_QTY, REVERSE_CHARGE_ID, IS_PRICE_CHANGE_ENABLED, EXEMPT_OF_VAT_CODE) SELECT _id, INTEGRATION_ID, NAME, CODE, BARCODE, RESOURCE_ORDER, PRICE, IS_EXEMPT_OF_VAT, IS_ACTIVE, KDS_TYPE_INTEGRATION_ID, MEASUREMENT_UNIT_ID, VAT_TAX_ID, CONSUMPTION_TAX_ID, OTHER_TAX_ID, RESOURCE_GROUP_ID, REVERSE_CHARGE_QTY, REVERSE_CHARGE_ID, IS_PRICE_CHANGE_ENABLED, EXEMPT_OF_VAT_CODE FROM RESOURCE;");
                db.execSQL("DROP TABLE RESOURCE;");
                db.execSQL("ALTER TABLE RESOURCE_TEMP RENAME TO RESOURCE;");

                // DROP TABLE removes a table's indexes, so every index is created again after the
                // renames. The last two statements have no IF NOT EXISTS and would throw if the
                // name were still taken. The drops of COUNTRY, FISCAL_PERIOD and
                // FISCAL_PERIOD_TRANSACTION above ensure it is free.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_FISCAL_PERIOD_TRANSACTION_INTEGRATION_ID' ON 'FISCAL_PERIOD_TRANSACTION' ('INTEGRATION_ID');");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_PAYMENT_TYPE_INTEGRATION_ID' ON 'PAYMENT_TYPE' ('INTEGRATION_ID');");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_RECEIPT_INTEGRATION_ID' ON 'RECEIPT' ('INTEGRATION_ID');");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_TAX_EXEMPTION__id' ON 'TAX_EXEMPTION' ('_id');");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_KDS_CONNECTION_INFO_INTEGRATION_ID' ON 'KDS_CONNECTION_INFO' ('INTEGRATION_ID');");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_ORDER_LOCATION_INTEGRATION_ID' ON 'ORDER_LOCATION' ('INTEGRATION_ID');");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_RESOURCE_INTEGRATION_ID' ON 'RESOURCE' ('INTEGRATION_ID');");
                db.execSQL("CREATE UNIQUE INDEX 'IDX_COUNTRY_INTEGRATION_ID' ON 'COUNTRY' ('INTEGRATION_ID');");
                db.execSQL("CREATE UNIQUE INDEX 'IDX_FISCAL_PERIOD_INTEGRATION_ID' ON 'FISCAL_PERIOD' ('INTEGRATION_ID');");

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo58", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo64(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // Existing receipts get NULL in the new CORRECTED_BY_RECEIPT_ID column.
                db.execSQL("ALTER TABLE 'RECEIPT' ADD 'CORRECTED_BY_RECEIPT_ID' INTEGER;");

                // Adds the Cancellation state that initDb seeds for new databases. The UPDATE
                // below looks it up by NAME.
                db.execSQL(String.format("insert into RECEIPT_STATE(INTEGRATION_ID, LABEL, NAME) values('%s', '', 'Cancellation');", "01e470ac-e03c-40df-9179-b05c912a3705".toLowerCase()));
                // A receipt becomes Cancellation when its _id appears in some receipt's
                // CANCELED_BY_RECEIPT_ID. Example: receipt 10 has CANCELED_BY_RECEIPT_ID 42, so
                // receipt 42 gets the state and receipt 10 is unchanged. NULLs in the subquery
                // never match. If several states were named Cancellation, the scalar subquery
                // would return just one of them.
                db.execSQL("UPDATE RECEIPT SET RECEIPT_STATE_ID = (SELECT _id FROM RECEIPT_STATE WHERE NAME = 'Cancellation') WHERE _id in (SELECT CANCELED_BY_RECEIPT_ID FROM RECEIPT);");

                // ROUND(x, 2) keeps two decimals, so a deposit of 10.006 becomes 10.01. NULL stays
                // NULL. The UPDATE below applies the same rounding to transaction amounts.
                db.execSQL("UPDATE FISCAL_PERIOD SET DEPOSIT = ROUND(DEPOSIT, 2);");

                db.execSQL("UPDATE FISCAL_PERIOD_TRANSACTION SET AMOUNT = ROUND(AMOUNT, 2);");

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo64", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo67(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // Positional insert for the five-column layout of migrateTo50. migrateTo109 later
                // reseeds row 8 with its INTEGRATION_ID.
                db.execSQL("insert into TAX_EXEMPTION values(8, 'VAT_CL44',  'Poseban postupak oporezivanja', 'MNE', 1);");

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo67", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo71(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // PAYMENT is keyed by the pair of receipt and payment-type INTEGRATION_IDs, both
                // stored as text rather than _id. The unique index allows one row per pair, so a
                // receipt can hold several payments only if each has a different type.
                db.execSQL("CREATE TABLE 'PAYMENT' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'RECEIPT_INTEGRATION_ID' TEXT NOT NULL ,'PAYMENT_INTEGRATION_ID' TEXT NOT NULL ,'AMOUNT' REAL NOT NULL,'DATE_TIME' INTEGER,'IS_PAID' INTEGER NOT NULL, 'OBJECT_TYPE' TEXT, 'REQUEST' TEXT, 'RESPONSE' TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IDX_PAYMENT_RECEIPT_INTEGRATION_ID_PAYMENT_INTEGRATION_ID ON PAYMENT (RECEIPT_INTEGRATION_ID,PAYMENT_INTEGRATION_ID)");
                // Backfills one paid PAYMENT per receipt, with AMOUNT set to TOTAL and IS_PAID set
                // to 1. The inner join skips receipts whose PAYMENT_TYPE_ID is NULL or matches no
                // type. The left join keeps receipts without POS_PAYMENT_DATA, leaving their
                // OBJECT_TYPE, REQUEST and RESPONSE NULL. The date-time expression is built the
                // same way as in the RECEIPT copy below.
                db.execSQL("INSERT INTO 'PAYMENT' (RECEIPT_INTEGRATION_ID, PAYMENT_INTEGRATION_ID, AMOUNT, DATE_TIME, IS_PAID, OBJECT_TYPE, REQUEST, RESPONSE) " +
                        "SELECT r.INTEGRATION_ID, p.INTEGRATION_ID, r.TOTAL, cast(strftime('%s', (date(r.DATE/1000, 'unixepoch', 'localtime') || ' ' || time(datetime(r.TIME/1000, 'unixepoch')))) * 1000 as int), 1, pp.OBJECT_TYPE, pp.REQUEST, pp.RESPONSE " +
                        "FROM RECEIPT r " +
                        "INNER JOIN PAYMENT_TYPE p ON r.PAYMENT_TYPE_ID = p._id " +
                        "LEFT JOIN POS_PAYMENT_DATA pp ON r.POS_PAYMENT_DATA_ID = pp._id");
                // POS_PAYMENT_DATA is dropped only after its content has been copied into PAYMENT,
                // in the same transaction.
                db.execSQL("DROP TABLE POS_PAYMENT_DATA;");
                // In the new RECEIPT layout, DATE and TIME merge into DATE_TIME, and the
                // fiscalization pair merges into FISCALIZATION_DATE_TIME.
                // LAST_FISCALIZATION_ATTEMPT_DATE, IS_PAYED and POS_PAYMENT_DATA_ID are not
                // copied, so their values are lost. RS_DATA, ADDITIONAL_DATA and PARTNER_NOTE
                // start NULL.
                db.execSQL("CREATE TABLE RECEIPT_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, INTEGRATION_ID TEXT NOT NULL, RECEIPT_ORDER INTEGER, RECEIPT_NUMBER TEXT, DATE_TIME INTEGER, JIR TEXT, ZK TEXT, NET_AMOUNT REAL, DISCOUNT REAL, ADDITIONAL_DISCOUNT REAL, NET_AMOUNT_WITH_DISCOUNT REAL, VAT_TAX REAL, CONSUMPTION_TAX REAL, OTHER_TAX REAL, TOTAL REAL, SYNC_REQUIRED INTEGER, PRINT_REMARK TEXT, ADDITIONAL_DISCOUNT_PERCENT REAL NOT NULL, COPY_NUMBER INTEGER, SIG_CODE_FULL TEXT, FISCALIZATION_DATE_TIME INTEGER, CASH_RECEIVED REAL, CASH_CHANGE REAL, SW_VERSION TEXT, RECEIPT_STATE_ID INTEGER NOT NULL, POS_USER_ID INTEGER NOT NULL, PAYMENT_TYPE_ID INTEGER, CANCELED_BY_RECEIPT_ID INTEGER, PARTNER_ID INTEGER, REVERSE_CHARGE REAL, ORDER_LOCATION_ID INTEGER, PAPER_INVOICE_NUMBER TEXT, CORRECTED_BY_RECEIPT_ID INTEGER, RS_DATA TEXT, RECEIPT_FISCAL_NUMBER TEXT, DOCUMENT_TYPE INTEGER NOT NULL, ADDITIONAL_DATA TEXT, PARTNER_NOTE TEXT)");
                // DATE and TIME hold epoch milliseconds; integer division by 1000 gives seconds.
                // The calendar day comes from DATE in local time, the clock time from TIME in UTC,
                // joined as 'YYYY-MM-DD HH:MM:SS'. strftime('%s') reads that text as UTC, and
                // multiplying by 1000 returns milliseconds. Example: TIME 45000000 becomes 45000
                // s, which is '12:30:00'. A NULL fiscalization date makes the whole expression
                // NULL. RECEIPT_FISCAL_NUMBER takes the old RECEIPT_NUMBER, and DOCUMENT_TYPE is 1
                // for every receipt.
                db.execSQL("INSERT INTO RECEIPT_TEMP(_id, INTEGRATION_ID, RECEIPT_ORDER, RECEIPT_NUMBER, DATE_TIME, JIR, ZK, NET_AMOUNT, DISCOUNT, ADDITIONAL_DISCOUNT, NET_AMOUNT_WITH_DISCOUNT, VAT_TAX, CONSUMPTION_TAX, OTHER_TAX, TOTAL, SYNC_REQUIRED, PRINT_REMARK, ADDITIONAL_DISCOUNT_PERCENT, COPY_NUMBER, SIG_CODE_FULL, FISCALIZATION_DATE_TIME, CASH_RECEIVED, CASH_CHANGE, SW_VERSION, RECEIPT_STATE_ID, POS_USER_ID, PAYMENT_TYPE_ID, CANCELED_BY_RECEIPT_ID, PARTNER_ID, REVERSE_CHARGE, ORDER_LOCATION_ID, PAPER_INVOICE_NUMBER, CORRECTED_BY_RECEIPT_ID, RECEIPT_FISCAL_NUMBER, DOCUMENT_TYPE) " +
                        "SELECT _id, INTEGRATION_ID, RECEIPT_ORDER, RECEIPT_NUMBER, cast(strftime('%s', (date(DATE/1000, 'unixepoch', 'localtime') || ' ' || time(datetime(TIME/1000, 'unixepoch')))) * 1000 as int), JIR, ZK, NET_AMOUNT, DISCOUNT, ADDITIONAL_DISCOUNT, NET_AMOUNT_WITH_DISCOUNT, VAT_TAX, CONSUMPTION_TAX, OTHER_TAX, TOTAL, SYNC_REQUIRED, PRINT_REMARK, ADDITIONAL_DISCOUNT_PERCENT, COPY_NUMBER, SIG_CODE_FULL, cast(strftime('%s', (date(FISCALIZATION_DATE/1000, 'unixepoch', 'localtime') || ' ' || time(datetime(FISCALIZATION_TIME/1000, 'unixepoch')))) * 1000 as int), CASH_RECEIVED, CASH_CHANGE, SW_VERSION, RECEIPT_STATE_ID, POS_USER_ID, PAYMENT_TYPE_ID, CANCELED_BY_RECEIPT_ID, PARTNER_ID, REVERSE_CHARGE, ORDER_LOCATION_ID, PAPER_INVOICE_NUMBER, CORRECTED_BY_RECEIPT_ID, RECEIPT_NUMBER, 1 " +
                        "FROM RECEIPT;");
                db.execSQL("DROP TABLE RECEIPT;");
                db.execSQL("ALTER TABLE RECEIPT_TEMP RENAME TO RECEIPT;");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_RECEIPT_INTEGRATION_ID' ON 'RECEIPT' ('INTEGRATION_ID');");
                // Existing taxes get NULL in the new RS_CODE column, and existing receipt items
                // get NULL in TAXES.
                db.execSQL("ALTER TABLE 'TAX' ADD 'RS_CODE' TEXT;");
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'TAXES' TEXT;");
                // RESOURCES_TAXES links resources to taxes, with each pair stored at most once
                // because of the unique index. migrateTo77 later removes pairs that point at rows
                // that no longer exist.
                db.execSQL("CREATE TABLE 'RESOURCES_TAXES' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'RESOURCE_ID' INTEGER NOT NULL, 'TAX_ID' INTEGER NOT NULL);");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_RESOURCES_TAXES_RESOURCE_ID_TAX_ID' ON 'RESOURCES_TAXES' ('RESOURCE_ID', 'TAX_ID');");
                // Runs only when rs_registration_country is 'ME'. It rebuilds RECEIPT_NUMBER as
                // org_unit_code, '/', pos_number, '-', RECEIPT_ORDER. Example: 'ab123', '7' and 15
                // give 'ab123/7-15'. Because this runs after the copy, RECEIPT_FISCAL_NUMBER keeps
                // the previous number. If either parameter is missing, concatenating with NULL
                // makes RECEIPT_NUMBER NULL.
                db.execSQL("UPDATE RECEIPT SET RECEIPT_NUMBER = (SELECT VALUE FROM PARAMETER WHERE [KEY] = 'org_unit_code')  || '/' ||  (SELECT VALUE FROM PARAMETER WHERE [KEY] = 'pos_number') || '-' || RECEIPT_ORDER WHERE (SELECT VALUE FROM PARAMETER WHERE [KEY] = 'rs_registration_country') = 'ME';");
                db.execSQL("CREATE TABLE PARTNER_IDENTIFICATION_TYPE(_id INTEGER PRIMARY KEY AUTOINCREMENT, INTEGRATION_ID TEXT NOT NULL, LABEL TEXT, COUNTRY_INTEGRATION_ID TEXT, RS_CODE TEXT, [ORDER] INTEGER NOT NULL, PARTNER_TYPE INTEGER NOT NULL, VALIDATION_RULE TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IDX_PARTNER_IDENTIFICATION_TYPE_INTEGRATION_ID ON PARTNER_IDENTIFICATION_TYPE(INTEGRATION_ID)");
                // The values are positional: _id, INTEGRATION_ID, LABEL, COUNTRY_INTEGRATION_ID,
                // RS_CODE, ORDER, PARTNER_TYPE, VALIDATION_RULE. Later steps continue the explicit
                // ids: 25 in migrateTo80, 26 and 27 in migrateTo93, 28 to 31 in migrateTo108.
                // migrateTo80 multiplies these ORDER values by 10.
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (1, '20261464-adea-465c-b18c-f77465e85c18', 'PIB kupca', 'd4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '10', 0, 1, 'Custom=PIB');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (2, 'dc20dcb4-1b66-4eb5-b26c-148c10d93432', 'JMBG', 'd4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '11', 1, 2, 'Custom=JMBG');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (3, '4cbf8976-4b27-4f98-af8f-641ed2685048', 'Broj lične karte', 'd4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '20', 2, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (4, '8f3892f5-dbde-4fb1-84af-acd7ae7a914c', 'Broj izbegličke legitimacije', 'd4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '21', 3, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (5, '78a688cd-5380-4760-a2fd-4f44f569456a', 'EBS', 'd4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '22', 4, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (6, '61d2c412-af93-4372-b5f9-6173a45bdfcb', 'Broj pasoša', 'd4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '23', 5, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (7, '58aa8d2a-b262-4be5-9217-e67946edb3fc', 'Broj pasoša - stranac', 'd4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '30', 6, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (8, 'ef5ddb8a-a342-4e3a-aa8a-0b92263c1f30', 'Broj diplomatske legitimacije/LK', 'd4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '31', 7, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (9, 'b2380d41-6ed5-438d-8119-ffc311d8b9ca', 'Broj lične karte MKD','d4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '32', 8, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (10, '649871e3-6346-4390-9d62-658e418bc690', 'Broj lične karte MNE', 'd4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '33', 9, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (11, 'c1963f47-ce2a-475d-adfb-bfb6d50fdfcd', 'Broj lične karte ALB', 'd4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '34', 10, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (12, '8ace7caa-5e83-4174-aa25-df36ba97c647', 'Broj lične karte BIH', 'd4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '35', 11, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (13, 'b72c340c-1263-4ea2-b59e-fdddc7b8cfc8', 'Poreski ID iz strane države (TIN)', 'd4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '40', 12, 0, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (14, '908de378-5ce1-401a-9732-c1c6245b1e6b', 'PIB/JMB broj', 'e3c78e4d-6639-44af-9d1c-7e0b47baf692', 'TIN', 21, 0, 'Custom=PIBorJMBG');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (15, '4c7b97bc-1a15-4a85-ab48-48f974ebbf4f', 'Lični matični broj', 'e3c78e4d-6639-44af-9d1c-7e0b47baf692', 'ID', 22, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (16, 'c0a6538e-7baf-4c4b-8425-01e9d899ee8b', 'Broj pasoša', 'e3c78e4d-6639-44af-9d1c-7e0b47baf692', 'PASS', 23, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (17, '8727c130-742b-40f7-999b-055d04a57f52', 'PDV broj','e3c78e4d-6639-44af-9d1c-7e0b47baf692', 'VAT', 24, 1, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (18, '44e5c092-2cd6-44da-a6c1-095b479d231e', 'Poreski broj', 'e3c78e4d-6639-44af-9d1c-7e0b47baf692', 'TAX', 25, 0, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (19, 'fcd2ac72-278b-4d1c-a92d-1b3cb5fdc6ea', 'Broj socijalnog osiguranja', 'e3c78e4d-6639-44af-9d1c-7e0b47baf692', 'SOC', 26, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (20, '61d30854-15e2-4dcc-9948-65c302707431', 'OIB', '922b0826-dfc3-420b-901b-ba595d17f080', '', 27, 0, 'Custom=OIB');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (21, 'edd4cf32-d737-484b-b85a-86e1a98031ac', 'PDV broj', '922b0826-dfc3-420b-901b-ba595d17f080', '', 28, 1, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (22, 'a1c15f3e-301a-4a22-bb64-5decb09d4eda', 'Broj putovnice', '922b0826-dfc3-420b-901b-ba595d17f080', '', 29, 2, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (23, '37c198e9-99dc-47dc-ab7b-25587c73fbd5', 'Porezni broj', '922b0826-dfc3-420b-901b-ba595d17f080', '', 30, 0, '');");
                db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (24, 'a8ad261e-e31b-4716-a540-9368e90c3980', 'DDV kupca', '12657271-0641-44b3-86bb-e26b94376f67', '', 31, 0, 'Regex=^.{1,20}');");
                // The PARTNER rebuild moves HR_OIB into the general IDENTIFICATION_NUMBER column.
                // PARTNER_IDENTIFICATION_TYPE_ID starts NULL on every row until the updates below
                // set it.
                db.execSQL("CREATE TABLE PARTNER_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, INTEGRATION_ID TEXT NOT NULL, PARTNER_TYPE INTEGER NOT NULL, PARTNER_NAME TEXT NOT NULL, IDENTIFICATION_NUMBER TEXT, ADDRESS TEXT, CITY TEXT, ZIP TEXT, COMPANY_NAME TEXT, PERSON_FIRST_NAME TEXT, PERSON_LAST_NAME TEXT, SYNC_REQUIRED INTEGER, IS_ACTIVE INTEGER NOT NULL, COUNTRY_ID INTEGER, PARTNER_IDENTIFICATION_TYPE_ID INTEGER);");
                db.execSQL("INSERT INTO PARTNER_TEMP (_id, INTEGRATION_ID, PARTNER_TYPE, PARTNER_NAME, IDENTIFICATION_NUMBER, ADDRESS, CITY, ZIP, COMPANY_NAME, PERSON_FIRST_NAME, PERSON_LAST_NAME, SYNC_REQUIRED, IS_ACTIVE, COUNTRY_ID) " +
                        "SELECT _id, INTEGRATION_ID, PARTNER_TYPE, PARTNER_NAME, HR_OIB, ADDRESS, CITY, ZIP, COMPANY_NAME, PERSON_FIRST_NAME, PERSON_LAST_NAME, SYNC_REQUIRED, IS_ACTIVE, COUNTRY_ID FROM PARTNER;");
                db.execSQL("DROP TABLE PARTNER;");
                db.execSQL("ALTER TABLE PARTNER_TEMP RENAME TO PARTNER;");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_PARTNER_INTEGRATION_ID' ON 'PARTNER' ('INTEGRATION_ID')");
                // These four updates choose an identification type from the registration country
                // parameter ('ME' or 'HR'). Partners whose country has the given INTEGRATION_ID
                // get one type, and the remaining partners get another. A partner with a NULL or
                // dangling COUNTRY_ID makes the country subquery NULL, so neither = nor != holds
                // and its type stays NULL. Under any other registration country, nothing is set.
                db.execSQL("UPDATE PARTNER SET PARTNER_IDENTIFICATION_TYPE_ID = (SELECT _id FROM PARTNER_IDENTIFICATION_TYPE WHERE INTEGRATION_ID = '908de378-5ce1-401a-9732-c1c6245b1e6b') WHERE (SELECT VALUE FROM PARAMETER WHERE [KEY] = 'rs_registration_country') = 'ME' AND  (SELECT INTEGRATION_ID FROM COUNTRY WHERE _id = PARTNER.COUNTRY_ID) = 'e3c78e4d-6639-44af-9d1c-7e0b47baf692';");
                db.execSQL("UPDATE PARTNER SET PARTNER_IDENTIFICATION_TYPE_ID = (SELECT _id FROM PARTNER_IDENTIFICATION_TYPE WHERE INTEGRATION_ID = '44e5c092-2cd6-44da-a6c1-095b479d231e') WHERE (SELECT VALUE FROM PARAMETER WHERE [KEY] = 'rs_registration_country') = 'ME' AND  (SELECT INTEGRATION_ID FROM COUNTRY WHERE _id = PARTNER.COUNTRY_ID) != 'e3c78e4d-6639-44af-9d1c-7e0b47baf692';");
                db.execSQL("UPDATE PARTNER SET PARTNER_IDENTIFICATION_TYPE_ID = (SELECT _id FROM PARTNER_IDENTIFICATION_TYPE WHERE INTEGRATION_ID = '61d30854-15e2-4dcc-9948-65c302707431') WHERE (SELECT VALUE FROM PARAMETER WHERE [KEY] = 'rs_registration_country') = 'HR' AND  (SELECT INTEGRATION_ID FROM COUNTRY WHERE _id = PARTNER.COUNTRY_ID) = '922b0826-dfc3-420b-901b-ba595d17f080';");
                db.execSQL("UPDATE PARTNER SET PARTNER_IDENTIFICATION_TYPE_ID = (SELECT _id FROM PARTNER_IDENTIFICATION_TYPE WHERE INTEGRATION_ID = '37c198e9-99dc-47dc-ab7b-25587c73fbd5') WHERE (SELECT VALUE FROM PARAMETER WHERE [KEY] = 'rs_registration_country') = 'HR' AND  (SELECT INTEGRATION_ID FROM COUNTRY WHERE _id = PARTNER.COUNTRY_ID) != '922b0826-dfc3-420b-901b-ba595d17f080';");
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo71", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo77(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // Each correlated subquery returns NULL when no RESOURCE or TAX row has the
                // referenced id. A link row is therefore deleted when either of its sides is gone.
                db.delete("RESOURCES_TAXES", "(SELECT _id FROM RESOURCE WHERE _id = RESOURCE_ID) IS NULL OR (SELECT _id FROM TAX WHERE _id = TAX_ID) IS NULL", null);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo77", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo80(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                String SELECT_PARTNER_IDENTIFICATION_TYPE_QUERY = "SELECT INTEGRATION_ID FROM PARTNER_IDENTIFICATION_TYPE WHERE INTEGRATION_ID = ?;";
                // The count check by INTEGRATION_ID makes this step safe to repeat. Once row 25
                // exists, neither the rescale nor the insert runs again.
                Cursor cursor = db.rawQuery(SELECT_PARTNER_IDENTIFICATION_TYPE_QUERY, new String[]{"35667de3-3d46-439e-a18f-00d24d9da669"});
                if (cursor.getCount() == 0) {
                    // Multiplying by 10 opens gaps between the existing ORDER values. Rows at 0,
                    // 1, 2 and 3 become 0, 10, 20 and 30, so the new row's ORDER 25 sorts between
                    // the former 2 and 3. Rows that were at 21 to 31 become 210 to 310.
                    db.execSQL("UPDATE PARTNER_IDENTIFICATION_TYPE SET [ORDER] = [ORDER] * 10;");
                    // The Java literal "\\d" reaches SQL as \d, so the stored rule text is
                    // Regex=^\d{9}:\d{5}.
                    db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (25, '35667de3-3d46-439e-a18f-00d24d9da669', 'PIB i JBKJS','d4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '12', 25, 1, 'Regex=^\\d{9}:\\d{5}');");
                }
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo80", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo89(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // Only partners with SYNC_REQUIRED exactly 1 are set active. Rows where
                // SYNC_REQUIRED is 0 or NULL keep their IS_ACTIVE value.
                db.execSQL("UPDATE PARTNER SET IS_ACTIVE = 1 WHERE SYNC_REQUIRED = 1;");
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo89", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo90(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // PRICE2 is NULL for existing resources. migrateTo115's rebuild copies it along.
                db.execSQL("ALTER TABLE 'RESOURCE' ADD 'PRICE2' REAL;");
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo90", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo92(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // Setting IS_ACTIVE to 1 on rows that already have it changes nothing, so this
                // update gives the same result however many times it runs.
                db.execSQL("UPDATE PARTNER SET IS_ACTIVE = 1 WHERE SYNC_REQUIRED = 1;");
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo92", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo93(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                String SELECT_PARTNER_IDENTIFICATION_TYPE_QUERY = "SELECT INTEGRATION_ID FROM PARTNER_IDENTIFICATION_TYPE WHERE INTEGRATION_ID = ?;";
                // Each insert is guarded by its own INTEGRATION_ID check. The explicit _ids 26 and
                // 27 must be free; an insert that clashes with an existing _id throws and rolls
                // back the whole step.
                Cursor cursor = db.rawQuery(SELECT_PARTNER_IDENTIFICATION_TYPE_QUERY, new String[]{"72a5b18b-7914-495d-9829-28c498e49ef0"});
                if (cursor.getCount() == 0) {
                    // ORDER 5 sorts this row before the other rows of the same country, which
                    // migrateTo80 moved from 27 to 30 up to 270 to 300.
                    db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (26, '72a5b18b-7914-495d-9829-28c498e49ef0', 'Bez identifikatora', '922b0826-dfc3-420b-901b-ba595d17f080', '', 5, 2, 'nullable');");
                }

                cursor = db.rawQuery(SELECT_PARTNER_IDENTIFICATION_TYPE_QUERY, new String[]{"86973b4a-0a8c-44d5-8ecd-d99ad946a9a1"});
                if (cursor.getCount() == 0) {
                    db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (27, '86973b4a-0a8c-44d5-8ecd-d99ad946a9a1', 'Без идентификатор', 'f6994f7a-1a03-4daf-906e-4b8c90cc2c29', '', 500, 0, 'nullable');");
                }

                // Only partners with PARTNER_TYPE 2 that have no identification type, under
                // registration country 'HR' and in the country with the given INTEGRATION_ID,
                // receive the new row's type. The IS NULL test means a type already assigned is
                // never overwritten.
                db.execSQL("UPDATE PARTNER SET PARTNER_IDENTIFICATION_TYPE_ID = (SELECT _id FROM PARTNER_IDENTIFICATION_TYPE WHERE INTEGRATION_ID = '72a5b18b-7914-495d-9829-28c498e49ef0') " +
                        "WHERE PARTNER_TYPE = 2 AND PARTNER_IDENTIFICATION_TYPE_ID IS NULL AND (SELECT VALUE FROM PARAMETER WHERE [KEY] = 'rs_registration_country') = 'HR' AND  (SELECT INTEGRATION_ID FROM COUNTRY WHERE _id = PARTNER.COUNTRY_ID) = '922b0826-dfc3-420b-901b-ba595d17f080';");
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo93", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo98(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // Existing receipts get NULL in FETCHED_DATE_TIME.
                db.execSQL("ALTER TABLE 'RECEIPT' ADD 'FETCHED_DATE_TIME' DATE;");
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo98", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo108(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                String SELECT_PARTNER_IDENTIFICATION_TYPE_QUERY = "SELECT INTEGRATION_ID FROM PARTNER_IDENTIFICATION_TYPE WHERE INTEGRATION_ID = ?;";
                // Four rows, ids 28 to 31, are each inserted only if their INTEGRATION_ID is
                // absent. Their ORDER values of 600 to 750 sort after the country's earlier rows,
                // which end at 120 after migrateTo80's rescale, and after row 25.
                Cursor cursor = db.rawQuery(SELECT_PARTNER_IDENTIFICATION_TYPE_QUERY, new String[]{"d13a6047-db0f-4da9-b3f6-cded69ea9de7"});
                if (cursor.getCount() == 0) {
                    db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (28, 'd13a6047-db0f-4da9-b3f6-cded69ea9de7', 'Kod penzionerske kartice','d4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '13', 600, 2, '');");
                }

                cursor = db.rawQuery(SELECT_PARTNER_IDENTIFICATION_TYPE_QUERY, new String[]{"6c93faac-b60c-4c99-b573-01a3b8843428"});
                if (cursor.getCount() == 0) {
                    db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (29, '6c93faac-b60c-4c99-b573-01a3b8843428', 'PIB poljoprivrednog gazdinstva','d4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '14', 650, 1, 'Custom=PIB');");
                }

                cursor = db.rawQuery(SELECT_PARTNER_IDENTIFICATION_TYPE_QUERY, new String[]{"73dec3ec-6f68-4d74-b903-77abec842680"});
                if (cursor.getCount() == 0) {
                    db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (30, '73dec3ec-6f68-4d74-b903-77abec842680', 'JMBG poljoprivrednog gazdinstva','d4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '15', 700, 2, 'Custom=JMBG');");
                }

                cursor = db.rawQuery(SELECT_PARTNER_IDENTIFICATION_TYPE_QUERY, new String[]{"c883048b-2b3b-4f1b-b0ed-da07a4d79318"});
                if (cursor.getCount() == 0) {
                    // As in migrateTo80, "\\d" is stored as \d, so the rule reads Regex=^\d{12}.
                    db.execSQL("INSERT INTO PARTNER_IDENTIFICATION_TYPE VALUES (31, 'c883048b-2b3b-4f1b-b0ed-da07a4d79318', 'BPG poljoprivrednog gazdinstva','d4ca2dbc-bce3-489b-9e24-31c17ce63c8c', '16', 750, 2, 'Regex=^\\d{12}');");
                }

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo108", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo109(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // MESSAGE has one row per INTEGRATION_ID, enforced by the unique index created
                // below.
                db.execSQL("CREATE TABLE 'MESSAGE' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'INTEGRATION_ID' TEXT NOT NULL ,'TITLE' TEXT ,'MESSAGE' TEXT, 'DATE_TIME' INTEGER, 'IS_READ' INTEGER, 'IS_DELETED' INTEGER)");

                // Dropping TAX_EXEMPTION discards its rows and its indexes. Rows 1 to 9 are
                // reseeded with the same ids, codes and names as before, now with an
                // INTEGRATION_ID. Any other row, and any change made to these rows, is lost.
                // Because the drop removed IDX_TAX_EXEMPTION__id, it can be created again without
                // IF NOT EXISTS.
                db.execSQL("DROP TABLE TAX_EXEMPTION;");
                db.execSQL("CREATE TABLE 'TAX_EXEMPTION' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'CODE' TEXT NOT NULL ," +
                        "'NAME' TEXT NOT NULL ," +
                        "'COUNTRY' TEXT NOT NULL ," +
                        "'IS_ACTIVE' INTEGER NOT NULL ," +
                        "'INTEGRATION_ID' TEXT NOT NULL );");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS IDX_TAX_EXEMPTION_INTEGRATION_ID ON TAX_EXEMPTION (INTEGRATION_ID);");
                db.execSQL("CREATE UNIQUE INDEX IDX_TAX_EXEMPTION__id ON TAX_EXEMPTION (_id);");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS IDX_MESSAGE_INTEGRATION_ID ON MESSAGE (INTEGRATION_ID);");
                db.execSQL("insert into TAX_EXEMPTION values(1, 'VAT_CL17', 'Mjesto prometa usluga', 'MNE', 1, '606EFB27-647A-44F6-8CC7-E953E4319CA1');");
                db.execSQL("insert into TAX_EXEMPTION values(2, 'VAT_CL20',  'Poreska osnovica i ispravka poreske osnovice', 'MNE', 1, '736CCFC0-7623-4714-BFC0-14DF0A564E07');");
                db.execSQL("insert into TAX_EXEMPTION values(3, 'VAT_CL26',  'Oslobođenja od javnog interesa', 'MNE', 1, '2A5E36EF-04A1-4D03-9C98-C4635F68B788');");
                db.execSQL("insert into TAX_EXEMPTION values(4, 'VAT_CL27',  'Ostala oslobođenja', 'MNE', 1, '18BD6BAE-2382-426C-AAE1-F7828D6FCA18');");
                db.execSQL("insert into TAX_EXEMPTION values(5, 'VAT_CL28',  'Oslobođenja kod uvoza proizvoda', 'MNE', 1, '625C884D-85A2-4D0E-863D-105950162939');");
                db.execSQL("insert into TAX_EXEMPTION values(6, 'VAT_CL29',  'Oslobođenja kod privremenog uvoza proizvoda', 'MNE', 1, '84EBCFCB-75A9-425A-8E78-528AC2B71194');");
                db.execSQL("insert into TAX_EXEMPTION values(7, 'VAT_CL30',  'Posebna oslobođenja', 'MNE', 1, 'EBFA45FC-5150-47EC-823D-889D809C493E');");
                db.execSQL("insert into TAX_EXEMPTION values(8, 'VAT_CL44',  'Poseban postupak oporezivanja', 'MNE', 1, '026EF82A-9EE1-4C04-B64B-FDD40E4D2C26');");
                // Row 9, with COUNTRY 'HRV', appears here for the first time on the upgrade path.
                // It matches the row initDb seeds.
                db.execSQL("insert into TAX_EXEMPTION values(9, 'OSL',  'Oslobođeno PDV-a', 'HRV', 1, '87911B75-62AD-4CBC-8DC9-FA827FE04A4E');");

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo109", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo115(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // Each resource and linked-resource pair is stored at most once because of the
                // unique index created below.
                db.execSQL("CREATE TABLE 'RESOURCE_LINKED_RESOURCES' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'RESOURCE_ID' INTEGER NOT NULL ,'LINKED_RESOURCE_ID' INTEGER NOT NULL )");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS IDX_RESOURCE_LINKED_RESOURCES_RESOURCE_ID_LINKED_RESOURCE_ID ON RESOURCE_LINKED_RESOURCES (RESOURCE_ID,LINKED_RESOURCE_ID);");

                // Rebuilding lets IS_RESOURCE_REMARK be NOT NULL with no default clause, which ADD
                // COLUMN would not accept. The SELECT supplies 0 for every existing resource. _id
                // and all other columns, including PRICE2, are copied by name, and the unique
                // index is recreated because the drop removed it.
                db.execSQL("CREATE TABLE RESOURCE_TEMP (_id INTEGER PRIMARY KEY AUTOINCREMENT, INTEGRATION_ID TEXT NOT NULL, NAME TEXT NOT NULL, CODE TEXT, BARCODE TEXT, RESOURCE_ORDER INTEGER NOT NULL, PRICE REAL NOT NULL, IS_EXEMPT_OF_VAT INTEGER NOT NULL, IS_ACTIVE INTEGER NOT NULL, KDS_TYPE_INTEGRATION_ID TEXT, MEASUREMENT_UNIT_ID INTEGER, VAT_TAX_ID INTEGER, CONSUMPTION_TAX_ID INTEGER, OTHER_TAX_ID INTEGER, RESOURCE_GROUP_ID INTEGER, REVERSE_CHARGE_QTY REAL, REVERSE_CHARGE_ID INTEGER, IS_PRICE_CHANGE_ENABLED INTEGER NOT NULL, EXEMPT_OF_VAT_CODE TEXT, PRICE2 REAL, IS_RESOURCE_REMARK INTEGER NOT NULL)");
                db.execSQL("INSERT INTO RESOURCE_TEMP(_id, INTEGRATION_ID, NAME, CODE, BARCODE, RESOURCE_ORDER, PRICE, IS_EXEMPT_OF_VAT, IS_ACTIVE, KDS_TYPE_INTEGRATION_ID, MEASUREMENT_UNIT_ID, VAT_TAX_ID, CONSUMPTION_TAX_ID, OTHER_TAX_ID, RESOURCE_GROUP_ID, REVERSE_CHARGE_QTY, REVERSE_CHARGE_ID, IS_PRICE_CHANGE_ENABLED, EXEMPT_OF_VAT_CODE, PRICE2, IS_RESOURCE_REMARK) SELECT _id, INTEGRATION_ID, NAME, CODE, BARCODE, RESOURCE_ORDER, PRICE, IS_EXEMPT_OF_VAT, IS_ACTIVE, KDS_TYPE_INTEGRATION_ID, MEASUREMENT_UNIT_ID, VAT_TAX_ID, CONSUMPTION_TAX_ID, OTHER_TAX_ID, RESOURCE_GROUP_ID, REVERSE_CHARGE_QTY, REVERSE_CHARGE_ID, IS_PRICE_CHANGE_ENABLED, EXEMPT_OF_VAT_CODE, PRICE2, 0 FROM RESOURCE;");
                db.execSQL("DROP TABLE RESOURCE;");
                db.execSQL("ALTER TABLE RESOURCE_TEMP RENAME TO RESOURCE;");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_RESOURCE_INTEGRATION_ID' ON 'RESOURCE' ('INTEGRATION_ID');");

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo115", exc.getMessage(), exc);
            throw exc;
        }
    }

    private static void migrateTo120(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                // SVK exemptions 10 to 15 use the six-column layout of migrateTo109 and match the
                // rows initDb seeds.
                db.execSQL("insert into TAX_EXEMPTION values(10, 'PDP', 'Prenesenie daňovej povinnosti', 'SVK', 1, '7EA5BC38-DF22-4790-8883-28ECAA3A3D1A');");
                db.execSQL("insert into TAX_EXEMPTION values(11, 'OOD',  'Oslobodené od dane', 'SVK', 1, 'EAF8E91C-C696-4207-99B3-AD8E228C4450');");
                db.execSQL("insert into TAX_EXEMPTION values(12, 'CK',  'Cestovné kancelárie', 'SVK', 1, '17BA35C7-0E69-4E2C-952E-1E384DA1F7E9');");
                db.execSQL("insert into TAX_EXEMPTION values(13, 'PT',  'Použitý tovar', 'SVK', 1, 'E8454991-EEA0-4508-A7F8-674B85977EE2');");
                db.execSQL("insert into TAX_EXEMPTION values(14, 'UD',  'Umelecké diela', 'SVK', 1, 'CB0ABC7E-4EA7-482B-A199-196903D6B40F');");
                db.execSQL("insert into TAX_EXEMPTION values(15, 'ZPS',  'Zberateľské predmety a starožitnosti', 'SVK', 1, '0BB0F0ED-C0CB-408D-B5DA-FE5E377369C1');");

                // Existing receipts get NULL in both BUYERS_EMAIL_ADDRESS and
                // PAPER_INVOICE_DATE_TIME.
                db.execSQL("ALTER TABLE 'RECEIPT' ADD 'BUYERS_EMAIL_ADDRESS' TEXT;");
                db.execSQL("ALTER TABLE 'RECEIPT' ADD 'PAPER_INVOICE_DATE_TIME' INTEGER;");

                // NOT NULL with DEFAULT 0 fills ITEM_TYPE with 0 on every existing receipt item.
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'ITEM_TYPE' INTEGER NOT NULL DEFAULT 0");
                db.execSQL("ALTER TABLE 'RECEIPT_ITEM' ADD 'ADDITIONAL_DATA' TEXT;");

                // IF NOT EXISTS on both POS_LOCATION and its index means these two statements
                // succeed even when the table is already there.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'POS_LOCATION' " +
                        "('_id' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "'INTEGRATION_ID' TEXT NOT NULL, " +
                        "'DATE_TIME' INTEGER, " +
                        "'LOCATION_TYPE' INTEGER NOT NULL, " +
                        "'AXIS_X' REAL, " +
                        "'AXIS_Y' REAL, " +
                        "'CITY' TEXT, " +
                        "'POSTAL_CODE' TEXT, " +
                        "'STREET_NAME' TEXT, " +
                        "'BUILDING_NUMBER' TEXT, " +
                        "'PROPERTY_REGISTRATION_NUMBER' INTEGER, " +
                        "'OTHER' TEXT, " +
                        "'FISCAL_STATE' TEXT, " +
                        "'SYNC_REQUIRED' INTEGER, " +
                        "'JIR' TEXT, " +
                        "'ZK' TEXT);");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS 'IDX_POS_LOCATION_INTEGRATION_ID' ON 'POS_LOCATION' ('INTEGRATION_ID');");

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        } catch (Exception exc) {
            LoggingUtil.e("migrateTo120", exc.getMessage(), exc);
            throw exc;
        }
    }

}
