/*
 * Declares an empty class with no members or behaviour.
 */
package co.braveno.epos.models.request

class `SalePayment$$ExternalSyntheticBackportWithForwarding0`
