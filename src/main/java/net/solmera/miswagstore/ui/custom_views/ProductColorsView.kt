/*
 * A compact row of up to four overlapping color swatches, led by a "+N" badge when the list holds
 * more colors than that. init builds the views once, and every swatch keeps a fixed 16dp size.
 * setColors fills each swatch from its index in the list and hides swatches that have no color. It
 * then shows the badge with the count beyond four, or hides it.
 */
package net.solmera.miswagstore.ui.custom_views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible

class ProductColorsView(context: Context, attrs: AttributeSet? = null) : LinearLayoutCompat(context, attrs) {

    /**
     * Pixel sizes are worked out once and shared by every child.
     */
    private val dp2 = 2.toDp(resources)
    private val dp4 = 4.toDp(resources)
    private val dp6 = 6.toDp(resources)
    private val dp16 = 16.toDp(resources)

    private val colorView1 = View(context)
    private val colorView2 = View(context)
    private val colorView3 = View(context)
    private val colorView4 = View(context)
    private val colorCountTextView = TextView(context)

    /**
     * Every swatch is 16dp square. Each one after the first has a -6dp start margin, so four
     * swatches take 16 + 3 × 10 = 46dp instead of 64dp.
     */
    private fun setColorView(view: View, first: Boolean = false) {
        view.id = generateViewId()
        // Swatches after the first overlap the previous one
        val ml = if (first) 0 else -dp6
        val lp = LinearLayoutCompat.LayoutParams(dp16, dp16)
        lp.marginStart = ml
        lp.topMargin = 0
        lp.marginEnd = 0
        lp.bottomMargin = 0
        view.layoutParams = lp
    }

    init {
        val profileGray = ResourcesCompat.getColor(resources, R.color.profile_gray, null)

        this.gravity = Gravity.CENTER_HORIZONTAL
        // The row gets its bordered look from a drawable resource, with 4dp of padding inside it.
        this.background = ContextCompat.getDrawable(context, R.drawable.border_item_card)
        this.orientation = HORIZONTAL
        this.layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        this.setPadding(dp4, dp4, dp4, dp4)

        setColorView(colorView1, true)
        setColorView(colorView2)
        setColorView(colorView3)
        setColorView(colorView4)

        // The badge is the same 16dp size as a swatch and has a 2dp end margin, which keeps it
        // apart from the first swatch.
        colorCountTextView.id = generateViewId()
        val lp = LinearLayoutCompat.LayoutParams(dp16, dp16)
        lp.marginEnd = dp2
        colorCountTextView.layoutParams = lp
        colorCountTextView.gravity = Gravity.CENTER
        colorCountTextView.textSize = 10f
        colorCountTextView.setTextColor(profileGray)
        colorCountTextView.setBackgroundResource(R.drawable.corner_10dp)
        FontResourcesHolder.fontBold(colorCountTextView)

        // The badge is added first, so the "+N" count sits before the swatches.
        addView(colorCountTextView)
        addView(colorView1)
        addView(colorView2)
        addView(colorView3)
        addView(colorView4)

        if (isInEditMode) {
            // The preview passes six colors, so it shows four swatches and "+2".
            setColors(listOf("#067F9E", "#FFA0A4", "#E6E3DC", "#067F9E", "#FFA0A4", "#E6E3DC"))
        }
    }

    /**
     * A null list or an index past its end hides the view and leaves its old background alone.
     */
    private fun handleColorOptions(
        view: View,
        colorOptions: List<String>?,
        index: Int
    ) {
        val color = colorOptions?.getOrNull(index)
        if (color == null) {
            view.gone()
            return
        }
        val strokeWidth = 1.toDp(view.resources)
        val indicatorRadii = 10.toDp(view.resources)
        val drawable = GradientDrawable().apply {
            // A 1dp white stroke around each swatch marks the edge where one swatch overlaps the
            // next.
            setStroke(strokeWidth, ContextCompat.getColor(view.context, R.color.white))
            cornerRadius = indicatorRadii.toFloat()
            setColor(ColorStateList.valueOf(color.intColor {view.gone()}))
        }
        view.visible()
        view.background=drawable
        }

    /**
     * For example, six colors fill all four swatches and show "+2". Three colors hide the fourth
     * swatch and the badge. A null list hides every child.
     */
    fun setColors(colors: List<String>?) {
        handleColorOptions(colorView1, colors, 0)
        handleColorOptions(colorView2, colors, 1)
        handleColorOptions(colorView3, colors, 2)
        handleColorOptions(colorView4, colors, 3)
        // The badge is shown only when the list has more than four entries, which is more than the
        // swatches can show.
        if(colors?.isNullOrEmpty()==false && colors.size>4) {
            colorCountTextView.text = "+" + (colors.size - 4).toString()
            colorCountTextView.visible()
        } else
            colorCountTextView.gone()
    }
}
