/*
 * Builds a view outline as a rounded rectangle from the background's bounds, shifted up by half
 * the elevation (8f moves it 4 px).
 */
package net.solmera.miswagstore.ui.custom_views

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider

class OutlineProvider(private val elevation: Float, private val cornerRadius: Float) : ViewOutlineProvider() {
    private val rect = Rect()

    override fun getOutline(view: View?, outline: Outline?) {
        view?.background?.copyBounds(rect)
        rect.offset(0, -(elevation / 2).toInt())
        outline?.setRoundRect(rect, cornerRadius)
    }
}
