/*
 * Shows a two-thumb price slider with a "from" and a "to" label above it, and acts as an
 * InstantSearch NumberRangeView over whole numbers. Bounds and the selected span come in through
 * setBounds and setRange. Both move the thumbs through updateValues, so the slider and both labels
 * change together. While the user drags, the change listener keeps the labels in step. Only when
 * the finger lifts does the touch listener send the chosen span to onRangeChanged.
 */
package net.solmera.miswagstore.ui.filter_views

import android.animation.LayoutTransition
import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import com.algolia.instantsearch.core.number.range.NumberRangeView
import com.algolia.instantsearch.core.number.range.Range
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.RangeSlider
import net.solmera.miswagstore.R
import net.solmera.miswagstore.ui.base.BaseFilterBlockView
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.formatPrice
import net.solmera.miswagstore.utilities.getSafeItem
import net.solmera.miswagstore.utilities.toDp

class RangeFilterBlockView(context: Context) : BaseFilterBlockView(context), NumberRangeView<Int> {

    /**
     * These are the label texts shown before any bounds arrive, and the fallbacks used whenever
     * the slider's value list lacks a first or second entry.
     */
    companion object {
        const val FROM = 0f
        const val TO = Float.MAX_VALUE
    }

    private val rangeSlider = RangeSlider(context)
    private val fromTextView = TextView(context)
    private val toTextView = TextView(context)
    /**
     * This is a var because updateValues reloads it from resources if it has become empty.
     */
    private var currency = context.getString(R.string.iqd)
    /**
     * It is invoked only from onStopTrackingTouch; while it is null, drags are not reported.
     */
    override var onRangeChanged: ((Range<Int>) -> Unit)? = null

    init {
        rangeSlider.id = View.generateViewId()
        fromTextView.id = View.generateViewId()
        toTextView.id = View.generateViewId()

        addView(rangeSlider)
        addView(fromTextView)
        addView(toTextView)

        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        layoutTransition = LayoutTransition()

        fromTextView.run {
            val text = "${formatPrice(FROM)} $currency"

            id = View.generateViewId()
            setText(text)
            textSize = 16f
            FontResourcesHolder.fontMedium(this)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            setTextColor(ResourcesCompat.getColor(resources, R.color.text_black, null))
            // A width of 0 lets the ConstraintSet below size this label to the space between the
            // parent edge and the other label.
            layoutParams = ConstraintLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
            setLines(1)
            ellipsize = TextUtils.TruncateAt.END
        }

        toTextView.run {
            val text = "${formatPrice(TO)} $currency"

            id = View.generateViewId()
            setText(text)
            textSize = 16f
            FontResourcesHolder.fontMedium(this)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            setTextColor(ResourcesCompat.getColor(resources, R.color.text_black, null))
            layoutParams = ConstraintLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
            setLines(1)
            ellipsize = TextUtils.TruncateAt.END
        }


        rangeSlider.layoutParams = ConstraintLayout.LayoutParams(
            0,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Reporting only on release gives one range change per drag. The floats are truncated by
        // toInt, so thumbs at 1234.7 and 5000.9 report 1234..5000.
        rangeSlider.addOnSliderTouchListener(object : RangeSlider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: RangeSlider) {

            }

            override fun onStopTrackingTouch(slider: RangeSlider) {
                val from = slider.values.getSafeItem(0) ?: FROM
                val to = slider.values.getSafeItem(1) ?: TO

                onRangeChanged?.invoke(Range(from.toInt()..to.toInt()))
            }

        })

        // This fires for value changes made by the user and by code, so the labels follow the
        // thumbs mid-drag before onRangeChanged has fired.
        rangeSlider.addOnChangeListener { slider, float, b ->
            val from = slider.values.getSafeItem(0) ?: FROM
            val to = slider.values.getSafeItem(1) ?: TO

            val fromS = "${formatPrice(from)} $currency"
            val toS = "${formatPrice(to)} $currency"

            fromTextView.text = fromS
            toTextView.text = toS
        }
        rangeSlider.trackTintList = ColorStateList.valueOf(
            ResourcesCompat.getColor(
                rangeSlider.resources,
                R.color.range_slider_sky_blue,
                null
            )
        )
        rangeSlider.trackActiveTintList = ColorStateList.valueOf(
            ResourcesCompat.getColor(
                rangeSlider.resources,
                R.color.range_slider_dark_blue,
                null
            )
        )
        rangeSlider.thumbTintList = ColorStateList.valueOf(
            ResourcesCompat.getColor(
                rangeSlider.resources,
                R.color.range_slider_dark_blue,
                null
            )
        )
        rangeSlider.thumbStrokeColor = ColorStateList.valueOf(
            ResourcesCompat.getColor(
                rangeSlider.resources,
                R.color.range_slider_sky_blue,
                null
            )
        )
        rangeSlider.trackHeight = 2.toDp(rangeSlider.resources)
        rangeSlider.isTickVisible = false
        rangeSlider.labelBehavior = LabelFormatter.LABEL_GONE


        // Cloning must come after the views are added and given ids, because the set copies
        // constraints for existing children by id. The two labels point at each other, forming a
        // chain inset 32 from each side with a gap of 4. The slider sits 16 below the from label,
        // inset 24 at each side.
        ConstraintSet().apply {
            clone(this@RangeFilterBlockView)

            connect(fromTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0.toDp(fromTextView.resources))
            connect(fromTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 32.toDp(fromTextView.resources))
            connect(fromTextView.id, ConstraintSet.END, toTextView.id, ConstraintSet.START, 4.toDp(fromTextView.resources))

            connect(toTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0.toDp(toTextView.resources))
            connect(toTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 32.toDp(toTextView.resources))
            connect(toTextView.id, ConstraintSet.START, fromTextView.id, ConstraintSet.END, 4.toDp(toTextView.resources))


            connect(rangeSlider.id, ConstraintSet.TOP, fromTextView.id, ConstraintSet.BOTTOM, 16.toDp(rangeSlider.resources))
            connect(rangeSlider.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.toDp(rangeSlider.resources))
            connect(rangeSlider.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.toDp(rangeSlider.resources))
            connect(rangeSlider.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 16.toDp(rangeSlider.resources))

            applyTo(this@RangeFilterBlockView)
        }

    }

    /**
     * Material's slider needs valueFrom below valueTo and every thumb inside that span. When the
     * new bounds collapse to one value or would leave a thumb outside them, the thumbs move to the
     * new ends along with the bounds; otherwise only the bounds change. Example: with thumbs at 0
     * and Float.MAX_VALUE, bounds 1000..50000 trip the min test, so the thumbs jump to 1000 and
     * 50000. With thumbs at 10..50, bounds 0..100 leave them in place. Null bounds restore the
     * 0..Float.MAX_VALUE defaults.
     */
    override fun setBounds(bounds: Range<Int>?) {
        if (bounds != null) {
            if (
                (bounds.min == bounds.max) ||
                (bounds.min.toFloat() > (rangeSlider.values.getSafeItem(0) ?: 0f)) ||
                (bounds.max.toFloat() < (rangeSlider.values.getSafeItem(1) ?: Float.MAX_VALUE))
            ) {

                if (bounds.min == bounds.max) {
                    // The slider needs distinct bounds, so a single-value range is widened by one
                    updateValues(bounds.min.toFloat() - 1f, bounds.max.toFloat())
                    // For bounds 5000..5000, the slider runs from 4999 to 5000 with a thumb at
                    // each end.
                    rangeSlider.valueFrom = bounds.min.toFloat() - 1f
                    rangeSlider.valueTo = bounds.max.toFloat()

                } else {
                    updateValues(bounds.min.toFloat(), bounds.max.toFloat())
                    rangeSlider.valueFrom = bounds.min.toFloat()
                    rangeSlider.valueTo = bounds.max.toFloat()
                }
            } else {
                rangeSlider.valueFrom = bounds.min.toFloat()
                rangeSlider.valueTo = bounds.max.toFloat()
            }
        } else {
            rangeSlider.valueFrom = 0f
            rangeSlider.valueTo = Float.MAX_VALUE
        }
    }

    /**
     * An incoming selection is applied only when both of its ends lie inside the current slider
     * bounds. With bounds 0..100, the range 20..80 moves the thumbs, while 20..150 is ignored and
     * the thumbs stay put. Null resets the thumbs to the bound ends. Because the check reads
     * valueFrom and valueTo, it relies on setBounds having run first.
     */
    override fun setRange(range: Range<Int>?) {
        if (range != null) {
            if (range.min >= rangeSlider.valueFrom && range.max <= rangeSlider.valueTo) {
                Log.d("SOLMERA_TAG", " PASS ")

                updateValues(range.min.toFloat(), range.max.toFloat())
            }
        } else {
            updateValues(rangeSlider.valueFrom, rangeSlider.valueTo)
        }
    }

    /**
     * Both thumbs are set in one list, min first, and both labels are rewritten from the same two
     * numbers, so the text matches the thumbs.
     */
    private fun updateValues(valueFrom: Float, valueTo: Float) {
        rangeSlider.values = listOf(valueFrom, valueTo)
        if (currency.isEmpty()) currency = context.getString(R.string.iqd)

        val fromS = "${formatPrice(valueFrom)} $currency"
        val toS = "${formatPrice(valueTo)} $currency"

        fromTextView.text = fromS
        toTextView.text = toS
    }
}
