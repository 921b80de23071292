/*
 * Renders checkout price rows, each either a separator line or a label and value pair. A row whose
 * type equals TYPE_LINE_SEPARATOR shows only the line. Other rows show the label and value text,
 * styled from the item's color and font weight. Rows whose type starts with "point" show an
 * earned-points value and an info icon that opens an InfoBottomSheet about the points.
 */
package net.solmera.miswagstore.ui.adapters

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemPriceBinding
import net.solmera.miswagstore.model.data_models.responses.checkout.CheckoutPrice
import net.solmera.miswagstore.ui.base.BaseAdapter
import net.solmera.miswagstore.ui.dialogs.InfoBottomSheet
import net.solmera.miswagstore.utilities.binding
import net.solmera.miswagstore.utilities.decimalFormat
import net.solmera.miswagstore.utilities.formatPriceModel
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.visible
import net.solmera.miswagstore.utilities.FontResourcesHolder

class CheckoutPriceAdapter : BaseAdapter<CheckoutPrice>(R.layout.item_price) {

    override fun bind(item: CheckoutPrice, view: View, position: Int) {
        view.binding<ItemPriceBinding> {
            val type = item.type
            if (type == TYPE_LINE_SEPARATOR) {
                lineView.visible()
                containerView.gone()
            } else {
                lineView.gone()
                containerView.visible()

                val value = item.value
                val price = value?.price
                // Case-insensitive prefix match, so a type of "Points" or "point_bonus" counts,
                // while a null type is not a point row.
                val isPoint = item.type?.startsWith("point", ignoreCase = true) ?: false

                // Point rows show a plus sign, the decimal-formatted amount and the localized
                // point word. Other rows use formatPriceModel, and a missing price or a null
                // result leaves the text empty.
                val valueString = when {
                    isPoint -> {
                        val formattedValue = price?.value?.decimalFormat().orEmpty()
                        val point = view.context.getString(R.string.point)
                        "+$formattedValue $point"
                    }
                    price != null -> price.formatPriceModel() ?: ""
                    else -> ""
                }

                priceTextView.text = valueString
                titleTextView.text = item.label?.value.orEmpty()

                infoImageView.isVisible = isPoint

                style(titleTextView, item.label?.color, item.label?.fontWeight)
                style(priceTextView, item.value?.color, item.value?.fontWeight)

                if (isPoint) {
                    // The icon is hidden on non-point rows, so only point rows need a tap handler.
                    setListener(infoImageView)
                }
            }
        }
    }

    /**
     * The sheet is shown only when the view's context is an AppCompatActivity; from any other
     * context the tap does nothing.
     */
    private fun setListener(infoView: View) {
        infoView.setOnClickListener {
            val title = infoView.context.getString(R.string.points_received)
            val description = infoView.context.getString(R.string.points_description)
            val sheet = InfoBottomSheet.newInstance(title, description)
            val manager = (infoView.context as? AppCompatActivity)?.supportFragmentManager
            if (manager != null) {
                sheet.show(manager)
            }
        }
    }

    private fun style(
        textView: AppCompatTextView,
        colorString: String?,
        fontWeight: String?
    ) {
        val color: Int? = colorString?.intColor()
        color?.let {
            textView.setTextColor(it)
        }
        // Only "bold", in any case, selects the bold font; null or any other weight falls back to
        // regular.
        if (fontWeight.equals("bold", ignoreCase = true)) {
            FontResourcesHolder.fontBold(textView)
        } else {
            FontResourcesHolder.fontRegular(textView)
        }
    }

    companion object {
        const val TYPE_LINE_SEPARATOR = "TYPE_LINE_SEPARATOR"
    }
}
