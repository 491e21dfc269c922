/*
 * Serializable sealed reply to an active-summary request: Success carries summary data, Failure a
 * reason code, and both repeat the requestId they answer.
 */
package co.braveno.epos.models.response

import kotlinx.serialization.Serializable

@Serializable
sealed interface ActiveSummaryResponse : ExtensionResponseModel {

    @Serializable
    data class Success(
        override val requestId: String,
        val summaryData: SummaryData
    ) : ActiveSummaryResponse

    @Serializable
    data class Failure(
        override val requestId: String,
        val reason: Reason
    ) : ActiveSummaryResponse {

        /**
         * kotlinx.serialization writes these constants by name, so renaming one changes the
         * serialized value.
         */
        enum class Reason {
            NO_ACTIVE_SESSION,
            NETWORK_ERROR,
            UNKNOWN
        }
    }
}
