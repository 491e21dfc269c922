package hr.fenmera.adeopos.integration.restful.kds;

import static hr.fenmera.adeopos.SyncPos.COMPANY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.CardPos;
import hr.fenmera.adeopos.SyncPos;
import hr.fenmera.adeopos.TestPos;
import standin.cloud.CloudStandIn;
import standin.kds.KdsServer;

@RunWith(RobolectricTestRunner.class)
public class KDSHelperTest {

    private CloudStandIn cloud;
    /**
     * Built with port 0, and its port is read with getPort() only after start(), so the display
     * record below holds the port the server is really listening on.
     */
    private final KdsServer kds = new KdsServer(0);

    @Before
    public void start() throws Exception {
        cloud = SyncPos.startCloud();
        kds.start();
        JsonObject display = new JsonObject();
        display.addProperty("Name", "Kitchen");
        display.addProperty("Code", "K1");
        display.addProperty("Address", "127.0.0.1");
        display.addProperty("Port", String.valueOf(kds.getPort()));
        display.addProperty("IsActive", true);
        // Saved under COMPANY in the PosOrderingSystems list. It carries the loopback address and
        // the server's port, so orders go to the local KdsServer.
        cloud.save(COMPANY, "PosOrderingSystems", display);
    }

    @After
    public void stop() {
        // Both are started fresh again for each test, so no order or display record carries over.
        cloud.stop();
        kds.stop();
    }

    @Test
    public void anIssuedReceiptGoesToTheKitchenDisplay() throws Exception {
        TestPos.activateProduction("is_kds_integration_enabled", "1");

        String receiptId = SyncPos.issue("k1");
        // Orders arrive asynchronously, so the test polls until one is recorded before it reads
        // index 0.
        TestPos.waitFor(() -> !kds.getOrders().isEmpty());
        KdsServer.Order order = kds.getOrders().get(0);
        assertEquals(receiptId, order.order.get("IntegrationId").getAsString());
        assertFalse(order.canceled);
    }

    /** The storno of a receipt issued on the sales screen cancels its order on the kitchen display. */
    @Test
    public void aCancelledReceiptIsCancelledOnTheKitchenDisplay() throws Exception {
        CardPos pos = CardPos.start("", "is_pos_card_payment_integration_enabled", "0", "is_kds_integration_enabled", "1");
        pos.sell("Cash");
        TestPos.waitFor(() -> !kds.getOrders().isEmpty());
        String receiptId = CardPos.lastPaid().getIntegrationId();
        assertEquals(receiptId, kds.getOrders().get(0).order.get("IntegrationId").getAsString());
        pos.cancelLast();
        // A cancellation must flag the existing order rather than add a second one, hence the size
        // check of 1 after the wait.
        TestPos.waitFor(() -> kds.getOrders().get(0).canceled);
        assertEquals(1, kds.getOrders().size());
    }
}
