/*
 * Sealed, serializable root of the request types, so every implementing request must supply a
 * requestId string.
 */
package co.braveno.epos.models.request

import kotlinx.serialization.Serializable

@Serializable
sealed interface BaseRequestModel {
    val requestId: String
    companion object
}
