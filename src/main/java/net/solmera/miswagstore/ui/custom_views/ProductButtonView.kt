/*
 * A horizontal button that shows an optional icon and a one-line bold label, and swaps both for an
 * indeterminate spinner while a request runs. setStyle paints a rounded, stroked background from a
 * ProductShape and tints the label and spinner with its text color. loadImage shows or clears the
 * icon. setListener wires a click that, for POST_REQUEST actions, turns inProgress on and puts
 * this view's id into the action map before passing the action on. That id lets the receiver find
 * this button again and turn progress off; inProgress is the one switch that disables the button
 * and decides which children are visible.
 */
package net.solmera.miswagstore.ui.custom_views

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.airbnb.paris.utils.toColorStateList
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.product.ProductShape
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible

class ProductButtonView(context: Context, attributeSet: AttributeSet?=null) : LinearLayoutCompat(context, attributeSet) {
    /**
     * Setting true disables clicks and leaves only the spinner showing; setting false enables
     * clicks again and brings back the label, and the icon too if it holds a drawable.
     */
    var inProgress: Boolean = false
        set(value) {
            isEnabled = value.not()
            progressBar.visibility = if (value) View.VISIBLE else View.GONE
            // After progress ends, the icon stays hidden if loadImage cleared it, because its
            // drawable is then null.
            imageView.visibility = if (value || imageView.drawable == null) View.GONE else View.VISIBLE
            textView.visibility = if (value) View.GONE else View.VISIBLE
            field = value
        }
    /**
     * The label gets the same attribute set as the layout, so text attributes written on this view
     * in XML also reach the label.
     */
    private val textView: AppCompatTextView = AppCompatTextView(context, attributeSet)
    private val imageView: AppCompatImageView = AppCompatImageView(context)
    private val progressBar: ProgressBar = ProgressBar(context)
    private var buttonEnabled = true
    /**
     * The getter reads the label itself, so the backing field only mirrors the last value set
     * through this property.
     */
    var text: String = ""
        get() = textView.text.toString()
        set(value) {
            textView.text = value
            field = value
        }

    init {
        // Each instance gets a fresh generated id, and setListener sends that id as progressId.
        this.id = generateViewId()
        val margin = 8.toDp(resources)
        val padding = 10.toDp(resources)
        val dimen = 28.toDp(resources)
        val imageDimen = 36.toDp(resources)
        val minHeight = 48.toDp(resources)
        // The spinner is a 28dp square; the icon is a 36dp square with a 10dp start margin and 8dp
        // margins above and below.
        val progressBarLP = LayoutParams(dimen, dimen)
        val imageLP = LayoutParams(imageDimen, imageDimen)
        imageLP.marginStart = padding
        imageLP.topMargin = margin
        imageLP.bottomMargin = margin
        setClickableWithRippleEffect()
        this.gravity = Gravity.CENTER
        this.isEnabled = buttonEnabled
        this.minimumHeight = minHeight

        textView.id = generateViewId()
        imageView.id = generateViewId()
        progressBar.id = generateViewId()

        progressBar.gone()
        progressBar.layoutParams = progressBarLP
        progressBar.transitionName = "pProgressBar"

        textView.transitionName = "pTextView"
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.isAllCaps = true
        textView.textSize = 15f
        textView.gravity = Gravity.CENTER
        textView.text = text
        textView.setLines(1)
        textView.setPadding(padding, padding, padding, padding)
        textView.setTypeface(textView.typeface, Typeface.BOLD)

        imageView.transitionName = "pImageView"
        imageView.layoutParams = imageLP
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.gone()

        // Children go in this order: the icon sits before the label, and the spinner comes last.
        // During progress the spinner is the only visible child, so the centre gravity puts it in
        // the middle.
        this.addView(imageView)
        this.addView(textView)
        this.addView(progressBar)

        // The layout preview shows a sample icon and label, because nothing calls loadImage or
        // sets the text at design time.
        if (isInEditMode) {
            imageView.visible()
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favourite))
            textView.text = "Button Text"
        }
    }

    /**
     * An empty string hides the icon and clears its drawable, so a later inProgress change keeps
     * the icon hidden.
     */
    fun loadImage(image: String) {
        val load = image.isNotEmpty()
        imageView.isVisible = load
        if (load) imageView.loadCoil(image) else imageView.setImageDrawable(null)
    }

    fun setStyle(shape: ProductShape?) {
        // A null shape leaves the current background and colors as they are.
        if(shape==null) return

        val borderRadius = shape.cornerValue()
        val borderRadiusPx = borderRadius.toDp(resources).toFloat()
        val textColor = shape.textColor.intColor()
        val backgroundColor = shape.background.intColor()
        val borderColor = shape.borderColor.intColor()
        // A missing borderWidth gives a stroke of zero width, so no border is drawn.
        val borderWidthPx = shape.borderWidth?.toDp(resources) ?: 0

        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.setColor(backgroundColor.toColorStateList())
        backgroundDrawable.cornerRadius = borderRadiusPx
        backgroundDrawable.setStroke(borderWidthPx, borderColor)

        background = backgroundDrawable

        textView.setTextColor(textColor)
        // The spinner takes the label's color, so it matches the text it replaces.
        progressBar.indeterminateTintList = textColor.toColorStateList()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // The label's visibility is set to the same value as the container's.
        textView.visibility = visibility
    }

    /**
     * A null action returns early and leaves any earlier click listener in place; otherwise each
     * call replaces the previous listener.
     */
    fun setListener(actionListener: (Action)->Unit, action: Action?){
        if (action == null) return
        setOnClickListener {
            // POST requests show progress here and pass this button's id along with the action
            if (action.target == ActionType.POST_REQUEST.target) {
                inProgress = true
                action.map["progressId"] = this.id
            }
            // Other action targets pass through unchanged, and the button stays enabled.
            actionListener(action)
        }
    }
}
