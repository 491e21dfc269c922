/*
 * Lists thirteen response-type strings, paired by name with the constants in EkasaRequest. No
 * value here equals any request value.
 */
package sk.galmelia.ekasalib.utils

class EkasaResponse {
    companion object {

        /**
         * This value begins with "response." but still ends in ".request", so a ".request" suffix
         * alone does not mark a string as a request type.
         */
        const val RETRIEVE_REGISTER_RESPONSE = "response.ekasa.service.retrieve.request"
        const val REGISTER_LOCATION_RESPONSE = "register.location.response"
        const val PRINT_UNSENT_REGISTRATIONS_RESPONSE = "print.unsent.registrations.response"
        const val SEND_UNSENT_REGISTRATIONS_RESPONSE = "send.unsent.registrations.response"
        const val REGISTER_RECEIPT_RESPONSE = "register.receipt.response"
        const val STATUS_RESPONSE = "status.response"
        const val PRINT_RESPONSE = "print.response"
        const val READ_REGISTRATION_HISTORY_RESPONSE = "read.registration.history.response"
        const val PRINT_RECEIPT_COPY_RESPONSE = "print.receipt.copy.response"
        const val IDENTIFICATION_READ_RESPONSE = "identification.read.response"
        const val IDENTIFICATION_WRITE_RESPONSE = "identification.write.response"
        const val AUTHENTICATION_WRITE_RESPONSE = "authentication.write.response"
        /**
         * Like the retrieve entry, this one uses a "response.ekasa.service." prefix rather than a
         * ".response" suffix.
         */
        const val EKASA_ENVIRONMENT_UPDATE_RESPONSE = "response.ekasa.service.environment.update"
    }
}
