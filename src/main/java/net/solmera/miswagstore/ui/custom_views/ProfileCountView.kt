/*
 * Builds a small vertical tile in code: a tinted rounded container holding an icon and a count,
 * above a gray title. The init block reads the ProfileCountView attributes, styles the children
 * and adds them, with backColor shared by the icon tint and the count text colour. The two
 * properties write straight to their text views and read back from them.
 */
package net.solmera.miswagstore.ui.custom_views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.airbnb.paris.utils.toColorStateList
import net.solmera.miswagstore.R
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toDp

@SuppressLint("ViewConstructor", "Recycle", "ResourceAsColor")
class ProfileCountView(context: Context, attributeSet: AttributeSet? = null) : LinearLayoutCompat(context, attributeSet) {
    private val iconView = AppCompatImageView(context)
    private val titleTextView = AppCompatTextView(context)
    private val countTextView = AppCompatTextView(context)
    private val countContainer = LinearLayoutCompat(context)

    var titleText: String = ""
        get() { return titleTextView.text.toString() }
        set(value) {
            titleTextView.text = value

            field = value
        }

    var countText: String = ""
        get() { return countTextView.text.toString() }
        set(value) {
            countTextView.text = value

            field = value
        }


    init {

        val styleableArray = context.obtainStyledAttributes(attributeSet, R.styleable.ProfileCountView)
        // Indices are positions in R.styleable.ProfileCountView. The colour falls back to
        // R.color.red, and the icon may be null, which leaves the icon view empty.
        val backColor = styleableArray.getColor(1, ContextCompat.getColor(context, R.color.red))
        val icon = styleableArray.getDrawable(2)
        // These go through the setters, which write into the text views already created above.
        countText = styleableArray.getString(0) ?: ""
        titleText = styleableArray.getString(3) ?: ""

        // One LayoutParams instance is shared by this view and all four children, so editing that
        // object in place affects every one of them.
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        val countPaddingHorizontal = 10.toDp(resources)
        val countPaddingVertical = 8.toDp(resources)
        val titlePaddingHorizontal = 4.toDp(resources)
        val titlePaddingVertical = 6.toDp(resources)
        this.layoutParams = layoutParams
        countContainer.layoutParams = layoutParams
        countTextView.layoutParams = layoutParams
        titleTextView.layoutParams = layoutParams
        iconView.layoutParams = layoutParams
        this.gravity = Gravity.CENTER
        this.orientation = VERTICAL
        // Unlike ProfileCellView, this tile is always made clickable, with no argument passed.
        this.setClickableWithRippleEffect()

        val countContainerBackground = ContextCompat.getDrawable(context, R.drawable.border_item_card)
        val lightRedColor = ContextCompat.getColorStateList(context, R.color.light_red)
        countContainer.background = countContainerBackground
        countContainer.backgroundTintList = lightRedColor
        countContainer.gravity = Gravity.CENTER
        countContainer.orientation = HORIZONTAL
        // The vertical padding here uses titlePaddingVertical (6), while the horizontal padding
        // uses countPaddingHorizontal (10).
        countContainer.setPadding(
            countPaddingHorizontal,
            titlePaddingVertical,
            countPaddingHorizontal,
            titlePaddingVertical
        )

        iconView.setImageDrawable(icon)
        iconView.imageTintList = backColor.toColorStateList()

        // Only start and top change here: 4 on the start separates the count from the icon, and 8
        // goes on top. End and bottom keep their current values.
        countTextView.setPaddingRelative(
            titlePaddingHorizontal,
            countPaddingVertical,
            countTextView.paddingEnd,
            countTextView.paddingBottom
        )
        countTextView.setTextColor(backColor)
        // Setting textSize as a float uses sp units.
        countTextView.textSize = 14F

        val textGrayColor = ContextCompat.getColor(context, R.color.text_gray)
        titleTextView.setPaddingRelative(
            titlePaddingHorizontal,
            titleTextView.paddingTop,
            titleTextView.paddingEnd,
            titleTextView.paddingBottom
        )
        titleTextView.setTextColor(textGrayColor)
        titleTextView.textSize = 14F

        // The container is added first, so the icon-and-count row sits above the title.
        addView(countContainer)
        addView(titleTextView)

        countContainer.addView(iconView)
        countContainer.addView(countTextView)

        // The array is recycled only after every read above.
        styleableArray.recycle()
        invalidate()
    }
}
