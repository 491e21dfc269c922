/*
 * Holds three integer counts and a finished flag and converts them to and from a JSON string. The
 * shared Moshi, built lazily, uses SendUnsentRegistrationsRespJsonAdapter because of the JsonClass
 * annotation. So a string that lacks any field fails in fromJsonString.
 */
package sk.galmelia.ekasalib.model.resp

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class SendUnsentRegistrationsResp(
    val sentRegistrations: Int,
    val errorRecords: Int,
    val totalUnsentRecords: Int,
    val finished: Boolean
){
    fun toJsonString(): String {
        val adapter = moshi.adapter(SendUnsentRegistrationsResp::class.java)
        return adapter.toJson(this)
    }

    companion object {
        private val moshi: Moshi by lazy {
            Moshi.Builder().build()
        }

        fun fromJsonString(json: String): SendUnsentRegistrationsResp? {
            val adapter = moshi.adapter(SendUnsentRegistrationsResp::class.java)
            return adapter.fromJson(json)
        }
    }
}
