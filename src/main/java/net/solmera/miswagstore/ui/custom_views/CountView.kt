/*
 * Builds a horizontal quantity stepper: a plus button, a bold count label and a minus button that
 * can turn into a remove button, styled from two boolean attributes. Callers seed it with setQty,
 * which fixes the upper bound and whether the item is already in the cart, then register a
 * callback through countChangeClickListener. Each click changes count at once and refreshes the
 * minus icon through updateIcons. Reporting to the callback goes through a main-thread post, which
 * can be delayed to fold a burst of clicks into one report. count, lastCount, lastTimeClicked,
 * inCart and maxQty are shared by the two click handlers, setQty, updateIcons and setEnabled.
 */
package net.solmera.miswagstore.ui.custom_views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.airbnb.paris.utils.toColorStateList
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.product.ProductShape
import net.solmera.miswagstore.utilities.borderDrawable
import net.solmera.miswagstore.utilities.getShapeInfo
import net.solmera.miswagstore.utilities.ifZero
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.FontResourcesHolder

class CountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :
    LinearLayoutCompat(context, attrs) {

    companion object {
        /**
         * Delay in milliseconds before a click is reported when ignoreRageClicks is false.
         */
        private const val RAGE_CLICK_TIME = 600L
    }

    private val addImageView = AppCompatImageView(context)
    private val removeImageView = AppCompatImageView(context)
    private val countTextView = AppCompatTextView(context)
    /**
     * Upper bound for count; the add handler refuses to go past it. The default Int.MAX_VALUE
     * still leaves maxQty - 1 without overflow.
     */
    private var maxQty: Int = Int.MAX_VALUE
    /**
     * Last value handed to the callback, or the cart quantity from setQty (0 when none); the
     * delayed check uses it to skip a repeat report at the bounds.
     */
    private var lastCount: Int = 0
    /**
     * Time of the latest click on either button, set even when the click is refused at a bound;
     * each delayed check measures from it, so only the last click of a burst sees the full delay.
     */
    private var lastTimeClicked: Long = SystemClock.elapsedRealtime()
    /**
     * True only after setQty gets a positive cart quantity; it makes a count below 2 change how
     * the minus button is shown.
     */
    private var inCart: Boolean = false

    /**
     * Chooses how a low in-cart count is shown: true swaps in the remove icon, false greys out and
     * disables the minus button instead.
     */
    var removeEnabled = true

    /**
     * The setter also writes the label, but the initializer does not run the setter, hence the "1"
     * set on the label in init.
     */
    var count: Int = 1
        set(value) {
            countTextView.text = value.toString()
            field = value
        }

    private var colorIcon: ColorStateList? = null
    private var colorIconDisabled: ColorStateList? = null
    private var drawableAdd: Drawable? = null
    private var drawableMinus: Drawable? = null
    private var drawableRemove: Drawable? = null

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.CountView)
        // styleable indices: 1 = weighted layout, 0 = blue style
        val hasWeight: Boolean = attributes.getBoolean(1, false)
        val isBlue: Boolean = attributes.getBoolean(0, false)
        val dp4 = toDp(4, resources)
        val dp12 = toDp(12, resources)
        val sp20 = resources.getDimension(R.dimen.text_size_20)

        val colorIconRes = if (isBlue) R.color.text_blue_action else R.color.icons_black
        val backDrawableRes = if (isBlue) R.drawable.shape_count_blue else R.drawable.shape_count_back
        val backDrawable = ContextCompat.getDrawable(context, backDrawableRes)

        colorIcon = ContextCompat.getColorStateList(context, colorIconRes)
        // Tint used only when removeEnabled is false and the minus button is locked.
        colorIconDisabled = ContextCompat.getColorStateList(context, R.color.action_disabled_text)
        drawableAdd = ContextCompat.getDrawable(context, R.drawable.ic_plus)
        drawableMinus = ContextCompat.getDrawable(context, R.drawable.ic_minus)
        drawableRemove = ContextCompat.getDrawable(context, R.drawable.ic_remove)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        background = backDrawable

        // One LayoutParams object is given to both buttons, so a change to it affects both; with
        // hasWeight they get zero width and weight 1 and split the space left beside the label
        // equally.
        val layoutParams = LayoutParams(
            if (hasWeight) 0 else ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (hasWeight) layoutParams.weight = 1f

        addImageView.id = generateViewId()
        addImageView.layoutParams = layoutParams
        addImageView.imageTintList = colorIcon
        addImageView.setImageDrawable(drawableAdd)
        addImageView.setPadding(dp4, dp4, dp4, dp4)

        removeImageView.id = generateViewId()
        removeImageView.layoutParams = layoutParams
        removeImageView.imageTintList = colorIcon
        removeImageView.setImageDrawable(drawableMinus)
        removeImageView.setPadding(dp4, dp4, dp4, dp4)

        val textLayoutParams =
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        textLayoutParams.setMargins(
            dp12,
            textLayoutParams.topMargin,
            dp12,
            textLayoutParams.bottomMargin
        )

        countTextView.id = generateViewId()
        countTextView.text = "1"
        countTextView.layoutParams = textLayoutParams
        countTextView.textAlignment = TEXT_ALIGNMENT_CENTER
        if (hasWeight) {
            countTextView.background = ContextCompat.getDrawable(context, R.drawable.corner_10dp)
            countTextView.backgroundTintList = ContextCompat.getColorStateList(context, R.color.light_blue_back)
            countTextView.setPadding(dp4, countTextView.paddingTop, dp4, countTextView.paddingBottom)
        }
        // getDimension already returns pixels, so the size is applied as pixels rather than scaled
        // again.
        countTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp20)
        countTextView.setTypeface(countTextView.typeface, Typeface.BOLD)
        countTextView.setTextColor(colorIcon)
        FontResourcesHolder.fontMedium(countTextView)

        // Children are added in this order, so plus comes first and minus last along the row.
        addView(addImageView)
        addView(countTextView)
        addView(removeImageView)
        attributes.recycle()
    }

    fun countChangeClickListener(
        ignoreRageClicks: Boolean = true,
        countChanged: (count: Int) -> Unit
    ) {
        addImageView.setOnClickListener {
            lastTimeClicked = SystemClock.elapsedRealtime()
            // Stops at maxQty: with maxQty 5, a count of 4 becomes 5, and a count of 5 returns
            // without posting a report.
            if (this.count > maxQty - 1) return@setOnClickListener
            this.count = this.count + 1
            countTextView.text = count.toString()
            updateIcons()
            // When the count climbs from 0 to 1 this puts the minus icon back, replacing the
            // remove icon updateIcons may set for an in-cart count under 2.
            if (count == 1) removeImageView.setImageDrawable(drawableMinus)
            // With ignoreRageClicks true the delay is 0, the time test always passes and every
            // click is reported; otherwise each click posts its own check after 600 ms.
            val clickDelay = if (ignoreRageClicks) 0L else RAGE_CLICK_TIME
            Handler(Looper.getMainLooper()).postDelayed({
                val timeClicked = SystemClock.elapsedRealtime() - lastTimeClicked
                // Reports when no click came during the delay, or when count sits at maxQty or 0
                // and differs from lastCount. Example with delay 600: taps at 0, 200 and 400 ms
                // with count mid-range; the checks at 600 and 800 ms see a click under 600 ms old
                // and skip, the one at 1000 ms reports the final count once. count is read when
                // the check runs, not when clicked.
                val shouldNotify =
                    !(timeClicked < clickDelay) || !((count != maxQty && count != 0) || lastCount == count)
                if (shouldNotify) {
                    countChanged(count)
                    lastCount = count
                }
            }, clickDelay)
        }

        removeImageView.setOnClickListener {
            lastTimeClicked = SystemClock.elapsedRealtime()
            // Floors at 0; clicking can reach 0, which the delayed check reports even within the
            // delay if it differs from lastCount.
            if (this.count <= 0) return@setOnClickListener
            this.count = this.count - 1
            countTextView.text = count.toString()
            updateIcons()
            val clickDelay = if (ignoreRageClicks) 0L else RAGE_CLICK_TIME
            Handler(Looper.getMainLooper()).postDelayed({
                val timeClicked = SystemClock.elapsedRealtime() - lastTimeClicked
                val shouldNotify =
                    !(timeClicked < clickDelay) || !((count != maxQty && count != 0) || lastCount == count)
                if (shouldNotify) {
                    countChanged(count)
                    lastCount = count
                }
            }, clickDelay)
        }
    }

    /**
     * Only the minus button changes: in cart with count 0 or 1 it becomes remove or is disabled,
     * depending on removeEnabled; otherwise it returns to minus or is re-enabled with the normal
     * tint. With removeEnabled true the enabled state is never touched here.
     */
    private fun updateIcons() {
        if (inCart && count < 2) {
            if (removeEnabled) {
                removeImageView.setImageDrawable(drawableRemove)
            } else {
                removeImageView.imageTintList = colorIconDisabled
                removeImageView.isEnabled = false
            }
        } else {
            if (removeEnabled) {
                removeImageView.setImageDrawable(drawableMinus)
            } else {
                removeImageView.imageTintList = colorIcon
                removeImageView.isEnabled = true
            }
        }
    }

    fun setQty(cartQty: Int?, max: Int?) {
        // A missing or zero cart quantity still shows 1: setQty(null, 10) gives count 1, inCart
        // false, maxQty 10, lastCount 0; setQty(3, null) gives count 3, inCart true, maxQty
        // Int.MAX_VALUE, lastCount 3.
        val tempCount = if (cartQty == null || cartQty == 0) 1 else cartQty
        inCart = cartQty != null && cartQty > 0
        maxQty = max ?: Int.MAX_VALUE
        count = tempCount
        lastCount = cartQty ?: 0
        countTextView.text = count.toString()
        updateIcons()
    }

    /**
     * Sets minus without touching inCart, so the next updateIcons call may replace it.
     */
    fun setMinusIcon() {
        removeImageView.setImageDrawable(drawableMinus)
    }

    fun shape(shape: ProductShape) {
        getShapeInfo(shape, resources) { _, color, secondaryColor, mainColor, borderWidth, radius ->
            val myColor = if (shape.background.isAbsOrNull()) mainColor else color
            val borderColor: Int = if (shape.borderColor.isAbsOrNull()) color else mainColor
            // Alpha 25 of 255 gives a faint wash of the tint behind the label.
            val backColor = ColorUtils.setAlphaComponent(myColor, 25)
            addImageView.imageTintList = myColor.toColorStateList()
            removeImageView.imageTintList = myColor.toColorStateList()
            countTextView.setTextColor(myColor)
            countTextView.backgroundTintList = backColor.toColorStateList()
            borderDrawable(this, radius.toInt(), ifZero(borderWidth, 2), borderColor)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Both buttons follow the view state; remove stays disabled where removeEnabled locks it.
        addImageView.isEnabled = enabled
        // Example: enabled true, removeEnabled false, inCart true and count 1 leave remove
        // disabled; with count 2 it is enabled.
        removeImageView.isEnabled = enabled && (removeEnabled || !inCart || count >= 2)
    }

    private fun String?.isAbsOrNull(): Boolean {
        // Matches without regard to case, so "#ffffff" and "#80FFFFFF" both count, as does an
        // empty string.
        return this == null || this.isEmpty() || this.endsWith("FFFFFF", ignoreCase = true)
    }

}
