/*
 * Finds the Activity behind a Context by unwrapping base contexts until one is an Activity.
 */
package ai.lanbezo.app

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

class Bx {
    companion object {
        fun Context.findActivity(): Activity {
            var context = this
            while (context is ContextWrapper) {
                if (context is Activity) return context
                context = context.baseContext
            }
            // Reached when the chain ends at a non-wrapper context without finding an Activity.
            throw IllegalStateException("Activity not found")
        }
    }
}
