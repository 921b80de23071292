/*
 * Drives the product search screen: it runs Algolia searches for products and for query
 * suggestions, exposes both as paged LiveData, and turns suggestions, search history,
 * recommendations and no-result pages into renderable blocks. Submitted text goes through
 * searchQuery to the product searcher, and typed text goes through autoCompleteQuery to a separate
 * suggestions searcher. Filters live in a FilterState whose changes invalidate the product paged
 * list, which re-runs the search on the index chosen with changeSearcherIndex. Each response
 * updates queryId, which the hit mapper copies into every product, and, while no numeric filter is
 * set, the price range bounds. Recent searches are read from Hawk at construction, kept in memory,
 * and written back as their first three entries in onCleared.
 */
package net.solmera.miswagstore.ui.fragments.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.algolia.instantsearch.core.connection.ConnectionHandler
import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.core.number.range.NumberRangeViewModel
import com.algolia.instantsearch.core.number.range.Range
import com.algolia.instantsearch.core.searcher.Debouncer
import com.algolia.instantsearch.core.selectable.list.SelectionMode
import com.algolia.instantsearch.helper.android.filter.state.connectPagedList
import com.algolia.instantsearch.helper.android.list.SearcherSingleIndexDataSource
import com.algolia.instantsearch.helper.android.searchbox.SearchBoxConnectorPagedList
import com.algolia.instantsearch.helper.filter.facet.FacetListConnector
import com.algolia.instantsearch.helper.filter.facet.FacetListPresenterImpl
import com.algolia.instantsearch.helper.filter.facet.FacetSortCriterion
import com.algolia.instantsearch.helper.filter.range.FilterRangeConnector
import com.algolia.instantsearch.helper.filter.state.FilterGroupID
import com.algolia.instantsearch.helper.filter.state.FilterOperator
import com.algolia.instantsearch.helper.filter.state.FilterState
import com.algolia.instantsearch.helper.filter.state.Filters
import com.algolia.instantsearch.helper.filter.state.getValue
import com.algolia.instantsearch.helper.loading.LoadingConnector
import com.algolia.instantsearch.helper.searcher.connectFilterState
import com.algolia.instantsearch.helper.searcher.SearcherSingleIndex
import com.algolia.search.client.ClientSearch
import com.algolia.search.client.Index
import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.Attribute
import com.algolia.search.model.IndexName
import com.algolia.search.model.filter.Filter
import com.algolia.search.model.search.FacetStats
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk

import io.ktor.client.features.logging.LogLevel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.Content
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.BlocksResponse
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.product.list_product.ListProductContent
import net.solmera.miswagstore.model.data_models.responses.search.QuerySuggestionHit
import net.solmera.miswagstore.model.repository.MainRepository
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.base.BaseViewModel
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.ui.blocks.BlocksEnum
import net.solmera.miswagstore.ui.blocks.SearchSuggestionBlockView
import net.solmera.miswagstore.ui.blocks.SearchSuggestionTerm
import net.solmera.miswagstore.ui.blocks.SearchTerm
import net.solmera.miswagstore.ui.blocks.SuggestionEnum
import net.solmera.miswagstore.ui.filter_views.FilterValues
import net.solmera.miswagstore.ui.filter_views.FilterViewModelInterface
import net.solmera.miswagstore.utilities.getSafeItem
import net.solmera.miswagstore.utilities.loading
import net.solmera.miswagstore.utilities.oldPrepareBlocksForRendering
import net.solmera.miswagstore.utilities.formatPrice

/**
 * Also serves the shared filter screens through FilterViewModelInterface, so those screens read
 * and change this instance's filterState, facet connectors and loading state.
 */
class SearchViewModel(private val repository: MainRepository) : BaseViewModel(), FilterViewModelInterface {

    //STATES
    var query: String? = null
    /**
     * Last text passed to autoCompleteQuery; it is set even when that text is null or empty and no
     * suggestion search runs.
     */
    var autoCompleteQuery: String? = null
    /**
     * Updated from every product search response and read by the hit mapper, so products mapped
     * after a new response carry the new id.
     */
    var queryId: String? = null

    //QuerySuggestions
    private val historyQueries = Hawk.get("SEARCH_HISTORY_QUERIES", arrayListOf<String>())

    //logic
    private val algoliaKeys = SessionManager.getAlgoliaKeys()
    /**
     * One client backs all seven indices below; keys come from the session when present.
     */
    private val client =
        ClientSearch(
            applicationID = ApplicationID(algoliaKeys?.appId ?: "YOUR_ALGOLIA_APP_ID"),
            apiKey = APIKey(algoliaKeys?.apiKey ?: "YOUR_ALGOLIA_API_KEY"),
            logLevel = LogLevel.NONE
        )

    /**
     * Suggestions come from their own index and searcher, so cancelling or re-running them never
     * touches the product search.
     */
    private val indexItemsQuerySuggestions: Index =
        client.initIndex(IndexName("items_query_suggestions"))

    private val querySuggestionsSearcher = SearcherSingleIndex(indexItemsQuerySuggestions)

    /**
     * Only used to invalidate the suggestions paged list: autoCompleteQuery sets the query and
     * then calls notifyChange on this state.
     */
    private val querySuggestionsFilterState = FilterState()

    /**
     * Each raw hit is parsed from its JSON into QuerySuggestionHit.
     */
    private val querySuggestionsDataSourceFactory =
        SearcherSingleIndexDataSource.Factory(querySuggestionsSearcher) {
            Gson().fromJson(it.json.toString(), QuerySuggestionHit::class.java)
        }

    private val querySuggestionsPagedListConfig = PagedList.Config.Builder().setPageSize(10).build()

    /**
     * Observed by the screen and fed back into processQuerySuggestionsToBlocks to build suggestion
     * blocks.
     */
    val querySuggestions: LiveData<PagedList<QuerySuggestionHit>> = LivePagedListBuilder(
        querySuggestionsDataSourceFactory,
        querySuggestionsPagedListConfig
    ).build()

    //Search

    private val bestMatches: Index = client.initIndex(IndexName("items"))
    /**
     * These indices are the sort options; their keys in indexes are the positions passed to
     * changeSearcherIndex.
     */
    private val indexIsOnSale: Index = client.initIndex(IndexName("items_is_on_sale"))
    private val indexItemsPriceIqdDesc: Index = client.initIndex(IndexName("items_price_iqd"))
    private val indexItemsPriceIqdAsc: Index = client.initIndex(IndexName("items_price_iqd_asc"))
    private val indexItemsSolmeraWarehouse: Index =
        client.initIndex(IndexName("items_solmera_warehouse"))
    private val indexItemsRatingDesc: Index = client.initIndex(IndexName("items_rating_desc"))

    /**
     * Position in indexes of the index the product searcher currently uses; 0 is the starting
     * index.
     */
    var selectedSortByIndex: Int = 0

    /**
     * mapOf keeps insertion order, so elementAtOrNull(3) in changeSearcherIndex picks the entry
     * with key 3, the ascending price index.
     */
    private val indexes = mapOf(
        0 to bestMatches,
        1 to indexIsOnSale,
        2 to indexItemsPriceIqdDesc,
        3 to indexItemsPriceIqdAsc,
        4 to indexItemsSolmeraWarehouse,
        5 to indexItemsRatingDesc
    )

    /**
     * The product searcher starts on the first index and is retargeted in place by
     * changeSearcherIndex.
     */
    private val searcher = SearcherSingleIndex(bestMatches)

    /**
     * A hit that fails to parse becomes an empty ListProductContent instead of being dropped, so a
     * bad record still takes a slot in the page.
     */
    private val dataSourceFactory = SearcherSingleIndexDataSource.Factory<BaseContent>(searcher) { hit ->
        try {
            val content = Gson().fromJson(hit.json.toString(), Content::class.java)
            val colors = content.variations?.map { it.color }
            // Builds the list card with an ITEM action on the product id; the brand keeps only the
            // translated text before the first "||", and favourites always start false here.
            return@Factory ListProductContent(
                content.id,
                Action(ActionType.ITEM.target, content.id),
                content.rating,
                brand = content.brand?.titleTranslated()?.substringBefore("||"),
                colors = colors?.let { ArrayList(it) },
                price = content.price,
                category = content.category,
                url = content.url,
                brandAlias = content.brandAlias,
                title = content.title,
                image = content.image,
                objectId = content.objectId,
                queryId = queryId,
                isFavourite = false,
                startTag = content.startTag,
                endTag = content.endTag,
                ratingCount = content.ratingCount
            )
        } catch (e: Exception) {
            ListProductContent()
        }
    }

    /**
     * Pages of 20 without placeholders, so the list only grows as pages arrive.
     */
    private val pagedListConfig = PagedList.Config.Builder().setPageSize(20)
        .setEnablePlaceholders(false).build()

    val products: LiveData<PagedList<BaseContent>> =
        LivePagedListBuilder(dataSourceFactory, pagedListConfig).build()

    /**
     * Ties the query text and submit events of searchBox.viewModel to the product searcher and its
     * paged list.
     */
    private val searchBox = SearchBoxConnectorPagedList(
        searcher = searcher,
        pagedList = listOf(
            products
        )
    )

    /**
     * Every connector is added here in init and disconnected together in onCleared.
     */
    private val connection = ConnectionHandler()
    /**
     * Exposes the product searcher's loading flag to subscribeLoadingState.
     */
    private val loading = LoadingConnector(searcher)
    private val filterState: FilterState = FilterState()
    /**
     * One attribute per configured filter; turned into a Set, so a repeated attribute name yields
     * a single connector.
     */
    private val attributes: Set<Attribute> = FilterValues.getFilters().map {
        Attribute(it.attributeName)
    }.toSet()

    /**
     * Set only while facetsLists is built, and only if a price attribute is configured; otherwise
     * price bounds are never computed.
     */
    private var filterRangeViewModel: NumberRangeViewModel<Int>? = null

    /**
     * The price attribute gets a numeric range connector and every other attribute a multi-select
     * facet list on the product searcher.
     */
    private val facetsLists = attributes.map { attribute ->
        if (attribute.raw == "price.numeric_value")
            FilterRangeConnector<Int>(
                filterState = filterState,
                attribute = attribute
            ).also {
                filterRangeViewModel = it.viewModel
            }
        else {
            FacetListConnector(
                searcher = searcher,
                filterState = filterState,
                attribute = attribute,
                selectionMode = SelectionMode.Multiple
            )
        }
    }.toSet()

    /**
     * Refined values first, then by descending count, up to 1000 values.
     */
    private val facetIsRefinedPresenter = FacetListPresenterImpl(
        sortBy = listOf(
            FacetSortCriterion.IsRefined,
            FacetSortCriterion.CountDescending
        ),
        limit = 1000
    )

    private val facetAlphabeticalAscendingPresenter = FacetListPresenterImpl(
        sortBy = listOf(FacetSortCriterion.AlphabeticalAscending),
        limit = 1000
    )

    private val facetAlphabeticalDescendingPresenter = FacetListPresenterImpl(
        sortBy = listOf(FacetSortCriterion.AlphabeticalDescending),
        limit = 1000
    )

    //STATES

    private val _selectedFiltersNames = MutableLiveData<ArrayList<Pair<String, Pair<FilterGroupID, Filter>>>>()
    /**
     * Each entry pairs a display label with the group and filter needed to remove it through
     * removeFilter.
     */
    val selectedFiltersNames: LiveData<ArrayList<Pair<String, Pair<FilterGroupID, Filter>>>>
        get() = _selectedFiltersNames
    private val _dynamicBLocks = MutableLiveData<Results<BlocksResponse>>()
    /**
     * Holds recommendations, history or no-result blocks; removeSearchHistoryTerm and
     * clearAllRecentSearches change its list in place and post it again.
     */
    val dynamicBLocks: LiveData<Results<BlocksResponse>>
        get() = _dynamicBLocks
    private val _suggestionsBLocks = MutableLiveData<Results<BlocksResponse>>()
    /**
     * Holds blocks built from query suggestions, or an empty block list when there is nothing to
     * show.
     */
    val suggestionsBLocks: LiveData<Results<BlocksResponse>>
        get() = _suggestionsBLocks

    //END STATES

    init {
        // Connect widgets

        facetsLists.forEach {
            // Activates each facet and range connector so they track filterState and the searcher.
            connection += it
        }

        // Lets querySuggestionsFilterState.notifyChange invalidate the suggestions paged list,
        // which reloads it with the query last given to querySuggestionsSearcher.
        connection += querySuggestionsFilterState.connectPagedList(querySuggestions)

        // Facets start with 20 values; didShowExpandedFilter raises this to 1000.
        searcher.query.maxValuesPerFacet = 20
        // Asks for click analytics, which gives the queryID read from each response below.
        searcher.query.clickAnalytics = true
        val priceAttribute = attributes.find { it.raw == "price.numeric_value" }
        if (priceAttribute != null) {
            // Adds the price attribute to the requested facets so responses carry its facet stats,
            // which computeBoundsFromFacetStats turns into range bounds.
            searcher.query.facets = (searcher.query.facets.orEmpty().toSet() + priceAttribute)
        }

        // subscribePast also runs the callback for a response already received before subscribing.
        searchBox.searcher.response.subscribePast {

            // A response without a query id clears queryId to null.
            queryId = it?.queryIDOrNull?.raw

            // Bounds are only reset while no numeric filter is set, so choosing a price range does
            // not shrink the slider to the narrowed results.
            if (filterState.filters.value.numericGroups.isNullOrEmpty()) {
                // With no range connector the callback returns here, after queryId has already
                // been stored.
                computeBoundsFromFacetStats(
                    filterRangeViewModel ?: return@subscribePast,
                    priceAttribute,
                    it?.facetStatsOrNull
                )
            }

        }

        connection += searchBox

        connection += loading

        // the filter state only reaches the search through the paged list invalidation below
        connection += searcher.connectFilterState(filterState, Debouncer(Long.MAX_VALUE))

        // Any filterState.notifyChange invalidates the product list, so filters take effect only
        // once notifyChange is called.
        connection += filterState.connectPagedList(products)

        // Every filter change rebuilds the chip labels in selectedFiltersNames.
        filterState.filters.subscribe {
            updateFiltersIndicator()
        }
    }

    /**
     * Stats are truncated to Int: min 1500.7 and max 99000.9 give bounds 1500..99000. Missing
     * attribute or stats set the bounds to null.
     */
    private fun computeBoundsFromFacetStats(
        rangeViewModel: NumberRangeViewModel<Int>,
        attribute: Attribute?,
        facetStats: Map<Attribute, FacetStats>?
    ) {
        val stats = attribute?.let { facetStats?.get(it) }
        rangeViewModel.bounds.value = stats?.let {
            Range(it.min.toInt(), it.max.toInt())
        }
    }

    /**
     * Runs a submitted product search and moves the text to the front of history, e.g. history
     * ["a","b"] with query "b" becomes ["b","a"].
     */
    fun searchQuery(
        query: String?
    ) {
        this.query = query
        // Pending searches on both searchers are cancelled first; a null or empty query then stops
        // here without starting a new one.
        querySuggestionsSearcher.cancel()
        searcher.cancel()
        if (!query.isNullOrEmpty()) {
            searchBox.viewModel.query.value = query
            // Setting the text and sending submit starts the search through searchBox.
            searchBox.viewModel.eventSubmit.send(query)
            if (historyQueries.contains(query)) {
                historyQueries.remove(query)
            }
            historyQueries.add(0, query)
        }
    }

    fun autoCompleteQuery(query: String?) {
        this.autoCompleteQuery = query
        querySuggestionsSearcher.cancel()

        // Empty text cancels any pending suggestion search and leaves the current suggestions as
        // they are.
        if (!query.isNullOrEmpty()) {
            querySuggestionsSearcher.setQuery(query)
            querySuggestionsFilterState.notifyChange()
        }
    }

    fun clearSearchQuery() {
        this.query = ""
        this.autoCompleteQuery = ""

        // The searcher drops the cleared text too. With no filters applied, clearing shows
        // recommendations. With filters, an empty query is submitted so the filtered results stay
        // on screen.
        searchBox.viewModel.query.value = ""
        if (filterState.filters.value.groups.isEmpty()) {
            recommended()
        } else {
            searchBox.viewModel.eventSubmit.send("")
        }
    }

    private var blocksJob: Job? = null

    private var querySuggestionsJob: Job? = null

    /**
     * Shows nothing while the product search is loading or the list is empty; otherwise builds, on
     * the main scope, up to three each of queries, categories and brands, then blocks for every
     * query, category and brand in that order.
     */
    fun processQuerySuggestionsToBlocks(querySuggestionsPagedList: PagedList<QuerySuggestionHit>?) {
        val list = querySuggestionsPagedList?.toList()
        if (list.isNullOrEmpty() || searcher.isLoading.value == true) {
            _suggestionsBLocks.postValue(
                Results.Success(
                    BlocksResponse(
                        blocks = arrayListOf()
                    )
                )
            )
        } else {
            // Cancelling the previous job keeps an older suggestions list from posting after a
            // newer one.
            querySuggestionsJob?.cancel()
            querySuggestionsJob = viewModelScope.launch {
                val blocksList = mutableSetOf<Block>()
                // Sets drop repeated values across hits, e.g. two hits with the same brand give
                // one brand block.
                val queries = mutableSetOf<String>()
                val brands = mutableSetOf<String>()
                val categories = mutableSetOf<String>()
                //Process Data
                list.forEach {
                    it.query?.let { it1 -> queries.add(it1) }
                    it.brand?.let { it1 -> brands.addAll(it1) }
                    it.category?.let { it1 -> categories.addAll(it1) }
                }

                queries.take(3).forEach {
                    // Suggested queries the user already searched are marked as history
                    // suggestions.
                    if (historyQueries.contains(it)) {
                        newSuggestionBlock(blocksList, it, SuggestionEnum.SUGGESTION_IN_HISTORY)
                    } else {
                        newSuggestionBlock(blocksList, it, SuggestionEnum.SUGGESTION)
                    }
                }
                categories.take(3).forEach {
                    newSuggestionBlock(blocksList, it, SuggestionEnum.CATEGORY)
                }
                brands.take(3).forEach {
                    newSuggestionBlock(blocksList, it, SuggestionEnum.BRAND)
                }

                queries.forEach {
                    if (historyQueries.contains(it)) {
                        newSuggestionBlock(blocksList, it, SuggestionEnum.SUGGESTION_IN_HISTORY)
                    } else {
                        newSuggestionBlock(blocksList, it, SuggestionEnum.SUGGESTION)
                    }
                }
                categories.forEach {
                    newSuggestionBlock(blocksList, it, SuggestionEnum.CATEGORY)
                }
                brands.forEach {
                    newSuggestionBlock(blocksList, it, SuggestionEnum.BRAND)
                }

                val result = Results.Success(
                    BlocksResponse(
                        blocks = ArrayList(blocksList)
                    )
                )
                oldPrepareBlocksForRendering(result)
                _suggestionsBLocks.postValue(result)
            }
        }
    }

    /**
     * Returns an empty list when there is no history, else a recent-searches header followed by up
     * to three history suggestion blocks, newest first.
     */
    private fun getQueryHistoryBlocks(): ArrayList<Block> {
        if (historyQueries.isEmpty()) return arrayListOf()

        val blocksList = mutableSetOf<Block>()

        blocksList.add(
            Block(
                type = BlocksEnum.LOCAL_MOBILE_RECENT_SEARCHES.type
            )
        )

        //My Search
        historyQueries.take(3).forEach {
            newSuggestionBlock(blocksList, it, SuggestionEnum.HISTORY)
        }

        return ArrayList(blocksList)
    }

    /**
     * Adds one suggestion block with the given text and kind; the set only keeps it if an equal
     * block is not already present.
     */
    private fun newSuggestionBlock(
        blocksList: MutableSet<Block>,
        it: String,
        type: SuggestionEnum
    ) {
        blocksList.add(
            Block(
                type = BlocksEnum.LOCAL_MOBILE_SEARCH_SUGGESTION.type,
                contentItem = SearchSuggestionTerm(
                    text = it,
                    type = type
                )
            )
        )
    }

    /**
     * Drops the term from history and removes the first matching suggestion block from the shown
     * blocks; if none matches, it returns without posting.
     */
    fun removeSearchHistoryTerm(term: String) {
        historyQueries.remove(term)

        val dynamicBLocks = _dynamicBLocks
        val blocks = (dynamicBLocks.value as? Results.Success)?.data
        if (blocks != null) {
            val blocksList = blocks.blocks
            if (blocksList != null) {
                val blockToRemove = blocksList.find {
                    it.type == BlocksEnum.LOCAL_MOBILE_SEARCH_SUGGESTION.type && (it.contentItem as? SearchSuggestionTerm)?.text == term
                } ?: return
                blocks.blocks.remove(blockToRemove)

                // When the last history entry goes, the recent-searches header goes too.
                if (historyQueries.isEmpty()) {
                    val recentSearchBlock = blocks.blocks.find {
                        it.type == BlocksEnum.LOCAL_MOBILE_RECENT_SEARCHES.type

                    }
                    if (recentSearchBlock != null) {
                        blocks.blocks.remove(recentSearchBlock)
                    }
                }

                // The list was changed in place, so the same value is posted again to notify
                // observers.
                _dynamicBLocks.postValue(_dynamicBLocks.value)
            }
        }
    }

    /**
     * Empties history, then removes every suggestion block one at a time and the recent-searches
     * header before reposting the same value.
     */
    fun clearAllRecentSearches() {
        historyQueries.clear()

        val dynamicBLocks = _dynamicBLocks
        val blocks = (dynamicBLocks.value as? Results.Success)?.data

        if (blocks != null) {
            // Loops until find returns null, so every suggestion block is removed, not just the
            // first one.
            do {
                val blockToRemove = blocks.blocks?.find {
                    it.type == BlocksEnum.LOCAL_MOBILE_SEARCH_SUGGESTION.type
                }
                if (blockToRemove != null) {
                    blocks.blocks.remove(blockToRemove)
                }
            } while (blockToRemove != null)

            val recentSearchBlock = blocks.blocks?.find {
                it.type == BlocksEnum.LOCAL_MOBILE_RECENT_SEARCHES.type

            }
            if (recentSearchBlock != null) {
                blocks.blocks.remove(recentSearchBlock)
            }

            _dynamicBLocks.postValue(_dynamicBLocks.value)
        }
    }

    //START Search Box Actions

    fun addCategoryFilter(category: String) {
        // Categories share one OR group, so several chosen categories match any of them; the query
        // and other filters stay.
        filterState.add(
            FilterGroupID("category", FilterOperator.Or),
            Filter.Facet(Attribute("category"), category)
        )
        filterState.notifyChange()
    }

    /**
     * Replaces the whole search with a single brand: the query text and every other filter are
     * cleared first.
     */
    fun addBrandFilter(brand: String) {
        this.query = ""
        this.searchBox.viewModel.query.value = ""
        searcher.cancel()

        filterState.clear()

        filterState.add(
            FilterGroupID("brand.AR", FilterOperator.Or),
            Filter.Facet(Attribute("brand.AR"), brand)
        )

        filterState.notifyChange()
    }

    //END Search Box Actions


    //START Filters
    override val filtersList: Set<ConnectionImpl> get() = facetsLists

    /**
     * True when no filter of any kind is applied.
     */
    override fun isAppliedFilterEmpty(): Boolean = filterState.filters.value.filters.isEmpty()

    override fun subscribeToAppliedFilter(filter: (filters: Filters) -> Unit) {
        // subscribePast also delivers the current filters right away.
        filterState.filters.subscribePast(filter)
    }

    override fun unsubscribeToAppliedFilter(filter: (filters: Filters) -> Unit) {
        filterState.filters.unsubscribe(filter)
    }

    override fun subscribeLoadingState(isLoading: (Boolean) -> Unit) {
        loading.viewModel.isLoading.subscribePast(isLoading)
    }

    override fun unsubscribeLoadingState(isLoading: (Boolean) -> Unit) {
        loading.viewModel.isLoading.unsubscribe(isLoading)
    }

    override fun getFilterIsRefinedPresenter(): FacetListPresenterImpl {
        return facetIsRefinedPresenter
    }

    override fun getFilterAlphabeticalAscendingPresenter(): FacetListPresenterImpl {
        return facetAlphabeticalAscendingPresenter
    }

    override fun getFilterAlphabeticalDescendingPresenter(): FacetListPresenterImpl {
        return facetAlphabeticalDescendingPresenter
    }

    /**
     * Raises facet values to 1000 once and re-runs the search so expanded lists can show them;
     * later calls change nothing.
     */
    override fun didShowExpandedFilter() {
        val maxValuesPerFacet = searcher.query.maxValuesPerFacet
        if (maxValuesPerFacet != 1000) {
            searcher.query.maxValuesPerFacet = 1000
            filterState.notifyChange()
        }
    }

    //END Filters

    fun changeSearcherIndex(index: Int) {
        // Choosing the current position does nothing, and a position with no index returns before
        // the selection changes.
        if (selectedSortByIndex != index) {
            searcher.index = indexes.values.elementAtOrNull(index) ?: return
            selectedSortByIndex = index
            // Invalidating reloads the products from the new index; if no list has loaded yet,
            // nothing reloads now.
            products.value?.dataSource?.invalidate()
        }
    }

    /**
     * Facet filters use their value as the label, with categories shortened to their last level;
     * numeric ranges show "low - high" as formatted prices; tags and other numeric values get no
     * chip.
     */
    private fun updateFiltersIndicator() {
        val filters = arrayListOf<Pair<String, Pair<FilterGroupID, Filter>>>()
        filterState.filters.value.groups.forEach { group ->
            group.value.forEach {
                when (it) {
                    is Filter.Facet -> {
                        if (group.key.name == "category") {
                            filters.add(
                                with(SearchSuggestionBlockView) { it.getValue().lastCategoryLevel() } to Pair(group.key, it)
                            )
                        } else
                            filters.add(
                                it.getValue() to Pair(group.key, it)
                            )
                    }
                    is Filter.Tag -> {

                    }
                    is Filter.Numeric -> {
                        when (it.value) {
                            is Filter.Numeric.Value.Range -> {
                                filters.add(
                                    "${(it.value as Filter.Numeric.Value.Range).lowerBound.toFloat()
                                        .formatPrice(true)} - ${(it.value as Filter.Numeric.Value.Range).upperBound.toFloat()
                                        .formatPrice(true)}" to Pair(group.key, it)
                                )
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
        }

        // postValue so the update can come from filter callbacks on any thread.
        _selectedFiltersNames.postValue(
            filters
        )
    }

    /**
     * Clears every filter group and re-runs the search through the paged list.
     */
    override fun clearFilters() {
        filterState.clear()
        filterState.notifyChange()
    }

    /**
     * Removes the filter from the group it was listed under, as built by updateFiltersIndicator.
     */
    fun removeFilter(filter: Pair<String, Pair<FilterGroupID, Filter>>) {
        filterState.remove(filter.second.first, filter.second.second)
        filterState.notifyChange()
    }

    //NO RESULT
    fun noResult(query: String?) {

        // The loading state is posted before the job starts, and cancelling the earlier job keeps
        // it from overwriting this result.
        loading(_dynamicBLocks)

        blocksJob?.cancel()
        blocksJob = viewModelScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher; the no-result block goes first in a successful response.
            var result: Results<BlocksResponse> = repository.getNoResultBocks()

            val block = Block(
                type = BlocksEnum.LOCAL_MOBILE_NOT_SEARCH_RESULT.type,
                contentItem = SearchTerm(
                    text = query ?: ""
                )
            )
            //success
            if (result is Results.Success)
                result.data?.blocks?.add(0, block)

            //error
            if (result is Results.Error) {
                result.error
                // A failed request still shows the no-result block on its own, so the screen
                // always receives a success.
                result = Results.Success(
                    BlocksResponse(
                        arrayListOf(block)
                    )
                )
            }

            oldPrepareBlocksForRendering(result)
            _dynamicBLocks.postValue(result)
        }
    }

    //RECOMMENDED
    fun recommended() {

        loading(_dynamicBLocks)

        blocksJob?.cancel()
        // History blocks are built before the IO job starts and put in front of a successful
        // recommendations response; a failed response is posted unchanged.
        val historyBlocks = getQueryHistoryBlocks()
        blocksJob = viewModelScope.launch(Dispatchers.IO) {

            val results = repository.getRecommendationsBlocks()

            //success
            if (results is Results.Success)
                results.data?.blocks?.addAll(0, historyBlocks)

            oldPrepareBlocksForRendering(results)
            _dynamicBLocks.postValue(results)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Only the first three history entries are kept across screens.
        Hawk.put("SEARCH_HISTORY_QUERIES", historyQueries.take(3))
        searcher.cancel()
        querySuggestionsSearcher.cancel()
        filterState.filters.unsubscribeAll()
        // Disconnects every connector added in init.
        connection.clear()
        blocksJob?.cancel()
        blocksJob = null
        querySuggestionsJob?.cancel()
        querySuggestionsJob = null
    }

}
