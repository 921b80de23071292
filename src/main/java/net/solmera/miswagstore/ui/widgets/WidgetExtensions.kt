/*
 * Holds the shared widget state file name and a bitmap scaling helper that skips filtering.
 */
package net.solmera.miswagstore.ui.widgets

import android.graphics.Bitmap

const val FILE_NAME_BEST_OFFERS = "solmera_widget_store"

fun Bitmap.resizeBitmap(newWidth: Int, newHeight: Int): Bitmap {
    return Bitmap.createScaledBitmap(this, newWidth, newHeight, false)
}
