/*
 * Reads a typed Serializable or Parcelable extra from an Intent, returning null when the key is
 * absent.
 */
package framework.galmelia.base.extension

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import java.io.Serializable

fun <T : Serializable> Intent.getSerializableData(key: String, className: Class<T>): T? {
    return when {
        hasExtra(key) -> when {
            // Android 13 and later check the type through the class argument; older versions cast
            // only against the erased bound, not the exact class.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getSerializableExtra(key, className)
            else -> getSerializableExtra(key) as? T
        }
        else -> null
    }
}

fun <T : Parcelable> Intent.getParcelableData(key: String, className: Class<T>): T? {
    return when {
        hasExtra(key) -> when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelableExtra(key, className)
            else -> getParcelableExtra<Parcelable>(key) as? T
        }
        else -> null
    }
}
