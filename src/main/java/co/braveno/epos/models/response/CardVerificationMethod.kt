/*
 * Defines a plain enum of five named constants, with no fields or behavior.
 */
package co.braveno.epos.models.response

enum class CardVerificationMethod {
    NoCvm,
    OnlinePin,
    OfflinePin,
    ConsumerDevice,
    Signature;
}
