/*
 * Names the Intent extras and target components that carry serialized models between the EPOS app
 * and the pay app, and gives typed getters and setters for those extras. Encoding writes default
 * values into the JSON, and decoding skips keys it does not know. Foreground requests go to the
 * component the HandlerApp names. Background requests go to a fixed receiver class in the
 * handler's package, and responses go to a fixed receiver in the requesting package.
 */
package co.braveno.epos.models.mappers

import android.content.ComponentName
import android.content.Intent
import kotlinx.serialization.json.Json

// The JSON and the Intent extras that carry the models between the EPOS app and the pay app.

internal val encodingJson = Json { encodeDefaults = true }

/**
 * Keys with no matching property in the model class are ignored, so a payload that carries extra
 * fields still decodes.
 */
internal val decodingJson = Json { ignoreUnknownKeys = true }

private const val EXTRA_MODEL_DATA = "co.braveno.epos.MODEL_DATA"
private const val EXTRA_REQUEST_ID = "co.braveno.epos.REQUEST_ID"
private const val EXTRA_REQUESTING_PACKAGE = "co.braveno.epos.REQUESTING_PACKAGE"
private const val EXTRA_REQUESTING_LIB_VERSION = "co.braveno.epos.REQUESTING_LIB_VERSION"
private const val EXTRA_PAY_APP_LIB_VERSION = "co.braveno.epos.PAY_APP_LIB_VERSION"

/** The pay app's background receiver of [HandlerApp]'s requests. */
internal const val REQUEST_RECEIVER_CLASS = "co.braveno.epos.payapplib.receiver.RequestBroadcastReceiver"

internal fun getForegroundRequestHandlerComponent(handlerApp: HandlerApp) =
    ComponentName(handlerApp.packageName, handlerApp.componentName)

internal fun getBackgroundRequestHandlerComponent(handlerApp: HandlerApp) =
    ComponentName(handlerApp.packageName, REQUEST_RECEIVER_CLASS)

internal fun responseHandlerComponent(requestPackage: String) =
    ComponentName(requestPackage, "co.braveno.epos.integrationlib.receiver.ResponseBroadcastReceiver")

/**
 * Throws a NullPointerException when the model data extra is absent, so call it only on intents
 * built with setModelData.
 */
internal fun Intent.getModelData(): String = getStringExtra(EXTRA_MODEL_DATA)!!

internal fun Intent.setModelData(json: String) { putExtra(EXTRA_MODEL_DATA, json) }

/**
 * Public and nullable, unlike the model data getter: it returns null when the intent carries no
 * request id.
 */
fun Intent.getRequestId(): String? = getStringExtra(EXTRA_REQUEST_ID)

internal fun Intent.setRequestId(requestId: String) { putExtra(EXTRA_REQUEST_ID, requestId) }

internal fun Intent.setRequestingPackage(packageName: String) { putExtra(EXTRA_REQUESTING_PACKAGE, packageName) }

internal fun Intent.setRequestingLibVersion(version: String) { putExtra(EXTRA_REQUESTING_LIB_VERSION, version) }

internal fun Intent.setPayAppLibVersion(version: String) { putExtra(EXTRA_PAY_APP_LIB_VERSION, version) }
