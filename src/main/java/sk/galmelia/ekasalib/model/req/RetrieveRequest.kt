package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * Moshi finds the generated adapter through this annotation, so the plain Moshi instance below
 * needs no reflection factory. When printBriefOriginalRequestReport is absent from the input, it
 * defaults to false.
 */
@JsonClass(generateAdapter = true)
data class RetrieveRequest(
    val id: String,
    val printBriefOriginalRequestReport: Boolean = false,
) {

    /**
     * Converts this object to JSON string representation.
     *
     * @return The JSON string representation of this [RetrieveRequest] instance.
     */
    fun toJsonString(): String {
        return moshi.adapter(RetrieveRequest::class.java).toJson(this)
    }


    companion object {
        // Reusing Moshi instance across the class
        private val moshi: Moshi by lazy { Moshi.Builder().build() }

        /**
         * Converts JSON string to a [RetrieveRequest] instance.
         *
         * @param json The JSON string to be converted.
         * @return The [RetrieveRequest] instance generated from the JSON string.
         */
        @Throws(IOException::class)
        fun fromJsonString(json: String): RetrieveRequest? {
            // Returns null when the input is the JSON literal null. It throws IOException for
            // malformed JSON, and JsonDataException if id is missing.
            return moshi.adapter(RetrieveRequest::class.java).fromJson(json)
        }
    }
}
