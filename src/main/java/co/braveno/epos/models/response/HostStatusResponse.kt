/*
 * Serializable reply that carries a host status, tagged with the ID of the request it answers.
 */
package co.braveno.epos.models.response

import co.braveno.epos.models.common.HostStatus
import kotlinx.serialization.Serializable

@Serializable
public data class HostStatusResponse(
    override val requestId: String,
    public val hostStatus: HostStatus
) : ExtensionResponseModel {
    /**
     * The empty companion object lets extension functions be called on the class name.
     */
    public companion object
}
