/*
 * A horizontal button that shows an optional icon, a one-line bold caption and a hidden spinner,
 * styled from XML attributes read once in init. Init reads the enabled, border and light flags
 * before it picks the blue or white style, because both style methods branch on those flags. Each
 * of the four style methods sets the container's background drawable, its tint and the caption
 * color, then tints the caption's compound drawables to match. inProgress swaps the caption and
 * icon for the spinner and disables the button while it is set.
 */
package net.solmera.miswagstore.ui.custom_views

import android.content.Context
import android.graphics.Typeface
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
import androidx.core.content.res.ResourcesCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.setClickableWithRippleEffect
import net.solmera.miswagstore.utilities.toDp

class ButtonView(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayoutCompat(context, attributeSet) {

    /**
     * Built from the same attribute set as the container, so text attributes written on the button
     * in XML also reach the caption.
     */
    val textView = AppCompatTextView(context, attributeSet)
    val imageView = AppCompatImageView(context)
    val progressBar = ProgressBar(context)

    /**
     * These flags are only assigned in init from XML, and the style methods below read them to
     * choose colors and drawables.
     */
    private var isBlueBorder: Boolean = true
    private var buttonEnabled: Boolean = true
    private var isBlueLight: Boolean = false

    init {
        val defaultIsBlueBackground = true
        val xml = context.obtainStyledAttributes(attributeSet, R.styleable.ButtonView)
        val text = xml.getString(R.styleable.ButtonView_buttonText).orEmpty()
        val isBlueBackground = xml.getBoolean(
            R.styleable.ButtonView_isBlueBackground,
            defaultIsBlueBackground
        )
        // Read before the style call below, since setBlueBackground and setWhiteBackground depend
        // on these values.
        buttonEnabled = xml.getBoolean(R.styleable.ButtonView_buttonEnabled, true)
        isBlueBorder = xml.getBoolean(R.styleable.ButtonView_isBlueBorder, true)
        isBlueLight = xml.getBoolean(R.styleable.ButtonView_isBlueLightBackground, false)
        if (isBlueBackground) setBlueBackground() else setWhiteBackground()

        // Sizes are given in dp and converted to pixels before they are used for layout params,
        // minimum height and padding.
        val minHeight = toDp(48, resources)
        val verticalMargin = toDp(8, resources)
        val horizontalMargin = toDp(10, resources)
        val progressBarSize = toDp(28, resources)
        val imageViewSize = toDp(36, resources)
        val colorStateListButton = ContextCompat.getColorStateList(context, R.color.white)
        val progressBarLayoutParams =
            LayoutParams(progressBarSize, progressBarSize)
        val imageViewLayoutParams = LayoutParams(imageViewSize, imageViewSize).apply {
            val marginEnd = marginEnd
            marginStart = horizontalMargin
            topMargin = verticalMargin
            this.marginEnd = marginEnd
            bottomMargin = verticalMargin
        }

        setClickableWithRippleEffect()
        gravity = Gravity.CENTER
        minimumHeight = minHeight
        isEnabled = buttonEnabled

        textView.id = View.generateViewId()
        imageView.id = View.generateViewId()
        progressBar.id = View.generateViewId()

        // The spinner and icon start hidden; inProgress and loadImage are what make them visible.
        progressBar.gone()
        progressBar.layoutParams = progressBarLayoutParams
        progressBar.indeterminateTintList = colorStateListButton
        progressBar.transitionName = "progressBar"

        textView.transitionName = "textView"
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.isAllCaps = true
        textView.textSize = 15f
        textView.gravity = Gravity.CENTER
        textView.text = text
        textView.setLines(1)
        textView.setPadding(horizontalMargin, horizontalMargin, horizontalMargin, horizontalMargin)
        textView.setTypeface(textView.typeface, Typeface.BOLD)

        imageView.gone()
        imageView.transitionName = "pImageView"
        imageView.layoutParams = imageViewLayoutParams
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        // Children are added as icon, caption, spinner, so a shown icon sits before the text in
        // the centered row.
        addView(imageView)
        addView(textView)
        addView(progressBar)

        // The typed array is recycled only after every attribute has been read from it.
        xml.recycle()
    }

    /**
     * Disabled takes priority over the light variant: with buttonEnabled false the tint is the
     * disabled color whatever isBlueLight holds. The tint list is stored on the view before the
     * drawable is set, and the view applies it to the drawable it installs.
     */
    fun setBlueBackground() {
        val backgroundTint = when {
            !buttonEnabled -> R.color.action_disabled
            isBlueLight -> R.color.text_blue_action_selected
            else -> R.color.text_blue_action
        }
        val textColor = when {
            buttonEnabled -> R.color.white
            else -> R.color.action_disabled_text
        }

        val colorStateListText = ContextCompat.getColorStateList(context, textColor)!!
        val colorStateListBackground = ContextCompat.getColorStateList(context, backgroundTint)

        backgroundTintList = colorStateListBackground
        textView.setTextColor(colorStateListText)
        setBackgroundResource(R.drawable.border_item_card)

        textView.compoundDrawables.forEach { it?.setTintList(colorStateListText) }
    }

    /**
     * Clears any tint so the red outline drawable keeps its own colors, then colors the caption
     * and its drawables red.
     */
    fun setRedBorderBackground() {
        val colorStateListText = ContextCompat.getColorStateList(context, R.color.red)!!
        backgroundTintList = null

        textView.setTextColor(colorStateListText)
        setBackgroundResource(R.drawable.shape_action_button_red)

        textView.compoundDrawables.forEach { it?.setTintList(colorStateListText) }
    }

    /**
     * Uses the same red drawable as the outline style but tints it red and turns the caption and
     * its drawables white.
     */
    fun setRedBackground() {
        val colorStateListText = ContextCompat.getColorStateList(context, R.color.red)
        val colorStateListTextWhite = ContextCompat.getColorStateList(context, R.color.white)!!
        textView.setTextColor(colorStateListTextWhite)
        setBackgroundResource(R.drawable.shape_action_button_red)
        backgroundTintList = colorStateListText

        textView.compoundDrawables.forEach { it?.setTintList(colorStateListTextWhite) }
    }

    /**
     * isBlueBorder picks blue or gray for the caption and the matching outline drawable; the tint
     * is cleared so a color left by a filled style does not cover the outline.
     */
    fun setWhiteBackground() {
        val colorTint = if (isBlueBorder) R.color.text_blue_action else R.color.border_gray
        val colorStateListText = ResourcesCompat.getColorStateList(resources, colorTint, null)
        val backgroundTint =
            if (isBlueBorder) R.drawable.shape_action_button else R.drawable.shape_auth_edit_text

        textView.setTextColor(ResourcesCompat.getColor(resources, colorTint, null))
        setBackgroundResource(backgroundTint)
        backgroundTintList = null

        textView.compoundDrawables.forEach { it?.setTintList(colorStateListText) }
    }

    var text: String
        get() {
            return textView.text.toString()
        }
        set(value) {
            textView.text = value
        }

    /**
     * An empty string hides the icon and loads nothing; any other string shows the icon and
     * fetches the image through loadCoil.
     */
    fun loadImage(image: String) {
        imageView.visibility = if (image.isNotEmpty()) VISIBLE else GONE
        if (image.isNotEmpty())
            imageView.loadCoil(image)
    }

    /**
     * Showing or hiding the button also sets the caption's visibility, replacing whatever
     * inProgress last set on it.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        textView.visibility = visibility
    }


    /**
     * Setting true disables the button, shows the spinner and hides the caption and icon. Setting
     * false enables the button and restores the caption, and it shows the icon only if the icon
     * already holds a drawable, so an icon that was never loaded stays gone.
     */
    var inProgress: Boolean = false
        set(value) {
            isEnabled = !value
            progressBar.setVisibility(if (value) VISIBLE else GONE)
            textView.setVisibility(if (value) GONE else VISIBLE)
            imageView.setVisibility(if (value || imageView.drawable == null) GONE else VISIBLE)
            field = value
        }

}
