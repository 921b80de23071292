/*
 * Filter card for a brand facet. Its value is split into a title and an image; the image gets
 * styled once in init. Each bind call sets the text, image, selection ring and click handler.
 */
package net.solmera.miswagstore.ui.filter_views

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.algolia.search.model.search.Facet
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemFilterBrandBinding
import net.solmera.miswagstore.ui.base.BaseFilterView
import net.solmera.miswagstore.utilities.borderDrawable
import net.solmera.miswagstore.utilities.foregroundBorderDrawable
import net.solmera.miswagstore.utilities.inflateBinding
import net.solmera.miswagstore.utilities.invisible
import net.solmera.miswagstore.utilities.loadCoil
import net.solmera.miswagstore.utilities.setCorner
import net.solmera.miswagstore.utilities.visible

class BrandCardView(context: Context) : BaseFilterView(context) {
    
    private val binding = inflateBinding<ItemFilterBrandBinding>(R.layout.item_filter_brand)
    
    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Int.MAX_VALUE is the corner value here and in both border calls, so the image, its
        // 0.5-wide border overlay and the 2-wide selection ring all share one corner setting.
        binding.imageView.setCorner(Int.MAX_VALUE)
        binding.imageView.foregroundBorderDrawable(
            Int.MAX_VALUE, 0.5f,
            ResourcesCompat.getColor(resources, R.color.item_border, null)
        )
        binding.selectedView.borderDrawable(Int.MAX_VALUE, 2, ResourcesCompat.getColor(resources, R.color.icons_black, null))
    }
    
    // Facet values are "title||imageUrl"
    override fun bind(facet: Facet, selected: Boolean, onClickListener: OnClickListener) = with(binding) {
        // "Acme||img/a.png" gives the title "Acme" and the image "img/a.png". A value without "||"
        // makes both substring calls return the whole value.
        titleTextView.text = facet.value.substringBefore("||")
        imageView.loadCoil(facet.value.substringAfter("||"))
        if (selected) selectedView.visible() else selectedView.invisible()
        // The tapped view is passed straight to the caller's listener, so the card keeps no
        // selection state of its own.
        constraintLayout.setOnClickListener {
            onClickListener.onClick(it)
        }
    }
    
}
