/*
 * Shows a product listing screen for one action. It first loads a page of header blocks and a
 * profile header, then a paged product list that the user can filter, sort and switch between grid
 * and list. init reads the "action" argument, stores its alias and target in the view model and
 * requests the first page. observe reacts to each successful result by filling the blocks, saving
 * the collection params and calling getProducts, which submits paging data to the products
 * adapter. Filter state lives in the view model's filterQuery and selectedFacets. The filter
 * sheet, filter chips, clear button and back handler all change it, and each of them then calls
 * getProducts(true).
 */
package net.solmera.miswagstore.ui.fragments.l3

import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentL3Binding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.brands.BrandPagingResponse
import net.solmera.miswagstore.model.data_models.responses.brands.L3FacetsContent
import net.solmera.miswagstore.model.data_models.responses.web.Param
import net.solmera.miswagstore.ui.adapters.BlocksAdapter
import net.solmera.miswagstore.ui.adapters.ItemsFilterAdapter
import net.solmera.miswagstore.ui.adapters.L3FacetEnum
import net.solmera.miswagstore.ui.adapters.ProductsPagingAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.ui.dialogs.ItemFilterBottomSheet
import net.solmera.miswagstore.ui.dialogs.SortBottomSheet
import net.solmera.miswagstore.utilities.BlockLinearLayoutManager
import net.solmera.miswagstore.utilities.ImpressionsListener
import net.solmera.miswagstore.utilities.SpacesItemDecoration
import net.solmera.miswagstore.utilities.betterSmoothScrollToPosition
import net.solmera.miswagstore.utilities.formatPrice
import net.solmera.miswagstore.utilities.getShareButton
import net.solmera.miswagstore.utilities.hideKeyboard
import net.solmera.miswagstore.utilities.prepareBlocksForRendering
import net.solmera.miswagstore.utilities.restoreRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.share
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class ItemsFragment : BaseFragment<FragmentL3Binding>(R.layout.fragment_l3) {

    private val viewModel: ItemsViewModel by viewModel()

    private val productsAdapter = ProductsPagingAdapter()
    private val filtersAdapter = ItemsFilterAdapter()

    /**
     * Starts true so the first finished refresh also scrolls to the top; the load state listener
     * then sets it to whether a refresh is currently loading.
     */
    private var isRefresh: Boolean = true

    /**
     * Lazy because it needs the view model and localActionClickListener; the retry callback forces
     * a fresh first page.
     */
    private val blocksAdapter: BlocksAdapter by lazy {
        BlocksAdapter(viewModel).apply {
            actionClickListener = localActionClickListener
            onPageRetryClicked = { viewModel.getFirstPage(true) }
        }
    }

    /**
     * An action aimed at this same alias that carries a filter query is applied in place instead
     * of navigating. For example, an action whose actionId equals viewModel.alias with two filter
     * items replaces filterQuery with those two, shows them as chips and reloads products. Every
     * other action goes to the inherited actionClickListener.
     */
    private val localActionClickListener: (Action) -> Unit = { action ->
        val filterQuery = action.filterQuery ?: listOf()
        if (action.actionId == viewModel.alias && filterQuery.isNotEmpty()) {
            // Replaces the current filters rather than merging with them.
            viewModel.filterQuery = filterQuery.toMutableList()
            filtersAdapter.addAll(ArrayList(filterQuery))
            getProducts(true)
        } else {
            actionClickListener.invoke(action)
        }
    }

    /**
     * Both decorations use 12dp spacing and the layout direction flag; type(1) is the one paired
     * with the two-column grid, type(0) with the one-column list.
     */
    private val gridItemDecoration: SpacesItemDecoration by lazy {
        val padding = 12.toDp()
        SpacesItemDecoration.builder().type(1)
            .prop(
                padding,
                padding,
                true,
                true,
                resources.getBoolean(R.bool.is_right_to_left)
            )
            .buildType()
            .build()
    }

    private val listItemDecoration: SpacesItemDecoration by lazy {
        val padding = 12.toDp()
        SpacesItemDecoration.builder().type(0)
            .prop(
                padding,
                padding,
                true,
                true,
                resources.getBoolean(R.bool.is_right_to_left)
            )
            .buildType()
            .build()
    }

    /**
     * init must run first so the adapters and alias are in place before observe starts handling
     * results and listener wires up the handlers.
     */
    override fun onCreateView() {
        super.onCreateView()
        init()
        observe()
        listener()
        handleBackListener()
    }

    private fun init() {
        val action = arguments?.getParcelable<Action?>("action")
        val variationId = arguments?.getString("variationId")
        // If there is no action or its actionId is null, nothing is set up and the view model
        // never loads.
        action?.let {
            val alias = it.actionId
            if (alias != null) {
                viewModel.actionType = it.target ?: ""
                // For item browse the alias gets the variation id appended with a dash, e.g. "abc"
                // and "7" give "abc-7"; screenAlias below keeps the unsuffixed alias.
                viewModel.alias = if (action.target == ActionType.ITEM_BROWSE.target)
                    "$alias-$variationId" else alias
                viewModel.getFirstPage()
                screenAlias = alias
                screenName = "products"
                productsAdapter.actionClickListener = localActionClickListener
                binding.blocksRV.layoutManager = BlockLinearLayoutManager(requireContext())
                binding.blocksRV.adapter = blocksAdapter
                binding.productRV.adapter = productsAdapter
                binding.filtersRV.adapter = filtersAdapter
                ImpressionsListener.addListenerForImpressions(binding.productRV, screenName, screenAlias)
                // The icon shows the layout that a tap will switch to, not the current one.
                binding.filter.viewingTypeTextView.setImageResource(
                    if (productsAdapter.isGrid) R.drawable.ic_list_view else R.drawable.ic_grid_view
                )
                // productsAdapter is a fragment field, so isGrid can outlive a recreated view.
                // Both decorations are removed before one is added so that running this again
                // never stacks duplicate spacing.
                binding.productRV.run {
                    if (productsAdapter.isGrid) {
                        (layoutManager as? GridLayoutManager)?.spanCount = 2
                        removeItemDecoration(listItemDecoration)
                        removeItemDecoration(gridItemDecoration)
                        addItemDecoration(gridItemDecoration)
                    } else {
                        (layoutManager as? GridLayoutManager)?.spanCount = 1
                        removeItemDecoration(gridItemDecoration)
                        removeItemDecoration(listItemDecoration)
                        addItemDecoration(listItemDecoration)
                    }
                    invalidateItemDecorations()
                }

            }
        }
    }

    private fun observe() {
        // Every emission updates the state view; only a non-loading result stops the
        // pull-to-refresh spinner.
        viewModel.itemsResult.observe(viewLifecycleOwner) {
            val loading = it is Results.Loading
            binding.stateView.setState(it)

            blocksAdapter.inProgress = loading
            if (!loading) binding.swipeRefreshLayout.isRefreshing = false
            if (it is Results.Success) {
                val blocks = it.data.info?.blocks?.prepareBlocksForRendering() ?: arrayListOf()
                val shareableLink = it.data.meta?.shareableLink
                val collectionParams =
                    it.data.meta?.collectionMeta?.getCollectionParams() ?: linkedMapOf()
                binding.composeView.setContent {
                    it.data.info?.profile?.let { it1 -> BrandHeader(it1) }
                }
                // The params are kept in collectionMap and also written into the current back
                // stack entry's saved state under their own keys.
                collectionMap = collectionParams
                collectionParams.forEach { param ->
                    findNavController().currentBackStackEntry?.savedStateHandle?.set(param.key, param.value)
                }
                // Blocks are only appended when non-empty; the swipe refresh handler clears them
                // first so a reload does not duplicate them.
                if (blocks.isNotEmpty()) blocksAdapter.addAll(blocks)
                binding.productRV.restoreRecyclerViewChildrenState(viewModel)
                getProducts(brand = it.data)
                setShareButton(shareableLink)
            }
        }
    }

    /**
     * Keeps only entries whose key and value are both non-empty, in list order; a repeated key
     * overwrites the earlier value. E.g. [("a","1"), null, ("b",""), ("a","2")] gives {a=2}.
     */
    private fun List<Param?>?.getCollectionParams(): Map<String, String> {
        val params = linkedMapOf<String, String>()
        this?.forEach {
            val key: String = it?.key ?: ""
            val value: String = it?.value ?: ""
            if (key.isNotEmpty() && value.isNotEmpty()) {
                params[key] = value
            }
        }
        return params
    }

    private fun listener() {
        binding.stateView.setOnStateClickListener { viewModel.getFirstPage(true) }

        // Scrolls to the top once a refresh finishes after the previous callback saw it loading,
        // so pages appended by scrolling do not jump the list.
        productsAdapter.addLoadStateListener { prevState ->
            if (prevState.source.refresh is LoadState.NotLoading && isRefresh) binding.productRV.betterSmoothScrollToPosition(
                0
            )
            isRefresh = prevState.source.refresh is LoadState.Loading
        }

        binding.filter.run {
            sortTextView.setOnClickListener {
                showSortBottomSheet()
            }
            filterTextView.setOnClickListener {
                showFilterBottomSheet()
            }
            viewingTypeTextView.setOnClickListener {
                changeResultShowType()
            }
            viewingTypeTextView.setOnClickListener {
                changeResultShowType()
            }
        }

        // Goes through localActionClickListener, which forwards it to the inherited handler unless
        // it matches this screen's alias and has a filter query.
        binding.searchView.setOnClickListener {
            localActionClickListener.invoke(
                Action(ActionType.LOCAL_SEARCH_BAR.target, null, null, null, null, "LOCAL_ACTION")
            )
        }

        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.getFirstPage(true)
            blocksAdapter.clear()
        }

        // A chip is removed from filterQuery and from any selected facet containing it. The price
        // chip is a renamed copy, so no facet contains it; that falls to the price branch, which
        // drops every content entry whose param mentions price. Facets of other types are left
        // untouched.
        filtersAdapter.onFilterItemClicked = {
            viewModel.filterQuery.remove(it)
            viewModel.selectedFacets.forEach { facets ->
                val q = if (facets?.content?.contains(it) == true)
                    facets.content?.toMutableList()?.apply { remove(it) }
                else if (facets?.type == L3FacetEnum.FACET_PRICE.type)
                    facets.content?.toMutableList()?.filter { c -> c.param?.contains("price") != true }
                else return@forEach
                facets.content = q
            }
            getProducts(true)
        }

        // Fresh empty lists make getProducts hide the chips row and the clear button and show the
        // header again.
        binding.clearFilterButton.setOnClickListener {
            viewModel.selectedFacets = mutableListOf()
            viewModel.filterQuery = mutableListOf()
            getProducts(true)
        }
    }

    /**
     * The button belongs to the hosting activity and is only shown when a non-empty link exists.
     */
    private fun setShareButton(link: String?) {
        if (!link.isNullOrEmpty()) {
            activity?.getShareButton()?.let { btn ->
                visible(btn)
                btn.setOnClickListener { btn.context?.share(link) }
            }
        }
    }

    private fun getProducts(refresh: Boolean = false, brand: BrandPagingResponse? = null) {
        // The chips row and clear button appear when any selected facet has content or filterQuery
        // has entries; the header and blocks hide while filterQuery is non-empty.
        binding.filtersRV.isVisible =
            viewModel.selectedFacets.any { it?.content.isNullOrEmpty().not() }.or(
                viewModel.filterQuery.isEmpty().not()
            )
        binding.clearFilterButton.isVisible =
            viewModel.selectedFacets.any { it?.content.isNullOrEmpty().not() }.or(
                viewModel.filterQuery.isEmpty().not()
            )
        binding.composeView.isVisible = viewModel.filterQuery.isEmpty()
        binding.blocksRV.isVisible = viewModel.filterQuery.isEmpty()
        // Each call observes a new LiveData from the view model, tied to the view lifecycle;
        // submitData suspends, so it runs in a coroutine.
        viewModel.getProducts(refresh, brand).observe(viewLifecycleOwner) {
            lifecycleScope.launch(Dispatchers.IO) {
                productsAdapter.submitData(it)
            }
        }
    }

    /**
     * Only works after a successful load that has sort options; unnamed options show as empty
     * strings. The preselected index is -1 when selectedSort is not in the list. Picking an index
     * maps back to its sort entry, and products reload only if that entry differs from the current
     * one.
     */
    private fun showSortBottomSheet() {
        hideKeyboard(binding.root)
        (viewModel.itemsResult.value as? Results.Success<BrandPagingResponse>)?.data?.let {
            it.info?.sort?.let { sort ->
                val sorting = arrayListOf<String>()
                sort.forEach { filter ->
                    sorting.add(filter.name ?: "")
                }
                SortBottomSheet(
                    sorting,
                    sort.indexOf(viewModel.selectedSort)
                ) { _: String, i: Int ->
                    (sort[i]).let { f ->
                        if (viewModel.selectedSort != f) {
                            viewModel.selectedSort = f
                            getProducts(true)
                        }
                    }
                }.show(childFragmentManager)
            }
        }
    }

    private fun showFilterBottomSheet() {
        hideKeyboard(binding.root)
        ItemFilterBottomSheet.newInstance(
            Action(
                actionId = viewModel.alias,
                target = viewModel.actionType
            ),
            viewModel.searchQuery,
            viewModel.selectedFacets
        ).apply {
            // Replaces selectedFacets and rebuilds the chips from the existing filterQuery plus
            // each facet's contents. A price facet becomes a single chip named "min - max" from
            // its first two values. For example, values "1000" and "5000" become formatPrice(1000)
            // and formatPrice(5000), while a value that is not a number gives an empty side. The
            // hash set drops duplicate chips but does not keep their order.
            showResultListener = { facets ->
                viewModel.selectedFacets = facets.toMutableList()
                val filtersQuery = arrayListOf<L3FacetsContent>()
                filtersQuery.addAll(viewModel.filterQuery)
                facets.toMutableList().forEach sel@{
                    if (it?.type == L3FacetEnum.FACET_PRICE.type) {
                        val min = it.content?.getOrNull(0)?.value?.toIntOrNull()
                            ?.formatPrice() ?: ""
                        val max = it.content?.getOrNull(1)?.value?.toIntOrNull()
                            ?.formatPrice() ?: ""
                        it.content?.getOrNull(0)?.copy(name = "$min - $max")?.let { it1 ->
                            filtersQuery.add(
                                it1
                            )
                        }
                    } else {
                        it?.content?.forEach { c -> filtersQuery.add(c) }
                    }
                }
                filtersAdapter.addAll(ArrayList(filtersQuery.toHashSet()))
                getProducts(true)
            }
        }.show(childFragmentManager, this.tag)
    }

    /**
     * Flips isGrid along with the icon, span count and decoration; notifyDataSetChanged makes the
     * visible items rebind for the new layout.
     */
    private fun changeResultShowType() {
        if (productsAdapter.isGrid) {
            binding.filter.viewingTypeTextView.setImageResource(R.drawable.ic_grid_view)
            productsAdapter.isGrid = false
            (binding.productRV.layoutManager as? GridLayoutManager)?.spanCount = 1
            binding.productRV.removeItemDecoration(gridItemDecoration)
            binding.productRV.addItemDecoration(listItemDecoration)
            binding.productRV.invalidateItemDecorations()
        } else {
            binding.filter.viewingTypeTextView.setImageResource(R.drawable.ic_list_view)
            productsAdapter.isGrid = true
            (binding.productRV.layoutManager as? GridLayoutManager)?.spanCount = 2
            binding.productRV.removeItemDecoration(listItemDecoration)
            binding.productRV.addItemDecoration(gridItemDecoration)
            binding.productRV.invalidateItemDecorations()
        }
        productsAdapter.notifyDataSetChanged()
    }

    /**
     * Registered with the view lifecycle, so the callback goes away with the view.
     */
    private fun handleBackListener() {
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // With filters applied, back clears selectedFacets and filterQuery and reloads
                    // instead of leaving; only filterQuery decides this.
                    if (viewModel.filterQuery.isNotEmpty()) {
                        viewModel.selectedFacets = mutableListOf()
                        viewModel.filterQuery = mutableListOf()
                        getProducts(true)
                    } else {
                        findNavController().popBackStack()
                    }
                }
            })
    }

    /**
     * The title comes from info.name, falling back to meta.context; an empty title leaves the
     * current text as it is.
     */
    override fun onResume() {
        super.onResume()
        val brand = (viewModel.itemsResult.value as? Results.Success<BrandPagingResponse>)?.data
        val title: String = brand?.info?.name ?: brand?.meta?.context ?: ""
        if (title.isNotEmpty()) getTitleTextView()?.text = title
    }

    /**
     * Clears the title so the next screen does not show this one's name.
     */
    override fun onPause() {
        super.onPause()
        getTitleTextView()?.text = ""
    }
}
