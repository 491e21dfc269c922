/*
 * Serializable sealed result of printing a receipt, encoded polymorphically with a type
 * discriminator: Success holds only requestId, and Failure adds a Reason.
 */
package co.braveno.epos.models.response

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
sealed interface PrintReceiptResponse : ResponseModel {

    @Serializable
    data class Success(
        override val requestId: String
    ) : PrintReceiptResponse

    @Serializable
    data class Failure(
        override val requestId: String,
        val reason: Reason
    ) : PrintReceiptResponse {
        enum class Reason {
            SERVER_CONNECTION_ERROR,
            OUT_OF_PAPER,
            /**
             * Json decoding also reads MALFUNCTION as BUSY.
             */
            @JsonNames("BUSY", "MALFUNCTION") BUSY,
            OVERHEAT,
            /**
             * Json decoding also reads VOLTAGE_TOO_LOW as COVER_OPEN.
             */
            @JsonNames("COVER_OPEN", "VOLTAGE_TOO_LOW") COVER_OPEN,
            UNKNOWN
        }
    }
}
