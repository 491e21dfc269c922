/*
 * Wraps an old-format request in a background request intent for the chosen handler, attaching its
 * id, the requester package and the model encoded as OldRequestModel.
 */
package co.braveno.epos.models.mappers

import android.app.Application
import android.content.Intent
import kotlinx.serialization.encodeToString

internal fun OldRequestModel.toIntent(requestingApp: Application, handlerApp: HandlerApp): Intent =
    backgroundIntentSkeleton(handlerApp)
        .putRequestExtras(
            requestingApp,
            requestId,
            encodingJson.encodeToString(this)
        )
