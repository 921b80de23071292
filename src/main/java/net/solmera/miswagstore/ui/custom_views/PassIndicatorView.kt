/*
 * Draws a password strength meter: a horizontal row of four equal bars above a short message, both
 * coloured by one strength level from 0 to 4. The init block reads a starting level from the
 * PassIndicatorView styleable, builds the layout, then calls setStrength, which callers can call
 * again later to recolour the bars and message. Levels are the STRENGTH_ constants in the
 * companion object.
 */
package net.solmera.miswagstore.ui.custom_views

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.utilities.setBackDrawable
import net.solmera.miswagstore.utilities.toDp

class PassIndicatorView(context: Context, attrs: AttributeSet) :
    LinearLayoutCompat(context, attrs) {

    private val messageTextView = AppCompatTextView(context)


    private var innerLayout = LinearLayoutCompat(context)

    /**
     * Built during property initialisation, before init runs; each bar gets weight 1 and width 0
     * from generateLineView, so the four split the row equally.
     */
    private val line1 = generateLineView()
    private val line2 = generateLineView()
    private val line3 = generateLineView()
    private val line4 = generateLineView()

    /**
     * Grey tint for unlit bars and the empty state; the other three tints mark levels in
     * setStrength.
     */
    private val tintNone = ContextCompat.getColorStateList(context, R.color.variation_disabled_gray)
    private val tintRed = ContextCompat.getColorStateList(context, R.color.red)
    private val tintGreen = ContextCompat.getColorStateList(context, R.color.green)
    private val tintYellow = ContextCompat.getColorStateList(context, R.color.yellow)


    init {

        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.PassIndicatorView)
        // Index 0 is the first attribute of the styleable; an absent value gives 0, STRENGTH_NONE,
        // so the meter starts grey with no message.
        val strength = attributes.getInt(0, 0)
        attributes.recycle()

        // Order matters: innerLayout is added before the message so the bars sit above it in this
        // vertical layout, and setStrength runs last, once every view is in place.
        setLayouts()
        addLinesViews()
        addMessageView()

        setStrength(strength)

    }



    private fun setLayouts() {
        orientation = LinearLayoutCompat.VERTICAL
        innerLayout.orientation = LinearLayoutCompat.HORIZONTAL
        addView(innerLayout)
    }

    private fun addLinesViews() {
        innerLayout.addView(line1)
        innerLayout.addView(line2)
        innerLayout.addView(line3)
        innerLayout.addView(line4)
    }

    private fun addMessageView() {
        val messageTextViewLayoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val textSize = resources.getDimension(R.dimen.auth_edittext_note)
        messageTextView.apply {
            layoutParams = messageTextViewLayoutParams
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(tintNone)
        }
        addView(messageTextView)
    }

    private fun generateLineView(): View {
        // Height is 4.toDp(resources) with weight 1; each call creates a new LayoutParams, so the
        // bars never share one object.
        val lineViewWeightParams = LayoutParams(0, 4.toDp(resources), 1f)
        return View(context).apply {
            id = generateViewId()
            layoutParams = lineViewWeightParams
            setBackDrawable(R.drawable.corner_2dp)
        }
    }


    /**
     * lineCount lights that many bars from the left in one tint and greys the rest: 2 gives the
     * medium message in yellow with bars 1 and 2 yellow. 0, or any value outside 1..4, gives an
     * empty message, which hides the text with GONE, and uses tintNone. Values above 4 still pass
     * every >= test, but they paint the bars with tintNone, so all stay grey.
     */
    fun setStrength(lineCount: Int) {
        val msg = when (lineCount) {
            STRENGTH_WEAK -> context.getString(R.string.pass_weak)
            STRENGTH_MEDIUM -> context.getString(R.string.pass_medium)
            STRENGTH_STRONG -> context.getString(R.string.pass_strong)
            STRENGTH_PERFECT -> context.getString(R.string.pass_perfect)
            else -> ""
        }

        val tint = when (lineCount) {
            STRENGTH_NONE -> tintNone
            STRENGTH_WEAK -> tintRed
            STRENGTH_MEDIUM -> tintYellow
            STRENGTH_STRONG -> tintGreen
            STRENGTH_PERFECT -> tintGreen
            else -> tintNone
        }

        messageTextView.text = msg
        messageTextView.setTextColor(tint)
        messageTextView.visibility = if (msg.isNotEmpty()) View.VISIBLE else View.GONE

        line1.backgroundTintList = if (lineCount >= STRENGTH_WEAK) tint else tintNone
        line2.backgroundTintList = if (lineCount >= STRENGTH_MEDIUM) tint else tintNone
        line3.backgroundTintList = if (lineCount >= STRENGTH_STRONG) tint else tintNone
        line4.backgroundTintList = if (lineCount < STRENGTH_PERFECT) tintNone else tint
    }


    private fun strength(editable: Editable?): Int {

        val password = editable.toString()

        val isAtLeast8 = password.length > 7
        val containsNumber = "^(?=.*[0-9]).*$".toRegex().matches(password)
        val containsSymbol = "^(?=.*[@#\$%^&+=]).*$".toRegex().matches(password)
        val containsUppercase = "^(?=.*[A-Z]).*$".toRegex().matches(password)
        val containsLowercase = "^(?=.*[a-z]).*$".toRegex().matches(password)

        var extraConditions = 0

        if (containsNumber) extraConditions += 1
        if (containsSymbol) extraConditions += 1
        if (containsUppercase) extraConditions += 1
        if (containsLowercase) extraConditions += 1

        return when {
            isAtLeast8 && extraConditions > 3 -> {
                STRENGTH_PERFECT
            }
            isAtLeast8 && extraConditions > 2 -> {
                STRENGTH_STRONG
            }
            isAtLeast8 && extraConditions > 1 || isAtLeast8 -> {
                STRENGTH_MEDIUM
            }
            else -> STRENGTH_WEAK
        }
    }


    companion object {

        /**
         * Each value is also the number of bars setStrength lights.
         */
        const val STRENGTH_NONE = 0
        const val STRENGTH_WEAK = 1
        const val STRENGTH_MEDIUM = 2
        const val STRENGTH_STRONG = 3
        const val STRENGTH_PERFECT = 4
    }
}
