package hr.fenmera.adeopos.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;

import com.google.gson.JsonObject;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.BuildConfig;

import java.io.File;

public class AndroidUtil {

    private static final String TAG = "AndroidUtil";

    /**
     * POS version is the app's version code (also the database schema version).
     */
    public static int getPosVersion() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * Id of this device, stable for the app installation (Android id).
     */
    @SuppressLint("HardwareIds")
    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Describes the device for the cloud (sent with the start of every synchronization), as JSON.
     */
    public static String getDeviceMetadata(AdeoPOSApplication app) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("DeviceId", getUniqueId(app));
        metadata.addProperty("Manufacturer", Build.MANUFACTURER);
        metadata.addProperty("Model", Build.MODEL);
        metadata.addProperty("OsVersion", Build.VERSION.RELEASE);
        metadata.addProperty("SdkVersion", Build.VERSION.SDK_INT);
        metadata.addProperty("ApplicationId", app.getPackageName());
        metadata.addProperty("PosVersion", getPosVersion());
        return metadata.toString();
    }

    /**
     * Deletes a database file (and its journal files) that was left after a failed activation.
     */
    public static void deleteDbFile(String databaseFileFullPath, AdeoPOSApplication app) {
        try {
            if (app.getDaoSession() != null && app.getDaoSession().getDatabase().isOpen()) {
                app.getDaoSession().getDatabase().close();
            }
            File dbFile = new File(databaseFileFullPath);
            if (dbFile.exists()) {
                SQLiteDatabase.deleteDatabase(dbFile);
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, "Unable to delete database file " + databaseFileFullPath, e);
        }
    }

    /**
     * Dismisses a dialog only when it is still shown (its window may already be gone).
     */
    public static void dismissWithCheck(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            LoggingUtil.e(TAG, e);
        }
    }

    public static int getPxFromDp(int dp, Context context) {
        return Math.round(getPxFromDpAsFloat(dp, context));
    }

    public static float getPxFromDpAsFloat(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isApiLowerThen17() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isApiLowerThen24() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }
}
