// Stand-in for Android-SpinKit DoubleBounce: two translucent circles growing and shrinking in turn.
package com.github.ybq.android.spinkit.style

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.github.ybq.android.spinkit.sprite.Sprite
import kotlin.math.abs
import kotlin.math.min

/**
 * Two circles half a cycle apart; at phase 0 their radii are 0 and full.
 */
class DoubleBounce : Sprite() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }

    override fun draw(canvas: Canvas) {
        val radius = min(bounds.width(), bounds.height()) / 2f
        paint.alpha = alphaValue * 6 / 10
        for (offset in floatArrayOf(0f, 0.5f)) {
            val scale = 1f - abs(((phase + offset) % 1f) * 2f - 1f)
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * scale, paint)
        }
    }
}
