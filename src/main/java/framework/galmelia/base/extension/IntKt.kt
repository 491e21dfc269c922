package framework.galmelia.base.extension

/**
 * Decimal to hexadecimal format
 */
fun Int.toHex(): String = Integer.toHexString(this)

fun Int.toUnsignedInt(): Int {
    // Keeps only the low byte, so the result is 0..255: -1 gives 255, 256 gives 0.
    return this and(0xFF)
}
