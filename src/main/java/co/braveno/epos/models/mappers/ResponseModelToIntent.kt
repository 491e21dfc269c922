/*
 * Packs a response model into an explicit response intent for the requester's component. It echoes
 * the request id, package and the requester's library version, and adds this library's own
 * version.
 */
package co.braveno.epos.models.mappers

import android.content.Intent
import co.braveno.epos.models.response.BaseResponseModel
import kotlinx.serialization.encodeToString

internal fun BaseResponseModel.toIntent(requestPackage: String, requestLibVersion: String): Intent =
    Intent("co.braveno.terminal.RESPONSE").setComponent(responseHandlerComponent(requestPackage))
        .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        .apply {
            // this@toIntent names the response, since this inside apply is the Intent.
            setModelData(encodingJson.encodeToString(this@toIntent))
            setPayAppLibVersion("1.3.2")
            setRequestId(requestId)
            setRequestingPackage(requestPackage)
            setRequestingLibVersion(requestLibVersion)
        }
