/*
 * Rebuilds a request model from the JSON that getModelData returns, using the shared decoder.
 */
package co.braveno.epos.models.mappers

import android.content.Intent
import co.braveno.epos.models.request.BaseRequestModel

internal fun Intent.toRequestModel(): BaseRequestModel =
    decodingJson.decodeFromString(getModelData())
