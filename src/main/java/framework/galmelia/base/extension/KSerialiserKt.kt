package framework.galmelia.base.extension

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

inline fun <reified T> String.deserialize(): T {
    return Json.decodeFromString(this)
}

fun Serializable.serialize(): String {
    return Json.encodeToString(this)
}

fun Collection<Serializable>.serialize(): String {
    return Json.encodeToString(this)
}
