package hr.fenmera.adeopos.integration.payment.card.payten.response;

/**
 * Card balance of a balance inquiry (part of the Payten ECR response; the POS does not read it).
 */
public class Balance {
}
