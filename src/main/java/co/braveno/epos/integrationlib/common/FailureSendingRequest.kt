package co.braveno.epos.integrationlib.common

sealed interface FailureSendingRequest : RequestSendingResult {
    /** No installed pay app handles the request. */
    object HandlerAppNotAvailable : FailureSendingRequest

    data class Unknown(val throwable: Throwable) : FailureSendingRequest
}
