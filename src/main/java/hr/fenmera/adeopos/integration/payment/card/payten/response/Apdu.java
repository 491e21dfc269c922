package hr.fenmera.adeopos.integration.payment.card.payten.response;

/**
 * APDU exchange result of the Payten ECR protocol (part of the Payten ECR response; the POS does not read it).
 */
public class Apdu {
}
