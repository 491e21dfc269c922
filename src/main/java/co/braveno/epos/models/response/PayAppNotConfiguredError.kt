/*
 * Serializable response model that carries nothing but the requestId it answers.
 */
package co.braveno.epos.models.response

import kotlinx.serialization.Serializable

@Serializable
data class PayAppNotConfiguredError(
    override val requestId: String
) : ResponseModel
