/*
 * Lists thirteen request-type strings as compile-time constants. Each has a counterpart in
 * EkasaResponse with the same name stem, with REQUEST swapped for RESPONSE.
 */
package sk.galmelia.ekasalib.utils

class EkasaRequest {
    companion object {

        /**
         * Most values here end in ".request". This one and EKASA_ENVIRONMENT_UPDATE_REQUEST
         * instead begin with "request.", so the set shares no single suffix.
         */
        const val RETRIEVE_REGISTER_REQUEST = "request.ekasa.service.retrieve.request"
        const val REGISTER_LOCATION_REQUEST = "register.location.request"
        const val PRINT_UNSENT_REGISTRATIONS_REQUEST = "print.unsent.registrations.request"
        const val SEND_UNSENT_REGISTRATIONS_REQUEST = "send.unsent.registrations.request"
        const val REGISTER_RECEIPT_REQUEST = "register.receipt.request"
        const val STATUS_REQUEST = "status.request"
        const val PRINT_REQUEST = "print.request"
        const val READ_REGISTRATION_HISTORY_REQUEST = "read.registration.history.request"
        const val PRINT_RECEIPT_COPY_REQUEST = "print.receipt.copy.request"
        const val IDENTIFICATION_READ_REQUEST = "identification.read.request"
        const val IDENTIFICATION_WRITE_REQUEST = "identification.write.request"
        const val AUTHENTICATION_WRITE_REQUEST = "authentication.write.request"
        const val EKASA_ENVIRONMENT_UPDATE_REQUEST = "request.ekasa.service.environment.update"

    }
}
