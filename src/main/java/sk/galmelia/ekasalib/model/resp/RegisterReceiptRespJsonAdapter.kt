/*
 * Reads and writes RegisterReceiptResp as a five-key JSON object. fromJson tracks the keys it has
 * seen in a bit mask. If every key was present, it calls the primary constructor. Otherwise it
 * calls a reflected constructor that takes the mask, so the class fills defaults for the absent
 * fields. That constructor is looked up once and cached.
 */
package sk.galmelia.ekasalib.model.resp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class RegisterReceiptRespJsonAdapter (
    moshi: Moshi
) : JsonAdapter<RegisterReceiptResp>() {

    /**
     * The order of these keys fixes the indices that selectName returns: receiptId is 0, okp 1,
     * receiptData 2, printError 3 and registrationId 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("receiptId",
        "okp", 
        "receiptData", 
        "printError", 
        "registrationId")

    /**
     * This one nullable adapter serves all four string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "receiptId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "printError")

    /**
     * Volatile, so a constructor cached by one thread is seen by the others; two threads may both
     * look it up and each store an equivalent one.
     */
    @Volatile
    private var constructorRef: Constructor<RegisterReceiptResp>? = null

    /**
     * 41 is the exact length of "GeneratedJsonAdapter(RegisterReceiptResp)".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RegisterReceiptResp").append(')')
    }

    override fun fromJson(reader: JsonReader): RegisterReceiptResp {
        var receiptId: String? = null
        var okp: String? = null
        var receiptData: String? = null
        // Starts as false, so it is never null at the !! below; a JSON null for this key still
        // throws in case 3.
        var printError: Boolean? = false
        var registrationId: String? = null
        // All bits start set, and each key clears its own bit, from bit 0 for receiptId to bit 4
        // for registrationId. For example, with only receiptId and printError, the mask is -1 and
        // ~1 and ~8 = 0xfffffff6. A repeated key overwrites the value, and its bit stays cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    receiptId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    okp = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    receiptData = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    printError = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("printError", "printError", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    registrationId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 has its low five bits cleared, which means every key was read.
        if (mask0 == 0xffffffe0.toInt()) {
             return RegisterReceiptResp(
                receiptId,
                 okp,
                 receiptData,
                 printError!!,
                 registrationId
            )
        } else {
            // The bits still set in mask0 tell the constructor which parameters to replace with
            // their defaults.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RegisterReceiptResp> = this.constructorRef ?:
            RegisterReceiptResp::class.java.getDeclaredConstructor(String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The trailing null fills the marker parameter, which only sets this constructor's
            // signature apart.
            return localConstructor.newInstance(receiptId,
                 okp,
                 receiptData,
                 printError,
                 registrationId,
                 mask0, 
                 null as String?
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RegisterReceiptResp?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        
        // Writes all five keys in a fixed order; whether null strings appear depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("receiptId")
        this.nullableStringAdapter.toJson(writer, value_.receiptId)

        writer.name("okp")
        this.nullableStringAdapter.toJson(writer, value_.okp)

        writer.name("receiptData")
        this.nullableStringAdapter.toJson(writer, value_.receiptData)

        writer.name("printError")
        this.booleanAdapter.toJson(writer, value_.printError)

        writer.name("registrationId")
        this.nullableStringAdapter.toJson(writer, value_.registrationId)

        writer.endObject()
    }
}
