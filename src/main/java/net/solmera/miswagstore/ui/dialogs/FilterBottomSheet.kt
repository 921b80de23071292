/*
 * Builds a filter panel inside a bottom sheet dialog from the shared search view model's filter
 * connectors. For each connector it adds a title, a block view and a separator, but only when the
 * attribute has filter info and a matching block view. Facet and range connectors are bound to
 * their views through one ConnectionHandler. Picking a facet whose value is "SHOW_ALL" slides a
 * MotionLayout to its end state and shows a full, searchable list bound through a second,
 * separately held connection; the back key or back label slides it back. Setup runs in
 * onViewCreated, and onDestroyView unsubscribes the listeners and disconnects both kinds of
 * binding.
 */
package net.solmera.miswagstore.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.allViews
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.algolia.instantsearch.core.connection.Connection
import com.algolia.instantsearch.core.connection.ConnectionHandler
import com.algolia.instantsearch.helper.filter.facet.FacetListConnector
import com.algolia.instantsearch.helper.filter.facet.connectView
import com.algolia.instantsearch.helper.filter.range.FilterRangeConnector
import com.algolia.instantsearch.helper.filter.range.connectView
import com.algolia.instantsearch.helper.filter.state.Filters
import com.algolia.search.model.search.Facet

import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.BottomSheetFilterBinding
import net.solmera.miswagstore.ui.adapters.FacetListAdapter
import net.solmera.miswagstore.ui.base.BaseDialogFragment
import net.solmera.miswagstore.ui.base.BaseFilterBlockView
import net.solmera.miswagstore.ui.filter_views.DefaultFilterBlockView
import net.solmera.miswagstore.ui.filter_views.FilterBlocksEnum
import net.solmera.miswagstore.ui.filter_views.FilterInfo
import net.solmera.miswagstore.ui.filter_views.FilterValues
import net.solmera.miswagstore.ui.filter_views.FilterViewModelInterface
import net.solmera.miswagstore.ui.filter_views.FilterViewParser
import net.solmera.miswagstore.ui.filter_views.RangeFilterBlockView
import net.solmera.miswagstore.ui.fragments.search.SearchViewModel
import net.solmera.miswagstore.utilities.FontResourcesHolder
import net.solmera.miswagstore.utilities.SpacesItemDecoration
import net.solmera.miswagstore.utilities.hideKeyboard
import net.solmera.miswagstore.utilities.noButtonTitle
import net.solmera.miswagstore.utilities.setOnNoClicked
import net.solmera.miswagstore.utilities.setOnYesClicked
import net.solmera.miswagstore.utilities.toDp

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FilterBottomSheet :
    BaseDialogFragment<BottomSheetFilterBinding>(R.layout.bottom_sheet_filter) {

    /**
     * Koin's sharedViewModel resolves the instance from the host activity, so the search screen
     * and this sheet work on the same filter state.
     */
    private val _viewModel: SearchViewModel by sharedViewModel()
    /**
     * Narrows the shared view model to the filter interface, so this class only uses filter
     * subscriptions, presenters and clearing.
     */
    private val viewModel: FilterViewModelInterface by lazy { _viewModel }

    /**
     * Assigned each time the expanded list opens; the text watcher reads it, so the watcher must
     * only exist after this is set.
     */
    private lateinit var facetListAdapter: FacetListAdapter
    /**
     * Holds the bindings of the inline filter blocks until onDestroyView clears them.
     */
    private val connection = ConnectionHandler()
    /**
     * Replaced on every opening of the expanded list; the old one is disconnected first, so only
     * one expanded binding stays live.
     */
    private var expandedFilterConnection: Connection? = null
    /**
     * Kept so the previous watcher can be removed before a new one is added; otherwise every
     * earlier watcher would keep filtering on each keystroke.
     */
    private var extendedFilterTextWatcher: TextWatcher? = null

    /**
     * Lazy because resources are only reachable once the fragment is attached.
     */
    private val dp8: Int by lazy { 8.toDp(resources) }
    private val dp16: Int by lazy { 16.toDp(resources) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every setup method works inside binding?.run, so none of them does anything if this bind
        // yields null.
        binding = DataBindingUtil.bind(view)

        setupListeners()
        setupFilterViews()
        setupTransition()
        setupViews()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Consumes the back key only on ACTION_UP and only while the expanded list (the end state)
        // is shown, returning true so the dialog stays open. In every other case it returns false
        // and the dialog handles the key as usual.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && binding?.motionLayout?.currentState == R.id.end) {
                closeMoreRecyclerView()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        return dialog
    }

    private fun setupViews() {
        binding?.run {
            titleLabel.text = getString(R.string.filter_search_results)
            scrollView.isNestedScrollingEnabled = true
            extendedFilterRecyclerView.isNestedScrollingEnabled = false
            // Spacing for the expanded list, with the right-to-left flag passed so the spacing
            // follows the layout direction.
            extendedFilterRecyclerView.addItemDecoration(
                SpacesItemDecoration.builder().type(0)
                    .prop(
                        8.toDp(resources),
                        0.toDp(resources),
                        true,
                        true,
                        resources.getBoolean(R.bool.is_right_to_left)
                    )
                    .buildType()
                    .build()
            )
        }
    }

    /**
     * Places the two panels side by side using only translationX, one screen width apart. On a
     * 1080 px wide left-to-right screen, the start state has scrollView at 0 and the extended
     * panel at +1080 (off the right edge). The end state has scrollView at -1080 and the extended
     * panel at 0. Right-to-left mirrors the signs.
     */
    private fun setupTransition() {
        binding?.run {
            motionLayout.getConstraintSet(R.id.start)?.setTranslationX(R.id.scrollView, 0f)
            if (resources.getBoolean(R.bool.is_right_to_left)) {
                motionLayout.getConstraintSet(R.id.start)
                    ?.setTranslationX(
                        R.id.extendedConstraintLayout,
                        -1 * motionLayout.resources.displayMetrics.widthPixels.toFloat()
                    )
                motionLayout.getConstraintSet(R.id.end)?.setTranslationX(
                    R.id.scrollView,
                    motionLayout.resources.displayMetrics.widthPixels.toFloat()
                )
            } else {
                motionLayout.getConstraintSet(R.id.start)?.setTranslationX(
                    R.id.extendedConstraintLayout,
                    motionLayout.resources.displayMetrics.widthPixels.toFloat()
                )
                motionLayout.getConstraintSet(R.id.end)?.setTranslationX(
                    R.id.scrollView,
                    -1 * motionLayout.resources.displayMetrics.widthPixels.toFloat()
                )

            }
            motionLayout.getConstraintSet(R.id.end)
                ?.setTranslationX(R.id.extendedConstraintLayout, 0f)
            // A zero duration applies the edited start constraint set at once, with no visible
            // animation when the sheet opens.
            motionLayout.transitionToState(R.id.start, 0)
        }

    }

    /**
     * Switches the No button label to "close" when no filter is applied and to "reset" otherwise,
     * matching what that button does in setupListeners. Held in a property so the same instance
     * goes to subscribe and unsubscribe.
     */
    private val filterListener: (Filters) -> Unit by lazy {
        {
            val resourceValue =
                if (it.filters.isEmpty()) R.string.close else R.string.reset
            binding?.yesNoView?.noButtonTitle(getString(resourceValue))
        }
    }

    /**
     * Held in a property for the same reason as filterListener: onDestroyView must pass the
     * identical instance back.
     */
    private val isLoading: (Boolean) -> Unit by lazy {
        { binding?.progressBar?.isVisible = it }
    }

    private fun setupListeners() {
        binding?.run {
            viewModel.subscribeToAppliedFilter(filterListener)
            viewModel.subscribeLoadingState(isLoading)

            // The Yes button only closes the dialog.
            yesNoView.setOnYesClicked {
                cancelDialog()
            }
            // The No button first clears the applied filters; only when none are applied does it
            // close the dialog.
            yesNoView.setOnNoClicked {
                if (!viewModel.isAppliedFilterEmpty()) {
                    viewModel.clearFilters()
                } else cancelDialog()
            }

            backTextView.setOnClickListener { closeMoreRecyclerView() }
        }

    }

    /**
     * Only the facet value "SHOW_ALL" acts here, opening the expanded list for that block; any
     * other facet does nothing in this method.
     */
    private fun didSelectFilterItem(
        facet: Facet,
        filterInfo: FilterInfo,
        facetListConnector: FacetListConnector,
        filterBlockView: BaseFilterBlockView
    ) {
        if (facet.value == "SHOW_ALL") {
            viewModel.didShowExpandedFilter()
            showMoreRecyclerView(filterInfo, facetListConnector, filterBlockView)
        }
    }

    private fun setupFilterViews() {
        binding?.run {
            // Connectors of any type other than the two handled below are skipped.
            viewModel.filtersList.forEach { item ->
                when (item) {
                    is FacetListConnector -> {
                        context?.let {
                            // A connector whose attribute yields no filter info gets no block.
                            with(FilterValues) { it.getFilterInfo(item.attribute.raw) }?.let { filterInfo ->
                                val filterBlockView = FilterViewParser.getFilterBlock(
                                    requireContext(),
                                    filterInfo
                                )
                                // A facet connector is shown only when the parser returns a
                                // DefaultFilterBlockView; any other block type is dropped and
                                // nothing is added.
                                val isFilterBlockAdded =
                                    if (filterBlockView is DefaultFilterBlockView) {
                                        filterBlockView.onItemSelection = { facet, _ ->
                                            didSelectFilterItem(
                                                facet,
                                                filterInfo,
                                                item,
                                                filterBlockView
                                            )
                                        }
                                        // Adding the binding to the handler connects it and keeps
                                        // it so onDestroyView can clear it.
                                        connection += item.connectView(
                                            filterBlockView.facetsListAdapter,
                                            viewModel.getFilterIsRefinedPresenter()
                                        )
                                        true
                                    } else false
                                // Each accepted block adds three views in order: title, block,
                                // separator.
                                if (isFilterBlockAdded) {
                                    filterLinearLayout.addView(newTitleTextView(getFilterName(filterInfo)))
                                    filterLinearLayout.addView(filterBlockView)
                                    filterLinearLayout.addView(newSeparatorView())
                                }
                            }
                        }
                    }

                    is FilterRangeConnector<*> -> {
                        context?.let {
                            with(FilterValues) { it.getFilterInfo(item.attribute.raw) }?.let { filterInfo ->
                                val filterBlockView = FilterViewParser.getFilterBlock(
                                    requireContext(),
                                    filterInfo
                                )
                                val isFilterBlockAdded =
                                    if (filterBlockView is RangeFilterBlockView) {
                                        // The range connector is bound as an Int range to the
                                        // range block.
                                        connection += (item as FilterRangeConnector<Int>).connectView(filterBlockView)
                                        true
                                    } else false
                                if (isFilterBlockAdded) {
                                    filterLinearLayout.addView(newTitleTextView(getFilterName(filterInfo)))
                                    filterLinearLayout.addView(filterBlockView)
                                    filterLinearLayout.addView(newSeparatorView())
                                }
                            }
                        }
                    }
                }
            }
            // Drops the separator after the final block so the list does not end with a line. If
            // no block was added, the only view visited is the layout itself, which has no such
            // tag, so nothing is removed.
            if (filterLinearLayout.allViews.lastOrNull()?.tag == "SEPARATOR") {
                filterLinearLayout.removeViewAt(filterLinearLayout.childCount - 1)
            }
        }
    }

    private fun newSeparatorView(): View {
        val separatorView = View(context)
        // Height is a quarter of a dp, converted to pixels for this device.
        val height = 0.25f.toDp(separatorView.resources)
        val lp =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
        lp.setMargins(dp16, dp8, dp16, dp8)
        separatorView.layoutParams = lp
        separatorView.setBackgroundResource(R.color.separator_gray)
        // setupFilterViews looks for this tag to find the trailing separator.
        separatorView.tag = "SEPARATOR"
        return separatorView
    }

    /**
     * Title views stay on one line and are cut with an ellipsis at the end.
     */
    private fun newTitleTextView(title: String): TextView {
        val textView = TextView(context)
        textView.textSize = 16f
        FontResourcesHolder.fontMedium(textView)
        textView.textAlignment = TextView.TEXT_ALIGNMENT_TEXT_START
        textView.setTextColor(
            ResourcesCompat.getColor(textView.resources, R.color.text_black, null)
        )
        textView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        textView.setLines(1)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setPadding(dp16, dp8, dp16, dp8)
        textView.text = title
        return textView
    }

    private fun showMoreRecyclerView(
        filterInfo: FilterInfo,
        facetListConnector: FacetListConnector,
        filterBlockView: BaseFilterBlockView
    ) {
        binding?.run {
            // Dragging is turned off while the long list is shown, so scrolling the list does not
            // move the sheet.
            bottomSheetBehavior?.isDraggable = false

            titleLabel.text = getFilterName(filterInfo)
            motionLayout.transitionToEnd()
            // Nested scrolling is swapped so only the visible panel takes part in it;
            // closeMoreRecyclerView swaps it back.
            scrollView.isNestedScrollingEnabled = false
            extendedFilterRecyclerView.isNestedScrollingEnabled = true

            // The text is cleared while the previous watcher is still attached, so that watcher
            // runs once on the previous adapter. The new watcher then starts with an empty query.
            extendedFilterEditText.text?.clear()
            extendedFilterTextWatcher?.let { extendedFilterEditText.removeTextChangedListener(it) }
            extendedFilterTextWatcher = object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    facetListAdapter.filter(s?.toString())
                }

                override fun afterTextChanged(s: Editable?) = Unit
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit
            }
            extendedFilterEditText.addTextChangedListener(extendedFilterTextWatcher)

            // The search field is hidden for color filters
            val expendedTextViewEnabled = (filterInfo.type != FilterBlocksEnum.COLOR)
            extendedFilterEditText.isVisible = expendedTextViewEnabled

            // Color and brand lists keep their own type; every other list is shown as check boxes,
            // with the last argument set to 1.
            val newFilterInfo =
                if (filterInfo.type == FilterBlocksEnum.COLOR || filterInfo.type == FilterBlocksEnum.BRAND)
                    filterInfo else filterInfo.copy(
                    filterInfo.component1(),
                    filterInfo.component2(),
                    FilterBlocksEnum.CHECK_BOX,
                    filterInfo.component4(),
                    1
                )
            // The limit is lifted so the expanded list shows every facet rather than a capped
            // preview.
            facetListAdapter = FacetListAdapter(newFilterInfo.type).apply { facetsLimit = Int.MAX_VALUE }
            extendedFilterRecyclerView.adapter = facetListAdapter
            // Reuses the block's layout manager when the block provides one, otherwise falls back
            // to a vertical list.
            extendedFilterRecyclerView.layoutManager = if (filterBlockView is DefaultFilterBlockView) {
                filterBlockView.newLayoutManager(facetListAdapter, newFilterInfo)
            } else LinearLayoutManager(requireContext())

            expandedFilterConnection?.disconnect()
            // Colors are ordered with the alphabetical descending presenter and all other lists
            // with the ascending one.
            expandedFilterConnection = if (filterInfo.type == FilterBlocksEnum.COLOR) {
                facetListConnector.connectView(
                    facetListAdapter,
                    viewModel.getFilterAlphabeticalDescendingPresenter()
                )
            } else {
                facetListConnector.connectView(
                    facetListAdapter,
                    viewModel.getFilterAlphabeticalAscendingPresenter()
                )
            }
            // Connected explicitly because this binding is not added to the handler.
            expandedFilterConnection?.connect()
        }
    }

    /**
     * Reverses the visual steps of showMoreRecyclerView. The expanded binding stays connected
     * until the list is opened again or the view is destroyed.
     */
    private fun closeMoreRecyclerView() {
        binding?.run {
            bottomSheetBehavior?.isDraggable = true
            titleLabel.text = getString(R.string.filter_search_results)
            motionLayout.transitionToStart()
            scrollView.isNestedScrollingEnabled = true
            extendedFilterRecyclerView.isNestedScrollingEnabled = false
            hideKeyboard(root)
        }
    }

    /**
     * Unsubscribes the same listener instances, clears the handler to drop every inline binding,
     * and disconnects the expanded binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.unsubscribeLoadingState(isLoading)
        viewModel.unsubscribeToAppliedFilter(filterListener)
        connection.clear()
        expandedFilterConnection?.disconnect()
        expandedFilterConnection = null
    }

    /**
     * The first substring match wins. For example, "price.numeric_value" does not contain
     * "price_iqd", so it reaches the later price check. An attribute matching nothing is shown
     * under its raw name.
     */
    private fun getFilterName(filterInfo: FilterInfo): String {
        return if (filterInfo.attributeName.contains("brand")) {
            getString(R.string.filter_brand)
        } else if (filterInfo.attributeName.contains("color")) {
            getString(R.string.color)
        } else if (filterInfo.attributeName.contains("color_code")) {
            getString(R.string.color)
        } else if (filterInfo.attributeName.contains("hierarchicalCategories")) {
            getString(R.string.categories)
        } else if (filterInfo.attributeName.contains("is_on_sale")) {
            getString(R.string.is_on_sale)
        } else if (filterInfo.attributeName.contains("sizes.label")) {
            getString(R.string.sizes)
        } else if (filterInfo.attributeName.contains("hierarchicalCategories.lvl0")) {
            getString(R.string.categories)
        }else if (filterInfo.attributeName.contains("sizes")) {
            getString(R.string.sizes)
        } else if (filterInfo.attributeName.contains("category")) {
            getString(R.string.category)
        } else if (filterInfo.attributeName.contains("l_names")) {
            getString(R.string.category)
        } else if (filterInfo.attributeName.contains("gender")) {
            getString(R.string.gender)
        } else if (filterInfo.attributeName.contains("price_iqd")) {
            getString(R.string.price)
        } else if (filterInfo.attributeName.contains("price.numeric_value")){
            getString(R.string.price)
        } else filterInfo.attributeName
    }


}
