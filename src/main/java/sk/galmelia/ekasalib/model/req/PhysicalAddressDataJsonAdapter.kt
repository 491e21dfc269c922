/*
 * Converts PhysicalAddressData to and from JSON objects. The constructor builds the key list and
 * three delegate adapters, which both directions share. fromJson accepts keys in any order, skips
 * unknown ones, and records in a bit mask which optional fields appeared. If all three appeared it
 * calls the plain constructor; otherwise it calls the Kotlin defaults constructor, which is found
 * by reflection once and cached in a volatile field. toJson always writes the five keys in
 * declaration order.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PhysicalAddressDataJsonAdapter : JsonAdapter<PhysicalAddressData> {
    private val options: JsonReader.Options
    private val nullableIntAdapter: JsonAdapter<Int?>
    private val nullableStringAdapter: JsonAdapter<String?>
    private val stringAdapter: JsonAdapter<String>

    @Volatile
    private var constructorRef: Constructor<PhysicalAddressData>? = null

    constructor(moshi: Moshi) {
        // Key order fixes the indexes that selectName returns, so it must match branches 0 to 4 in
        // fromJson.
        options = JsonReader.Options.of(
            "municipality",
            "streetName",
            "postalCode",
            "buildingNumber",
            "propertyRegistrationNumber", )
        stringAdapter = moshi.adapter(
            String::class.java,
            emptySet(),
            "municipality"
        )
        nullableStringAdapter = moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "postalCode"
        )
        nullableIntAdapter = moshi.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet(),
            "propertyRegistrationNumber"
        )
    }

    override fun toString(): String {
        // Capacity 41 is the exact length of GeneratedJsonAdapter(PhysicalAddressData).
        val builder = StringBuilder(41)
        builder.append("GeneratedJsonAdapter")
        builder.append('(')
        builder.append("PhysicalAddressData")
        builder.append(')')
        val sb = builder.toString()
        return sb
    }

    override fun fromJson(reader: JsonReader): PhysicalAddressData? {

        reader.beginObject()
        // All bits start set. Bits 0x04, 0x08 and 0x10 stand for postalCode, buildingNumber and
        // propertyRegistrationNumber, and a bit still set at the end tells the defaults
        // constructor to use that parameter's default.
        var mask = -1
        var municipality: String? = null
        var streetName: String? = null
        var postalCode: String? = null
        var buildingNumber: String? = null
        var propertyRegistrationNumber: Int? = null
        while (reader.hasNext()) {
            // Unknown names return -1 and are skipped with their values, so extra keys never fail
            // the parse.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field throws here, separately from the
                    // missing-key check after the loop.
                    municipality = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "municipality",
                            "municipality",
                            reader
                        )
                }
                1 -> {
                    streetName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "streetName",
                            "streetName",
                            reader
                        )
                }
                2 -> {
                    postalCode = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit null, so a null given in JSON is
                    // passed as is rather than defaulted.
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    buildingNumber = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
                4 -> {
                    propertyRegistrationNumber = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // All optional properties were present, so no defaults are needed
        if (mask == -29) {
            if (municipality == null) {
                // Required keys absent from the object are caught here, since the loop only
                // rejects explicit nulls.
                throw Util.missingProperty("municipality", "municipality", reader)
            }

            if (streetName == null) {
                throw Util.missingProperty("streetName", "streetName", reader)
            }

            return PhysicalAddressData(
                municipality,
                streetName,
                postalCode,
                buildingNumber,
                propertyRegistrationNumber
            )
        } else {
            // The constructor is found by reflection on first use only. Concurrent first calls may
            // each do the lookup, and the volatile field makes the stored reference visible across
            // threads.
            val localConstructor: Constructor<PhysicalAddressData> = this.constructorRef
                ?: PhysicalAddressData::class.java.getDeclaredConstructor(
                    java.lang.String::class.java,
                    java.lang.String::class.java,
                    java.lang.String::class.java,
                    java.lang.String::class.java,
                    java.lang.Integer::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask selects which optional parameters get their defaults, and the trailing null
            // fills the marker parameter.
            return localConstructor.newInstance(
                municipality ?: throw Util.missingProperty("municipality", "municipality", reader),
                streetName ?: throw Util.missingProperty("streetName", "streetName", reader),
                postalCode,
                buildingNumber,
                propertyRegistrationNumber,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PhysicalAddressData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("municipality")
        stringAdapter.toJson(writer, value_.municipality)

        writer.name("streetName")
        stringAdapter.toJson(writer, value_.streetName)

        // Under Moshi's default of not serializing nulls, a null optional field drops both its
        // name and its value.
        writer.name("postalCode")
        nullableStringAdapter.toJson(writer, value_.postalCode)

        writer.name("buildingNumber")
        nullableStringAdapter.toJson(writer, value_.buildingNumber)

        writer.name("propertyRegistrationNumber")
        nullableIntAdapter.toJson(writer, value_.propertyRegistrationNumber)

        writer.endObject()
    }
}
