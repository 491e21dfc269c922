/*
 * Package-private set of named steps, so only code in this package can use it.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos.request;

enum ReturnSteps {
    card_reading,
    dcc_selection,
    pin_entry,
    host_communication,
    mastercard_instalment_selection,
    print_merchant,
    print_customer
}
