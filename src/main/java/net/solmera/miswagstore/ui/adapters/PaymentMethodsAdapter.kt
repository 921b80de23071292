/*
 * Lists payment methods with a single selection. The selected row gets a tinted background, a blue
 * title and, when it has entries, its price breakdown in a nested list fed by one shared
 * CheckoutPriceAdapter. Selection is stored as an adapter position. A tap on an enabled,
 * unselected row moves the selection, rebinds both the old and the new row, and reports the chosen
 * method through methodSelected. Colors are resolved from the first bound view's context and
 * cached for later binds.
 */
package net.solmera.miswagstore.ui.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemPaymentBinding
import net.solmera.miswagstore.model.data_models.responses.checkout.PaymentMethod
import net.solmera.miswagstore.ui.base.BaseAdapter
import net.solmera.miswagstore.utilities.binding
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.visible

class PaymentMethodsAdapter(
    private val methodSelected: (paymentMethod: PaymentMethod) -> Unit
) : BaseAdapter<PaymentMethod>(R.layout.item_payment) {

    /**
     * Position of the selected row. It starts at 0, so the first row shows as selected before any
     * tap, without methodSelected being called.
     */
    private var selected = 0
    /**
     * Only the selected row attaches and shows this adapter, so a single instance serves whichever
     * row is currently selected.
     */
    private val priceAdapter = CheckoutPriceAdapter()

    private var backTint: ColorStateList? = null
    private var textBlack: ColorStateList? = null
    private var textBlue: ColorStateList? = null
    private var backTintSelected: ColorStateList? = null

    override fun bind(item: PaymentMethod, view: View, position: Int) {
        val context = view.context
        initColors(context)

        view.binding<ItemPaymentBinding> {
            startImageView.loadCoil(item.icon)
            titleTextView.text = item.label

            if (selected == position) {
                // Joins topList followed by bottomList, treating a null list as empty. For
                // example, two top entries and a null bottom list give two rows.
                val priceList = ArrayList(
                    (item.priceBreakDown?.topList ?: arrayListOf()) +
                        (item.priceBreakDown?.bottomList ?: arrayListOf())
                )

                container.backgroundTintList = backTintSelected
                titleTextView.setTextColor(textBlue)

                if (priceList.isNotEmpty()) {
                    priceBreakDownRV.adapter = priceAdapter
                    priceBreakDownRV.visible()

                    priceAdapter.addAll(priceList)
                } else {
                    priceBreakDownRV.gone()
                }
            } else {
                container.backgroundTintList = backTint
                titleTextView.setTextColor(textBlack)
                priceBreakDownRV.gone()
            }

            // Dimming applies only when isDisabled is true; null is drawn at full opacity.
            if (item.isDisabled==true){
                titleTextView.alpha = 0.3f
                startImageView.alpha = 0.3f
            } else {
                titleTextView.alpha = 1f
                startImageView.alpha = 1f
            }
        }

        // The listener captures the position this row was bound at.
        view.setOnClickListener {
            // Only rows whose isDisabled is exactly false accept a tap. A true or null value is
            // ignored, as is tapping the row that is already selected.
            if (selected != position && item.isDisabled==false) {
                val lastSelected = selected
                selected = position

                // Both rows must be rebound: the new one expands with the selected style, and the
                // old one reverts to white and hides its breakdown.
                notifyItemChanged(position)
                notifyItemChanged(lastSelected)

                // If no item is found at that position, the selection still moves but the callback
                // is skipped.
                getItem(position)?.let { methodSelected(it) }
            }
        }
    }

    /**
     * Each color is null-checked on its own, so each is resolved once from the first context seen
     * and reused after that.
     */
    private fun initColors(context: Context) {
        if (backTint == null) {
            backTint = ContextCompat.getColorStateList(context, R.color.white)
        }

        if (textBlack == null) {
            textBlack = ContextCompat.getColorStateList(context, R.color.text_black)
        }

        if (textBlue == null) {
            textBlue = ContextCompat.getColorStateList(context, R.color.text_blue_action)
        }

        if (backTintSelected == null) {
            backTintSelected = ContextCompat.getColorStateList(context, R.color.light_blue_back)
        }
    }
}
