/*
 * Formats a Float through the shared two-digit, dot-separated formatter.
 */
package framework.galmelia.base.extension

fun Float.roundToString(): String = decimalFormatter2digits.format(this)
