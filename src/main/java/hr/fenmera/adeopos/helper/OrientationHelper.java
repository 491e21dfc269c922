package hr.fenmera.adeopos.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.util.PreferenceUtil;

public class OrientationHelper {

    /**
     * The layout chosen in settings; when none was chosen, the fixed layout of the build if the orientation cannot
     * be changed, otherwise the current orientation of the screen.
     */
    public static boolean isHorizontalLayout(Activity activity) {
        Boolean isHorizontalLayout = PreferenceUtil.getIsHorizontalLayout(activity.getApplicationContext());
        if (isHorizontalLayout != null) {
            return isHorizontalLayout;
        }
        if (!activity.getResources().getBoolean(R.bool.orientation_change_avaliable)) {
            return activity.getResources().getBoolean(R.bool.is_horizontal_layout);
        }
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Locks the activity in the orientation of the chosen layout.
     */
    public static void setOrientation(Activity activity) {
        activity.setRequestedOrientation(isHorizontalLayout(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
