/*
 * Builds a small horizontal row once in init, a circle followed by one line of text. bind only
 * shows or hides the circle, recolours it and rewrites the text, so one instance can be rebound to
 * either variation type. The circle's GradientDrawable is created once and recoloured in place on
 * each bind.
 */
package net.solmera.miswagstore.ui.custom_views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.product.cart_product.CartVariation
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.toDp

/**
 * One chip of a cart line: the size, or the colour as a swatch (tinted with value) before its
 * label. The text is the label, or the value when there is no label.
 */
class VariationView(context: Context) : LinearLayoutCompat(context) {

    private val colorView = View(context)
    private val textView = AppCompatTextView(context)

    init {
        val dp5 = 5.toDp(resources)
        val dp10 = 10.toDp(resources)
        id = generateViewId()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPaddingRelative(dp5, 0, dp5, 0)

        colorView.layoutParams = LayoutParams(dp10, dp10).apply { marginEnd = dp5 }
        // bind casts this background back to GradientDrawable, so it must stay one.
        colorView.background = GradientDrawable().apply { shape = GradientDrawable.OVAL }

        textView.textSize = 12f
        textView.maxLines = 1
        textView.setTextColor(ContextCompat.getColor(context, R.color.profile_gray))
        FontResourcesHolder.fontMedium(textView)

        addView(colorView)
        addView(textView)
    }

    fun bind(variation: CartVariation?, type: CartVariation.Type) {
        val isColor = type == CartVariation.Type.COLOR
        // The colour is set only when the circle is shown, so a SIZE bind leaves the old colour on
        // the hidden swatch.
        colorView.visibility = if (isColor) View.VISIBLE else View.GONE
        // A missing or unparsable value makes intColor fall back to 0, fully transparent, since no
        // default is given.
        if (isColor) (colorView.background as GradientDrawable).setColor(variation?.value.intColor())
        // For a SIZE chip only this text shows; a null variation leaves it empty.
        textView.text = variation?.label ?: variation?.value
    }
}
