/*
 * Robolectric test that points the company's org_unit_order_manager_address cloud parameter at the
 * local XVisioServer and activates the POS. It then issues an AUTO receipt and checks two things:
 * the server handed out order 1, and that number became the receipt's print remark. Before each
 * test the cloud starts, then the server; after it, both stop.
 */
package hr.fenmera.adeopos.fragment;

import static hr.fenmera.adeopos.SyncPos.COMPANY;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.SyncPos;
import hr.fenmera.adeopos.TestPos;
import standin.cloud.CloudStandIn;
import standin.xvisio.XVisioServer;

@RunWith(RobolectricTestRunner.class)
public class PosFragmentXVisioTest {

    private CloudStandIn cloud;
    private final XVisioServer xvisio = new XVisioServer(0);

    @Before
    public void start() throws Exception {
        cloud = SyncPos.startCloud();
        xvisio.start();
    }

    @After
    public void stop() {
        cloud.stop();
        xvisio.stop();
    }

    @Test
    public void issuingTakesTheNextOrderNumberAsPrintRemark() throws Exception {
        // The port is read from the running server, so this can only follow start; it is set on
        // the cloud before activation.
        cloud.setParameter(COMPANY, "org_unit_order_manager_address", "http://127.0.0.1:" + xvisio.getPort());
        TestPos.activateProduction();
        // The integrationId of the receipt in the posResult JSON is the key used below to load the
        // stored receipt.
        String receiptId = JsonParser.parseString(SyncPos.call(SyncPos.createReceipt("x1", "AUTO", false)).getStringExtra("posResult"))
                .getAsJsonObject().getAsJsonObject("receipt").get("integrationId").getAsString();
        assertEquals(1, xvisio.getLastOrder());
        assertEquals("1", TestPos.app().getPosManager().getReceiptManager().getReceiptByIntegrationId(receiptId).getPrintRemark());
    }
}
