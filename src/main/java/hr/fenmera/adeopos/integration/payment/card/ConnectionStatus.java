/*
 * Connection states a card-terminal client can report for its link to the terminal.
 */
package hr.fenmera.adeopos.integration.payment.card;

public enum ConnectionStatus {
    CONNECTED, CONNECTING, DISCONNECTED, DISCONNECTING, UNKNOWN

}
