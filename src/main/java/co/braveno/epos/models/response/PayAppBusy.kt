/*
 * Serializable busy reply pairing this request's id with the id still in progress.
 */
package co.braveno.epos.models.response

import kotlinx.serialization.Serializable

@Serializable
data class PayAppBusy(
    override val requestId: String,
    val requestIdInProgress: String
) : ResponseModel
