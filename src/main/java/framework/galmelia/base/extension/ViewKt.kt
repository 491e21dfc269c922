/*
 * Shows or hides the soft keyboard for a view, taking or clearing its focus first; nothing happens
 * when the service is unavailable.
 */
package framework.galmelia.base.extension

import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager

fun View.openKeyboard() {
    if (!this.hasFocus()) {
        this.requestFocus()
    }
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // SHOW_FORCED is deprecated from Android 13, so flags 0 are used there.
    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        0
    } else {
        InputMethodManager.SHOW_FORCED
    }
    manager?.showSoftInput(this, flags)
}

fun View.closeKeyboard() {
    if (this.hasFocus()) {
        this.clearFocus()
    }
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    manager?.hideSoftInputFromWindow(this.windowToken, 0)
}
