package hr.fenmera.adeopos.intentservice;

import static hr.fenmera.adeopos.TestPos.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import hr.fenmera.adeopos.CardPos;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.eventbus.events.GetIdTokenFinishedEvent;
import standin.cloud.CloudStandIn;
import standin.firebase.FirebaseAuthServer;

/**
 * The 7Pay ID token: signed in (Identity Toolkit) when a card payment needs it, refreshed (Secure Token) by the
 * hourly worker; the Firebase sign-in stand-in answers on the Google hosts (build/hosts) at :443.
 */
@RunWith(RobolectricTestRunner.class)
public class IdTokenTest {

    private static final String SEVEN_PAY_APP = "hr.sevenpay.softpos";
    private static final String EMAIL = "pos1@harbour-cafe.example";
    private static final String PASSWORD = "7pay-secret";

    private CloudStandIn cloud;
    private FirebaseAuthServer firebase;
    private CardPos pos;
    private final List<GetIdTokenFinishedEvent> finished = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
        firebase = new FirebaseAuthServer(443, EMAIL, PASSWORD);
        firebase.start();
        // the device trusts Google's certificate; the run trusts the stand-in's
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(firebase.clientSslContext().getSocketFactory());
        // the 7Pay app is installed
        ComponentName main = new ComponentName(SEVEN_PAY_APP, SEVEN_PAY_APP + ".MainActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
        pos = CardPos.start("7Pay", "card_payment_device_package_name", SEVEN_PAY_APP, "seven_pay_api_key", "standin-api-key",
                "seven_pay_username", EMAIL, "seven_pay_password", PASSWORD);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        firebase.stop();
        cloud.stop();
    }

    @Subscribe
    public void onEvent(GetIdTokenFinishedEvent event) {
        finished.add(event);
    }

    @Test
    public void cardPaymentSignsInForTheTokenThenTheWorkerRefreshesIt() throws Exception {
        pos.sell("Card");
        // Android runs the intent service the POS started
        Intent[] started = new Intent[1];
        TestPos.waitFor(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
                started[0] = i.getComponent() != null && IdTokenIntentService.class.getName().equals(i.getComponent().getClassName()) ? i : started[0];
            }
            return started[0] != null;
        });
        Intent service = started[0];
        Robolectric.buildIntentService(IdTokenIntentService.class, service).create().get().onHandleIntent(service);
        TestPos.waitFor(() -> true);

        String token = firebase.getLastIdToken();
        assertNotNull(token);
        assertEquals(1, finished.size());
        assertTrue(finished.get(0).isManual && finished.get(0).isSuccessful);
        assertEquals(token, app().getBasicData().getIdToken());
        // the card payment goes on: the 7Pay app gets the token in its request
        Intent sevenPay = shadowOf(pos.pos).getNextStartedActivity();
        assertEquals(SEVEN_PAY_APP, sevenPay.getComponent().getPackageName());
        assertTrue(sevenPay.getStringExtra("softpos_ecr"), sevenPay.getStringExtra("softpos_ecr").contains(token));

        // an hour later WorkManager runs the worker: the refresh token gives a new ID token (the password no longer would)
        app().getParamManager().saveOrUpdateParam("seven_pay_password", "changed");
        Thread.sleep(1100);
        runWorker();
        assertEquals(2, finished.size());
        assertFalse(finished.get(1).isManual);
        assertTrue(finished.get(1).isSuccessful);
        assertNotEquals(token, app().getBasicData().getIdToken());
        assertEquals(firebase.getLastIdToken(), app().getBasicData().getIdToken());

        // a refresh token the service no longer knows, and sign-in refused: the job reports the failure
        app().getParamManager().saveOrUpdateParam("refresh_token", "revoked");
        runWorker();
        assertFalse(finished.get(2).isSuccessful);
    }

    private static void runWorker() {
        new IdTokenWorker(app(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null)).doWork();
    }
}
