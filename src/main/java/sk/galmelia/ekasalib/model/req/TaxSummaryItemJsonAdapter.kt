/*
 * Reads and writes TaxSummaryItem as a three-key JSON object, using one String adapter for all
 * three values. While decoding, it records in a bit mask which keys were present. When all three
 * are present, the primary constructor runs; otherwise a reflectively found and cached defaults
 * constructor lets the absent values take their empty-string defaults.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaxSummaryItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TaxSummaryItem>() {
    /**
     * The key order fixes the indices that selectName returns to the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("taxBaseAmount", "vatAmount", "totalAmount")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "taxBaseAmount")

    /**
     * 36 is the length of GeneratedJsonAdapter(TaxSummaryItem): 21 + 14 + 1.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TaxSummaryItem").append(')')
    }

    /**
     * Caches the defaults constructor after its first lookup; volatile so other threads see the
     * stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<TaxSummaryItem>? = null

    override fun fromJson(reader: JsonReader): TaxSummaryItem {
        var taxBaseAmount: String? = null
        var vatAmount: String? = null
        var totalAmount: String? = null
        // Starts with all bits set. Bit 0, 1 or 2 stays set while its key is unread, telling the
        // defaults constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    taxBaseAmount = stringAdapter.fromJson(reader)
                    if (taxBaseAmount == null) {
                        throw Util.unexpectedNull("taxBaseAmount", "taxBaseAmount", reader)
                    }
                    // Every parameter here has a default, so each present key clears its bit. A
                    // JSON null is rejected, not replaced by the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    vatAmount = stringAdapter.fromJson(reader)
                    if (vatAmount == null) {
                        throw Util.unexpectedNull("vatAmount", "vatAmount", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    totalAmount = stringAdapter.fromJson(reader)
                    if (totalAmount == null) {
                        throw Util.unexpectedNull("totalAmount", "totalAmount", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 are all cleared. For example, {"vatAmount":"2"} leaves
        // mask0 at 0xfffffffd, so the reflective path runs and the other two amounts become empty
        // strings.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the primary constructor
            @Suppress("UNCHECKED_CAST")
            return TaxSummaryItem(
                taxBaseAmount = taxBaseAmount as String,
                vatAmount = vatAmount as String,
                totalAmount = totalAmount as String,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor,
            // passing the mask as the last argument
            val localConstructor: Constructor<TaxSummaryItem> =
                this.constructorRef ?: TaxSummaryItem::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Absent values are passed as null, and their set mask bits make the constructor
            // substitute defaults, so no missing-property check is needed.
            @Suppress("UNCHECKED_CAST")
            return localConstructor.newInstance(
                /* args = */ taxBaseAmount,
                vatAmount,
                totalAmount,
                mask0,
                /* DefaultConstructorMarker = */ null,
            )
        }
    }

    /**
     * All three keys are written every time, because none of the values can be null.
     */
    override fun toJson(writer: JsonWriter, value_: TaxSummaryItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("taxBaseAmount")
        stringAdapter.toJson(writer, value_.taxBaseAmount)
        writer.name("vatAmount")
        stringAdapter.toJson(writer, value_.vatAmount)
        writer.name("totalAmount")
        stringAdapter.toJson(writer, value_.totalAmount)
        writer.endObject()
    }
}
