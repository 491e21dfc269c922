/*
 * Gives the request dispatcher a one-call logging helper that wraps a tag, message and severity
 * into an internal log request, each sent under a freshly generated random request id.
 */
package co.braveno.epos.integrationlib.common

import co.braveno.epos.integrationlib.EposRequestDispatcher
import co.braveno.epos.models.internal.InternalRequestModel
import java.util.UUID

internal fun EposRequestDispatcher.log(
    tag: String,
    message: String,
    relatedRequestId: String? = null,
    severity: InternalRequestModel.Log.Severity = InternalRequestModel.Log.Severity.INFO,
) {
    internalRequest(
        InternalRequestModel.Log(
            requestId = UUID.randomUUID().toString(),
            relatedRequestId = relatedRequestId,
            severity = severity,
            tag = tag,
            message = message,
        )
    )
}
