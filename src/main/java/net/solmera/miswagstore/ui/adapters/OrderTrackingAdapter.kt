/*
 * Draws a vertical order-status timeline, one row per OrderStatus, with an icon, a name and an
 * optional description. Each row colours its dot and its upper connector from the previous
 * status's inQueue flag and its lower connector from its own flag. Two tint lists are resolved
 * once from the first view holder created and are reused for every later row. The first row hides
 * its upper connector and the last row hides its lower one.
 */
package net.solmera.miswagstore.ui.adapters

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.airbnb.paris.utils.toColorStateList
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemOrderStateBinding
import net.solmera.miswagstore.model.data_models.responses.orders.OrderStatus
import net.solmera.miswagstore.ui.base.BaseAdapter
import net.solmera.miswagstore.utilities.binding
import net.solmera.miswagstore.utilities.loadCoil

class OrderTrackingAdapter :
    BaseAdapter<OrderStatus>(R.layout.item_order_state) {

    /**
     * Both tints stay null until onCreateViewHolder runs; a caller may assign them beforehand to
     * override the default colours.
     */
    var tintActive: ColorStateList? = null
    var tintInactive: ColorStateList? = null

    override fun onCreateViewHolder(view: View) {
        super.onCreateViewHolder(view)
        // Colours are resolved only while the field is still null, so a tint set from outside is
        // kept and later holders skip the lookup.
        if (tintActive == null) {
            tintActive =
                ContextCompat.getColor(view.context, R.color.text_blue_action).toColorStateList()
        }
        if (tintInactive == null) {
            tintInactive =
                ContextCompat.getColor(view.context, R.color.color_counter_indicator).toColorStateList()
        }
    }

    override fun bind(item: OrderStatus, view: View, position: Int) {
        view.binding<ItemOrderStateBinding> {
            imageView.loadCoil(item.icon)
            titleTextView.text = item.name
            descriptionTextView.text = item.description
            // The description view is hidden for null or empty text, so the row collapses to the
            // title alone.
            descriptionTextView.isVisible = item.description.isNullOrEmpty().not()
            val insideQueue = getItem(position)?.inQueue
            // Despite its name, this holds the previous row's flag (position - 1), not the next
            // one.
            val nextInside = getItem(position - 1)?.inQueue

            // The dot and the upper line follow the previous status, the lower line this one
            dotView.backgroundTintList = if (nextInside == true) {
                tintInactive
            } else {
                // A null tint leaves the dot drawn in its own background colour, which is the
                // active look.
                null
            }
            timelineTopView.backgroundTintList = if (nextInside == true) {
                tintInactive
            } else {
                tintActive
            }
            // Example: A has inQueue = false and B has inQueue = true. Row B then has an active
            // dot and upper line from A, and an inactive lower line from its own flag.
            timelineBottomView.backgroundTintList = if (insideQueue == true) {
                tintInactive
            } else {
                tintActive
            }
            // With three statuses, row 0 shows only its lower line, row 2 only its upper line, and
            // row 1 both.
            timelineTopView.isVisible = position > 0
            timelineBottomView.isVisible = position < size() - 1
        }
    }


}
