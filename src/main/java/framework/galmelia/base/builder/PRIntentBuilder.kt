/*
 * Wraps one Intent made from the given action; each add call changes it and returns the builder so
 * calls can be chained, and build returns that same instance.
 */
package framework.galmelia.base.builder

import android.content.Intent
import androidx.core.os.bundleOf

internal class PRIntentBuilder(action: String) {

    private val intent = Intent(action)

    fun addType(type: String) = apply {
        intent.type = type
    }

    fun addPackage(value: String) = apply {
        intent.setPackage(value)
    }

    fun addFlags(flags: Int) = apply {
        intent.addFlags(flags)
    }

    fun addExtra(key: String, value: Any) = apply {
        intent.putExtras(bundleOf(key to value))
    }

    fun build(): Intent {
        return intent
    }
}
