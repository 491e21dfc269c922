/*
 * Sends one sale through the dispatcher under Robolectric three ways: with no app able to take it,
 * then with an exported activity registered for the foreground-request action, checking the intent
 * it starts, and finally feeds back an approved response as a broadcast and checks that it reaches
 * the listener given to init.
 */
package co.braveno.epos.integrationlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import co.braveno.epos.integrationlib.common.FailureSendingRequest;
import co.braveno.epos.integrationlib.common.SentSuccessfully;
import co.braveno.epos.models.common.Currency;
import co.braveno.epos.models.mappers.IntentExtrasKt;
import co.braveno.epos.models.mappers.IntentToRequestModelKt;
import co.braveno.epos.models.mappers.ResponseModelToIntentKt;
import co.braveno.epos.models.request.SalePayment;
import co.braveno.epos.models.response.ResponseModel;
import co.braveno.epos.models.response.SalePaymentResponse;

@RunWith(RobolectricTestRunner.class)
public class EposRequestDispatcherTest {

    private static final Currency EUR = new Currency("EUR", "978", 2);

    @Test
    public void saleGoesToThePayAppAndItsResponseReachesTheListener() throws Exception {
        hr.fenmera.adeopos.TestPos.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        List<ResponseModel> responses = new ArrayList<>();
        // The listener passed to init adds each response to this list, which is how the test sees
        // them.
        EposRequestDispatcherApi dispatcher = EposRequestDispatcherApi.Companion.init(app, responses::add);
        SalePayment sale = new SalePayment("sale-1", new BigDecimal("12.50"), EUR, BigDecimal.ZERO, null);

        // no pay app installed
        assertTrue(dispatcher.request(sale) instanceof FailureSendingRequest.HandlerAppNotAvailable);

        // Registers an exported activity with an intent filter for the foreground-request action;
        // after this the same request is sent instead of failing with HandlerAppNotAvailable.
        ComponentName payApp = new ComponentName("com.teya.terminal", "com.teya.terminal.MainActivity");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(payApp).exported = true;
        packageManager.addIntentFilterForActivity(payApp, new IntentFilter("co.braveno.terminal.FOREGROUND_REQUEST"));

        assertTrue(dispatcher.request(sale) instanceof SentSuccessfully);
        // Robolectric records started activities instead of launching them; the next one is the
        // dispatcher's intent, which must name the registered component and carry the request id
        // and the whole sale.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(payApp, sent.getComponent());
        assertEquals("sale-1", IntentExtrasKt.getRequestId(sent));
        assertEquals(sale, IntentToRequestModelKt.toRequestModel(sent));

        // the pay app answers through the library's response broadcast
        SalePaymentResponse.Approved approved = new SalePaymentResponse.Approved("sale-1", 1700000000000L,
                new BigDecimal("12.50"), null, EUR, "****1234", "tx-9", null, null, null);
        app.sendBroadcast(ResponseModelToIntentKt.toIntent(approved, app.getPackageName(), "1.3.2"));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // listener has recorded anything.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one response, equal to the one sent, shows the broadcast was turned back into
        // the same model.
        assertEquals(1, responses.size());
        assertEquals(approved, responses.get(0));
    }
}
