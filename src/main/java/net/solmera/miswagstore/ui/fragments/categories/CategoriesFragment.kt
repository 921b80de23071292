/*
 * Shows a list of top-level categories and a list of content blocks for the selected category,
 * both fed by LiveData in CategoriesViewModel. When the view is created, the code sets up the two
 * lists, registers the observers and listeners, and then asks for the categories. Tapping a
 * category stores its alias in the view model, reloads the blocks and flags a scroll to the top.
 * The inner scroll state of the blocks is saved into the view model when the view is destroyed. It
 * is restored after each successful block load.
 */
package net.solmera.miswagstore.ui.fragments.categories

import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentCategoriesBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.CategoriesResponse
import net.solmera.miswagstore.model.data_models.responses.Category
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.preset.PresetMetaResponse
import net.solmera.miswagstore.ui.adapters.BlocksAdapter
import net.solmera.miswagstore.ui.adapters.CategoriesAdapter
import net.solmera.miswagstore.ui.base.BaseAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.utilities.BlockLinearLayoutManager
import net.solmera.miswagstore.utilities.ImpressionsListener
import net.solmera.miswagstore.utilities.ToastState
import net.solmera.miswagstore.utilities.betterSmoothScrollToPosition
import net.solmera.miswagstore.utilities.restoreRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.saveRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.setup
import net.solmera.miswagstore.utilities.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class CategoriesFragment :
    BaseFragment<FragmentCategoriesBinding>(R.layout.fragment_categories),
    BaseAdapter.AdapterClickListener<Category> {
    /**
     * Set by onItemClicked and cleared by the next successful block load, so only the first load
     * after a tap scrolls to the top.
     */
    private var scrollToTop = false
    private val viewModel: CategoriesViewModel by viewModel()
    private val categoriesAdapter by lazy { CategoriesAdapter(this) }
    private val blocksAdapter by lazy {
        // The lazy adapter belongs to the fragment rather than the view, so the same instance is
        // reused when the view is recreated.
        BlocksAdapter(viewModel).also { it.actionClickListener = actionClickListener }
    }

    override fun onCreateView() {
        init()
        observe()
        listener()
        // Only the categories are requested here; the block content is loaded by a tap, a
        // pull-to-refresh or a retry.
        viewModel.getCategoriesL1()
    }

    private fun init() {
        // This must be set before the impressions listener below is registered, because that call
        // reads screenName.
        screenName = "categories"
        binding.apply {
            blocksRV.layoutManager =
                BlockLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            blocksRV.adapter = blocksAdapter
            ImpressionsListener.addListenerForImpressions(
                blocksRV,
                screenName,
                screenAlias
            )
            categoriesRecyclerView.setup(categoriesAdapter, over24 = true)
        }
    }

    private fun observe() {
        viewModel.categories.observe(viewLifecycleOwner) { results ->
            binding.categoriesProgressBar.isVisible = results is Results.Loading
            if (results is Results.Success) {
                results.data.categories?.let { categoriesAdapter.addAll(it) }
            }
            if (results is Results.Error) {
                activity?.toast(results.error.specificMessage, state = ToastState.STATE_ERROR)
            }
        }
        viewModel.category.observe(viewLifecycleOwner) { results ->
            if (results is Results.Loading) {
                // Clearing on Loading removes the previous category's blocks while the new content
                // is fetched.
                blocksAdapter.clear()
            }
            blocksAdapter.inProgress = results is Results.Loading
            if (results !is Results.Loading) {
                // The refresh spinner stops on both Success and Error.
                binding.swipeRefreshLayout.isRefreshing = false
            }
            if (results is Results.Success) {
                results.data.content?.let { blocksAdapter.addAll(it) }
                // This runs after addAll, so the saved child state is applied to the newly added
                // blocks.
                binding.blocksRV.restoreRecyclerViewChildrenState(viewModel)
                if (scrollToTop) {
                    scrollToTop = false
                    // The scroll is posted so it runs after the current work on the main thread,
                    // once the new items have been added.
                    binding.root.post { binding.blocksRV.betterSmoothScrollToPosition(0) }
                }
            }
            if (results is Results.Error) {
                blocksAdapter.setLoadingError(results)
            }
        }
    }

    private fun listener() {
        blocksAdapter.onPageRetryClicked = {
            viewModel.getCategoryL1Preset()
        }
        blocksAdapter.smoothScrollByHeight = { dy ->
            binding.root.post {
                binding.blocksRV.smoothScrollBy(0, dy)
            }
        }
        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.getCategoryL1Preset(true)
        }
        // Another screen may request a scroll to the top through the back stack's saved state
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("scrollToTop")
            ?.observe(viewLifecycleOwner) {
                // Clearing the flag keeps a recreated view from receiving the same request again.
                if (it != true) return@observe
                findNavController().currentBackStackEntry?.savedStateHandle?.set("scrollToTop", false)
                // Scrolling is skipped when there are no blocks to show.
                if (!blocksAdapter.isEmpty()) {
                    binding.blocksRV.smoothScrollToPosition(0)
                }
            }
    }

    override fun onItemClicked(data: Category, position: Int) {
        // A null alias is stored as an empty string.
        viewModel.alias = data.alias ?: ""
        viewModel.getCategoryL1Preset(true)
        // Clearing the stored positions keeps the previous category's child scroll state from
        // being restored onto the new category's blocks.
        viewModel.recyclerViewsPositions.clear()
        scrollToTop = true
    }

    override fun onPageRetryClicked() {}

    override fun onDestroyView() {
        super.onDestroyView()
        binding.blocksRV.saveRecyclerViewChildrenState(viewModel)
    }
}
