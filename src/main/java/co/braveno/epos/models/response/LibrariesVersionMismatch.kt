package co.braveno.epos.models.response

import kotlinx.serialization.Serializable

/**
 * Response reporting the EPOS library version and the payment app library version when they do not match.
 */
@Serializable
public data class LibrariesVersionMismatch(
    override val requestId: String,
    public val eposLibVersion: String,
    public val payAppLibVersion: String
) : ResponseModel {

    /**
     * Empty companion lets extension functions be called on the class name.
     */
    public companion object
}
