/*
 * Turns response broadcasts into response models and delivers them on the main thread to the
 * composition root's listeners once setup has completed, first clearing the request's recovery and
 * waiting entries on the dispatcher. A version-mismatch reply to a waiting config request from a
 * 1.x version below 1.3 is answered by resending the request in the old model instead. Parse
 * results and failures are logged through the dispatcher.
 */
package co.braveno.epos.integrationlib.receiver

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import co.braveno.epos.integrationlib.EposRequestDispatcher
import co.braveno.epos.integrationlib.common.log as logSender
import co.braveno.epos.integrationlib.di.CompositionRootAccessor
import co.braveno.epos.integrationlib.di.compositionRoot
import co.braveno.epos.models.mappers.OldPayAppConfigRequest
import co.braveno.epos.models.mappers.getRequestId
import co.braveno.epos.models.mappers.toResponseModel
import co.braveno.epos.models.request.PayAppConfigRequest
import co.braveno.epos.models.response.ExtensionResponseModel
import co.braveno.epos.models.response.LibrariesVersionMismatch
import co.braveno.epos.models.response.ResponseModel
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

internal class ResponseBroadcastReceiver : BroadcastReceiver(), CompositionRootAccessor {

    override fun onReceive(context: Context?, intent: Intent) {
        // goAsync keeps the broadcast pending after onReceive returns; the coroutine and the
        // failure branch each call finish when done.
        val result: PendingResult = goAsync()

        runCatching {
            intent.toResponseModel()
        }.onSuccess { response ->
            log(context, intent.getRequestId(), TAG, "$TAG - got response $response")
            GlobalScope.launch(Dispatchers.Main) {
                // Suspends until prepareRootAccessor supplies the root, so early responses wait
                // instead of being lost.
                val root = compositionRoot.await()

                when (response) {
                    is ResponseModel -> {
                        // When recovery started, the mismatch is not delivered and the request's
                        // tracking entries are kept.
                        if (response is LibrariesVersionMismatch && response.tryRecoveringIfPossible(root.eposRequestDispatcherApi)) {
                            result.finish()
                            return@launch
                        }
                        // The request is finished, so its recovery marker and waiting entry are
                        // dropped before the listener runs.
                        root.eposRequestDispatcherApi.apply {
                            recoverTries.remove(response.requestId)
                            requestsWaitingForResponse.remove(response.requestId)
                        }
                        root.listener.onResponse(response)
                    }

                    is ExtensionResponseModel -> {
                        root.eposRequestDispatcherApi.apply {
                            recoverTries.remove(response.requestId)
                            requestsWaitingForResponse.remove(response.requestId)
                        }
                        // Without an extension listener the response is dropped after its tracking
                        // is cleared.
                        root.extensionListener?.onResponse(
                            extensionResponseModel = response,
                        )
                    }
                }

                result.finish()
            }
        }.onFailure {
            log(
                context,
                intent.getRequestId(),
                TAG,
                "Couldn't parse response ${it.stackTraceToString()}"
            )
            result.finish()
        }
    }

    /**
     * @return true if recovering was started.
     */
    private fun LibrariesVersionMismatch.tryRecoveringIfPossible(eposRequestDispatcherApi: EposRequestDispatcher): Boolean {
        // Needs at least two dotted parts, which are read as integers below; the third is skipped.
        // Example: 1.2.5 gives major 1, minor 2 and can recover, while 1.3.0 cannot.
        val (major, minor, _) = payAppLibVersion.split(".")

        val requestToRecover = eposRequestDispatcherApi.requestsWaitingForResponse[requestId]
        val alreadyTriedRecovering = eposRequestDispatcherApi.recoverTries[requestId] != null
        // A previous recovery try for this id, or any other version, means no recovery.
        if (alreadyTriedRecovering || major.toInt() != 1 || minor.toInt() >= 3) return false
        // Only a config request still waiting under this id is resent; otherwise the mismatch
        // reaches the listener.
        return when (requestToRecover) {
            is PayAppConfigRequest -> {
                // The old model has one flag: only IncludedOnPaymentFlows maps to false.
                val useEposReceiptHandling = when (requestToRecover.receiptHandlingMode) {
                    PayAppConfigRequest.ReceiptHandlingMode.IncludedOnPaymentFlows -> false
                    PayAppConfigRequest.ReceiptHandlingMode.ViaPrintReceiptRequests,
                    PayAppConfigRequest.ReceiptHandlingMode.UnifiedEposWithoutDCC,
                    PayAppConfigRequest.ReceiptHandlingMode.UnifiedEposFullyCompliant -> true
                }
                eposRequestDispatcherApi.requestOldModel(
                    OldPayAppConfigRequest(
                        requestId = requestToRecover.requestId,
                        enableReceiptFullControl = useEposReceiptHandling,
                        allowPayAppTips = requestToRecover.allowPayAppTips,
                    )
                )
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * Logs through the root's dispatcher, waiting up to 20 seconds for setup; on timeout it builds
     * a new dispatcher from the application context and first logs that init was missing.
     */
    private fun log(context: Context?, requestId: String?, tag: String, message: String) {
        GlobalScope.launch(Dispatchers.Main) {

            val requestDispatcher = runCatching {
                withTimeout(20.seconds) { compositionRoot.await().eposRequestDispatcherApi }
            }.getOrElse { err ->
                val app = context?.applicationContext as? Application
                    ?: throw IllegalStateException("Timeout waiting for init to be called", err)
                val dispatcher = EposRequestDispatcher(app, hasSetExtensionListener = false)
                dispatcher.logSender(TAG, "init wasn't called before onReceive!")
                dispatcher
            }

            requestDispatcher.logSender(tag, message, requestId)
        }
    }

    private companion object {
        private const val TAG = "ResponseBroadcastReceiver"
    }
}
