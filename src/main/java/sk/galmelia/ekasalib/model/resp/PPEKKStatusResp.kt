/*
 * Holds a status snapshot: protected-storage state, identification and authentication status,
 * printer width, and optional details such as certificate expiry, unsent receipts and tax
 * identifiers. It serializes to and from JSON through a lazily built Moshi instance that has no
 * custom adapters. Enums such as AuthenticationDataStatus are therefore written by constant name,
 * not by their value field.
 */
package sk.galmelia.ekasalib.model.resp

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException
import sk.galmelia.ekasalib.model.ProtectedStorageState

/**
 * Non-null properties without defaults must appear in the JSON or parsing fails. Properties
 * defaulting to null may be absent.
 */
@JsonClass(generateAdapter = true)
public data class PPEKKStatusResp(
    val chduStatus: ProtectedStorageState,
    val identificationDataIsPresent: Boolean,
    val authenticationDataStatus: AuthenticationDataStatus,
    val chduFreeSpace: String?,
    val lastConnectionStatus: String?,
    val printerWidthResolution: Int,
    val additionalInfo: Map<String, String>?=null,
    val certExpirationDate: String?=null,
    val daysForCertificateToExpire: Int?=null,
    val unsentReceiptCount: Int?=null,
    val unsentReceiptTimeInHours: Int?=null,
    val cashRegisterCode: String?=null,
    val dic: String?=null,
    val isNonVatPayer: Boolean?=null,
    val unsentMessageWithErrorID: String?=null
) {
    public fun toJsonString(): String {
        val adapter = moshi.adapter(PPEKKStatusResp::class.java)
        return adapter.toJson(this)
    }

    public companion object {
        private val moshi: Moshi by lazy {
            Moshi.Builder().build()
        }

        @Throws(IOException::class)
        public fun fromJsonString(json: String): PPEKKStatusResp? {
            val adapter = moshi.adapter(PPEKKStatusResp::class.java)
            return adapter.fromJson(json)
        }
    }
}
