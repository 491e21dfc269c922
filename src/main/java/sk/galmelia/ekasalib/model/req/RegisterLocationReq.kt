/*
 * Holds a location registration request and converts it to and from JSON through one Moshi
 * instance, which is built on first use and shared by both directions.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class RegisterLocationReq(
    val requestType: LocationRequestType,
    val gpsData: GpsData? = null,
    val locationData: PhysicalAddressData? = null,
    val otherLocation: String? = null,
    val errorEndedRecordID: String? = null,
) {
    fun toJsonString(): String {
        return moshi.adapter(RegisterLocationReq::class.java).toJson(this)
    }

    companion object {
        private val moshi: Moshi by lazy {
            Moshi.Builder()
                .build()
        }

        /**
         * Returns null for a JSON null literal; throws on malformed input or when requestType is
         * missing.
         */
        fun fromJsonString(json: String): RegisterLocationReq? {
            return moshi.adapter(RegisterLocationReq::class.java).fromJson(json)
        }
    }
}
