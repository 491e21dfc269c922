package hr.fenmera.adeopos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hr.fenmera.adeopos.integration.restful.cloud.model.ActivateResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.ActivationRequest;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import standin.cloud.CloudStandIn;

/** Test helpers: the cloud stand-in on the app's cloud_endpoint, the screens the app opens, background work. */
public final class TestPos {

    public static final String DEMO_CODE = "DEMO-CAFE-HR";

    private TestPos() {
    }

    /** The cloud stand-in last started: a test that ended without stopping it leaves no port bound for the next. */
    private static CloudStandIn cloud;

    public static CloudStandIn startCloud() throws Exception {
        // Process-wide objects of the earlier test are dropped before anything of this test
        // starts.
        newProcess();
        if (cloud != null) {
            // A cloud an earlier test left running would still hold port 18080.
            cloud.stop();
        }
        return cloud = new CloudStandIn().start(18080);
    }

    /**
     * A test runs as a new app process: the process-wide objects of earlier tests in this JVM are dropped (the event
     * bus, whose screens of earlier tests would still get its events; the Teya library's one-time composition root),
     * and WorkManager starts as the app process starts it (the app schedules its workers a minute after its start).
     */
    public static void newProcess() throws ReflectiveOperationException {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // The next EventBus.getDefault() builds a new bus, so screens of earlier tests no longer
        // get events.
        bus.set(null, null);
        java.lang.reflect.Field root = Class.forName("co.braveno.epos.integrationlib.di.CompositionRootAccessorKt").getDeclaredField("_compositionRoot");
        root.setAccessible(true);
        // A new CompletableDeferred that is not completed, so the library's composition root is
        // built again.
        root.set(null, kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null));
        SyncPos.startWorkManager();
    }

    /** Lets the app's background work (its executor, AsyncTasks) finish, so that none of it reaches the next test's start. */
    public static void settle() {
        // Both pools must be idle at once; each must be a ThreadPoolExecutor, or the cast in idle
        // throws.
        waitFor(() -> idle(android.os.AsyncTask.THREAD_POOL_EXECUTOR) && idle(app().getExecutorService()));
    }

    private static boolean idle(java.util.concurrent.Executor executor) {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) executor;
        // A task still queued counts as busy as well as one running.
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    public static AdeoPOSApplication app() {
        return (AdeoPOSApplication) RuntimeEnvironment.getApplication();
    }

    /** The visible text view under the view that shows the text, or null. */
    public static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, even children that are themselves
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match of the whole text; the first match in depth-first order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts (or hints) of the visible text views under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty text falls back to the hint; a view with neither adds nothing.
                CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) {
                    texts.add(shown.toString());
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The texts of the dialogs that are showing. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count; ones shown earlier and dismissed are skipped.
            if (dialog.isShowing()) {
                texts.addAll(texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on real background threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Fails the test after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Runs the main looper's due tasks without moving its clock on, so delayed messages
            // stay pending.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs once more what the work that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the app asked Android to start next, as Android would, and checks its class. */
    public static <T extends Activity> T next(Class<T> expected) {
        // Takes the intent off the queue; the next call gets the activity started after it.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built with the app's intent, so its extras reach the activity.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The activated production state, as a successful production activation leaves it (ActivateTask): the test builds
     * the ActivateResponse (here from the cloud's data for the demo company, with the test's parameter changes) and
     * ActivationSaveDataCallable saves it into the production database.
     */
    public static void activateProduction(String... parameterChanges) throws Exception {
        AdeoPOSApplication app = app();
        ActivateResponse response = app.getCloudService().Activate(new ActivationRequest(DEMO_CODE,
                app.getString(R.string.culture), String.valueOf(AndroidUtil.getPosVersion())));
        // Arguments come in key, value pairs; an odd count throws on the missing value, and an
        // unknown key changes nothing.
        for (int i = 0; i < parameterChanges.length; i += 2) {
            for (hr.fenmera.adeopos.integration.restful.cloud.model.CloudParameter p : response.getParameterList()) {
                if (p.getKey().equals(parameterChanges[i])) {
                    p.setValue(parameterChanges[i + 1]);
                }
            }
        }
        app.setupDatabase(false);
        // Saves the whole response in one transaction.
        app.getDaoSession().callInTx(new ActivationSaveDataCallable(app, response, app.getRepositoryProvider()));
        // Set before initApp, which then runs with the app already activated.
        PreferenceUtil.setSharedPreferenceValue(app, "is_activated", true);
        app.initApp();
    }
}
