/*
 * Converts values and collections to and from JSON text with the default kotlinx.serialization
 * Json instance, where the reified type picks the serializer at each call site.
 */
package framework.galmelia.base.extension

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

inline fun <reified T> String.deserialize(): T {
    return Json.decodeFromString(this)
}

inline fun <reified T> T.serialize(): String {
    return Json.encodeToString(this)
}

inline fun <reified T> Collection<T>.serialize(): String {
    return Json.encodeToString(this)
}
