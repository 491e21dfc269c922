/*
 * Sealed, serializable base type requiring each response to carry a string requestId.
 */
package co.braveno.epos.models.response

import kotlinx.serialization.Serializable

@Serializable
sealed interface BaseResponseModel {
    val requestId: String
}
