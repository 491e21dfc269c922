/*
 * Sealed base for old-format requests, so its subtypes serialize polymorphically, each with an id.
 */
package co.braveno.epos.models.mappers

import kotlinx.serialization.Serializable

@Serializable
sealed interface OldRequestModel {
    val requestId: String
}
