/*
 * Groups an add-to-cart button, a count view, a progress view and an out-of-stock overlay from one
 * inflated layout, and restyles them together from a product button's style. The binding is a
 * property initializer, which runs before each secondary constructor body, so the constructors can
 * already reach its views. Call shape with a ProductButton to apply colors, text and image.
 * isOutOfStock only switches the overlay's visibility.
 */
package net.solmera.miswagstore.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.paris.utils.toColorStateList
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ViewAddToCartBinding
import net.solmera.miswagstore.model.data_models.responses.product.ProductButton
import net.solmera.miswagstore.utilities.borderDrawable
import net.solmera.miswagstore.utilities.getShapeInfo
import net.solmera.miswagstore.utilities.inflateBinding

class AddToCartButton : ConstraintLayout
{
    constructor(context: Context) : super(context){
        // The empty listener makes the out-of-stock view clickable, so it takes taps itself
        // instead of passing them on.
        binding.outOfStockTextView.setOnClickListener {  }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        binding.outOfStockTextView.setOnClickListener {  }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle){
        binding.outOfStockTextView.setOnClickListener {  }
    }

    private val binding = inflateBinding<ViewAddToCartBinding>(R.layout.view_add_to_cart)


    val countView: CountView get() = binding.countView
    val progressView: ProgressView get() = binding.progressView
    val addToCartButton: ButtonView get() = binding.addToCartButton
    val outOfStockTextView: ButtonView get() = binding.outOfStockTextView

    var isOutOfStock = false
        set(value) {
            field = value
            // GONE rather than INVISIBLE, so the overlay takes no layout space while the product
            // is in stock.
            binding.outOfStockTextView.visibility = if (field) View.VISIBLE else View.GONE
        }

    fun shape(button: ProductButton) {
        val text = button.text
        val imageUrl = button.glyph ?: ""
        val disabledColor = ContextCompat.getColor(context, R.color.action_disabled)
        // With a null style the block never runs, so text, image and colors all stay as they were.
        button.style?.getShapeInfo(resources){
            background, radius, fontColor, fillColor, border, borderWidth ->
            addToCartButton.backgroundTintList = null
            addToCartButton.background = background
            // The font color also tints the spinner, so it matches the label while loading.
            addToCartButton.progressBar.indeterminateTintList = fontColor.toColorStateList()
            addToCartButton.textView.setTextColor(fontColor)
            addToCartButton.text = text ?: ""
            addToCartButton.loadImage(imageUrl)
            countView.shape(button.style)
            binding.outOfStockTextView.borderDrawable(
                borderWidth.toInt(),
                border,
                fillColor,
                disabledColor
            )
        }

    }
}
