/*
 * Defines an empty class, so its instances carry no data.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.request;

public class Status {
}
