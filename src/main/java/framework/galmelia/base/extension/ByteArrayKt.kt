package framework.galmelia.base.extension

import java.util.Locale

/** The bytes as a string of two hex digits each (packed BCD digits read as they are). */
fun ByteArray.toBcdString(locale: Locale = Locale.getDefault()): String =
    joinToString("") { String.format(locale, "%02X", it) }
