/*
 * Uses Moshi adapters to turn single objects, lists and maps into JSON text and back. Single
 * objects take their Class explicitly, while the list and map helpers build a parameterized type
 * from reified types. Every adapter is nullSafe, so JSON null decodes to null.
 */
package framework.galmelia.base.extension

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

fun <T> String.deserialize(moshi: Moshi, type: Class<T>): T? {
    return moshi.adapter(type).nullSafe().fromJson(this)
}

fun <T> T.serialize(moshi: Moshi, type: Class<T>): String {
    return moshi.adapter(type).nullSafe().toJson(this)
}

inline fun <reified T> List<T>.serializeList(moshi: Moshi): String {
    // Only T's raw class is used, so for T = List<String> the type becomes List<List> and the
    // inner argument is lost.
    return moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java)).nullSafe().toJson(this)
}

inline fun <reified T> String.deserializeList(moshi: Moshi): List<T>? {
    return moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java)).nullSafe().fromJson(this)
}

inline fun <reified K, reified V> Map<K, V>.serializeMap(moshi: Moshi): String {
    return moshi.adapter<Map<K, V>>(Types.newParameterizedType(Map::class.java, K::class.java, V::class.java)).nullSafe().toJson(this)
}

inline fun <reified K, reified V> String.deserializeMap(moshi: Moshi): Map<K, V>? {
    return moshi.adapter<Map<K, V>>(Types.newParameterizedType(Map::class.java, K::class.java, V::class.java)).nullSafe().fromJson(this)
}
