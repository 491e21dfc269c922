/*
 * Reads and writes SendUnsentRegistrationsResp as a JSON object of three integers and a boolean.
 * Every field is required. A JSON null for a known key fails at once, and a missing key fails once
 * the whole object has been read. Unknown keys are skipped along with their values. There are no
 * defaults, so unlike the receipt adapter it needs no mask or reflected constructor.
 */
package sk.galmelia.ekasalib.model.resp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class SendUnsentRegistrationsRespJsonAdapter (
    moshi: Moshi
) : JsonAdapter<SendUnsentRegistrationsResp>() {

    /**
     * Indices 0 to 3 follow this order and select the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sentRegistrations",
        "errorRecords", 
        "totalUnsentRecords", 
        "finished")

    /**
     * This one primitive int adapter serves all three counts.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "sentRegistrations")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "finished")

    /**
     * 49 is the exact length of "GeneratedJsonAdapter(SendUnsentRegistrationsResp)".
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("SendUnsentRegistrationsResp").append(')')
    }

    override fun fromJson(reader: JsonReader): SendUnsentRegistrationsResp {
        // Null here means the key has not been seen yet, because a JSON null value is rejected
        // when read.
        var sentRegistrations: Int? = null
        var errorRecords: Int? = null
        var totalUnsentRecords: Int? = null
        var finished: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value without error.
                0 -> sentRegistrations = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sentRegistrations", "sentRegistrations", reader)
                1 -> errorRecords = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorRecords", "errorRecords", reader)
                2 -> totalUnsentRecords = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalUnsentRecords", "totalUnsentRecords", reader)
                3 -> finished = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finished", "finished", reader)
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in parameter order, so the error names the first missing field. For
        // example, {"sentRegistrations":3,"finished":true} throws for errorRecords, though
        // totalUnsentRecords is also absent.
        return SendUnsentRegistrationsResp(sentRegistrations ?: throw Util.missingProperty("sentRegistrations",
                "sentRegistrations", reader), errorRecords ?: throw Util.missingProperty("errorRecords",
                "errorRecords", reader), totalUnsentRecords ?: throw Util.missingProperty("totalUnsentRecords",
                "totalUnsentRecords", reader), finished ?: throw Util.missingProperty("finished", "finished",
               reader))
    }

    override fun toJson(writer: JsonWriter, value_: SendUnsentRegistrationsResp?) {
        // Wrap the adapter in nullSafe() to write a null value.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        
        // All four keys are always written, in declaration order.
        writer.beginObject()
        writer.name("sentRegistrations")
        this.intAdapter.toJson(writer, value_.sentRegistrations)

        writer.name("errorRecords")
        this.intAdapter.toJson(writer, value_.errorRecords)

        writer.name("totalUnsentRecords")
        this.intAdapter.toJson(writer, value_.totalUnsentRecords)

        writer.name("finished")
        this.booleanAdapter.toJson(writer, value_.finished)

        writer.endObject()
    }
}
