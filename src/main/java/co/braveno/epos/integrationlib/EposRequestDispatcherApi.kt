package co.braveno.epos.integrationlib

import android.app.Application
import co.braveno.epos.integrationlib.common.RequestSendingResult
import co.braveno.epos.integrationlib.common.log
import co.braveno.epos.integrationlib.di.CompositionRootImpl
import co.braveno.epos.integrationlib.di.prepareRootAccessor
import co.braveno.epos.models.request.ExtensionRequestModel
import co.braveno.epos.models.request.RequestModel

/**
 * Entry point for sending payment and extension requests to the terminal. Obtain an instance
 * through init.
 */
interface EposRequestDispatcherApi {

    /**
     * Sends [requestModel] to the payment terminal.
     * After sending, you are supposed to get the response in [EposResponseListener]. You set it using [EposRequestDispatcherApi.init]
     * returns if the request was sent successfully or not.
     */
    fun request(requestModel: RequestModel): RequestSendingResult

    /**
     * Sends [extensionRequestModel] to the payment terminal.
     * After sending, you are supposed to get the response in [EposExtensionResponseListener]. You set it using [EposRequestDispatcherApi.init]
     * returns if the request was sent successfully or not.
     */
    fun extensionRequest(extensionRequestModel: ExtensionRequestModel): RequestSendingResult

    /**
     * Each init call builds a new composition root and returns the dispatcher it provides.
     */
    companion object {
        /**
         * This is used to initiate the communication controller of the card terminal payment module.
         * Creates the [EposRequestDispatcherApi] instance, that can be used to send requests to pay app, along with a [listener] for getting responses.
         */
        fun init(
            app: Application,
            listener: EposResponseListener
        ): EposRequestDispatcherApi = init(app, listener, null)

        /**
         * This is used to initiate the communication controller of the card terminal payment module.
         * Creates the [EposRequestDispatcherApi] instance, that can be used to send requests to pay app, along with a [listener] for getting responses.
         */
        fun init(
            app: Application,
            listener: EposResponseListener,
            extensionListener: EposExtensionResponseListener?
        ): EposRequestDispatcherApi = CompositionRootImpl(app, listener, extensionListener)
            .also {
                // The root is passed to prepareRootAccessor before its dispatcher is returned and
                // logged.
                prepareRootAccessor(it)
            }.eposRequestDispatcherApi
            .also { it.log("EposRequestDispatcherApi", "init called!") }
    }
}
