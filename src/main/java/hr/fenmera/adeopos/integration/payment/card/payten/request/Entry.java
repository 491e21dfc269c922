package hr.fenmera.adeopos.integration.payment.card.payten.request;

/**
 * Card entry command of the Payten ECR protocol (part of {@link Command}; the POS sends no such command).
 */
public class Entry {
}
