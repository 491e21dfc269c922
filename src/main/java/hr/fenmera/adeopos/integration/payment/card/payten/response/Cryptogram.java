package hr.fenmera.adeopos.integration.payment.card.payten.response;

/**
 * EMV cryptogram of a transaction (part of the Payten ECR response; the POS does not read it).
 */
public class Cryptogram {
}
