package hr.fenmera.adeopos.integration.payment.card.payten.response;

/**
 * Printer command result (part of the Payten ECR response; the POS does not read it).
 */
public class Printer {
}
