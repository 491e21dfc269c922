/*
 * Builds a log line from a module name and method names, then writes it to Logcat under one fixed
 * tag at a chosen priority, in debug builds only. The method and level calls return the same
 * instance, so they can be chained before a show overload. The Map, List and byte-array overloads
 * turn their input into text and pass it to show(Any), which appends it to the stored message, so
 * later calls on one instance repeat earlier text.
 */
package framework.galmelia.base

import android.util.Log
import framework.galmelia.base.extension.toBcdString

class LogTracker(module: String) {

    private var tag = "API GALMELIA"
    private var errorLevel = Log.DEBUG
    /**
     * Never cleared: it starts with the module name, then grows with each method call and each
     * non-exception show(Any) call.
     */
    private val strMessage = StringBuilder()

    init {
        // Keeps at most 20 characters, so a 24-character module name loses its last 4.
        strMessage.append(module.take(20))
    }

    fun method(name: String) = apply {
        strMessage.append(" - $name - ")
    }

    /**
     * Expects an android.util.Log priority; any other value is logged through Log.wtf.
     */
    fun level(value: Int) = apply {
        errorLevel = value
    }

    /**
     * Criada para mostrar o log detalhado dos METODO.
     * Apenas em MODO DEBUG
     */
    fun show() {
        if (BuildConfig.DEBUG.not()) return

        when (errorLevel) {
            Log.VERBOSE -> Log.v(tag, strMessage.toString())
            Log.DEBUG -> Log.d(tag, strMessage.toString())
            Log.INFO -> Log.i(tag, strMessage.toString())
            Log.WARN -> Log.w(tag, strMessage.toString())
            Log.ERROR -> Log.e(tag, strMessage.toString())
            Log.ASSERT -> Log.wtf(tag, strMessage.toString())
            else -> Log.wtf(tag, strMessage.toString())
        }
    }

    fun show(collection: Map<*, *>) {
        if (BuildConfig.DEBUG.not()) return

        // Each entry becomes its own "key: value" line below the prefix, and the resulting String
        // goes to show(Any).
        show(System.lineSeparator() + collection.map { "${it.key}: ${it.value}" }.joinToString(System.lineSeparator()))
    }

    fun show(collection: List<*>) {
        if (BuildConfig.DEBUG.not()) return

        show(System.lineSeparator() + collection.joinToString(System.lineSeparator()))
    }

    fun show(data: ByteArray) {
        if (BuildConfig.DEBUG.not()) return

        // The text is split into two-character groups, so "0A1B" is shown as "0A 1B".
        show(data.toBcdString().chunked(2).joinToString(" "))
    }

    fun show(message: Any) {
        if (BuildConfig.DEBUG.not()) return

        // Exceptions are logged with their stack trace and are not appended to the message.
        if (message is Exception) {
            when (errorLevel) {
                Log.VERBOSE -> Log.v(tag, strMessage.toString(), message)
                Log.DEBUG -> Log.d(tag, strMessage.toString(), message)
                Log.INFO -> Log.i(tag, strMessage.toString(), message)
                Log.WARN -> Log.w(tag, strMessage.toString(), message)
                Log.ERROR -> Log.e(tag, strMessage.toString(), message)
                Log.ASSERT -> Log.wtf(tag, strMessage.toString(), message)
                else -> Log.wtf(tag, strMessage.toString(), message)
            }
        } else {
            strMessage.append(message.toString())
            strMessage.toString().let { full ->
                // Logcat truncates long lines, so the text is logged in chunks of 2000 characters
                var str = full
                // Runs at least once; 4500 characters are logged as 2000, 2000 and 500.
                do {
                    str.take(2000).run {
                        when (errorLevel) {
                            Log.VERBOSE -> Log.v(tag, this)
                            Log.DEBUG -> Log.d(tag, this)
                            Log.INFO -> Log.i(tag, this)
                            Log.WARN -> Log.w(tag, this)
                            Log.ERROR -> Log.e(tag, this)
                            Log.ASSERT -> Log.wtf(tag, this)
                            else -> Log.wtf(tag, this)
                        }
                    }
                    str = str.drop(2000)
                } while (str.isNotEmpty())
            }
        }
    }
}
