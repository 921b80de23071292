/*
 * Filter block that lists one filter's facets in a RecyclerView through a FacetListAdapter. The
 * layout manager and spacing are picked from filterInfo.type and filterInfo.columns. Item
 * selections flow from the adapter through onItemSelection to whoever owns the block, and
 * facetsList reads the adapter's current items with their selected flags.
 */
package net.solmera.miswagstore.ui.filter_views

import android.animation.LayoutTransition
import android.content.Context
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.algolia.instantsearch.helper.android.list.autoScrollToStart
import com.algolia.search.model.search.Facet
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import net.solmera.miswagstore.R
import net.solmera.miswagstore.ui.adapters.FacetListAdapter
import net.solmera.miswagstore.ui.base.BaseCardAdapter
import net.solmera.miswagstore.ui.base.BaseFilterBlockView
import net.solmera.miswagstore.utilities.SpacesItemDecoration
import net.solmera.miswagstore.utilities.toDp

class DefaultFilterBlockView(context: Context, filterInfo: FilterInfo) : BaseFilterBlockView(context) {
    
    private val recyclerView: RecyclerView = RecyclerView(context)
    /**
     * The adapter is public so owners can submit facets to it directly. facetsList is just a view
     * of what it currently holds.
     */
    val facetsListAdapter: FacetListAdapter = FacetListAdapter(filterInfo.type)
    val facetsList: List<Pair<Facet, Boolean>> get() = facetsListAdapter.currentList
    private val spanCount: Int = filterInfo.columns
    
    /**
     * Defaults to a no-op. The adapter's callback below reads this property at call time, so
     * assigning a new lambda after construction still takes effect.
     */
    var onItemSelection = { _: Facet, _: Boolean -> }
    
    init {
        recyclerView.id = generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Animates changes to this block's children, such as the list growing or shrinking.
        layoutTransition = LayoutTransition()
        recyclerView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        
        // Lets an enclosing scroll container handle scrolling instead of this list.
        recyclerView.isNestedScrollingEnabled = false
        val padding = toDp(24, resources)
        recyclerView.setPadding(padding, 0, padding, 0)
        addView(recyclerView)
        // The adapter's limit comes from filterInfo before the layout manager is built, since the
        // span lookup below asks the adapter whether the limit was reached.
        facetsListAdapter.facetsLimit = filterInfo.facetsLimit
        facetsListAdapter.onItemSelection = { facet: Facet, selected: Boolean ->
            onItemSelection(facet, selected)
        }
        
        recyclerView.id = generateViewId()
        recyclerView.adapter = facetsListAdapter
        recyclerView.layoutManager = newLayoutManager(facetsListAdapter, filterInfo)
        // Scrolls the list back to its first item when the adapter's data changes.
        recyclerView.autoScrollToStart(facetsListAdapter)
        
        // FLEX blocks get no item decoration. Every other type gets 8-wide spacing for item types
        // 0 and 1; only type 1 adds bottom space, and both follow the is_right_to_left resource.
        if (filterInfo.type != FilterBlocksEnum.FLEX) {
            recyclerView.addItemDecoration(
                SpacesItemDecoration.builder().type(0)
                    .prop(
                        toDp(8, resources), toDp(8, resources),
                        hasTopSpace = false,
                        hasBottomSpace = false,
                        resources.getBoolean(R.bool.is_right_to_left)
                    ).buildType()
                    .type(1)
                    .prop(
                        toDp(8, resources), toDp(8, resources),
                        hasTopSpace = false,
                        hasBottomSpace = true,
                        resources.getBoolean(R.bool.is_right_to_left)
                    ).buildType()
                    .build()
            )
        }
        
        
    }
    
    private fun <T> RecyclerView.setup(
        adapter: RecyclerView.Adapter<BaseCardAdapter<T>.Holder>,
        spanCount: Int,
        isHorizontal: Boolean
    ): RecyclerView.LayoutManager {
        this.adapter = adapter
        setHasFixedSize(true)
        
        val layoutManager = GridLayoutManager(
            context,
            spanCount, RecyclerView.VERTICAL xor if (isHorizontal) 1 else 0,
            false
        )
        
        this.layoutManager = layoutManager
        return layoutManager
    }
    
    /**
     * The when names every FilterBlocksEnum value, so adding a new one forces a choice here. Every
     * type except FLEX gets a grid with filterInfo.columns spans, and FLEX gets a centered flexbox
     * layout.
     */
    fun newLayoutManager(
        facetListAdapter: FacetListAdapter,
        filterInfo: FilterInfo
    ): RecyclerView.LayoutManager {
        return when (filterInfo.type) {
            FilterBlocksEnum.DEFAULT,
            FilterBlocksEnum.COLOR,
            FilterBlocksEnum.BRAND,
            FilterBlocksEnum.SHOW_ALL,
            FilterBlocksEnum.EMPTY,
            FilterBlocksEnum.CHECK_BOX,
            FilterBlocksEnum.RANGE -> {
                GridLayoutManager(context, filterInfo.columns).apply {
                    // Empty placeholder and the trailing "show more" item span the full row
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int) = when {
                            position == 0 && facetListAdapter.isFacetsNullOrEmpty() -> filterInfo.columns
                            // With 3 columns and 7 items where the limit was reached, position 6
                            // spans 3 while positions 0 to 5 span 1 each. A null or empty facet
                            // list makes position 0 span the whole row instead.
                            position == facetListAdapter.itemCount - 1 && facetListAdapter.didReachMaxLimit() -> filterInfo.columns
                            else -> 1
                        }
                    }
                }
            }
            FilterBlocksEnum.FLEX -> {
                FlexboxLayoutManager(context).apply {
                    justifyContent = JustifyContent.CENTER
                }
            }
        }
    }
    
    
}
