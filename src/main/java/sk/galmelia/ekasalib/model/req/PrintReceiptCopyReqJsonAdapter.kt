/*
 * Reads and writes PrintReceiptCopyReq as a JSON object whose only key is id, with one nullable
 * String adapter shared by both directions.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PrintReceiptCopyReqJsonAdapter : com.squareup.moshi.JsonAdapter<PrintReceiptCopyReq> {
    private val options: JsonReader.Options
    private val nullableStringAdapter: JsonAdapter<String?>

    constructor(moshi: Moshi) {
        options = JsonReader.Options.of(
            "id"
        )
        nullableStringAdapter = moshi.adapter<String?>(
            String::class.java,
            kotlin.collections.emptySet(),
            "id"
        )
    }

    override fun toString(): String {
        // Capacity 41 is the exact length of GeneratedJsonAdapter(PrintReceiptCopyReq).
        val builder = StringBuilder(41)
        builder.append("GeneratedJsonAdapter")
        builder.append('(')
        builder.append("PrintReceiptCopyReq")
        builder.append(')')
        val sb = builder.toString()
        return sb
    }

    override fun fromJson(reader: JsonReader): PrintReceiptCopyReq? {

        reader.beginObject()
        var id: String? = null
        while (reader.hasNext()) {
            // Returns 0 for id and -1 for any other key, whose name and value are then skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // id has no default, so no mask or defaults constructor is needed: an absent key and an
        // explicit null both give a null id.
        return PrintReceiptCopyReq(
            id
        )
    }

    override fun toJson(writer: JsonWriter, value_: PrintReceiptCopyReq?) {
        // A null request is rejected, though a null id inside a request is written normally.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)

        writer.endObject()
    }
}
