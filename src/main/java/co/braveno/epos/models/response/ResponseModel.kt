package co.braveno.epos.models.response

import kotlinx.serialization.Serializable

/**
 * Represents a response from the terminal to a [co.braveno.epos.models.request.RequestModel].
 */
@Serializable
sealed interface ResponseModel : BaseResponseModel
