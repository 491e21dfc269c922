package co.braveno.epos.models.response

import kotlinx.serialization.Serializable

/**
 * The response to a request to close the active summary.
 */
@Serializable
sealed interface CloseActiveSummaryResponse : ExtensionResponseModel {
    /**
     * Represents the successful response, carrying the summary data.
     * @property requestId The unique identifier of the [CloseActiveSummaryResponse], for making relation with the request.
     * @property summaryData The summary data.
     */
    @Serializable
    data class Success(
        override val requestId: String,
        val summaryData: SummaryData,
    ) : CloseActiveSummaryResponse

    /**
     * Represents the failure response.
     * @property requestId The unique identifier of the [CloseActiveSummaryResponse], for making relation with the request.
     * @property reason The reason for the failure.
     */
    @Serializable
    data class Failure(
        override val requestId: String,
        val reason: Reason
    ) : CloseActiveSummaryResponse {
        /**
         * The reason for the failure.
         */
        enum class Reason {
            /**
             * Indicates that there is no active session.
             */
            NO_ACTIVE_SESSION,

            /**
             * Indicates that there was a network error.
             */
            NETWORK_ERROR,

            /**
             * Indicates that the reason is unknown.
             */
            UNKNOWN,
        }
    }
}
