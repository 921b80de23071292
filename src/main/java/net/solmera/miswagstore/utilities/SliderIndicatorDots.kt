/*
 * Draws a row of dash-shaped page indicators under a horizontal RecyclerView as an item decoration
 * and highlights the current page. getItemOffsets reserves a strip below each item. onDrawOver
 * sizes the dashes to fit, draws all the inactive ones, then draws the active dash from the first
 * visible item (the last in RTL) and how far it has scrolled. The shared Paint is recoloured
 * before each pass.
 */
package net.solmera.miswagstore.utilities

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class SliderIndicatorDots(private val colorInactive: Int, private val colorActive: Int, private val isRTL: Boolean, private val bottomSpace: Int = 0, private val addOnTop: Boolean = false) : RecyclerView.ItemDecoration() {
    private val mIndicatorHeight = DP16.toInt()
    private val mIndicatorStrokeWidth = 4 * DP
    private var mIndicatorItemLength = DP16
    private val mIndicatorItemPadding = DP * 8
    private val mInterpolator: Interpolator = AccelerateDecelerateInterpolator()
    private val mPaint = Paint().apply {
        strokeCap = Paint.Cap.ROUND
        strokeWidth = mIndicatorStrokeWidth
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val itemCount = parent.adapter!!.itemCount
        // Reset on every frame, because an earlier frame may have shrunk it to fit a narrower
        // list.
        mIndicatorItemLength = DP16
        var totalLength = mIndicatorItemLength * itemCount + mIndicatorItemPadding * max(0, itemCount - 1)
        val desiredWidth = parent.width - DP * 64
        // Dashes shrink to keep 32dp of margin on each side. At density 1 with 5 items the row is
        // 16*5+8*4 = 112; in a list 150 wide the limit is 86, so each dash becomes (86-32)/5 =
        // 10.8 and the row becomes 86.
        if (totalLength > desiredWidth) {
            mIndicatorItemLength = (desiredWidth - mIndicatorItemPadding * max(0, itemCount - 1)) / itemCount
            totalLength = mIndicatorItemLength * itemCount + mIndicatorItemPadding * max(0, itemCount - 1)
        }

        // Determine the starting x and y positions for drawing the indicators
        val indicatorStartX = (parent.width - totalLength) / 2.0f
        // Centres the dashes vertically in the strip reserved by getItemOffsets, above
        // bottomSpace.
        val indicatorPosY = parent.height - mIndicatorHeight / 2.0f - bottomSpace

        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount)

        // Find the current item position (last visible in RTL, first visible otherwise) and draw the active indicator
        val layoutManager = parent.layoutManager as LinearLayoutManager?
        val itemPosition = if (isRTL) layoutManager!!.findLastVisibleItemPosition() else layoutManager!!.findFirstVisibleItemPosition()
        if (itemPosition == RecyclerView.NO_POSITION) {
            return
        }
        val activeChild = layoutManager.findViewByPosition(itemPosition)
        val left = activeChild!!.left
        val width = activeChild.width
        // The fraction of the current item scrolled off its start, then eased. For example, a left
        // of -30 on a 300-wide item gives 0.1, which the interpolator maps to about 0.02.
        val progress = mInterpolator.getInterpolation(left * -1 / width.toFloat())
        // In RTL the highlight is positioned from the start of the right-most item
        val highlightStartX = if (isRTL) (parent.width + totalLength) / 2.0f - mIndicatorItemLength else indicatorStartX
        drawHighlights(c, highlightStartX, indicatorPosY, itemPosition, progress, itemCount)
    }

    private fun drawInactiveIndicators(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, itemCount: Int) {
        mPaint.color = colorInactive

        // Distance between the starts of consecutive indicator items
        val itemWidth = mIndicatorItemLength + mIndicatorItemPadding
        var start = indicatorStartX

        // Draw inactive indicator items
        for (i in 0 until itemCount) {
            c.drawLine(start, indicatorPosY, start + mIndicatorItemLength, indicatorPosY, mPaint)
            start += itemWidth
        }
    }

    private fun drawHighlights(c: Canvas, indicatorStartX: Float, indicatorPosY: Float, highlightPosition: Int, progress: Float, itemCount: Int) {
        mPaint.color = colorActive
        val itemWidth = mIndicatorItemLength + mIndicatorItemPadding

        if (progress == 0f) {
            // Draw the highlighted indicator item at a fixed position if progress is 0
            val highlightStart = if (isRTL) indicatorStartX - itemWidth * highlightPosition else indicatorStartX + itemWidth * highlightPosition
            c.drawLine(highlightStart, indicatorPosY, highlightStart + mIndicatorItemLength, indicatorPosY, mPaint)
        } else {
            // While the list scrolls, the current dash loses its leading partialLength and the
            // next dash gains it. With dashes 16 long and progress 0.25, the current dash draws
            // from 4 to 16 and the next one from 0 to 4.
            val highlightStart = if (isRTL) indicatorStartX - highlightPosition * itemWidth else indicatorStartX + highlightPosition * itemWidth
            val partialLength = mIndicatorItemLength * progress

            // Draw partial highlight
            c.drawLine(highlightStart + partialLength, indicatorPosY, highlightStart + mIndicatorItemLength, indicatorPosY, mPaint)

            if (highlightPosition < itemCount) {
                val nextHighlightStart = highlightStart + itemWidth
                c.drawLine(nextHighlightStart, indicatorPosY, nextHighlightStart + partialLength, indicatorPosY, mPaint)
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every item gets the indicator height plus bottomSpace below it unless addOnTop is set;
        // onDrawOver draws into that strip.
        if (!addOnTop) outRect.bottom = mIndicatorHeight + bottomSpace
    }

    companion object {
        /**
         * Density of the system display, read once. Every size in this class is in pixels, scaled
         * from dp by this value.
         */
        private val DP = Resources.getSystem().displayMetrics.density
        private val DP16 = 16f * DP
    }
}
