package com.braberix.api;

import java.math.BigInteger;

/**
 * The card reader API. Requests return whether they were sent to the card reader; their results come through the
 * registered events (Events.Required.endOfTransaction, Events.Status.currentTransactionStatus, ...).
 */
public interface Hapi {

    /**
     * @param sharedSecret shared secret (hexadecimal) for devices that have none of their own
     */
    Hapi defaultSharedSecret(String sharedSecret);

    /**
     * Makes the device the one all requests go to and connects to it in the background.
     */
    boolean useDevice(Device device);

    boolean disconnect();

    ConnectionStatus getConnectionStatus();

    boolean addRequiredEventHandler(Events.Required handler);

    boolean removeRequiredEventHandler(Events.Required handler);

    boolean addStatusNotificationEventHandler(Events.Status handler);

    boolean removeStatusNotificationEventHandler(Events.Status handler);

    /**
     * @param amount in minor units (cents)
     */
    boolean sale(BigInteger amount, Currency currency);

    boolean refund(BigInteger amount, Currency currency);

    /**
     * Reverses (voids) a sale.
     *
     * @param originalTransactionId EFT transaction id of the sale
     */
    boolean saleReversal(BigInteger amount, Currency currency, String originalTransactionId);

    boolean refundReversal(BigInteger amount, Currency currency, String originalTransactionId);

    /**
     * Asks the card reader to update its configuration from its host.
     */
    boolean update();

    /**
     * Answers a signature request.
     */
    boolean signatureResult(boolean accepted);
}
