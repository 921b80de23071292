/*
 * Filter card for a color facet. The image is styled as a bordered swatch once in init. On each
 * bind the facet value is turned into a color to fill the swatch, and the check-mark tint is
 * picked to contrast with it. A ring shows selection, and taps go to the caller's listener.
 */
package net.solmera.miswagstore.ui.filter_views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.algolia.search.model.search.Facet
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemFilterColorBinding
import net.solmera.miswagstore.ui.base.BaseFilterView
import net.solmera.miswagstore.utilities.borderDrawable
import net.solmera.miswagstore.utilities.foregroundBorderDrawable
import net.solmera.miswagstore.utilities.inflateBinding
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.invisible
import net.solmera.miswagstore.utilities.isDarkColor
import net.solmera.miswagstore.utilities.setCorner
import net.solmera.miswagstore.utilities.visible

class ColorCardView(context: Context) : BaseFilterView(context) {
    
    private val binding = inflateBinding<ItemFilterColorBinding>(R.layout.item_filter_color)
    
    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        binding.imageView.setCorner(Int.MAX_VALUE)
        binding.imageView.foregroundBorderDrawable(
            Int.MAX_VALUE, 0.5f,
            ResourcesCompat.getColor(resources, R.color.item_border, null)
        )
        binding.selectedView.borderDrawable(
            Int.MAX_VALUE, 2,
            ResourcesCompat.getColor(resources, R.color.icons_black, null)
        )
    }
    
    override fun bind(facet: Facet, selected: Boolean, onClickListener: OnClickListener) = with(binding) {
        // intColor is given two blocks. The first receives a color: it redraws the swatch border
        // in border_gray, passes the color as the last argument, and tints the check mark white on
        // dark colors and black otherwise. The second block takes no color and only sets the tint.
        facet.value.intColor(null, { color ->
            imageView.borderDrawable(Int.MAX_VALUE, 1, ResourcesCompat.getColor(resources, R.color.border_gray, null), color)
            // Keep the check mark readable on the swatch
            if (color.isDarkColor())
                selectedView.imageTintList = ColorStateList.valueOf(Color.WHITE)
            else
                selectedView.imageTintList = ColorStateList.valueOf(Color.BLACK)
        }, {
            // Without a color the swatch keeps its last drawable, and only the check mark falls
            // back to black.
            selectedView.imageTintList = ColorStateList.valueOf(Color.BLACK)
        })
        
        // Visibility is set on every bind whatever the color outcome, so selection display does
        // not depend on intColor.
        if (selected) selectedView.visible() else selectedView.invisible()
        constraintLayout.setOnClickListener {
            onClickListener.onClick(it)
        }
    }
    
}
