/*
 * Adds context to a Crashlytics crash report and then hands the crash on to the handler that was
 * the default before this one. It records the POS integration id and the logged-in user's name
 * only when present and non-empty, and it always records the current time.
 */
package hr.fenmera.adeoposlib.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.util.LoggingUtil;

public class AdeoPOSUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{

    private final AdeoPOSApplication app;
    /**
     * This is the handler that was replaced. It does the crash handling after the keys are set, so
     * it must be the one captured at installation time.
     */
    private final Thread.UncaughtExceptionHandler mDefaultUEH;

    public AdeoPOSUncaughtExceptionHandler(AdeoPOSApplication app, Thread.UncaughtExceptionHandler handler){
        this.app = app;
        this.mDefaultUEH = handler;
    }
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        // Each step of the chain is null-checked before the id is read, so a crash that happens
        // before basic data is loaded still reaches the delegate without a key.
        if (app != null && app.getBasicData() != null && app.getBasicData().getPosIntegrationId() != null && StringUtils.isNotEmpty(app.getBasicData().getPosIntegrationId())){
            crashlytics.setCustomKey("Pos integration id", app.getBasicData().getPosIntegrationId());
        }
        // The username is only set when a user is logged in and LoggingUtil returns a non-empty
        // name.
        if (app != null && app.getUserManager() != null && app.getUserManager().getCurrentLoggedInUser() != null && StringUtils.isNotEmpty(LoggingUtil.getUsername(app.getUserManager().getCurrentLoggedInUser()))){
            crashlytics.setCustomKey("User name", LoggingUtil.getUsername(app.getUserManager().getCurrentLoggedInUser()));
        }
        // The time key is set on every crash, independent of the two checks above.
        crashlytics.setCustomKey("Time", DateTimeUtil.getCurrentDateTime().toString());
        // The keys are set first so they are attached before the previous handler handles the
        // crash.
        mDefaultUEH.uncaughtException(t, e);
    }
}
