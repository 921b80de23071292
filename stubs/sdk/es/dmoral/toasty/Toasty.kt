// Stand-in for Toasty: a success toast is a plain toast whose text starts with a check mark when
// the icon is asked for.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    @JvmStatic
    fun success(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, if (withIcon) "✓ $message" else message, duration)
}
