/*
 * Writes a TimeZone as its ID string and rebuilds it from that ID when reading, declared to the
 * format as a primitive string.
 */
package co.braveno.epos.models.serializers

import java.util.TimeZone
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object TimeZoneSerializer : KSerializer<TimeZone> {

    override fun deserialize(decoder: Decoder): TimeZone {
        // TimeZone.getTimeZone returns GMT instead of failing when the ID is not recognised, so an
        // unknown ID decodes as GMT without error.
        return TimeZone.getTimeZone(decoder.decodeString())
    }

    override fun serialize(
        encoder: Encoder,
        value: TimeZone
    ) {
        encoder.encodeString(value.id)
    }

    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("TimeZone", PrimitiveKind.STRING)
}
