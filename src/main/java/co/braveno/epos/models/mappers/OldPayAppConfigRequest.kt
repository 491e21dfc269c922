/*
 * Old-format config request serialized under the newer PayAppConfigRequest type name; flags
 * omitted from decoded JSON fall back to true and false.
 */
package co.braveno.epos.models.mappers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("co.braveno.epos.models.request.PayAppConfigRequest")
data class OldPayAppConfigRequest(
    override val requestId: String,
    val enableReceiptFullControl: Boolean = true,
    val allowPayAppTips: Boolean = false
) : OldRequestModel
