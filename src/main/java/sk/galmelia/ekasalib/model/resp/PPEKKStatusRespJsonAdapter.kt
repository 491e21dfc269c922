/*
 * Reads and writes PPEKKStatusResp as a JSON object with fifteen fixed keys, handing each value to
 * a Moshi adapter for its type. fromJson walks the object and matches each key by its index in
 * options. It keeps a bitmask of which defaulted properties arrived, and that mask then chooses
 * between the plain constructor and a reflective one that fills in defaults. toJson writes every
 * property back under the same keys in the same order. The only mutable state is the cached
 * reflective constructor.
 */
package sk.galmelia.ekasalib.model.resp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import sk.galmelia.ekasalib.model.ProtectedStorageState

/**
 * All nested adapters are looked up once, while this instance is built, and are then reused for
 * every read and write.
 */
class PPEKKStatusRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PPEKKStatusResp>() {
    /**
     * The position of each name here is the index that selectName returns, so the branches 0 to 14
     * in fromJson depend on this order. The JSON key isNonVatPayer at index 13 fills the local
     * nonVatPayer.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("chduStatus",
            "identificationDataIsPresent", "authenticationDataStatus", "chduFreeSpace",
            "lastConnectionStatus", "printerWidthResolution", "additionalInfo", "certExpirationDate",
            "daysForCertificateToExpire", "unsentReceiptCount", "unsentReceiptTimeInHours",
            "cashRegisterCode", "dic", "isNonVatPayer", "unsentMessageWithErrorID")

    private val protectedStorageStateAdapter: JsonAdapter<ProtectedStorageState> =
            moshi.adapter(ProtectedStorageState::class.java, emptySet(), "chduStatus")

    /**
     * Built from the primitive type, so JSON null is rejected for the field read with it.
     * nullableBooleanAdapter uses the boxed type and lets null through.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "identificationDataIsPresent")

    private val authenticationDataStatusAdapter: JsonAdapter<AuthenticationDataStatus> =
            moshi.adapter(AuthenticationDataStatus::class.java, emptySet(),
                    "authenticationDataStatus")

    /**
     * Shared by all six string fields: chduFreeSpace, lastConnectionStatus, certExpirationDate,
     * cashRegisterCode, dic and unsentMessageWithErrorID. The last argument names only the first
     * of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "chduFreeSpace")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "printerWidthResolution")

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    String::class.java), emptySet(), "additionalInfo")

    /**
     * Boxed Int, so the three fields at indexes 8 to 10 may be null, unlike
     * printerWidthResolution, which is read by intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(),
            "daysForCertificateToExpire")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
            emptySet(), "isNonVatPayer")

    /**
     * Caches the constructor that takes the default mask. It is filled on the first parse that
     * lacks a defaulted key and is reused by later ones. If two threads race, each may look it up,
     * and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<PPEKKStatusResp>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "PPEKKStatusResp" + ")"

    override fun fromJson(reader: JsonReader): PPEKKStatusResp? {
        reader.beginObject()
        // Bits 6 to 14 (0x40 to 0x4000) stand for the nine properties from additionalInfo onward.
        // Starting at -1 marks all of them as absent, and reading a key clears its bit. Bits 0 to
        // 5 are never cleared.
        var mask0 = -1
        var chduStatus: ProtectedStorageState? = null
        var identificationDataIsPresent: Boolean? = null
        var authenticationDataStatus: AuthenticationDataStatus? = null
        var chduFreeSpace: String? = null
        var lastConnectionStatus: String? = null
        var printerWidthResolution: Int? = null
        var additionalInfo: Map<String, String>? = null
        var certExpirationDate: String? = null
        var daysForCertificateToExpire: Int? = null
        var unsentReceiptCount: Int? = null
        var unsentReceiptTimeInHours: Int? = null
        var cashRegisterCode: String? = null
        var dic: String? = null
        var nonVatPayer: Boolean? = null
        var unsentMessageWithErrorID: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields in the
                    // object do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If a key repeats, it is read again and the last value wins. JSON null for a
                    // required field fails at once, while a missing required key fails only after
                    // the whole object is read.
                    chduStatus = protectedStorageStateAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("chduStatus", "chduStatus", reader)
                }
                1 -> {
                    identificationDataIsPresent = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("identificationDataIsPresent",
                                    "identificationDataIsPresent", reader)
                }
                2 -> {
                    authenticationDataStatus = authenticationDataStatusAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("authenticationDataStatus", "authenticationDataStatus",
                                    reader)
                }
                3 -> {
                    // chduFreeSpace and lastConnectionStatus have no mask bit, so when their keys
                    // are absent they are passed as null rather than left to a default.
                    chduFreeSpace = nullableStringAdapter.fromJson(reader)
                }
                4 -> lastConnectionStatus = nullableStringAdapter.fromJson(reader)
                5 -> {
                    printerWidthResolution = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("printerWidthResolution", "printerWidthResolution", reader)
                }
                6 -> {
                    additionalInfo = nullableMapOfStringStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so that null reaches
                    // the constructor as null instead of letting the default apply.
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    certExpirationDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    daysForCertificateToExpire = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    unsentReceiptCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    unsentReceiptTimeInHours = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    cashRegisterCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    dic = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    nonVatPayer = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    unsentMessageWithErrorID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
            }
        }
        reader.endObject()
        // Every property with a default value was present in the JSON
        return if (mask0 == 0xffff803f.toInt()) {
            // This branch runs when all nine defaulted keys were present: mask0 is then -1 with
            // bits 6 to 14 cleared, exactly 0xffff803f, and the ordinary constructor gets every
            // value as read. For example, an object lacking only dic leaves bit 0x1000 set, so
            // mask0 is 0xffff903f and the else branch runs.
            PPEKKStatusResp(
                chduStatus = chduStatus ?: throw Util.missingProperty("chduStatus", "chduStatus",
                        reader), identificationDataIsPresent = identificationDataIsPresent
                    ?: throw Util.missingProperty("identificationDataIsPresent",
                        "identificationDataIsPresent", reader), authenticationDataStatus =
                authenticationDataStatus ?: throw
                Util.missingProperty("authenticationDataStatus", "authenticationDataStatus", reader)
                ,
                    chduFreeSpace = chduFreeSpace,
                    lastConnectionStatus = lastConnectionStatus,
                    printerWidthResolution = printerWidthResolution ?: throw
                Util.missingProperty("printerWidthResolution", "printerWidthResolution", reader),
                    additionalInfo = additionalInfo,
                    certExpirationDate = certExpirationDate,
                    daysForCertificateToExpire = daysForCertificateToExpire,
                    unsentReceiptCount = unsentReceiptCount,
                    unsentReceiptTimeInHours = unsentReceiptTimeInHours,
                    cashRegisterCode = cashRegisterCode,
                    dic = dic,
                    isNonVatPayer = nonVatPayer,
                    unsentMessageWithErrorID = unsentMessageWithErrorID
            )
        } else {
            // The parameter types must match the declared constructor exactly: the fifteen
            // properties (boxed Integer and Boolean for nullable ones, primitives for non-null
            // ones), then an Int mask, then the marker. Any mismatch makes getDeclaredConstructor
            // throw NoSuchMethodException.
            val localConstructor: Constructor<PPEKKStatusResp> = this.constructorRef ?:
                    PPEKKStatusResp::class.java.getDeclaredConstructor(ProtectedStorageState::class.java,
                    Boolean::class.javaPrimitiveType, AuthenticationDataStatus::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Map::class.java, String::class.java, Integer::class.java,
                    Integer::class.java, Integer::class.java, String::class.java, String::class.java,
                    Boolean::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // Each bit still set in mask0 makes the constructor use that property's declared
            // default and ignore the value in its slot, which is null for any key that was not
            // read.
            localConstructor.newInstance(
                    chduStatus ?: throw Util.missingProperty("chduStatus", "chduStatus", reader),
                    identificationDataIsPresent ?: throw
                    Util.missingProperty("identificationDataIsPresent",
                            "identificationDataIsPresent", reader),
                    authenticationDataStatus ?: throw
                    Util.missingProperty("authenticationDataStatus", "authenticationDataStatus",
                            reader),
                    chduFreeSpace,
                    lastConnectionStatus,
                    printerWidthResolution ?: throw
                    Util.missingProperty("printerWidthResolution", "printerWidthResolution", reader),
                    additionalInfo,
                    certExpirationDate,
                    daysForCertificateToExpire,
                    unsentReceiptCount,
                    unsentReceiptTimeInHours,
                    cashRegisterCode,
                    dic,
                    nonVatPayer,
                    unsentMessageWithErrorID,
                    mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes all fifteen keys in the same order as the options list. Whether a null property then
     * appears as JSON null depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: PPEKKStatusResp?) {
        // A null value is refused rather than written; callers who need null support must wrap
        // this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("chduStatus")
        protectedStorageStateAdapter.toJson(writer, value.chduStatus)
        writer.name("identificationDataIsPresent")
        booleanAdapter.toJson(writer, value.identificationDataIsPresent)
        writer.name("authenticationDataStatus")
        authenticationDataStatusAdapter.toJson(writer, value.authenticationDataStatus)
        writer.name("chduFreeSpace")
        nullableStringAdapter.toJson(writer, value.chduFreeSpace)
        writer.name("lastConnectionStatus")
        nullableStringAdapter.toJson(writer, value.lastConnectionStatus)
        writer.name("printerWidthResolution")
        intAdapter.toJson(writer, value.printerWidthResolution)
        writer.name("additionalInfo")
        nullableMapOfStringStringAdapter.toJson(writer, value.additionalInfo)
        writer.name("certExpirationDate")
        nullableStringAdapter.toJson(writer, value.certExpirationDate)
        writer.name("daysForCertificateToExpire")
        nullableIntAdapter.toJson(writer, value.daysForCertificateToExpire)
        writer.name("unsentReceiptCount")
        nullableIntAdapter.toJson(writer, value.unsentReceiptCount)
        writer.name("unsentReceiptTimeInHours")
        nullableIntAdapter.toJson(writer, value.unsentReceiptTimeInHours)
        writer.name("cashRegisterCode")
        nullableStringAdapter.toJson(writer, value.cashRegisterCode)
        writer.name("dic")
        nullableStringAdapter.toJson(writer, value.dic)
        writer.name("isNonVatPayer")
        nullableBooleanAdapter.toJson(writer, value.isNonVatPayer)
        writer.name("unsentMessageWithErrorID")
        nullableStringAdapter.toJson(writer, value.unsentMessageWithErrorID)
        writer.endObject()
    }
}
