// Stand-in for ImageBadgeView: an image with a red round badge at its top end showing a count
// above 0 ("99+" past 99).
package ru.nikartm.support

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class ImageBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /**
     * The badge and text colours are fixed here, while the library's ImageBadgeView also takes
     * them from XML attributes and setters.
     */
    private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER }

    var badgeValue = 0
        set(value) {
            field = value
            invalidate()
        }

    fun clearBadge() {
        badgeValue = 0
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (badgeValue <= 0) return
        val r = minOf(width, height) / 5f
        val cx = width - r
        canvas.drawCircle(cx, r, r, circle)
        text.textSize = r
        canvas.drawText(if (badgeValue > 99) "99+" else badgeValue.toString(), cx, r - (text.ascent() + text.descent()) / 2, text)
    }
}
