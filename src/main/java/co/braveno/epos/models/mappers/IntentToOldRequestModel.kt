/*
 * Decodes the intent's model JSON into an old-format request model.
 */
package co.braveno.epos.models.mappers

import android.content.Intent

internal fun Intent.toOldRequestModel(): OldRequestModel =
    decodingJson.decodeFromString(getModelData())
