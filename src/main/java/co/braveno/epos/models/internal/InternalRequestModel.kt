package co.braveno.epos.models.internal

import android.app.Application
import android.content.Intent
import co.braveno.epos.models.mappers.HandlerApp
import co.braveno.epos.models.mappers.backgroundIntentSkeleton
import co.braveno.epos.models.mappers.encodingJson
import co.braveno.epos.models.mappers.putRequestExtras
import kotlinx.serialization.Serializable

/** Requests of the library itself to the pay app (no response is expected). */
@Serializable
sealed interface InternalRequestModel {
    val requestId: String

    /** A log line handed to the pay app. */
    @Serializable
    data class Log(
        override val requestId: String,
        val relatedRequestId: String?,
        val severity: Severity,
        val tag: String,
        val message: String,
    ) : InternalRequestModel {
        enum class Severity { INFO }
    }
}

internal fun InternalRequestModel.toIntent(requestingApp: Application, handlerApp: HandlerApp): Intent =
    backgroundIntentSkeleton(handlerApp)
        .putRequestExtras(requestingApp, requestId, encodingJson.encodeToString(InternalRequestModel.serializer(), this))
