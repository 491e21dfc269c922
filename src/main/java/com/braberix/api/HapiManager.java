/*
 * Implements the card reader API by forwarding each call to a ConnectionManager, and holds static
 * settings for the API. useDevice must come first. It stores the target device and queues the
 * connection on a background thread. Every later request goes to that device through sendToDevice
 * and returns false while no device is set. The four transaction requests share one parameter map
 * builder keyed by ParsingRule names. Event handler registration goes to the shared EventHandler
 * instance, not to this object.
 */
package com.braberix.api;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The card reader API over a ConnectionManager, and the API's settings.
 */
public final class HapiManager implements Hapi {

    public static final class Settings {
        /**
         * Times a request is offered to the connection before giving up.
         */
        public static int SendToDeviceMaxAttempts = 3;
        /**
         * Reconnect by itself when the connection to the card reader breaks.
         */
        public static boolean AutomaticReconnection = true;
        /**
         * Fetch a result the card reader still holds from an interrupted transaction when connecting.
         */
        public static boolean autoRecoverTransactionResult = false;

        private Settings() {
        }
    }

    /**
     * Final and fixed at Info, so getLogLevel always returns Info.
     */
    private static final LogLevel logLevel = LogLevel.Info;

    /**
     * @return the most detailed level logged, also the level the card reader is asked to log at
     */
    public static LogLevel getLogLevel() {
        return logLevel;
    }

    private final ConnectionManager connectionManager;
    /**
     * A single thread runs connection attempts in the order useDevice was called, so a later
     * device's connect waits until an earlier one returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because useDevice writes it on the caller's thread while the queued connect and
     * later requests may run on others.
     */
    private volatile Device device;

    HapiManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public Hapi defaultSharedSecret(String sharedSecret) {
        connectionManager.defaultSharedSecret(sharedSecret);
        return this;
    }

    @Override
    public boolean useDevice(final Device device) {
        // Stored before the connect is queued, so requests made right after useDevice already
        // target this device while it is still connecting. The method returns true without waiting
        // for the outcome.
        this.device = device;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                connectionManager.connect(device);
            }
        });
        return true;
    }

    @Override
    public boolean disconnect() {
        // Returns false without asking the manager when no device was ever chosen.
        return device != null && connectionManager.disconnect(device);
    }

    @Override
    public ConnectionStatus getConnectionStatus() {
        // Without an active connection, NotConfigured means useDevice was never called and
        // Disconnected means it was.
        Connection connection = connectionManager.activeConnection;
        if (connection != null) {
            return connection.getConnectionStatus();
        }
        return device == null ? ConnectionStatus.NotConfigured : ConnectionStatus.Disconnected;
    }

    @Override
    public boolean addRequiredEventHandler(Events.Required handler) {
        return EventHandler.getInstance().registerEvents(handler);
    }

    @Override
    public boolean removeRequiredEventHandler(Events.Required handler) {
        return EventHandler.getInstance().unregisterEvents(handler);
    }

    @Override
    public boolean addStatusNotificationEventHandler(Events.Status handler) {
        return EventHandler.getInstance().registerEvents(handler);
    }

    @Override
    public boolean removeStatusNotificationEventHandler(Events.Status handler) {
        return EventHandler.getInstance().unregisterEvents(handler);
    }

    @Override
    public boolean sale(BigInteger amount, Currency currency) {
        return send(Frame.Code.SaleRequest, transaction(amount, currency, null));
    }

    @Override
    public boolean refund(BigInteger amount, Currency currency) {
        return send(Frame.Code.RefundRequest, transaction(amount, currency, null));
    }

    @Override
    public boolean saleReversal(BigInteger amount, Currency currency, String originalTransactionId) {
        return send(Frame.Code.SaleReversalRequest, transaction(amount, currency, originalTransactionId));
    }

    @Override
    public boolean refundReversal(BigInteger amount, Currency currency, String originalTransactionId) {
        return send(Frame.Code.RefundReversalRequest, transaction(amount, currency, originalTransactionId));
    }

    @Override
    public boolean update() {
        // A configuration update carries no parameters, so its map is empty.
        return send(Frame.Code.FinancialInitialisationRequest, new HashMap<String, Object>());
    }

    @Override
    public boolean signatureResult(boolean accepted) {
        return send(Frame.Code.SignatureRequiredResponse, Util.simpleDataMap(accepted));
    }

    private Map<String, Object> transaction(BigInteger amount, Currency currency, String originalTransactionId) {
        Map<String, Object> map = new HashMap<>();
        // The amount stays a BigInteger in minor units, for example 1250 for 12.50 EUR. The
        // currency goes in as its ISO numeric code, for example 978 for EUR.
        map.put(ParsingRule.AMOUNT.getName(), amount);
        map.put(ParsingRule.CURRENCY.getName(), currency.getNumeric());
        // A new random UUID is made for every request. originalTransactionId is null for plain
        // sales and refunds but is still put into the map.
        map.put(ParsingRule.TRANSACTION_ID.getName(), UUID.randomUUID().toString());
        map.put(ParsingRule.ORIGINAL_EFT_TRANSACTION_ID.getName(), originalTransactionId);
        return map;
    }

    private boolean send(Frame.Code code, Map<String, Object> parameters) {
        if (device == null) {
            Logger.Log(LogLevel.Info, "No device in use. Call useDevice first.");
            return false;
        }
        // The manager's result is returned as is, so true means the request was handed on, not
        // that the transaction succeeded; the outcome arrives through the registered events.
        return connectionManager.sendToDevice(device, code, parameters);
    }
}
