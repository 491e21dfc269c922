/*
 * Reads values from a string-keyed map by key, either throwing a handled INVALID_DATA library
 * exception or returning null.
 */
package framework.galmelia.base.extension

import framework.galmelia.base.exception.ExceptionSubType
import framework.galmelia.base.exception.ExceptionType
import framework.galmelia.base.exception.PRLibraryException

fun <T> Map<String, Any?>.getMandatoryKeyFromMap(key: String): T {
    // A key that is present but mapped to null also throws, because the elvis treats it like a
    // missing key.
    return this[key] as? T ?: throw PRLibraryException.Builder("framework.galmelia.base")
        .setType(ExceptionType.Base.HANDLED)
        .setSubType(ExceptionSubType.Base.INVALID_DATA)
        .setMethod("getMandatoryKeyFromMap")
        .setMessage("Key $key missing from map")
        .build()
}

fun <T> Map<String, Any?>.getKeyFromMap(key: String): T? {
    return this[key] as? T
}
