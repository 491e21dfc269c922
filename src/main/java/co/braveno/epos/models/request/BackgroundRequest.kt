/*
 * Sealed, serializable subtype of BaseRequestModel, implemented by both summary request classes,
 * which also implement ExtensionRequestModel.
 */
package co.braveno.epos.models.request

import kotlinx.serialization.Serializable

@Serializable
sealed interface BackgroundRequest : BaseRequestModel {
    companion object
}
