package net.solmera.miswagstore.utilities

import android.app.NotificationChannel
import androidx.appcompat.widget.AppCompatEditText

/**
 * Each overload wraps a single platform call.
 */
object ExtentionsKtExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun m() {
    }

    @JvmStatic
    fun m(id: String, name: CharSequence, importance: Int): NotificationChannel {
        // NotificationChannel exists only from API 26, so callers must check the SDK level first.
        return NotificationChannel(id, name, importance)
    }

    @JvmStatic
    fun m(editText: AppCompatEditText, color: Int) {
        // outlineSpotShadowColor exists only from API 28.
        editText.outlineSpotShadowColor = color
    }
}
