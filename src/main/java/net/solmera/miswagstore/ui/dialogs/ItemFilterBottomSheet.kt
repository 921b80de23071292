/*
 * Shows facet filters for an item list in a bottom sheet and hands the picked facets back through
 * showResultListener. The arguments set by newInstance carry the current selection, a search query
 * and an Action; init gives that selection to each per-type adapter and, when the action has an
 * id, asks ItemsViewModel for facets. observe builds one group per facet type from the facets
 * results, and each group's show-more button opens an extended list backed by searchFacetsAdapter
 * and fullFacets. Leaving the extended list, by the No button or the back key, passes its
 * selection to every group adapter; Yes gathers the picks of all adapters plus priceFacet and
 * reports them.
 */
package net.solmera.miswagstore.ui.dialogs

import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.BottomSheetL3FilterBinding
import net.solmera.miswagstore.databinding.ItemL3FacetGroupBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.brands.L3Facets
import net.solmera.miswagstore.ui.adapters.L3FacetEnum
import net.solmera.miswagstore.ui.adapters.L3FacetsAdapter
import net.solmera.miswagstore.ui.base.BaseDialogFragment
import net.solmera.miswagstore.ui.custom_views.FilterRangeSliderBlock
import net.solmera.miswagstore.ui.fragments.l3.ItemsViewModel
import net.solmera.miswagstore.utilities.RequestState
import net.solmera.miswagstore.utilities.SpacesItemDecoration
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.noButtonTitle
import net.solmera.miswagstore.utilities.setOnNoClicked
import net.solmera.miswagstore.utilities.setOnYesClicked
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class ItemFilterBottomSheet : BaseDialogFragment<BottomSheetL3FilterBinding>(R.layout.bottom_sheet_l3_filter)
{
    /**
     * Has no type at construction; setupFilterGroup sets its type when a group's show-more is
     * tapped, and observe adds fullFacets results to it only when their info type matches that
     * type.
     */
    val searchFacetsAdapter = L3FacetsAdapter()
    val categoriesL1Adapter = L3FacetsAdapter(L3FacetEnum.FACET_CATEGORY_L1.type)
    val categoriesL4Adapter = L3FacetsAdapter(L3FacetEnum.FACET_CATEGORY_L4.type)
    val brandAdapter = L3FacetsAdapter(L3FacetEnum.FACET_BRAND.type)
    val colorAdapter = L3FacetsAdapter(L3FacetEnum.FACET_COLOR.type)
    val sizeAdapter = L3FacetsAdapter(L3FacetEnum.FACET_SIZE.type)
    private val viewModel: ItemsViewModel by viewModel()
    /**
     * Set only by the price slider callback, and null while the slider covers the full range.
     */
    var priceFacet: L3Facets? = null
    /**
     * Called on the main thread right after dismiss with the collected facets; the default does
     * nothing, so a caller that wants the result must set it.
     */
    var showResultListener: (List<L3Facets>) -> Unit = {}


    companion object
    {
        private const val CATEGORY_SHOW_SIZE = 6
        private const val BRAND_SHOW_SIZE = 8
        private const val COLOR_SHOW_SIZE = 10
        private const val SIZE_SHOW_SIZE = 20
        // The selection is copied into an ArrayList for the bundle, and init reads it back with
        // getParcelableArrayList and the action with getParcelable.
        fun newInstance(action: Action, searchQuery: String, selectedFacets: List<L3Facets>) =
            ItemFilterBottomSheet().apply {
                arguments = bundleOf("selectedFacets" to ArrayList(selectedFacets), "searchQuery" to searchQuery, "action" to action)

            }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // The binding is taken from the inflated view before init, observe and listener run,
        // because all three reach the views through it.
        binding = DataBindingUtil.bind(view)
        init(); observe(); listener()
    }

    private fun init()
    {
        val selectedFacets = arguments?.getParcelableArrayList<L3Facets>("selectedFacets")
        val action = arguments?.getParcelable<Action>("action")
        // Every group adapter gets the whole selected list, while each adapter was built with one
        // facet type.
        categoriesL1Adapter.setCurrentSelection(selectedFacets)
        categoriesL4Adapter.setCurrentSelection(selectedFacets)
        brandAdapter.setCurrentSelection(selectedFacets)
        colorAdapter.setCurrentSelection(selectedFacets)
        sizeAdapter.setCurrentSelection(selectedFacets)
        viewModel.searchQuery = arguments?.getString("searchQuery") ?: ""
        viewModel.actionType = action?.target ?: ""
        // Facets are requested only when the action has an actionId; without one the title, the
        // extra space and the peek height stay as the layout sets them.
        action?.actionId?.let {
            viewModel.alias = it
            viewModel.getFacets(true)
            binding?.titleLabel?.text = getString(R.string.filter_search_results)
            // Half the raw screen height from system metrics, e.g. a 2400-pixel-tall screen gives
            // a minimum of 1200 pixels.
            binding?.extraSpace?.minimumHeight = Resources.getSystem().displayMetrics.heightPixels / 2

            // The extended list gets its spacing here once, since setupFilterGroup later swaps
            // only its adapter and layout manager.
            binding?.extendedFilterRecyclerView?.let(::addFilterDecoration)
            bottomSheetBehavior?.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
        }


    }


    private fun observe()
    {
        // Loading clears the extended list so entries of an earlier facet type are not shown while
        // the new type loads.
        viewModel.fullFacets.observe(viewLifecycleOwner) { results ->
            binding?.progressBar?.visibility = if (results is Results.Loading) View.VISIBLE else View.GONE
            if (results is Results.Loading)
            {
                searchFacetsAdapter.clear()
            }
            if (results is Results.Success)
            {
                val item = results.data
                // A response for another type is dropped, e.g. a late brand list arriving after
                // the user opened the color list.
                if (item.info?.type == searchFacetsAdapter.type)
                    searchFacetsAdapter.addFullFacets(item)
            }
        }
        viewModel.facets.observe(viewLifecycleOwner) { results ->

            binding?.stateView?.setState(results)
            if (results is Results.Success)
            {
                val content = results.data
                // Old groups are removed before rebuilding, so a retry does not add the groups a
                // second time.
                binding?.filterLinearLayout?.removeAllViews()
                if (!content.content.isNullOrEmpty())
                {
                    content.content.forEach {
                        // Types not listed here add no view.
                        when (it.type)
                        {
                            L3FacetEnum.FACET_CATEGORY_L1.type -> setupFilterGroup(it, CATEGORY_SHOW_SIZE, categoriesL1Adapter)
                            L3FacetEnum.FACET_CATEGORY_L4.type -> setupFilterGroup(it, CATEGORY_SHOW_SIZE, categoriesL4Adapter)
                            L3FacetEnum.FACET_BRAND.type -> setupFilterGroup(it, BRAND_SHOW_SIZE, brandAdapter)
                            L3FacetEnum.FACET_COLOR.type -> setupFilterGroup(it, COLOR_SHOW_SIZE, colorAdapter)
                            L3FacetEnum.FACET_SIZE.type -> setupFilterGroup(it, SIZE_SHOW_SIZE, sizeAdapter)
                            L3FacetEnum.FACET_PRICE.type -> setupPriceFilter(it)
                        }
                    }
                } else
                {
                    // Replaces the state set above when the success carries no content.
                    binding?.stateView?.setState(RequestState.EMPTY)
                }
            }
        }

    }

    private fun listener()
    {
        binding?.apply {
            yesNoView.setOnNoClicked {
                // While the extended list is open, No acts as back and returns to the grouped view
                // instead of closing.
                if (binding?.extendedConstraintLayout?.visibility == View.VISIBLE)
                {
                    binding?.extendedConstraintLayout?.gone()
                    binding?.scrollView?.visible()
                    binding?.yesNoView?.noButtonTitle(getString(R.string.close))

                    // The extended list's selection, which may be null, is wrapped in a one-item
                    // list and given to each group adapter.
                    val selection = searchFacetsAdapter.selectedFacets
                    categoriesL1Adapter.setCurrentSelection(arrayListOf(selection))
                    categoriesL4Adapter.setCurrentSelection(arrayListOf(selection))
                    brandAdapter.setCurrentSelection(arrayListOf(selection))
                    colorAdapter.setCurrentSelection(arrayListOf(selection))
                    sizeAdapter.setCurrentSelection(arrayListOf(selection))
                } else
                {
                    // Closing with No reports nothing, as the back key does, so applied filters stay.
                    dismiss()
                }
            }
            yesNoView.setOnYesClicked {
                // The selections are gathered off the main thread in the order search, L1, L4,
                // brand, color, size, price; dismiss and the callback then run on Main.
                lifecycleScope.launch(Dispatchers.IO) {
                    val list = ArrayList<L3Facets>()
                    searchFacetsAdapter.selectedFacets?.let { list.add(it) }
                    categoriesL1Adapter.selectedFacets?.let { list.add(it) }
                    categoriesL4Adapter.selectedFacets?.let { list.add(it) }
                    brandAdapter.selectedFacets?.let { list.add(it) }
                    colorAdapter.selectedFacets?.let { list.add(it) }
                    sizeAdapter.selectedFacets?.let { list.add(it) }
                    priceFacet?.let { list.add(it) }
                    withContext(Dispatchers.Main) {
                        dismiss()
                        showResultListener(list)
                    }
                }
            }
            stateView.setOnStateClickListener {
                // Tapping the state view retries the facet request.
                viewModel.getFacets(true)
            }
        }
    }

    private fun setupFilterGroup(item: L3Facets, showSize: Int, adapter: L3FacetsAdapter)
    {

        // A group with no entries adds no view.
        val size = item.content?.size ?: 0
        if (size == 0) return

        val binding = ItemL3FacetGroupBinding.inflate(layoutInflater)

        adapter.addAll(item, showSize)
        // Size chips are laid out by flexbox and get no spacing decoration.
        if (item.type != L3FacetEnum.FACET_SIZE.type)
            addFilterDecoration(binding.facetRV)
        binding.facetRV.adapter = adapter
        binding.facetRV.layoutManager = getLayoutManager(item.type)
        binding.facetTitleTextView.text = item.title
        // The show-more button appears only when entries exceed the show size, e.g. 12 brands
        // against BRAND_SHOW_SIZE 8.
        binding.showMoreButtonView.root.visibility = if (size > showSize) View.VISIBLE else View.GONE

        // Switches to the extended list: it sets the type first so observe accepts the matching
        // response, requests the full list, seeds it with this group's selection, hides the
        // grouped view and relabels No as back.
        binding.showMoreButtonView.root.setOnClickListener {
            searchFacetsAdapter.type = item.type.orEmpty()
            viewModel.getFullFacets(item.type.orEmpty())
            searchFacetsAdapter.setCurrentSelection(arrayListOf(adapter.selectedFacets))

            this.binding?.extendedFilterRecyclerView?.adapter = searchFacetsAdapter
            this.binding?.extendedFilterRecyclerView?.layoutManager = getLayoutManager(item.type)
            this.binding?.extendedConstraintLayout?.visible()
            this.binding?.scrollView?.gone()
            this.binding?.yesNoView?.noButtonTitle(getString(R.string.back))

        }


        // this.binding is the sheet's binding; the local binding belongs to the inflated group.
        this.binding?.filterLinearLayout?.addView(binding.root)
    }

    private fun setupPriceFilter(item: L3Facets)
    {
        // Price needs exactly two entries, first the minimum and then the maximum; each is parsed
        // as a float and truncated, e.g. "12.9" gives 12, and an unparseable value gives 0.
        val values = item.content ?: return
        if (values.size != 2) return
        val min = values.firstOrNull()?.value?.toFloatOrNull()?.toInt() ?: 0
        val max = values.getOrNull(1)?.value?.toFloatOrNull()?.toInt() ?: 0
        // Equal or reversed bounds leave no range to slide, so no slider is added.
        if (min == max) return
        if (min > max) return
        binding?.filterLinearLayout?.addView(ComposeView(requireContext()).apply {
            setContent {
                FilterRangeSliderBlock(min = min.toFloat(), max = max.toFloat()) { selectedMin, selectedMax ->
                    val newMin = selectedMin
                    val newMax = selectedMax
                    val contentMin = item.content?.getOrNull(0)?.copy(value = newMin.toString(), id = newMin.toString(), key = newMin.toString())
                    val contentMax = item.content?.getOrNull(1)?.copy(value = newMax.toString(), id = newMax.toString(), key = newMax.toString())
                    // At the full range no price filter is kept; otherwise the item is copied with
                    // two entries whose value, id and key hold the picked bounds, e.g. 100 and 300
                    // on a 0 to 500 slider give entries "100" and "300".
                    priceFacet = if (min == newMin && max == newMax || contentMin == null || contentMax == null) null else item.copy(content = listOf(contentMin, contentMax))
                }
            }
        })
    }

    override fun onResume()
    {
        super.onResume()
        // Only the back key's ACTION_UP is handled, and it is consumed with true; it mirrors the
        // No button, and every other key returns false so the dialog handles it.
        this.dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP)
            {
                if (binding?.extendedConstraintLayout?.visibility == View.VISIBLE)
                {
                    binding?.extendedConstraintLayout?.gone()
                    binding?.scrollView?.visible()
                    binding?.yesNoView?.noButtonTitle(getString(R.string.close))
                    val selection = searchFacetsAdapter.selectedFacets
                    categoriesL1Adapter.setCurrentSelection(arrayListOf(selection))
                    categoriesL4Adapter.setCurrentSelection(arrayListOf(selection))
                    brandAdapter.setCurrentSelection(arrayListOf(selection))
                    colorAdapter.setCurrentSelection(arrayListOf(selection))
                    sizeAdapter.setCurrentSelection(arrayListOf(selection))
                } else dismiss()
                return@setOnKeyListener true
            }
            false
        }
    }

    /**
     * The column count follows the facet type: two for categories, four for brands, five for
     * colors, wrapping flexbox for sizes and two for any other type.
     */
    private fun getLayoutManager(type: String?): RecyclerView.LayoutManager = when (type)
    {

        L3FacetEnum.FACET_CATEGORY_L1.type -> GridLayoutManager(this.context, 2, GridLayoutManager.VERTICAL, false)
        L3FacetEnum.FACET_CATEGORY_L4.type -> GridLayoutManager(this.context, 2, GridLayoutManager.VERTICAL, false)
        L3FacetEnum.FACET_BRAND.type -> GridLayoutManager(this.context, 4, GridLayoutManager.VERTICAL, false)
        L3FacetEnum.FACET_COLOR.type -> GridLayoutManager(this.context, 5, GridLayoutManager.VERTICAL, false)
        L3FacetEnum.FACET_SIZE.type -> FlexboxLayoutManager(this.context)
        else -> GridLayoutManager(this.context, 2, GridLayoutManager.VERTICAL, false)
    }

    private fun addFilterDecoration(recyclerView: RecyclerView)
    {
        // Adds 8dp spacing converted with the view's resources, and the last flag comes from the
        // is_right_to_left boolean resource.
        recyclerView.addItemDecoration(SpacesItemDecoration.builder().type(0)
            .prop(8.toDp(recyclerView.resources), 8.toDp(recyclerView.resources),
                true, true, recyclerView.resources.getBoolean(R.bool.is_right_to_left))
            .buildType().build())
    }
}
