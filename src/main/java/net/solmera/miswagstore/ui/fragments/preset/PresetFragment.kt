/*
 * Shows a vertical list of content blocks for an Action taken from the arguments, falling back to
 * the explore target when none is passed. init hands the action to the view model and asks for the
 * first page. observe turns each Results emission into updates for the adapter, state view, title,
 * share button and checkout tracking. listener sends retry, paging and swipe-refresh requests back
 * to getPreset. Child scroll state is saved into the view model in onDestroyView and restored
 * after a later successful load. The title is cleared on pause and put back on resume.
 */
package net.solmera.miswagstore.ui.fragments.preset

import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentPresetBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.ui.adapters.BlocksAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.utilities.BlockLinearLayoutManager
import net.solmera.miswagstore.utilities.ImpressionsListener
import net.solmera.miswagstore.utilities.addPagingOnScrollListener
import net.solmera.miswagstore.utilities.getShareButton
import net.solmera.miswagstore.utilities.restoreRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.saveRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.share
import net.solmera.miswagstore.utilities.trackCheckoutEvent
import net.solmera.miswagstore.utilities.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class PresetFragment : BaseFragment<FragmentPresetBinding>(R.layout.fragment_preset) {

    private val viewModel by viewModel<PresetViewModel>()

    /**
     * Lazy matters here because localActionClickListener is declared below. An eager initializer
     * would run before that property is set, so the adapter would get null as its listener.
     */
    private val blocksAdapter by lazy {
        BlocksAdapter(viewModel).apply {
            actionClickListener = localActionClickListener
            onPageRetryClicked = { viewModel.getPreset(refresh = true) }
        }
    }

    /**
     * Passes adapter action clicks to the base class's actionClickListener.
     */
    private val localActionClickListener: (Action) -> Unit = { actionClickListener(it) }

    override fun onCreateView() {
        super.onCreateView()

        init()
        observe()
        listener()
    }

    private fun init() {
        val action =
            arguments?.getParcelable<Action>("action") ?: Action(ActionType.EXPLORE.target)
        viewModel.action = action
        viewModel.getPreset()

        // Only an action whose target equals the explore target, including the default one, is
        // tracked as "explore". This name and the alias are what the impressions listener reports.
        screenName =
            if (action.target == ActionType.EXPLORE.target) "explore" else "preset"
        screenAlias = action.actionId.orEmpty()

        val rvBlockLayoutManager =
            BlockLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.blocksRV.run {
            layoutManager = rvBlockLayoutManager
            adapter = blocksAdapter
        }
        ImpressionsListener.addListenerForImpressions(binding.blocksRV, screenName, screenAlias)
    }

    private fun observe() {
        viewModel.blocks.observe(viewLifecycleOwner) {
            // The swipe spinner keeps turning while loading and stops on Success or Error.
            blocksAdapter.inProgress = it is Results.Loading
            if (it !is Results.Loading) {
                binding.swipeRefreshLayout.isRefreshing = false
            }
            // The empty check runs before this emission's blocks are added, so on the first
            // Success the state view still sees an empty adapter.
            binding.stateView.setState(it, blocksAdapter.isEmpty())
            if (it is Results.Success) {
                val blocks = it.data.content ?: arrayListOf()
                val shareableLink = it.data.info?.meta?.shareableLink
                blocksAdapter.addAll(
                    blocks
                )
                // Runs after addAll so the restored state has child views to apply to.
                binding.blocksRV.restoreRecyclerViewChildrenState(viewModel)
                getTitleTextView()?.text = it.data.info?.meta?.context
                setShareButton(shareableLink)
                it.data.info?.event?.trackCheckoutEvent()
            }
            if (it is Results.Error) {
                blocksAdapter.setLoadingError(it)
            }
        }
    }

    private fun setShareButton(shareableLink: String?) {
        // A null or empty link leaves the share button exactly as it was.
        if (shareableLink.isNullOrEmpty()) return
        activity?.getShareButton()?.let {
            it.visible()
            it.setOnClickListener {
                it.context?.share(shareableLink)
            }
        }
    }

    private fun listener() {
        blocksAdapter.smoothScrollByHeight = {
            binding.root.post {
                binding.blocksRV.smoothScrollBy(0, it)
            }

        }
        binding.stateView.setOnStateClickListener {
            viewModel.getPreset(refresh = true)
        }
        // Called without refresh, so it requests the next page.
        binding.blocksRV.addPagingOnScrollListener {
            viewModel.getPreset()
        }
        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.getPreset(refresh = true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading or Error gives null here, so the title is restored only from the last Success
        // with a non-empty context.
        val metaContext =
            (viewModel.blocks.value as? Results.Success)?.data?.info?.meta?.context.orEmpty()
        if (metaContext.isNotEmpty()) {
            getTitleTextView()?.text = metaContext
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.blocksRV.saveRecyclerViewChildrenState(viewModel)
    }

    override fun onPause() {
        super.onPause()
        // Clears the shared title so another screen does not show this one's context.
        getTitleTextView()?.text = ""
    }

}
