/*
 * Shows the home screen as a paged list of blocks driven by the view model's home and
 * configurations LiveData, with a state view and pull-to-refresh around it. onCreateView attaches
 * the adapter and starts the first load, then registers observers that turn each result into
 * state-view, search-view and adapter updates. Each successful page goes to the adapter and the
 * saved child view state is restored from the view model; onDestroyView saves that state back so
 * it survives view recreation. Paging, retry, refresh and a one-shot "scrollToTop" flag on the
 * back stack entry all lead back into view model calls.
 */
package net.solmera.miswagstore.ui.fragments.home

import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentHomeBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.home.HomeMetaResponse
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.adapters.BlocksAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.widgets.BestOfferWidget
import net.solmera.miswagstore.utilities.BlockLinearLayoutManager
import net.solmera.miswagstore.utilities.ImpressionsListener
import net.solmera.miswagstore.utilities.addPagingOnScrollListener
import net.solmera.miswagstore.utilities.restoreRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.saveRecyclerViewChildrenState
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : BaseFragment<FragmentHomeBinding>(R.layout.fragment_home) {

    internal val viewModel: HomeViewModel by viewModel()


    /**
     * Built lazily on first use in init, so the view model already exists; a failed page's retry
     * reloads with true.
     */
    private val blocksAdapter: BlocksAdapter by lazy {
        BlocksAdapter(viewModel).apply {
            actionClickListener = this@HomeFragment.actionClickListener
            onPageRetryClicked = { viewModel.getHomeBlocksOrExchange(true) }
        }
    }


    /**
     * init runs first so the adapter is attached and the first load requested before any observer
     * or listener is registered.
     */
    override fun onCreateView() {
        init()
        observe()
        listener()
    }

    private fun init() {
        screenName = "home"
        binding.blocksRecyclerView.layoutManager = BlockLinearLayoutManager(requireContext())
        binding.blocksRecyclerView.adapter = blocksAdapter
        // The base fragment's needRefresh flag decides whether cached content is reloaded.
        viewModel.getHomeBlocksOrExchange(needRefresh, true)
    }


    private fun observe() {
        viewModel.configurations.observe(viewLifecycleOwner) { result ->
            if (result is Results.Loading && viewModel.home.value == null) {
                binding.stateView.setState(result)
            }
            when (result) {
                is Results.Success -> {
                    showDummySearchView(true)
                }
                is Results.Error -> {
                    showDummySearchView(false)
                }
                else -> {}
            }
        }


        viewModel.home.observe(viewLifecycleOwner) { result ->
            val inProgress = result is Results.Loading
            blocksAdapter.inProgress = inProgress
            // The adapter's emptiness goes along with the result, so the state view can tell a
            // first load from a later page.
            binding.stateView.setState(result, blocksAdapter.isEmpty())
            if (!inProgress) {
                binding.swipeRefreshLayout.isRefreshing = false
            }


            when (result) {
                is Results.Success -> {
                    val pagingInfoResponse = result.data
                    // info must be a HomeMetaResponse or null; a missing meta or presetId leaves
                    // screenAlias as "".
                    val homeMetaResponse = pagingInfoResponse.info as HomeMetaResponse?
                    screenAlias = homeMetaResponse?.meta?.presetId ?: ""
                    val blocks = pagingInfoResponse.content ?: arrayListOf()
                    // With an empty alias the PAGE_ID tag is not set, so any earlier tag on the
                    // list stays.
                    if (screenAlias.isNotEmpty()) {
                        binding.blocksRecyclerView.setTag(R.string.PAGE_ID, screenAlias)
                    }
                    blocksAdapter.addAll(blocks)
                    // Restoring after addAll lets the saved child state apply to the views of the
                    // newly added blocks.
                    binding.blocksRecyclerView.restoreRecyclerViewChildrenState(viewModel)
                    // Only the first page restarts the screen timer and refreshes the session, so
                    // later pages do not.
                    if (result.isFirstPage) {
                        resetStartTime()
                        SessionManager.refreshSessionLiveData()
                    }
                }

                is Results.Error -> blocksAdapter.addError(result)

                else -> {}
            }
        }
    }

    private fun listener() {
        ImpressionsListener.addListenerForImpressions(
            binding.blocksRecyclerView,
            screenName,
            screenAlias
        )
        // Reaching the list end asks for the next page; the swipe refresh below calls
        // getHome(true) instead.
        binding.blocksRecyclerView.addPagingOnScrollListener { viewModel.getHome() }
        binding.stateView.setOnStateClickListener { viewModel.getHomeBlocksOrExchange(true) }
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.getHome(true) }
        // The flag is read from this destination's own back stack entry, where another screen can
        // set it.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("scrollToTop")
            ?.observe(viewLifecycleOwner) {
                // Clearing the flag makes the scroll request one-shot, so a later observer on this
                // entry does not replay it.
                if (it != true) return@observe
                findNavController().currentBackStackEntry?.savedStateHandle?.set("scrollToTop", false)
                // Scrolling is skipped while the adapter has no blocks.
                if (!blocksAdapter.isEmpty())
                    binding.blocksRecyclerView.smoothScrollToPosition(0)
            }
    }

    private fun initGlance() {
        val context = requireContext()
        val glanceIds = GlanceAppWidgetManager(context)
        val widget = BestOfferWidget()
        lifecycleScope.launch(Dispatchers.IO) {
            glanceIds.getGlanceIds(widget.javaClass).forEach {
                widget.update(requireContext(), it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Saved into the view model, which outlives the view, so the next onCreateView can restore
        // it.
        binding.blocksRecyclerView.saveRecyclerViewChildrenState(viewModel)
    }

}
