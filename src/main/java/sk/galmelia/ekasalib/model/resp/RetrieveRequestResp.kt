/*
 * Wraps one RegistrationData and converts it to and from a JSON string. Both directions share a
 * Moshi instance that is built on first use. The JsonClass annotation lets Moshi find this type's
 * adapter class.
 */
package sk.galmelia.ekasalib.model.resp

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import sk.galmelia.ekasalib.model.RegistrationData

@JsonClass(generateAdapter = true)
data class RetrieveRequestResp(
    val data: RegistrationData
) {
    fun toJsonString(): String {
        // The adapter is fetched on each call; Moshi caches adapters per type.
        val adapter = moshi.adapter(RetrieveRequestResp::class.java)
        return adapter.toJson(this)
    }

    companion object {
        private val moshi: Moshi by lazy {
            Moshi.Builder().build()
        }

        fun fromJsonString(json: String): RetrieveRequestResp? {
            val adapter = moshi.adapter(RetrieveRequestResp::class.java)
            return adapter.fromJson(json)
        }
    }
}
