/*
 * Reads and writes GpsData as a JSON object with xAxis and yAxis string fields. Moshi finds this
 * class by name for the @JsonClass-marked GpsData. Reading walks the object once, matching each
 * name by index against options. It builds GpsData only after the object closes, so an absent
 * field becomes a missing-property error. Writing emits both fields in fixed order.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GpsDataJsonAdapter(moshi: Moshi) : JsonAdapter<GpsData>() {
    /**
     * Index order here fixes the branch numbers in fromJson, where 0 is xAxis and 1 is yAxis.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("xAxis", "yAxis")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "xAxis")

    override fun toString(): String = buildString(29) { append("GeneratedJsonAdapter(GpsData)") }

    override fun fromJson(reader: JsonReader): GpsData {
        reader.beginObject()
        var xAxis: String? = null
        var yAxis: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once rather than leaving the field unset.
                0 -> xAxis = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("xAxis", "xAxis", reader)
                1 -> yAxis = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("yAxis", "yAxis", reader)
                -1 -> {
                    // Unknown property, skip it
                    reader.skipName()
                    // Both the name and the value must be skipped, or the next selectName would
                    // read the leftover value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GpsData(
            xAxis ?: throw Util.missingProperty("xAxis", "xAxis", reader),
            yAxis ?: throw Util.missingProperty("yAxis", "yAxis", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GpsData?) {
        // A null value fails here; callers must use nullSafe() for that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("xAxis")
        stringAdapter.toJson(writer, value_.xAxis)
        writer.name("yAxis")
        stringAdapter.toJson(writer, value_.yAxis)
        writer.endObject()
    }
}
