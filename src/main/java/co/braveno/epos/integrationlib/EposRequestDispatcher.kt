/*
 * Sends requests to terminal handler apps as intents. Each send builds one intent per HandlerApp,
 * and chooseIntent picks the first one, by descending priority, that some installed component can
 * handle. requestSendingResult then either starts an activity or sends a broadcast, depending on
 * the intent's action. Successful sends are recorded by request id in one of two maps. Extension
 * requests need the listener flag to be set when the dispatcher is constructed.
 */
package co.braveno.epos.integrationlib

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import co.braveno.epos.integrationlib.common.FailureSendingRequest
import co.braveno.epos.integrationlib.common.RequestSendingResult
import co.braveno.epos.integrationlib.common.SentSuccessfully
import co.braveno.epos.models.internal.InternalRequestModel
import co.braveno.epos.models.internal.toIntent
import co.braveno.epos.models.mappers.HandlerApp
import co.braveno.epos.models.mappers.OldRequestModel
import co.braveno.epos.models.mappers.toIntent
import co.braveno.epos.models.request.BaseRequestModel
import co.braveno.epos.models.request.ExtensionRequestModel
import co.braveno.epos.models.request.RequestModel

internal class EposRequestDispatcher(
    private val app: Application,
    private val hasSetExtensionListener: Boolean
) : EposRequestDispatcherApi {


    /**
     * Both maps are keyed by requestId and get an entry only after a successful send, so a failed
     * request is never recorded; sending again with the same id replaces the earlier model.
     */
    internal val requestsWaitingForResponse = mutableMapOf<String, BaseRequestModel>()
    internal val recoverTries = mutableMapOf<String, OldRequestModel>()

    override fun request(requestModel: RequestModel): RequestSendingResult =
        requestSendingResult {
            requestModel.toIntent(app, it)
        }.also {
            if (it is SentSuccessfully) requestsWaitingForResponse[requestModel.requestId] =
                requestModel
        }

    internal fun requestOldModel(requestModel: OldRequestModel): RequestSendingResult =
        requestSendingResult {
            requestModel.toIntent(app, it)
        }.also {
            if (it is SentSuccessfully) recoverTries[requestModel.requestId] = requestModel
        }

    override fun extensionRequest(extensionRequestModel: ExtensionRequestModel): RequestSendingResult {
        // require throws IllegalArgumentException before any intent is built, so this case
        // surfaces as an exception rather than as a RequestSendingResult.
        require(hasSetExtensionListener) {
            "EposExtensionResponseListener is not provided. You need to provide it to handle extension request!"
        }

        return requestSendingResult {
            extensionRequestModel.toIntent(app, it)
        }.also {
            if (it is SentSuccessfully) requestsWaitingForResponse[extensionRequestModel.requestId] =
                extensionRequestModel
        }
    }

    /**
     * A null from chooseIntent means no handler was found and maps to HandlerAppNotAvailable; any
     * exception thrown while building, resolving or sending becomes Unknown.
     */
    private fun requestSendingResult(intentMaker: (HandlerApp) -> Intent): RequestSendingResult =
        try {
            chooseIntent(intentMaker)
                ?.apply {
                    when (action) {
                        "co.braveno.terminal.FOREGROUND_REQUEST" -> app.startActivity(this)
                        "co.braveno.terminal.REQUEST" -> app.sendBroadcast(this)
                    }
                }
                ?.let { SentSuccessfully }
                ?: FailureSendingRequest.HandlerAppNotAvailable
        } catch (throwable: Throwable) {
            FailureSendingRequest.Unknown(throwable)
        }


    /**
     * Unlike the public sends, this returns nothing and records nothing; failures only appear in
     * the log.
     */
    fun internalRequest(internalRequest: InternalRequestModel) {
        try {
            chooseIntent { internalRequest.toIntent(app, it) }
                .also { if (it == null) Log.w("EposRequestDispatcher", "No handlers to receive the internal request $internalRequest") }
                .also(app::sendBroadcast)
        } catch (t: Throwable) {
            Log.w("EposRequestDispatcher", "Error sending internal request to pay app: ${t.stackTraceToString()}")
        }
    }

    /**
     * values() gives a fresh array on each call, so sorting it in place leaves the enum order
     * alone. For example, with priorities 2 and 5, the priority 5 app is tried first, and the
     * first intent that has a handler wins.
     */
    private fun chooseIntent(intentMaker: (HandlerApp) -> Intent): Intent? {
        val handlerApps = HandlerApp.values()

        if (handlerApps.size > 1) {
            handlerApps.sortByDescending { it.priority }
        }

        for (handlerApp in handlerApps) {
            val intent = intentMaker(handlerApp)

            // The REQUEST action is checked against broadcast receivers and any other action
            // against activities, matching how requestSendingResult delivers each action.
            val appToHandleRequestFound = if (intent.action == "co.braveno.terminal.REQUEST") {
                intent.hasBackgroundHandlers()
            } else {
                intent.hasForegroundHandlers()
            }

            if (appToHandleRequestFound) return intent
        }
        return null
    }


    // Only counts when the first matching activity is exported
    private fun Intent.hasForegroundHandlers(): Boolean =
        app.packageManager
            .queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY)
            .firstOrNull()
            ?.activityInfo
            ?.exported
            ?: false


    /**
     * True when at least one receiver matches the intent, whether or not it is exported.
     */
    private fun Intent.hasBackgroundHandlers(): Boolean =
        app.packageManager
            .queryBroadcastReceivers(this, PackageManager.MATCH_DEFAULT_ONLY).size > 0
}
