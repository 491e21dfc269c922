/*
 * Lists authentication-data states, each carrying a fixed integer in value.
 */
package sk.galmelia.ekasalib.model.resp

public enum class AuthenticationDataStatus(public val value: Int) {
    OK(0),
    Missing(1),
    MissingPassword(2),
    NearingExpiration(3),
    Expired(4),
    OtherError(99),
}
