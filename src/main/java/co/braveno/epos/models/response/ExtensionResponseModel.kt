/*
 * Serializable sealed base for extension responses, itself a BaseResponseModel; implementations
 * must share this module and package.
 */
package co.braveno.epos.models.response

import kotlinx.serialization.Serializable

@Serializable
sealed interface ExtensionResponseModel: BaseResponseModel
