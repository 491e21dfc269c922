/*
 * Turns request models into explicit intents addressed to a handler app. Foreground requests get
 * the foreground action and activity-launch flags, while background ones reuse
 * backgroundIntentSkeleton. Both paths finish in putRequestExtras, which stores the JSON, request
 * id, requester package and a fixed library version string. backgroundToForegroundRequestIntent
 * converts a received background intent into a foreground one for the receiving app and keeps its
 * extras.
 */
package co.braveno.epos.models.mappers

import android.app.Application
import android.content.Intent
import co.braveno.epos.models.request.BackgroundRequest
import co.braveno.epos.models.request.BaseRequestModel
import co.braveno.epos.models.request.ForegroundRequest
import co.braveno.epos.models.request.PrintReceipt
import kotlinx.serialization.encodeToString

internal fun BaseRequestModel.toIntent(requestingApp: Application, handlerApp: HandlerApp): Intent =
    when (this) {
        is ForegroundRequest -> {
            // A PrintReceipt bound for any V2 handler goes as a background intent. For example,
            // PAY_APP_V2_DEBUG's package starts with the V2 prefix, but no V3 package does.
            if (this is PrintReceipt && handlerApp.packageName
                    .startsWith(HandlerApp.PAY_APP_V2.packageName)
            ) {
                backgroundRequestIntent(request = this, handlerApp, requestingApp)
            } else {
                foregroundRequestIntent(request = this, handlerApp, requestingApp)
            }
        }
        is BackgroundRequest -> backgroundRequestIntent(request = this, handlerApp, requestingApp)
    }

/**
 * SINGLE_TOP reuses the target activity when it is already on top instead of stacking another
 * copy.
 */
private fun foregroundRequestIntent(
    request: BaseRequestModel, handlerApp: HandlerApp, requestingApp: Application,
) = Intent("co.braveno.terminal.FOREGROUND_REQUEST")
    .setComponent(getForegroundRequestHandlerComponent(handlerApp))
    .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    .putRequestExtras(requestingApp, requestModel = request)

private fun backgroundRequestIntent(
    request: BaseRequestModel,
    handlerApp: HandlerApp,
    requestingApp: Application
): Intent {
    return backgroundIntentSkeleton(handlerApp)
        .putRequestExtras(requestingApp, requestModel = request)
}

/**
 * Returns an intent with the foreground payAppRequest action set and the right component set
 * based on the receiving application.
 * While all other extras are preserved and the intent does not include any other new data
 * It does include the flags required for a foreground payAppRequest
 */
internal fun Intent.backgroundToForegroundRequestIntent(receivingApp: Application): Intent =
    Intent(this).apply {
        action = "co.braveno.terminal.FOREGROUND_REQUEST"
        // The !! throws a NullPointerException if the receiving app's package matches no
        // HandlerApp entry.
        component = getForegroundRequestHandlerComponent(HandlerApp.values().firstOrNull {
            it.packageName == receivingApp.packageName
        }!!)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

/**
 * Encodes the model as BaseRequestModel, then delegates to the string overload below.
 */
private fun Intent.putRequestExtras(
    requestingApp: Application,
    requestModel: BaseRequestModel
): Intent =
    putRequestExtras(
        requestingApp,
        requestModel.requestId,
        encodingJson.encodeToString(requestModel)
    )

/**
 * Builder for an intent targeting the background request handler in the [handlerApp]
 */
internal fun backgroundIntentSkeleton(handlerApp: HandlerApp): Intent =
    Intent("co.braveno.terminal.REQUEST")
        .setComponent(getBackgroundRequestHandlerComponent(handlerApp))
        .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)

/**
 * Mutates and returns this same intent so calls can be chained, and the version string is a
 * literal.
 */
internal fun Intent.putRequestExtras(
    requestingApp: Application,
    reqId: String,
    jsonModelData: String
): Intent {
    setModelData(jsonModelData)
    setRequestId(reqId)
    setRequestingPackage(requestingApp.packageName)
    setRequestingLibVersion("1.3.2")
    return this
}
