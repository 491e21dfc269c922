/*
 * Static helper that constructs a NotificationChannel from an id, a name and an importance level.
 */
package hr.fenmera.adeoposlib.util;

import android.app.NotificationChannel;

public final class StringUtils$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }
}
