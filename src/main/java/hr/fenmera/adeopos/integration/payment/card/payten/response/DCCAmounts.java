package hr.fenmera.adeopos.integration.payment.card.payten.response;

/**
 * Amounts of a dynamic currency conversion (part of the Payten ECR response; the POS does not read it).
 */
public class DCCAmounts {
}
