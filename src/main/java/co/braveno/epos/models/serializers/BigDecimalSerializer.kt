/*
 * Converts BigDecimal values to and from strings for kotlinx.serialization, so decimal amounts
 * keep their exact digits instead of passing through a floating-point number.
 */
package co.braveno.epos.models.serializers

import java.math.BigDecimal
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BigDecimalSerializer: KSerializer<BigDecimal> {

    override fun deserialize(decoder: Decoder): BigDecimal {
        // The BigDecimal constructor throws NumberFormatException when the decoded string is not a
        // number.
        return BigDecimal(decoder.decodeString())
    }

    override fun serialize(
        encoder: Encoder,
        value: BigDecimal
    ) {
        // toPlainString avoids exponent notation, so 1E+3 is written as "1000".
        encoder.encodeString(value.toPlainString())
    }

    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("BigDecimal", PrimitiveKind.STRING)
}
