/*
 * Drives the product search screen, which has three lists that take turns on screen: recommended
 * or no-result blocks, product results, and a suggestions overlay, plus a row of active filter
 * chips. Typing in the SearchView from getSearchView() is debounced into autocomplete requests on
 * the shared view model. Submitting runs a search. Taps on blocks go through
 * localActionClickListener, which either sets the query, adds a filter or edits search history.
 * LiveData from the view model feeds updatedUI, which chooses whether the block list or the
 * results list is visible, and suggestionsRecyclerView shows or hides the overlay. The list/grid
 * choice is stored in Hawk under SEARCH_SELECTED_VIEW_TYPE and applied again each time the view is
 * built.
 */
package net.solmera.miswagstore.ui.fragments.search

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import java.util.Timer
import java.util.TimerTask
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentSearchBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.adapters.BlocksAdapter
import net.solmera.miswagstore.ui.adapters.SearchAdapter
import net.solmera.miswagstore.ui.adapters.SearchFilterNamesAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.blocks.AdjustEvents
import net.solmera.miswagstore.ui.blocks.SuggestionEnum
import net.solmera.miswagstore.ui.dialogs.FilterBottomSheet
import net.solmera.miswagstore.ui.dialogs.SortBottomSheet
import net.solmera.miswagstore.utilities.BlockLinearLayoutManager
import net.solmera.miswagstore.utilities.ImpressionsListener
import net.solmera.miswagstore.utilities.SpacesItemDecoration
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.betterSmoothScrollToPosition
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.hideKeyboard
import net.solmera.miswagstore.utilities.restoreRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.saveRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.setup
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.visible
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Implements DefaultLifecycleObserver only so it can observe the host activity's lifecycle;
 * onAttach registers it and onCreate(owner) wires the SearchView.
 */
class SearchFragment :
    BaseFragment<FragmentSearchBinding>(R.layout.fragment_search),
    DefaultLifecycleObserver {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so the query, filters and sort
     * index outlive this fragment's view.
     */
    private val viewModel: SearchViewModel by sharedViewModel()
    private val searchAdapter by lazy { SearchAdapter() }
    /**
     * Set true by the debounced change task after non-empty text and reset by the
     * suggestionsBLocks observer on each Success, so the overlay pops up only in answer to typing,
     * not when LiveData re-emits.
     */
    private var allowShowingSuggestions = false
    private val searchFilterNamesAdapter by lazy { SearchFilterNamesAdapter() }

    /**
     * Each block list gets its own adapter so the overlay and the main list hold separate items.
     * Because both adapters are lazy, localActionClickListener, declared further down, is already
     * set when they are first built.
     */
    private val blocksAdapter: BlocksAdapter by lazy {
        BlocksAdapter(viewModel).apply {
            actionClickListener = localActionClickListener
        }
    }
    private val suggestionsBlocksAdapter: BlocksAdapter by lazy {
        BlocksAdapter(viewModel).apply {
            actionClickListener = localActionClickListener
        }
    }
    /**
     * Marks the next debounced text change as coming from code; while it is set, an empty text
     * does not hide the overlay, and the timer task clears it after one run.
     */
    private var preventOnChangeFlag = false

    /**
     * Mirrors the overlay's visibility so the back callback can close the overlay instead of
     * leaving the screen.
     */
    private var isSuggestionsShown = false
    /**
     * Held as one lazy instance because onDestroyView must pass the same lambda to
     * unsubscribeLoadingState that setupObservers passed to subscribe.
     */
    private val isLoading: (Boolean) -> Unit by lazy {
        { loading: Boolean -> binding.swipeRefreshLayout.isRefreshing = loading }
    }
    /**
     * The base actionClickListener runs first for every action, then local handling picks by
     * target and localType. Types with no matching branch get only the base call.
     */
    private val localActionClickListener: (Action) -> Unit = {
        actionClickListener.invoke(it)
        when (it.target) {
            "search_term" -> {
                // setQuery with submit true fires onQueryTextSubmit, so a tapped search term runs
                // a full search right away.
                preventOnChangeFlag = true
                getSearchView()?.setQuery(it.actionId, true)
            }
            "LOCAL_ACTION" -> {
                when (it.localType) {
                    SuggestionEnum.SUGGESTION.name,
                    SuggestionEnum.HISTORY.name,
                    SuggestionEnum.SUGGESTION_IN_HISTORY.name -> {
                        preventOnChangeFlag = true
                        getSearchView()?.setQuery(it.actionId, true)
                    }
                    SuggestionEnum.PUT_ON_TOP.name -> {
                        // Submit is false, so the term only fills the field for editing; the
                        // change callback will request autocomplete, but no search runs.
                        getSearchView()?.setQuery(it.actionId, false)
                    }
                    SuggestionEnum.REMOVE.name -> {
                        it.actionId?.let { it1 -> viewModel.removeSearchHistoryTerm(it1) }
                    }
                    "ACTION_CLEAR_ALL_RECENT_SEARCHERS" -> {
                        viewModel.clearAllRecentSearches()
                    }
                    SuggestionEnum.CATEGORY.name -> {
                        it.actionId?.let {
                            viewModel.addCategoryFilter(it)
                            // Clearing the text would hide the overlay only after the 300 ms
                            // debounce; the explicit call below hides it at once.
                            getSearchView()?.setQuery("", false)
                            suggestionsRecyclerView(false)
                            getSearchView()?.clearFocus()
                            view?.let { it1 -> hideKeyboard(it1) }
                        }
                    }
                    SuggestionEnum.BRAND.name -> {
                        it.actionId?.let {
                            viewModel.addBrandFilter(it)
                            getSearchView()?.setQuery("", false)
                            suggestionsRecyclerView(false)
                            getSearchView()?.clearFocus()
                            view?.let { it1 -> hideKeyboard(it1) }
                        }
                    }
                }
            }
        }
    }
    /**
     * True when there is a query or at least one selected filter; updatedUI computes it and
     * showFilterBottomSheet reads it.
     */
    private var filterAvailable = false
    /**
     * Kept so changeResultShowType can change spanCount on the existing manager; it stays null
     * until setupUI runs.
     */
    private var gridLayoutManager: GridLayoutManager? = null

    /**
     * Both decorations use 12dp for both spacing values and take the RTL flag from resources; this
     * one (type 1) is attached while the list shows two columns.
     */
    private val gridItemDecoration by lazy {
        val spacing = 12.toDp()
        SpacesItemDecoration.builder()
            .type(1)
            .prop(
                spacing,
                spacing,
                true,
                true,
                resources.getBoolean(R.bool.is_right_to_left)
            )
            .buildType()
            .build()
    }
    private val listItemDecoration by lazy {
        val spacing = 12.toDp()
        SpacesItemDecoration.builder()
            .type(0)
            .prop(
                spacing,
                spacing,
                true,
                true,
                resources.getBoolean(R.bool.is_right_to_left)
            )
            .buildType()
            .build()
    }

    override fun onCreateView() {
        setupObservers()
        setupListeners()
        setupUI()
    }

    private fun setupUI() {
        binding.apply {
            // Reads the stored view type with default 0; the next line maps anything other than 1
            // (null, 2, 5) to 0, so only an exact 1 gives the two-column grid.
            var viewingType = Hawk.get<Int?>("SEARCH_SELECTED_VIEW_TYPE", 0)
            viewingType = if (viewingType == 1) 1 else 0
            resultsRecyclerView.apply {
                itemAnimator = null
                adapter = searchAdapter
                val spanCount = if (viewingType == 0) 1 else 2
                gridLayoutManager = GridLayoutManager(requireContext(), spanCount)
                layoutManager = gridLayoutManager
                clipToPadding = false

                // Both decorations are lazy objects reused across views, so both are removed
                // before one is added; adding one twice would double the spacing.
                if (viewingType != 0) {
                    removeItemDecoration(listItemDecoration)
                    removeItemDecoration(gridItemDecoration)
                    addItemDecoration(gridItemDecoration)
                } else {
                    removeItemDecoration(listItemDecoration)
                    removeItemDecoration(gridItemDecoration)
                    addItemDecoration(listItemDecoration)
                }
            }
            ImpressionsListener.addListenerForImpressions(resultsRecyclerView, "search", null)
            ImpressionsListener.addListenerForImpressions(dynamicRecyclerView, "search", "search_blocks")
            swipeRefreshLayout.isEnabled = false
            filtersRecyclerView.setup(searchFilterNamesAdapter, horizontal = true)
            // searchAdapter survives view recreation, but onDestroyView resets isGrid to false.
            // With a stored 1 this call switches the adapter back to grid, sets the icon and saves
            // 1 again.
            if (viewingType != 0 && !searchAdapter.isGrid) {
                changeResultShowType()
            }
            dynamicRecyclerView.layoutManager =
                BlockLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            dynamicRecyclerView.adapter = blocksAdapter
            suggestionsRecyclerView.layoutManager =
                BlockLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            suggestionsRecyclerView.adapter = suggestionsBlocksAdapter
            suggestionsRecyclerView.hideKeyboardOnScroll()
            dynamicRecyclerView.hideKeyboardOnScroll()
            resultsRecyclerView.hideKeyboardOnScroll()

            // The results list and filter row start hidden; updatedUI shows them once products or
            // filters arrive.
            dynamicRecyclerView.visible()
            resultsRecyclerView.gone()
            filtersConstraintLayout.gone()

            // Bound to viewLifecycleOwner, so the callback goes away with the view. When the
            // overlay is open, back only hides it. Otherwise the callback disables itself and
            // dispatches back again so the next handler runs, and it stays disabled for this view.
            activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isSuggestionsShown) {
                        suggestionsRecyclerView(false)
                    } else {
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A newly added lifecycle observer is brought up to the current state, so onCreate(owner)
        // still runs even if the activity is already created.
        activity?.lifecycle?.addObserver(this)
    }

    // Called once the host activity is created; the observer then removes itself.
    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
        activity?.lifecycle?.removeObserver(this)
        getSearchView()?.apply {
            (findViewById<View>(R.id.search_close_btn) as? ImageView)?.setOnClickListener {
                setQuery("", false)
                suggestionsRecyclerView(false)
                viewModel.clearSearchQuery()
                isIconified = false
            }
            // On gaining focus while resumed, the overlay reopens only if the last suggestions
            // were a Success with blocks, the field is not empty and the adapter holds items. If
            // the last autocomplete ran for text other than viewModel.query, it is requested again
            // first.
            setOnQueryTextFocusChangeListener { _, hasFocus ->
                if (hasFocus && isResumed) {
                    val recentSearchTerms = viewModel.suggestionsBLocks.value as? Results.Success
                    recentSearchTerms?.data?.blocks?.isNotEmpty()?.let {
                        if (it && this.query?.isNotEmpty() == true && !suggestionsBlocksAdapter.isEmpty()) {
                            if (viewModel.autoCompleteQuery != null && viewModel.autoCompleteQuery != viewModel.query) {
                                viewModel.autoCompleteQuery(viewModel.query)
                            }
                            suggestionsRecyclerView(true)
                        }
                    }
                }

            }
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // A new Timer is created on every change because a cancelled Timer cannot schedule
                // further tasks.
                private var timer = Timer()

                // Debounces typing before asking for suggestions.
                override fun onQueryTextChange(newText: String): Boolean {
                    timer.cancel()
                    timer = Timer()
                    // The task runs on the Timer's background thread after 300 ms. Typing "sh"
                    // then "sho" within 300 ms cancels the first task, so only "sho" is sent.
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            if (newText.isNotEmpty()) {
                                allowShowingSuggestions = true
                                viewModel.query = newText
                                viewModel.autoCompleteQuery(newText)
                            } else if (preventOnChangeFlag.not() && activity != null) {
                                requireActivity().runOnUiThread {
                                    suggestionsRecyclerView(false)
                                }
                            }
                            preventOnChangeFlag = false
                        }
                    }, 300)

                    return true
                }

                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Every submit logs a search; the unique-search event is sent only while
                    // SessionManager still reports a first search, and then that flag is cleared.
                    Analytics.adjustEvent(AdjustEvents.SEARCH_PRODUCT)
                    Analytics.trackEvent(
                        "Product Searched",
                        "query",
                        query.orEmpty()
                    )
                    if (SessionManager.getIsFirstSearch() == true) {
                        Analytics.adjustEvent(AdjustEvents.UNIQUE_SEARCH_PRODUCT)
                        SessionManager.setIsFirstSearch(false)
                    }
                    // Cancels any pending autocomplete so it cannot reopen the overlay over the
                    // new results. Filters are cleared before the search, so each submitted query
                    // starts unfiltered.
                    timer.cancel()
                    viewModel.clearFilters()
                    viewModel.searchQuery(query)
                    suggestionsRecyclerView(false)
                    clearFocus()
                    hideKeyboard(binding.root)
                    return true
                }

            })
        }

    }
    override fun onResume() {
        super<BaseFragment>.onResume()
        screenName = "search"
        showSearchView(true)
        // Puts the query saved in onPause back into the field without submitting; an empty query
        // leaves the view expanded for typing.
        getSearchView()?.setQuery(viewModel.query, false)


        if (viewModel.query.isNullOrEmpty()) {
            getSearchView()?.isIconified = false
        }

    }

    private fun setupListeners() {
        searchAdapter.actionClickListener = actionClickListener
        getFilterView()?.apply {
            filterTextView.setOnClickListener {
                showFilterBottomSheet()
            }
            sortTextView.setOnClickListener {
                showSortBottomSheet()
            }
            viewingTypeTextView.setOnClickListener { changeResultShowType() }
        }
        binding.apply {
            clearFilterButton.setOnClickListener {
                viewModel.clearFilters()
            }
        }
        // Removing a chip's filter changes selectedFiltersNames, and its observer refreshes the
        // chip row.
        searchFilterNamesAdapter.onFilterItemClicked = {
            viewModel.removeFilter(it)
        }
    }

    private fun showFilterBottomSheet() {
        hideKeyboard(binding.root)
        getSearchView()?.clearFocus()
        // The filter sheet opens only after a query or filter exists; otherwise an info toast asks
        // the user to search first.
        if (filterAvailable) {
            FilterBottomSheet().show(childFragmentManager)
        } else {
            context?.toast(
                getString(R.string.type_your_search_first),
                state = ToastState.STATE_INFO
            )
        }
    }

    private fun showSortBottomSheet() {
        hideKeyboard(binding.root)
        getSearchView()?.clearFocus()
        // The index passed to the click callback is a position in this label list, and
        // selectedSortByIndex preselects by the same position, so reordering labels changes which
        // index each label sends.
        SortBottomSheet(
            arrayListOf(
                getString(R.string.best_matches),
                getString(R.string.discounted_items),
                getString(R.string.price_high_to_low),
                getString(R.string.price_low__to_high),
                getString(R.string.solmera_express),
                getString(R.string.rating_high_to_low)
            ),
            viewModel.selectedSortByIndex,
            click = { sortBy, index ->
                viewModel.changeSearcherIndex(index)
                context?.toast(
                    "${getString(R.string.sort_by)} $sortBy",
                    state = ToastState.STATE_DEFAULT
                )
            }
        ).show(childFragmentManager)

    }

    /**
     * Toggles between one and two columns on the same layout manager. In list mode the grid icon
     * is set and padding is reset to zero. The new mode is stored in Hawk, and
     * notifyDataSetChanged rebinds every item under the new isGrid.
     */
    private fun changeResultShowType() {
        binding.apply {
            if (searchAdapter.isGrid) {
                getFilterView()?.viewingTypeTextView?.setImageResource(R.drawable.ic_grid_view)
                searchAdapter.isGrid = false
                gridLayoutManager?.spanCount = 1
                resultsRecyclerView.removeItemDecoration(listItemDecoration)
                resultsRecyclerView.removeItemDecoration(gridItemDecoration)
                resultsRecyclerView.addItemDecoration(listItemDecoration)
                resultsRecyclerView.invalidateItemDecorations()
                resultsRecyclerView.setPadding(0, 0, 0, 0)
                Hawk.put("SEARCH_SELECTED_VIEW_TYPE", 0)
            } else {
                getFilterView()?.viewingTypeTextView?.setImageResource(R.drawable.ic_list_view)
                searchAdapter.isGrid = true
                gridLayoutManager?.spanCount = 2
                resultsRecyclerView.removeItemDecoration(listItemDecoration)
                resultsRecyclerView.removeItemDecoration(gridItemDecoration)
                resultsRecyclerView.addItemDecoration(gridItemDecoration)
                resultsRecyclerView.invalidateItemDecorations()

                Hawk.put("SEARCH_SELECTED_VIEW_TYPE", 1)
            }
            searchAdapter.notifyDataSetChanged()
        }
    }

    private fun setupObservers() {
        viewModel.querySuggestions.observe(viewLifecycleOwner) {
            // Raw suggestions go back to the view model for conversion; the resulting blocks
            // arrive through suggestionsBLocks.
            viewModel.processQuerySuggestionsToBlocks(it)
        }
        viewModel.subscribeLoadingState(isLoading)
        viewModel.products.observe(viewLifecycleOwner) {
            binding.apply {
                // Computed before submitList changes itemCount. With 20 items shown, a new list of
                // 40 scrolls to the top, while a new list of 20 or of 1 does not.
                val scrollToTop = it.size > 1 && it.size != searchAdapter.itemCount
                // products.value already holds the new list here, so updatedUI sees the result
                // that just arrived.
                updatedUI()
                suggestionsRecyclerView(false)
                searchAdapter.submitList(it)
                if (scrollToTop) {
                    resultsRecyclerView.scrollToPosition(0)
                }
            }
        }
        viewModel.selectedFiltersNames.observe(viewLifecycleOwner) {
            updatedUI()
            searchFilterNamesAdapter.addAll(it)
        }
        viewModel.dynamicBLocks.observe(viewLifecycleOwner) { responseUiState ->
            if (responseUiState is Results.Loading) {
                binding.swipeRefreshLayout.isRefreshing = true
            }
            if (responseUiState is Results.Success) {
                val blocksResponse = responseUiState.data
                // Passing false refreshes visibility without calling recommended() or noResult()
                // again.
                updatedUI(updatedFilter = false)
                suggestionsRecyclerView(false)
                blocksResponse.blocks?.let { blocksAdapter.addAll(it) }
                binding.apply {
                    swipeRefreshLayout.isRefreshing = false
                    // Restores child scroll states saved in onDestroyView, then scrolls to the top
                    // after layout has run.
                    dynamicRecyclerView.restoreRecyclerViewChildrenState(viewModel)
                    dynamicRecyclerView.post {
                        dynamicRecyclerView.smoothScrollToPosition(0)
                    }
                }
            }
            if (responseUiState is Results.Error) {
                binding.swipeRefreshLayout.isRefreshing = false
                blocksAdapter.setLoadingError(responseUiState)
            }
        }

        viewModel.suggestionsBLocks.observe(viewLifecycleOwner) {
            if (it is Results.Success) {
                val blocksResponse = it.data
                // Blocks are taken only while the field has text; an empty field or empty blocks
                // hide the overlay.
                if (blocksResponse.blocks.isNullOrEmpty().not() && getSearchView()?.query?.isNotEmpty() == true) {

                    suggestionsBlocksAdapter.addAll(blocksResponse.blocks)
                    if (allowShowingSuggestions) {
                        suggestionsRecyclerView(true)
                    }
                } else {
                    suggestionsRecyclerView(false)
                }
                allowShowingSuggestions = false
            }
        }
    }

    /**
     * With a query or filters, empty products show the block list and request noResult with the
     * field's current text, while non-empty products show the results list. With neither, the
     * block list shows recommended content. For example, query "shoes" with no products calls
     * noResult("shoes") when updatedFilter is true.
     */
    private fun updatedUI(updatedFilter: Boolean = true) {
        val hasChosen = !viewModel.query.isNullOrEmpty() || !viewModel.selectedFiltersNames.value.isNullOrEmpty()
        filterAvailable = hasChosen
        if (filterAvailable) {
            if (viewModel.products.value.isNullOrEmpty()) {
                Log.d("SOLMERA_TAG", "empty filter")
                Log.d("SOLMERA_TAG", " Empty result ")
                binding.apply {
                    dynamicRecyclerView.visible()
                    resultsRecyclerView.gone()
                    if (updatedFilter) {
                        viewModel.noResult(getSearchView()?.query.toString())
                    }
                }
            } else {
                Log.d("SOLMERA_TAG", "else")
                Log.d("SOLMERA_TAG", " found result ")
                binding.apply {
                    dynamicRecyclerView.gone()
                    resultsRecyclerView.visible()
                }
            }
        } else {
            Log.d("SOLMERA_TAG", " recommended list ")
            binding.apply {
                dynamicRecyclerView.visible()
                resultsRecyclerView.gone()
                if (updatedFilter) {
                    viewModel.recommended()
                }
            }

        }
        Log.d("SOLMERA_TAG", "isFilterAvailable: $filterAvailable")
        // The chip row is visible only while at least one filter name is selected.
        if (viewModel.selectedFiltersNames.value?.isNotEmpty() == true) {
            binding.filtersConstraintLayout.visible()
        } else {
            binding.filtersConstraintLayout.gone()
        }
    }

    private fun suggestionsRecyclerView(show: Boolean) {
        binding?.apply {
            suggestionsRecyclerView.visibility =
                if (show) View.VISIBLE else View.GONE
            isSuggestionsShown = show
            // Posted so the overlay is scrolled to its top after the visibility change has been
            // laid out.
            root.post {
                suggestionsRecyclerView.betterSmoothScrollToPosition(0)
            }
        }
    }


    /**
     * The keyboard is hidden as soon as the user starts dragging any of the three lists.
     */
    private fun RecyclerView.hideKeyboardOnScroll() {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard(this@hideKeyboardOnScroll)
                }
            }
        })
    }

    override fun onPause() {
        super<BaseFragment>.onPause()
        showSearchView(false)
        // Saves the field text so onResume can put it back; it falls back to an empty string when
        // there is no SearchView.
        viewModel.query = getSearchView()?.query?.toString() ?: ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.unsubscribeLoadingState(isLoading)
        // Resetting isGrid makes setupUI apply the stored view type again on the next view; child
        // states are saved for the dynamicBLocks observer to restore.
        searchAdapter.isGrid = false
        binding.dynamicRecyclerView.saveRecyclerViewChildrenState(viewModel)
    }
}
