/*
 * Drives card sales and their cancellations through the 7Pay SoftPOS app under Robolectric, with
 * SevenPayApp answering each request the POS launches. setUp starts the cloud server and registers
 * the app's launcher activity so the package manager reports it as installed, and tearDown stops
 * the cloud. Each test calls start, which opens a CardPos set to the app's package, stores the ID
 * token and sells the card item. answerLink is then given SevenPayApp.answer and returns the
 * intent sent to the app. Assertions read that intent's softpos_ecr JSON and the Payment rows
 * stored under per-type schema names.
 */
package hr.fenmera.adeopos.integration.payment.card.sevenpay;

import static hr.fenmera.adeopos.TestPos.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.CardPos;
import hr.fenmera.adeopos.R;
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

    /**
     * Used both as the package of the launched component and as the value of the
     * card_payment_device_package_name parameter.
     */
    private static final String SEVEN_PAY_APP = "hr.sevenpay.softpos";
    private static final String TOKEN = "id-token-of-pos1";
    /**
     * JUnit makes a new test object for each test, so failNext settings on this instance never
     * carry over to the next test.
     */
    private final SevenPayApp app = new SevenPayApp(TOKEN);
    private CloudStandIn cloud;
    private CardPos pos;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
        // the 7Pay app is installed
        ComponentName main = new ComponentName(SEVEN_PAY_APP, SEVEN_PAY_APP + ".MainActivity");
        // The activity alone is not enough; the MAIN/LAUNCHER filter below lets a launch by
        // package name resolve to it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** A sale of 1.60 EUR paid by card through the POS screen (the app not answered yet). */
    private void start(String... params) throws Exception {
        // Room for the default pair plus the caller's pairs;
        // start("void_transaction_validity_period", "1") gives [card_payment_device_package_name,
        // hr.sevenpay.softpos, void_transaction_validity_period, 1].
        String[] all = new String[params.length + 2];
        all[0] = "card_payment_device_package_name";
        all[1] = SEVEN_PAY_APP;
        // Caller pairs go after the default pair, so a key given again appears later in the array.
        System.arraycopy(params, 0, all, 2, params.length);
        pos = CardPos.start("7Pay", all);
        // what the token job leaves (PosJobsHelper)
        app().getParamManager().saveOrUpdateParam("id_token", TOKEN);
        app().getParamManager().saveOrUpdateParam("last_token_date_time", String.valueOf(System.currentTimeMillis()));
        app().getBasicData().setIdToken(TOKEN);
        pos.sell("Card");
    }

    private static Payment lastPayment(String type) {
        // For "SALE" this looks up schema POS_SCHEMA_SEVEN_PAY_SALE_V1.
        return CardPos.lastPayment("POS_SCHEMA_SEVEN_PAY_" + type + "_V1");
    }

    private static JsonObject ecr(Intent intent) {
        return JsonParser.parseString(intent.getStringExtra("softpos_ecr")).getAsJsonObject();
    }

    @Test
    public void approvedSalePrintsTheSlipsAndIssuesTheReceipt() throws Exception {
        start();
        Intent request = pos.answerLink(app::answer);
        assertEquals(SEVEN_PAY_APP, request.getComponent().getPackageName());
        String ecr = request.getStringExtra("softpos_ecr");
        // 160 is 1.60 EUR in cents and 978 is the ISO 4217 numeric code of the euro; the contains
        // check depends on this field order and on the JSON having no spaces.
        assertTrue(ecr, ecr.contains("\"transactionType\":1,\"transactionAmount\":160,\"amountCurrency\":978"));

        Payment payment = lastPayment("SALE");
        // An approved answer is kept in the stored response with actionResult 0.
        assertTrue(payment.getResponse(), payment.getResponse().contains("\"actionResult\":0"));
        // The masked card number on the slip shows the app's answer reached the printout.
        pos.waitForPrinted("535522******0019");
        pos.waitForPrinted("Payment: Card");
    }

    @Test
    public void declinedOrCancelledSaleLeavesTheReceiptOpenWithTheMessage() throws Exception {
        start();
        // The app's next answer fails with code 105, which the test expects to see in the error
        // dialog.
        app.failNext(1, 105);
        pos.answerLink(app::answer);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("Card payment error 105"));
        // the user tries again and cancels on the app's screen
        pos.issue();
        app.failNext(2, 909);
        pos.answerLink(app::answer);
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("Card payment error 909"));
        // Neither failure may leave a paid receipt, and the receipt keeps its one item.
        assertEquals(null, CardPos.lastPaid());
        assertEquals(1, pos.current().getReceiptItemList().size());
    }

    @Test
    public void saleWithTheAppNotInstalledShowsTheError() throws Exception {
        // The array becomes [card_payment_device_package_name, hr.sevenpay.softpos,
        // card_payment_device_package_name, hr.sevenpay.other], and only hr.sevenpay.softpos is
        // registered in setUp.
        start("card_payment_device_package_name", "hr.sevenpay.other");
        TestPos.waitFor(() -> TestPos.dialogTexts().contains(app().getString(R.string.msg_pos_device_initialization_failed)));
        assertEquals(null, CardPos.lastPaid());
    }

    @Test
    public void cancelledReceiptIsVoided() throws Exception {
        start();
        pos.answerLink(app::answer);
        // The sale's guid from additionalData must come back in the void request.
        String guid = JsonParser.parseString(lastPayment("SALE").getResponse()).getAsJsonObject().getAsJsonObject("additionalData").get("guid").getAsString();
        pos.cancelLast();
        JsonObject request = ecr(pos.answerLink(app::answer));
        // A void goes out as transactionType 2 and names the sale by the same guid.
        assertEquals(2, request.get("transactionType").getAsInt());
        assertEquals(guid, request.getAsJsonObject("additionalData").get("guid").getAsString());
        lastPayment("VOID");
    }

    @Test
    public void cancelledReceiptOutsideTheVoidValidityPeriodIsRefunded() throws Exception {
        // A validity period of 1, which waitPast(1) then outlasts, so the cancellation must become
        // a refund.
        start("void_transaction_validity_period", "1");
        pos.answerLink(app::answer);
        lastPayment("SALE");
        CardPos.waitPast(1);
        pos.cancelLast();
        JsonObject request = ecr(pos.answerLink(app::answer));
        // A refund goes out as transactionType 3 for the full 160 cents.
        assertEquals(3, request.get("transactionType").getAsInt());
        assertEquals(160, request.get("transactionAmount").getAsInt());
        lastPayment("REFUND");
    }
}
