/*
 * Maps each of four toast kinds to the Android color, tint and drawable resource ids used to style
 * it, through three computed properties that switch over the constant.
 */
package net.solmera.miswagstore.utilities

enum class ToastState {
    STATE_DEFAULT, STATE_SUCCESS, STATE_ERROR, STATE_INFO;

    /**
     * Each property uses an exhaustive when, so a new constant will not compile until all three
     * properties map it.
     */
    val toastColorId: Int
        get() = when (this) {
            STATE_DEFAULT -> net.solmera.miswagstore.R.color.toast_black
            STATE_SUCCESS -> net.solmera.miswagstore.R.color.toast_green
            STATE_ERROR -> net.solmera.miswagstore.R.color.toast_red
            STATE_INFO -> net.solmera.miswagstore.R.color.toast_yellow
        }

    val toastTintId: Int
        get() = when (this) {
            STATE_DEFAULT -> net.solmera.miswagstore.R.color.toast_tint_black
            STATE_SUCCESS -> net.solmera.miswagstore.R.color.toast_tint_green
            STATE_ERROR -> net.solmera.miswagstore.R.color.toast_tint_red
            STATE_INFO -> net.solmera.miswagstore.R.color.toast_tint_yellow
        }

    val toastImageId: Int
        get() = when (this) {
            // Default and success share the check icon, so only their color and tint tell them
            // apart.
            STATE_DEFAULT, STATE_SUCCESS -> net.solmera.miswagstore.R.drawable.ic_check
            STATE_ERROR -> net.solmera.miswagstore.R.drawable.ic_close
            STATE_INFO -> net.solmera.miswagstore.R.drawable.ic_info_toast
        }
}
