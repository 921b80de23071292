package net.solmera.miswagstore.utilities

import android.app.NotificationChannel
import androidx.appcompat.widget.AppCompatEditText

/**
 * Each function wraps a single platform call that exists only from a newer API level.
 */
object NewerApiCalls {
    @JvmStatic
    fun m() {
    }

    @JvmStatic
    fun notificationChannel(id: String, name: CharSequence, importance: Int): NotificationChannel {
        // NotificationChannel exists only from API 26, so callers must check the SDK level first.
        return NotificationChannel(id, name, importance)
    }

    @JvmStatic
    fun setOutlineSpotShadowColor(editText: AppCompatEditText, color: Int) {
        // outlineSpotShadowColor exists only from API 28.
        editText.outlineSpotShadowColor = color
    }
}
