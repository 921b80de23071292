/*
 * Shows one group of product-filter facets as a selectable list whose row layout is chosen by the
 * group's type string. Category, brand, colour and size each get their own holder, and the size
 * holder is also used for any other type. Data arrives through addAll or addFullFacets, which set
 * type, the backing list and the visible row count; setCurrentSelection then restores earlier
 * picks for the group whose type matches. Each row click toggles that facet in selectedList and
 * redraws every row, and selectedFacets reads the picks back as a copy of the group holding only
 * the selected items.
 */
package net.solmera.miswagstore.ui.adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat.getColor
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.paris.utils.toColorStateList
import com.google.android.flexbox.FlexboxLayoutManager
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ItemL3FilterBrandBinding
import net.solmera.miswagstore.databinding.ItemL3FilterCategoryBinding
import net.solmera.miswagstore.databinding.ItemL3FilterColorBinding
import net.solmera.miswagstore.databinding.ItemL3FilterSizeBinding
import net.solmera.miswagstore.model.data_models.responses.InfoContentResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.brands.L3Facets
import net.solmera.miswagstore.model.data_models.responses.brands.L3FacetsContent
import net.solmera.miswagstore.model.data_models.responses.brands.L3FacetsInfo
import net.solmera.miswagstore.utilities.intColor
import net.solmera.miswagstore.utilities.isDarkColor
import net.solmera.miswagstore.utilities.loadCoil

/**
 * type is read in onCreateViewHolder rather than per item, so every row in one adapter shares one
 * layout and viewType is ignored.
 */
class L3FacetsAdapter(var type: String = ""
) : RecyclerView.Adapter<L3FacetsAdapter.BaseViewHolder>() {
    /**
     * Template for selectedFacets: only its content is replaced by the selection, so title, type
     * and key come from here.
     */
    private var facetGroup: L3Facets? = null
    /**
     * Rows shown can be fewer than allFacets.size because addAll caps it. For example, 12 facets
     * with showSize 5 show 5 rows, while selectedFacets still scans all 12.
     */
    private var facetItemCount = 0
    /**
     * Membership is tested with contains, so it depends on equality of L3FacetsContent;
     * setCurrentSelection replaces this whole list rather than merging into it.
     */
    private var selectedList: MutableList<L3FacetsContent> = ArrayList()
    private var allFacets: List<L3FacetsContent> = listOf()

    var actionClickListener: (action: Action) -> Unit = {}

    /**
     * Lets onBindViewHolder call bind without knowing which of the four layouts was created.
     */
    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(facet: L3FacetsContent?)
    }

    inner class CategoryViewHolder(private val binding: ItemL3FilterCategoryBinding) :
        BaseViewHolder(binding.root) {
        init {
            // layoutPosition indexes straight into allFacets, so the shown rows must be a prefix
            // of that list, which the count cap in addAll keeps true.
            itemView.setOnClickListener { onFacetClicked(layoutPosition) }
        }

        override fun bind(facet: L3FacetsContent?) {
            if (facet == null) return
            // A facet with a null key is drawn unselected even when it is in selectedList, though
            // clicking it still toggles it there.
            val isSelected = facet.key?.let { selectedList.contains(facet) } ?: false
            val categoryColor = if (isSelected) getColor(
                binding.root.resources,
                R.color.accent_color,
                null
            ) else null
            val categoryTextColor =
                if (isSelected) R.color.white else R.color.text_black
            binding.titleTextView.apply {
                // Falls back from name to value, then to an empty string, so the chip is never
                // left with stale text.
                text = facet.name ?: facet.value ?: ""
                // A null tint clears the background, so a recycled row drops the accent colour
                // when it is unselected.
                backgroundTintList = categoryColor?.toColorStateList()
                setTextColor(getColor(resources, categoryTextColor, null))
            }
        }
    }

    inner class SizeViewHolder(private val binding: ItemL3FilterSizeBinding) :
        BaseViewHolder(binding.root) {
        init {
            itemView.setOnClickListener { onFacetClicked(layoutPosition) }
        }

        override fun bind(facet: L3FacetsContent?) {
            if (facet == null) return
            val isSelected = facet.key?.let { selectedList.contains(facet) } ?: false
            val color = if (isSelected) getColor(
                binding.root.resources,
                R.color.accent_color,
                null
            ) else null
            val textColor =
                if (isSelected) R.color.white else R.color.text_black
            binding.titleTextView.apply {
                val params: FlexboxLayoutManager.LayoutParams =
                    layoutParams as FlexboxLayoutManager.LayoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                text = facet.name ?: facet.value
                backgroundTintList = color?.toColorStateList()
                setTextColor(getColor(resources, textColor, null))
            }
        }
    }

    inner class BrandViewHolder(private val binding: ItemL3FilterBrandBinding) :
        BaseViewHolder(binding.root) {
        init {
            itemView.setOnClickListener { onFacetClicked(layoutPosition) }
        }

        override fun bind(facet: L3FacetsContent?) {
            if (facet == null) return
            val isSelected = facet.key?.let { selectedList.contains(facet) } ?: false
            binding.titleTextView.text = facet.name ?: ""
            binding.selectedView.visibility = if (isSelected) VISIBLE else GONE
            // For brands, value is the image source passed to loadCoil, while name is the caption.
            binding.imageView.loadCoil(facet.value)
        }

    }

    inner class ColorViewHolder(private val binding: ItemL3FilterColorBinding) :
        BaseViewHolder(binding.root) {
        init {
            itemView.setOnClickListener { onFacetClicked(layoutPosition) }
        }

        override fun bind(facet: L3FacetsContent?) {
            if (facet == null) return
            val isSelected = facet.key?.let { selectedList.contains(facet) } ?: false

            // For colours, value is the swatch colour string, converted once and reused for the
            // tint and the darkness check.
            val color = facet.value.intColor()
            binding.selectedView.visibility = if (isSelected) VISIBLE else GONE
            binding.colorImageView.backgroundTintList = color.toColorStateList()
            // Keep the check mark readable against the swatch colour
            if (color.isDarkColor()) binding.selectedView.imageTintList = ColorStateList.valueOf(Color.WHITE)
            else binding.selectedView.imageTintList = ColorStateList.valueOf(Color.BLACK)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type not listed, including the empty default, falls back to the size layout.
        return when {
            type == L3FacetEnum.FACET_CATEGORY_L1.type || type == L3FacetEnum.FACET_CATEGORY_L4.type -> CategoryViewHolder(
                ItemL3FilterCategoryBinding.inflate(inflater, parent, false)
            )
            type == L3FacetEnum.FACET_BRAND.type -> BrandViewHolder(
                ItemL3FilterBrandBinding.inflate(inflater, parent, false)
            )
            type == L3FacetEnum.FACET_COLOR.type -> ColorViewHolder(
                ItemL3FilterColorBinding.inflate(inflater, parent, false)
            )
            type == L3FacetEnum.FACET_SIZE.type -> SizeViewHolder(
                ItemL3FilterSizeBinding.inflate(inflater, parent, false)
            )
            else -> SizeViewHolder(
                ItemL3FilterSizeBinding.inflate(inflater, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(allFacets[position])
    }

    override fun getItemCount(): Int = facetItemCount


    /**
     * A second click on the same facet removes it. notifyDataSetChanged rebinds every row, not
     * just the clicked one.
     */
    private fun onFacetClicked(position: Int) {
        val clickedData = allFacets[position]
        if (selectedList.contains(clickedData)) {
            selectedList.remove(clickedData)
        } else {
            selectedList.add(clickedData)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the backing list but keeps selectedList, so earlier picks still show as selected if
     * equal items reappear.
     */
    fun addAll(facet: L3Facets, showSize: Int) {
        type = facet.type?:""
        val size = facet.content?.size ?: 0
        this.facetItemCount = if (size < showSize) size else showSize
        allFacets = facet.content ?: arrayListOf()
        facetGroup = facet
        notifyDataSetChanged()
    }
    /**
     * Unlike addAll, this shows every item and builds facetGroup from the response info, so
     * selectedFacets still has a title, type and key.
     */
    fun addFullFacets(facet: InfoContentResponse<L3FacetsInfo,L3FacetsContent>) {
        type = facet.info?.type?:""
        this.facetItemCount = facet.content?.size?:0
        allFacets = facet.content ?: arrayListOf()
        facetGroup = L3Facets(title = facet.info?.title, type = facet.info?.type,key = facet.info?.key, content = facet.content)
        notifyDataSetChanged()
    }

    /**
     * Only the rows are dropped; type, facetGroup and selectedList stay. selectedFacets afterwards
     * returns the group with empty content, or null if no group was loaded.
     */
    fun clear() {
        this.facetItemCount = 0
        allFacets = ArrayList()
        notifyDataSetChanged()
    }

    /**
     * Filters allFacets rather than returning selectedList, so picks absent from the current list
     * are left out and the order follows the list.
     */
    val selectedFacets: L3Facets? get() {
        val selectedFacets = allFacets.filter {
            selectedList.contains(it)
        }
        val newGroup = facetGroup?.copy(content = selectedFacets)
        return newGroup
    }


    /**
     * Compares against this.type, so call it after addAll or addFullFacets. With no matching
     * group, or a match with null content, the selection is left unchanged.
     */
    fun setCurrentSelection(currentSelection: List<L3Facets?>?) {
        currentSelection?.find { it?.type == this.type }?.let {
            it.content?.let { f ->
                this.selectedList = f.toMutableList()
                notifyDataSetChanged()
            }
        }

    }
}
