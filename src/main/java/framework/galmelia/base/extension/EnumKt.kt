/*
 * Declares reified enum-typed extensions on String and on functions from an enum to a value, and
 * each body returns null.
 */
package framework.galmelia.base.extension

inline fun <reified T : Enum<T>> String.find(
    ignoreCase: Boolean = false
): T? =
    null

inline fun <reified T : Enum<T>, V> ((T) -> V).find(value: V): T? =
    null

inline fun <reified T : Enum<T>> String.match(
    ignoreCase: Boolean = false
): T? =
    null
