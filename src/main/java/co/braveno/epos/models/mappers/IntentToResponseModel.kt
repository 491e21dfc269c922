/*
 * Rebuilds a response model from the JSON that getModelData returns, using the shared decoder.
 */
package co.braveno.epos.models.mappers

import android.content.Intent
import co.braveno.epos.models.response.BaseResponseModel

internal fun Intent.toResponseModel(): BaseResponseModel =
    decodingJson.decodeFromString(getModelData())
