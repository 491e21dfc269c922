/*
 * Formats a byte via toUnsignedInt followed by a space; null input throws.
 */
package framework.galmelia.base.extension

internal object StringConvertHexStringToByteArrayClosure : (Byte?) -> CharSequence {
    override fun invoke(value: Byte?): CharSequence {
        return "${value!!.toInt().toUnsignedInt()} "
    }
}
