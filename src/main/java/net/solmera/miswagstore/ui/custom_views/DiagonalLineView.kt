package net.solmera.miswagstore.ui.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import net.solmera.miswagstore.R
import net.solmera.miswagstore.utilities.toDp

/**
 * Draws a line from the top-left corner to the bottom-right corner of its bounds.
 */
class DiagonalLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint()

    init {
        // A view inflated with an id (its binding looks it up by that id) keeps it.
        if (id == NO_ID) id = generateViewId()
        paint.color = resources.getColor(R.color.action_disabled_text, null)
        // The stroke is 1 dp, converted to pixels.
        paint.strokeWidth = toDp(1, resources).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

}
