package hr.fenmera.adeopos.integration.payment.card.sevenpay;

import static hr.fenmera.adeopos.TestPos.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.CardPos;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import standin.card.SevenPayApp;
import standin.cloud.CloudStandIn;

/**
 * Card sale through the 7Pay SoftPOS app (launched by package with softpos_ecr, answering through the link back to the
 * POS), played by SevenPayApp; the ID token is the one the token job got a minute ago (IdTokenTest signs in for it).
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentClientSevenPayImplTest {

    private static final String SEVEN_PAY_APP = "hr.sevenpay.softpos";
    private static final String TOKEN = "id-token-of-pos1";
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
        // the 7Pay app is installed
        ComponentName main = new ComponentName(SEVEN_PAY_APP, SEVEN_PAY_APP + ".MainActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void approvedSalePrintsTheSlipsAndIssuesTheReceipt() throws Exception {
        CardPos pos = CardPos.start("7Pay", "card_payment_device_package_name", SEVEN_PAY_APP);
        // what the token job leaves (PosJobsHelper)
        app().getParamManager().saveOrUpdateParam("id_token", TOKEN);
        app().getParamManager().saveOrUpdateParam("last_token_date_time", String.valueOf(System.currentTimeMillis()));
        app().getBasicData().setIdToken(TOKEN);
        pos.sell("Card");
        Intent request = pos.answerLink(new SevenPayApp(TOKEN)::answer);
        assertEquals(SEVEN_PAY_APP, request.getComponent().getPackageName());
        String ecr = request.getStringExtra("softpos_ecr");
        assertTrue(ecr, ecr.contains("\"transactionType\":1,\"transactionAmount\":160,\"amountCurrency\":978"));

        Payment payment = CardPos.lastPayment("POS_SCHEMA_SEVEN_PAY_SALE_V1");
        assertTrue(payment.getResponse(), payment.getResponse().contains("\"actionResult\":0"));
        pos.waitForPrinted("535522******0019");
        pos.waitForPrinted("Payment: Card");
    }
}
