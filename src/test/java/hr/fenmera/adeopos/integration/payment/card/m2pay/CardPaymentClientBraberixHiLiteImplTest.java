package hr.fenmera.adeopos.integration.payment.card.m2pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.braberix.api.BluetoothTerminal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.fenmera.adeopos.CardPos;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import standin.cloud.CloudStandIn;

/**
 * Card jobs on the Braberix HiLite terminal over Bluetooth (com.braberix.api), auto-connected by the POS screen
 * (IntegrationUtil.handleBraberixConnection); the terminal is {@link BluetoothTerminal} on Robolectric's Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentClientBraberixHiLiteImplTest {

    /**
     * The terminal and the POS screen are given this same secret; the connection in setUp is only
     * reached when the two sides match.
     */
    private static final String SECRET = "00112233445566778899AABBCCDDEEFF";
    private CloudStandIn cloud;
    private BluetoothTerminal terminal;
    private CardPos pos;

    @Before
    public void setUp() throws Exception {
        cloud = TestPos.startCloud();
        shadowOf(TestPos.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The terminal listens on 00:11:22:33:44:55, while the POS setting below holds the same
        // address without colons, 001122334455.
        terminal = new BluetoothTerminal("00:11:22:33:44:55", SECRET);
        // the POS screen with the terminal's Bluetooth address and shared secret connects to the terminal
        pos = CardPos.start("BraberixHiLite", "card_payment_device_name", "HiLite", "card_payment_device_address", "001122334455",
                "card_payment_device_shared_secret", SECRET);
        // Every test assumes a live connection, so setUp blocks here until BraberixHelper reports
        // it.
        TestPos.waitFor(() -> BraberixHelper.isConnected(TestPos.app()));
    }

    @After
    public void tearDown() {
        // The client may be null here, so only an existing one is disconnected, and that happens
        // before the terminal is interrupted.
        if (TestPos.app().getCardPaymentClient() != null) {
            TestPos.app().getCardPaymentClient().disconnect();
        }
        terminal.interrupt();
        cloud.stop();
    }

    /**
     * If the expected payment never appears, the rethrown error adds the terminal's byte counts
     * and the connection state, which shows whether any traffic got through.
     */
    private Payment lastPayment(String type) {
        try {
            return CardPos.lastPayment("POS_SCHEMA_BRABERIX_" + type + "_V1");
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; terminal got " + terminal.bytesFromPos + " bytes, sent " + terminal.bytesToPos
                    + ", connected " + BraberixHelper.isConnected(TestPos.app()), e);
        }
    }

    /**
     * One POS session, as the SDK keeps its connection in a process-wide singleton: an approved sale with the slips,
     * its reversal when the receipt is cancelled, and a reversal the terminal does not know (declined, slip printed).
     */
    @Test
    public void saleReversalAndADeclinedReversalOnTheTerminal() throws Exception {
        pos.sell("Card");
        Payment payment = lastPayment("PAYMENT");
        pos.waitForPrinted("MERCHANT COPY");
        pos.waitForPrinted("SALE1.60 EUR");
        pos.waitForPrinted("CUSTOMER COPY");
        pos.waitForPrinted("Payment: Card");
        // The stored response must be the terminal's authorisation, not just any reply.
        assertTrue(payment.getResponse(), payment.getResponse().contains("\"finStatus\":\"AUTHORISED\""));

        pos.cancelLast();
        lastPayment("VOID_PAYMENT");
        pos.waitForPrinted("VOID SALE1.60 EUR");

        pos.sell("Card");
        lastPayment("PAYMENT");
        // After replace() the terminal no longer knows the second sale, so the reversal that
        // follows is declined.
        terminal.replace();
        pos.cancelLast();
        TestPos.waitFor(() -> TestPos.dialogTexts().contains("Original transaction not found"));
        pos.waitForPrinted("VOID SALE0.00 EUR");
        // The declined reversal leaves only the original PAYMENT entry on the receipt; no void
        // payment is stored.
        assertEquals("POS_SCHEMA_BRABERIX_PAYMENT_V1", CardPos.lastPaid().getPaymentList().get(0).getObjectType());
    }
}
