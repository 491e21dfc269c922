/*
 * Collects fixed string constants in a companion object, which other code reads as
 * EkasaIntent.ACTION, EkasaIntent.EXTRA_REQUEST and so on.
 */
package sk.galmelia.ekasalib.utils

class EkasaIntent {
    companion object {
        const val PACKAGE = "sk.galmelia.ekasa"
        const val ACTION = "galmelia.ekasa"

        /**
         * The eight EXTRA_ values below are all distinct strings.
         */
        const val EXTRA_REQUEST = "request"
        const val EXTRA_RESPONSE = "response"
        const val EXTRA_RESP_TYPE = "resp_type"
        const val EXTRA_REQ_TYPE = "req_type"
        const val EXTRA_ERROR_DETAILS = "error_details"
        const val EXTRA_ERROR_MSG = "error_message"
        const val EXTRA_ERROR_CODE = "error_code"
        const val EXTRA_SOURCE = "source"

    }

}
