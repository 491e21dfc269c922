/*
 * Robolectric tests of the POS's external request API. Each request is a JSON string sent through
 * SyncPos.call or as a PosActivity intent, and the reply Intent carries posResultCode and a
 * posResult JSON body. A cloud starts before and stops after every test, and
 * TestPos.activateProduction prepares the POS before any request. The cases cover AUTO and MANUAL
 * receipt creation, status and version queries, printing and reprinting, and the codes returned
 * for broken requests.
 */
package hr.fenmera.adeopos.integration.api;

import static hr.fenmera.adeopos.SyncPos.call;
import static hr.fenmera.adeopos.SyncPos.createReceipt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.SyncPos;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.util.AndroidUtil;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdeoApiHostTest {

    private CloudStandIn cloud;

    @Before
    public void start() throws Exception {
        cloud = SyncPos.startCloud();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void createReceiptAutoIssuesTheReceipt() throws Exception {
        TestPos.activateProduction();
        Intent result = call(createReceipt("r1", "AUTO", false));
        assertEquals("0", result.getStringExtra("posResultCode"));
        JsonObject receipt = JsonParser.parseString(result.getStringExtra("posResult")).getAsJsonObject().getAsJsonObject("receipt");
        // 3.2 is the total of the request built by createReceipt; the bad-request test replaces
        // this same text with 5.0 and gets code 105.
        assertEquals(3.2, receipt.get("total").getAsDouble(), 0.001);
        assertTrue(receipt.get("receiptNumber").getAsString().startsWith("1/"));
        // A later GetStatus still answers 0 after the receipt has been issued.
        assertEquals("0", call("{\"type\":\"GetStatus\",\"requestId\":\"st2\"}").getStringExtra("posResultCode"));
    }

    @Test
    public void createReceiptManualLeavesTheReceiptOnTheScreenAndStatusAndVersionAnswer() throws Exception {
        TestPos.activateProduction();
        // MANUAL goes in as the activity's own launch intent, with action pos.external.request and
        // the posRequest extra, so the receipt ends up on the PosActivity screen.
        Intent intent = new Intent("pos.external.request").putExtra("posRequest", createReceipt("m1", "MANUAL", false))
                .setClass(TestPos.app(), PosActivity.class);
        PosActivity pos = Robolectric.buildActivity(PosActivity.class, intent).setup().get();
        // passUntil polls until the one item of the request appears in the current receipt.
        SyncPos.passUntil(() -> pos.getReceiptManager().getCurrentReceipt().getReceiptItemList().size() == 1);
        assertEquals(3.2, pos.getReceiptManager().getCurrentReceipt().getTotal(), 0.001);
        assertFalse(pos.isFinishing());

        Intent version = call("{\"type\":\"GetAppVersion\",\"requestId\":\"v1\"}");
        assertEquals("0", version.getStringExtra("posResultCode"));
        assertEquals(AndroidUtil.getPosVersion(), JsonParser.parseString(version.getStringExtra("posResult")).getAsJsonObject().get("appVersion").getAsInt());
        JsonObject status = JsonParser.parseString(call("{\"type\":\"GetStatus\",\"requestId\":\"st1\"}").getStringExtra("posResult")).getAsJsonObject();
        assertTrue(status.get("isPosActive").getAsBoolean());
    }

    @Test
    public void createdAndReprintedReceiptsReachThePrinter() throws Exception {
        TestPos.activateProduction();
        hr.fenmera.adeopos.util.PreferenceUtil.setSharedPreferenceValue(TestPos.app(), "device_selected_printer_type", "AClass");
        Robolectric.buildService(hr.fenmera.adeopos.service.PrintService.class).create();
        // The printed text is searched from this offset on, so output from earlier prints cannot
        // satisfy the wait.
        int before = aclasdriver.Printer.getPrintedText().length();
        // The third argument is true only here, the one created receipt the test then waits to see
        // printed.
        Intent created = call(createReceipt("p1", "AUTO", true));
        SyncPos.passUntil(() -> aclasdriver.Printer.getPrintedText().substring(before).contains("Harbour Cafe"));

        String receiptId = JsonParser.parseString(created.getStringExtra("posResult")).getAsJsonObject()
                .getAsJsonObject("receipt").get("integrationId").getAsString();
        int printed = aclasdriver.Printer.getPrintedText().length();
        // Reprint by the integrationId returned on creation; the offset taken just before makes
        // the next wait match only the new copy.
        Intent reprint = call("{\"type\":\"PrintReceipt\",\"requestId\":\"pr1\",\"data\":{\"operatorCode\":\"1\",\"receiptIntegrationId\":\"" + receiptId + "\"}}");
        assertEquals("0", reprint.getStringExtra("posResultCode"));
        SyncPos.passUntil(() -> aclasdriver.Printer.getPrintedText().substring(printed).contains("Harbour Cafe"));
    }

    @Test
    public void resultCodesOfBadRequests() throws Exception {
        // The POS is activated with pos_is_active set to 0, so the well-formed request at the end
        // answers 109 where the active POS in the other tests answers 0.
        TestPos.activateProduction("pos_is_active", "0");
        // Each call breaks one thing: text that is not JSON, no requestId, operatorCode 9 instead
        // of 1, the quoted 101 swapped for 999, and a total of 5.0 instead of 3.2; each request
        // keeps its own requestId, b1 to b4.
        assertEquals("100", call("not json").getStringExtra("posResultCode"));
        assertEquals("101", call("{\"type\":\"GetStatus\"}").getStringExtra("posResultCode"));
        assertEquals("102", call(createReceipt("b1", "AUTO", false).replace("\"operatorCode\":\"1\"", "\"operatorCode\":\"9\"")).getStringExtra("posResultCode"));
        assertEquals("103", call(createReceipt("b2", "AUTO", false).replace("\"101\"", "\"999\"")).getStringExtra("posResultCode"));
        assertEquals("105", call(createReceipt("b3", "AUTO", false).replace("3.2", "5.0")).getStringExtra("posResultCode"));
        assertEquals("109", call(createReceipt("b4", "AUTO", false)).getStringExtra("posResultCode"));
    }
}
