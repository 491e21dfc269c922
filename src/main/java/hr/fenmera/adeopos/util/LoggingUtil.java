/*
 * Keeps the device id and basic data in static fields once the setters have run, and puts them in
 * front of every error and info line. Entries logged before the setters run carry no prefix. The
 * three e overloads all end in the one that calls Log.e.
 */
package hr.fenmera.adeopos.util;

import android.content.Context;
import android.util.Log;

import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.StringUtils;

/**
 * Central error logging. Every entry carries the device id and the POS integration id, so that a logged
 * error can be matched with the POS it came from.
 */
public class LoggingUtil {

    private static final String TAG = "LoggingUtil";

    /**
     * Read on every log call; null until setDeviceId runs.
     */
    private static String deviceId;
    private static BasicData basicData;

    public static void setDeviceId(String deviceId) {
        LoggingUtil.deviceId = deviceId;
    }

    public static void setBasicData(BasicData basicData) {
        LoggingUtil.basicData = basicData;
    }

    public static void e(String tag, Throwable throwable) {
        // Uses the throwable's message as the log text; a null throwable logs only the prefix.
        e(tag, throwable != null ? throwable.getMessage() : null, throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, getContextPrefix() + (message != null ? message : ""), throwable);
    }

    /**
     * Logs an error together with one extra key/value (e.g. the request that caused it).
     */
    public static void e(String tag, String message, Throwable throwable, String key, String value) {
        // Example: key request and value 42 add " [request=42]" to the message.
        e(tag, (message != null ? message : "") + " [" + key + "=" + value + "]", throwable);
    }

    public static String getUsername(PosUser posUser) {
        if (posUser == null) {
            return null;
        }
        // The user name comes first; the full name is the fallback and may itself be null.
        if (StringUtils.isNotEmpty(posUser.getUserName())) {
            return posUser.getUserName();
        }
        return posUser.getFullName();
    }

    public static void logAutoUpdateAcceptedAnalyticsEvent(Context context) {
        Log.i(TAG, getContextPrefix() + "auto_update_accepted: " + context.getPackageName()
                + " version " + AndroidUtil.getPosVersion());
    }

    private static String getContextPrefix() {
        StringBuilder prefix = new StringBuilder();
        if (deviceId != null) {
            prefix.append("[device ").append(deviceId).append("] ");
        }
        // The POS part is added only when a non-empty integration id is known. Example prefix:
        // "[device abc] [pos 12] ".
        if (basicData != null && StringUtils.isNotEmpty(basicData.getPosIntegrationId())) {
            prefix.append("[pos ").append(basicData.getPosIntegrationId()).append("] ");
        }
        return prefix.toString();
    }
}
