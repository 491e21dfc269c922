package hr.fenmera.adeopos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import hr.fenmera.adeopos.activity.PosActivity;
import standin.cloud.CloudStandIn;

/** Helpers of the [sync] tests: the calling app of the app-to-app API, time that passes on the main looper. */
public final class SyncPos {

    public static final String COMPANY = "145ef044-96f6-4561-aa7b-ec00e6adcbd3";
    public static final String CASH = "2248f00a-3e9c-4ca9-b7c7-672a09edc99f";

    private SyncPos() {
    }

    /** The cloud stand-in on cloud_endpoint, once no other run on this machine holds its port. */
    public static CloudStandIn startCloud() throws Exception {
        // Retries every 500 ms for up to 5 minutes while another run holds the port, then rethrows
        // its BindException.
        long end = System.currentTimeMillis() + 300000;
        while (true) {
            try {
                return TestPos.startCloud();
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /**
     * WorkManager as in the app's process: androidx.startup's InitializationProvider (merged into the manifest from
     * work-runtime) initialises it; Robolectric does not create manifest providers, so the test creates it.
     */
    public static void startWorkManager() throws ReflectiveOperationException {
        dropWorkManager();
        // The authority must be the one the merged manifest gives the provider, or no
        // initialisation is found.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "hr.fenmera.adeopos.androidx-startup");
    }

    /** Drops the WorkManager (and the startup initializer) of an earlier test in this JVM, stopping its threads. */
    public static void dropWorkManager() throws ReflectiveOperationException {
        // AppInitializer keeps its one instance; cleared so the new provider does not reuse the
        // earlier test's.
        java.lang.reflect.Field startup = androidx.startup.AppInitializer.class.getDeclaredField("sInstance");
        startup.setAccessible(true);
        startup.set(null, null);
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            androidx.work.impl.WorkManagerImpl old = (androidx.work.impl.WorkManagerImpl) field.get(null);
            // The executors of the default configuration are cast to ExecutorService and shut
            // down, so their threads don't run into the next test.
            if (old != null) {
                ((java.util.concurrent.ExecutorService) old.getConfiguration().getExecutor()).shutdown();
                ((java.util.concurrent.ExecutorService) old.getConfiguration().getTaskExecutor()).shutdown();
            }
            // Cleared only after shutdown, so no old instance remains reachable with running
            // threads.
            field.set(null, null);
        }
    }

    /** Runs the main looper, letting its clock go on, until the condition holds. */
    public static void passUntil(BooleanSupplier condition) {
        // 30 seconds, more than waitFor's 20, as time on the main looper is made to pass here.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Each round moves the main looper's clock 500 ms on, so delayed messages come due;
            // the sleep lets background threads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The integration id of the receipt a CreateReceipt (AUTO, no print) call issued. */
    public static String issue(String requestId) {
        // Throws if the result has no posResult or its receipt has no integrationId.
        return com.google.gson.JsonParser.parseString(call(createReceipt(requestId, "AUTO", false)).getStringExtra("posResult"))
                .getAsJsonObject().getAsJsonObject("receipt").get("integrationId").getAsString();
    }

    /** A CreateReceipt request: two espressos (code 101, 1.60) paid in cash. */
    public static String createReceipt(String requestId, String mode, boolean print) {
        // Two at 1.60 make 3.20, so the cash amount pays the whole receipt.
        return "{\"type\":\"CreateReceipt\",\"requestId\":\"" + requestId + "\",\"data\":{\"operatorCode\":\"1\","
                + "\"fiscalizationMode\":\"" + mode + "\",\"printReceipt\":" + print + ",\"items\":[{\"resourceCode\":\"101\",\"qty\":2}],"
                + "\"paymentTypes\":[{\"paymentTypeGuid\":\"" + CASH + "\",\"amount\":3.2}]}}";
    }

    /** Plays the calling app: starts the POS with the request and returns the result the POS finished with. */
    public static Intent call(String request) {
        Intent intent = new Intent("pos.external.request").putExtra("posRequest", request).setClass(TestPos.app(), PosActivity.class);
        ActivityController<PosActivity> controller = Robolectric.buildActivity(PosActivity.class, intent).create();
        PosActivity pos = controller.get();
        // A POS that finished in onCreate gets none of the later lifecycle steps.
        if (!pos.isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        passUntil(pos::isFinishing);
        return shadowOf(pos).getResultIntent();
    }
}
