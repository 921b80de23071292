/*
 * Builds a profile menu row entirely in code: an optional leading icon, a title with an optional
 * hint beneath it, a count badge, a trailing arrow and a bottom divider line. The init block reads
 * the ProfileCellView XML attributes, creates and styles the six child views, gives each a
 * generated id and then ties them together with one ConstraintSet. The public properties write
 * straight through to those children, mostly by toggling visibility, so callers can change the row
 * after inflation without touching the constraints. Several getters read back from the child views
 * or their visibility rather than from the backing field.
 */
package net.solmera.miswagstore.ui.custom_views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.airbnb.paris.utils.toColorStateList
import net.solmera.miswagstore.R
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.intColorStateList
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible

@SuppressLint("ViewConstructor", "ResourceAsColor")
class ProfileCellView(context: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(context, attributeSet) {
    /**
     * Children are created as property initializers, ahead of init, because the property setters
     * called from init write into them.
     */
    private val arrowImageView = AppCompatImageView(context)
    private val iconImageView = AppCompatImageView(context)
    private val titleTextView = AppCompatTextView(context)
    private val countTextView = AppCompatTextView(context)
    private val hintTextView = AppCompatTextView(context)
    private val lineView = View(context)
    /**
     * With a drawable, the row uses it as the background tinted white and passes true to
     * setClickableWithRippleEffect. With null, the row gets a flat white background and false. The
     * null initializer sets the field directly, so the setter first runs from init.
     */
    var backDrawable: Drawable? = null
        get() { return field }
        set(drable) {
            val whiteColor = ContextCompat.getColor(context, R.color.white)

            this.setClickableWithRippleEffect(drable != null)

            if (drable != null) {
                this.background = drable
                this.backgroundTintList = whiteColor.toColorStateList()
            } else {
                this.setBackgroundColor(whiteColor)
            }

            field = drable
        }

    /**
     * An empty hint hides the hint view with GONE, which lets the packed vertical chain centre the
     * title alone. The getter returns the view's current text, not the field.
     */
    var hint: String = ""
        get() { return hintTextView.text.toString() }
        set(value) {
            hintTextView.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
            hintTextView.text = value

            field = value
        }

    var text: String = ""
        get() { return titleTextView.text.toString() }
        set(value) {
            titleTextView.text = value

            field = value
        }

    var count: String = ""
        get() { return field }
        set(value) {
            // The badge shows only for a non-empty value other than the exact string "0". For
            // example, "3" shows it, while "" or "0" hides it. The getter returns the stored
            // string.
            countTextView.visibility = if ((value.isNotEmpty() && value != "0")) View.VISIBLE else View.GONE
            countTextView.text = value

            field = value
        }

    var countColor: String = ""
        get() { return field }
        set(value) {
            // The string goes to intColorStateList together with "#FF666C", and the result tints
            // the badge's rounded background. The getter gives back the stored string, not the
            // tint.
            countTextView.backgroundTintList = value.intColorStateList("#FF666C")
            field = value
        }

    var lineEnabled: Boolean = true
        get() { return lineView.visibility == View.VISIBLE }
        set(value) {
            // The other children keep their bottom constraints to the line even when it is GONE,
            // because ConstraintLayout resolves constraints against a GONE child as a zero-size
            // point.
            lineView.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }

    var arrowEnabled: Boolean = true
        get() { return arrowImageView.visibility == View.VISIBLE }
        set(value) {
            // INVISIBLE rather than GONE keeps the arrow's width in the layout. The count badge's
            // end is tied to the arrow's start, so the badge stays in the same place whether or
            // not the arrow is shown.
            arrowImageView.visibility = if (value) View.VISIBLE else View.INVISIBLE
            field = value
        }

    /**
     * Makes the icon visible before loading, so a row inflated without an icon attribute gains its
     * leading slot. The image string goes to loadCoil as given, null included.
     */
    fun loadIcon(image: String?) {
        iconImageView.visible()
        iconImageView.loadCoil(image)
    }

    init {
        val defaultText = ""
        val defaultColor = ContextCompat.getColor(context, R.color.profile_gray)

        // Indices 0 to 7 are positions in the R.styleable.ProfileCellView array. They must match
        // that array's order if attributes are added or removed.
        val styleableArray = context.obtainStyledAttributes(attributeSet, R.styleable.ProfileCellView)
        val elevation = styleableArray.getDimension(4, this.resources.getDimension(R.dimen.elevation))
        val iconDrawable = styleableArray.getDrawable(7)
        val textColor = styleableArray.getColor(0, defaultColor)
        // These assignments go through the property setters, so background, arrow, line and hint
        // visibility are applied at once. All reads must stay before recycle().
        backDrawable = styleableArray.getDrawable(1)
        arrowEnabled = styleableArray.getBoolean(5, true)
        lineEnabled = styleableArray.getBoolean(6, true)
        hint = styleableArray.getString(3) ?: ""
        text = styleableArray.getString(2) ?: defaultText
        styleableArray.recycle()

        val gray700Color = ContextCompat.getColorStateList(context, R.color.profile_gray)
        val blueColor = ContextCompat.getColor(context, R.color.text_blue_action)
        val whiteColor = ContextCompat.getColor(context, R.color.white)
        val arrowIcon = ContextCompat.getDrawable(context,R.drawable.ic_arrow_right)


        val iconSize = 24.toDp(resources)
        val arrowPadding = 16.toDp(resources)
        val arrowPaddingHorizontal = 10.toDp(resources)
        val countPaddingHorizontal = 8.toDp(resources)
        val countPaddingVertical = 4.toDp(resources)

        // Views built in code start without ids. The ConstraintSet below connects children by id,
        // so every child needs a unique id before clone().
        arrowImageView.id = generateViewId()
        iconImageView.id = generateViewId()
        titleTextView.id = generateViewId()
        countTextView.id = generateViewId()
        hintTextView.id = generateViewId()
        lineView.id = generateViewId()

        this.elevation = elevation

        this@ProfileCellView.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )
        lineView.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                2.toDp(resources)
        )
        // Width 0 lets the title and hint stretch between their start and end constraints, from
        // the icon to the count badge. Long text then wraps instead of pushing the badge aside.
        hintTextView.layoutParams = LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
        )
        titleTextView.layoutParams = LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
        )
        countTextView.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )
        iconImageView.layoutParams = LayoutParams(
                iconSize,
                iconSize
        )
        arrowImageView.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )

        iconImageView.setImageDrawable(iconDrawable)
        // Without the icon attribute, the icon starts GONE and collapses to a point, so the title
        // starts near the parent's start edge.
        iconImageView.visibility = if (iconDrawable != null) View.VISIBLE else View.GONE
        iconImageView.imageTintList = gray700Color

        // Both the drawable's own tint and the view's imageTintList use textColor, so the arrow
        // matches the title colour.
        arrowIcon?.setTint(textColor)
        arrowImageView.setImageDrawable(arrowIcon)
        arrowImageView.imageTintList = textColor.toColorStateList()
        arrowImageView.setPadding(arrowPaddingHorizontal, arrowPadding, arrowPaddingHorizontal, arrowPadding)


        titleTextView.setTextColor(textColor)
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(R.dimen.text_size_14))
        titleTextView.textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START

        hintTextView.setTextColor(blueColor)
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(R.dimen.text_size_12))
        hintTextView.textAlignment = TextView.TEXT_ALIGNMENT_VIEW_START

        countTextView.setTextColor(whiteColor)
        countTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimension(R.dimen.text_size_12))
        countTextView.setPadding(
                countPaddingHorizontal,
                countPaddingVertical,
                countPaddingHorizontal,
                countPaddingVertical
        )
        countTextView.background = ContextCompat.getDrawable(context, R.drawable.corner_10dp)
        // The badge starts hidden even though count defaults to an empty string. Only the count
        // setter shows it.
        countTextView.gone()

        lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.card_gray))

        // Children must be added before clone(this), which copies constraints only for views
        // already in the layout.
        addView(iconImageView)
        addView(titleTextView)
        addView(hintTextView)
        addView(countTextView)
        addView(arrowImageView)
        addView(lineView)

        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        // The icon's 16 margins to the parent top and to the line's top, around its 24 size,
        // together with the arrow's 16 vertical padding, help set this wrap-content row's height.
        constraintSet.connect(iconImageView.id, ConstraintSet.BOTTOM, lineView.id, ConstraintSet.TOP, 16.toDp(iconImageView.resources))
        constraintSet.connect(iconImageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 16.toDp(iconImageView.resources))
        constraintSet.connect(iconImageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 16.toDp(iconImageView.resources))
        constraintSet.connect(titleTextView.id, ConstraintSet.START, iconImageView.id, ConstraintSet.END, 10.toDp(titleTextView.resources))
        // The title and hint both end 8 before the badge. The badge ends 8 before the arrow, which
        // sits 6 from the parent end, so the text gets whatever width remains.
        constraintSet.connect(titleTextView.id, ConstraintSet.END, countTextView.id, ConstraintSet.START, 8.toDp(titleTextView.resources))
        constraintSet.connect(titleTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0.toDp(titleTextView.resources))
        constraintSet.connect(titleTextView.id, ConstraintSet.BOTTOM, hintTextView.id, ConstraintSet.TOP, 0.toDp(titleTextView.resources))

        // Title top to parent, title to hint, and hint bottom to the line's top form one packed
        // vertical chain. The title and hint therefore sit together, centred between the top edge
        // and the divider.
        constraintSet.setVerticalChainStyle(titleTextView.id, ConstraintSet.CHAIN_PACKED)

        constraintSet.connect(hintTextView.id,  ConstraintSet.END, countTextView.id, ConstraintSet.START, 8.toDp(hintTextView.resources))
        constraintSet.connect(hintTextView.id,  ConstraintSet.TOP, titleTextView.id, ConstraintSet.BOTTOM, 0.toDp(hintTextView.resources))
        constraintSet.connect(hintTextView.id,  ConstraintSet.START, titleTextView.id, ConstraintSet.START, 0.toDp(hintTextView.resources))
        constraintSet.connect(hintTextView.id,  ConstraintSet.BOTTOM, lineView.id, ConstraintSet.TOP, 0.toDp(hintTextView.resources))

        constraintSet.setVerticalChainStyle(hintTextView.id, ConstraintSet.CHAIN_PACKED)

        constraintSet.connect(arrowImageView.id, ConstraintSet.BOTTOM, lineView.id, ConstraintSet.TOP, 0.toDp(arrowImageView.resources))
        constraintSet.connect(arrowImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 6.toDp(arrowImageView.resources))
        constraintSet.connect(arrowImageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0.toDp(arrowImageView.resources))

        constraintSet.connect(countTextView.id, ConstraintSet.BOTTOM, lineView.id, ConstraintSet.TOP, 0.toDp(countTextView.resources))
        constraintSet.connect(countTextView.id, ConstraintSet.END, arrowImageView.id, ConstraintSet.START, 8.toDp(countTextView.resources))
        constraintSet.connect(countTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0.toDp(countTextView.resources))

        // Only the line is pinned to the parent bottom. Every other child's bottom is tied to the
        // line's top, so the divider is always the row's last strip.
        constraintSet.connect(lineView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0.toDp(lineView.resources))

        // applyTo writes the constraints onto the current children. Constraints changed after this
        // call would need another applyTo.
        constraintSet.applyTo(this)
        this.invalidate()
    }
}
