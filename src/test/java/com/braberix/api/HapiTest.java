/*
 * Runs a card sale and two reversals against the SDK's simulator device through the async
 * interface; each result arrives through endOfTransaction and is passed to the test through a
 * blocking queue, so the test waits up to ten seconds for each one.
 */
package com.braberix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HapiTest {

    /**
     * Filled by endOfTransaction and drained in order by the test, one result per started
     * transaction.
     */
    private final BlockingQueue<TransactionResult> results = new LinkedBlockingQueue<>();

    private final Events.Required events = new Events.Required() {
        @Override
        public void signatureRequired(SignatureRequest signatureRequest, Device connectedDevice) {
        }

        @Override
        public void endOfTransaction(TransactionResult paymentResult, Device connectedDevice) {
            results.add(paymentResult);
        }

        @Override
        public void deviceDiscoveryFinished(List<Device> deviceList) {
        }
    };

    @Test
    public void saleOnSimulatedReaderIsApprovedAndOnlyItsOwnReversalAccepted() throws Exception {
        Hapi api = HapiFactory.getAsyncInterface(events, RuntimeEnvironment.getApplication());
        api.useDevice(new Device("Simulator", "sim", "", ConnectionMethod.SIMULATOR, "00112233445566778899AABBCCDDEEFF"));
        // Waits at most 100 × 50 ms = 5 s for the simulator to connect; if it never does, the loop
        // simply ends and the assertions below decide.
        for (int i = 0; i < 100 && api.getConnectionStatus() != ConnectionStatus.Connected; i++) {
            Thread.sleep(50);
        }

        assertTrue(api.sale(BigInteger.valueOf(1250), Currency.EUR));
        TransactionResult sale = results.poll(10, TimeUnit.SECONDS);
        assertEquals(FinancialStatus.AUTHORISED, sale.getFinStatus());
        assertEquals(TransactionType.SALE, sale.getType());
        assertEquals(BigInteger.valueOf(1250), sale.getTotalAmount());
        assertEquals(Currency.EUR, sale.getCurrency());
        assertTrue(sale.getMerchantReceipt().contains("Broj kartice: 510510******5100<br>"));

        // A reversal naming an unknown transaction id is still started (true) but ends declined
        // with the simulator's message.
        assertTrue(api.saleReversal(BigInteger.valueOf(1250), Currency.EUR, "no-such-transaction"));
        TransactionResult unknown = results.poll(10, TimeUnit.SECONDS);
        assertEquals(FinancialStatus.DECLINED, unknown.getFinStatus());
        assertEquals("Original transaction not found", unknown.getErrorMessage());

        // Reversing with the id the sale returned is authorised, and the result comes back typed
        // as a void of the sale.
        assertTrue(api.saleReversal(BigInteger.valueOf(1250), Currency.EUR, sale.geteFTTransactionID()));
        TransactionResult reversal = results.poll(10, TimeUnit.SECONDS);
        assertEquals(FinancialStatus.AUTHORISED, reversal.getFinStatus());
        assertEquals(TransactionType.VOID_SALE, reversal.getType());
        api.disconnect();
    }
}
