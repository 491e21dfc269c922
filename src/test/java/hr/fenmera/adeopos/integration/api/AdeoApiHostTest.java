package hr.fenmera.adeopos.integration.api;

import static hr.fenmera.adeopos.SyncPos.call;
import static hr.fenmera.adeopos.SyncPos.createReceipt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.SyncPos;
import hr.fenmera.adeopos.TestPos;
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
        assertEquals(3.2, receipt.get("total").getAsDouble(), 0.001);
        assertTrue(receipt.get("receiptNumber").getAsString().startsWith("1/"));
    }
}
