package hr.fenmera.adeopos.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Access to the app's default shared preferences (the ones the settings screen edits).
 */
public class PreferenceUtil {

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * @return the layout chosen in settings, or null when it was never set
     */
    public static Boolean getIsHorizontalLayout(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (!sharedPreferences.contains("is_horizontal_layout")) {
            return null;
        }
        return sharedPreferences.getBoolean("is_horizontal_layout", false);
    }

    public static boolean getIsReplaceDiacriticSignsEnabled(Context context) {
        return getBooleanPreference(context, "replace_diacritic_signs_enabled", false);
    }

    public static void setSharedPreferenceValue(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreferenceValue(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Writes the value synchronously, so that it is stored before the caller goes on.
     */
    public static void setSharedPreferenceValueCommit(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void removeSharedPreference(Context context, String key) {
        getSharedPreferences(context).edit().remove(key).apply();
    }
}
