/*
 * Shows the wishlist as a paged list of blocks and reloads it from the view model whenever
 * something changes it. init sets up the RecyclerView and starts the first load of ids and list.
 * observe turns each Results state into state-view, adapter and share-button updates. listener
 * wires up swipe, paging, impressions and state-view clicks. Every full reload path calls
 * getWishlist(true), while the first load and paging call it without the flag.
 */
package net.solmera.miswagstore.ui.fragments.wishlist

import android.util.Log
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentWishlistBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.adapters.BlocksAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.utilities.BlockLinearLayoutManager
import net.solmera.miswagstore.utilities.ImpressionsListener
import net.solmera.miswagstore.utilities.RequestState
import net.solmera.miswagstore.utilities.SimpleListItemDecoration
import net.solmera.miswagstore.utilities.addPagingOnScrollListener
import net.solmera.miswagstore.utilities.animationOptions
import net.solmera.miswagstore.utilities.navigateOrBack
import net.solmera.miswagstore.utilities.restoreRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.saveRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.share
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class WishlistFragment : BaseFragment<FragmentWishlistBinding>(R.layout.fragment_wishlist) {
    private val viewModel: CoreViewModel by viewModel()

    /**
     * init must run before observe so the adapter is attached before any result reaches it.
     */
    override fun onCreateView() {
        init()
        observe()
        listener()
    }


    /**
     * The retry callback on a failed page reloads with the flag set, the same as the other reload
     * paths.
     */
    private val blocksAdapter: BlocksAdapter by lazy {
        BlocksAdapter(viewModel).apply {
            actionClickListener = this@WishlistFragment.actionClickListener
            onPageRetryClicked = { viewModel.getWishlist(true) }
        }
    }

    private fun init() {
        screenName = "wishlist"

        binding.blocksRV.layoutManager = BlockLinearLayoutManager(requireContext())

        binding.blocksRV.adapter = blocksAdapter


        binding.blocksRV.addItemDecoration(
            SimpleListItemDecoration(12.toDp())
        )

        // Forces the new 12dp spacing to be applied to items already laid out.
        binding.blocksRV.invalidateItemDecorations()
        viewModel.getWishlistIds()
        viewModel.getWishlist()

    }

    private fun observe() {


        viewModel.wishlist.observe(viewLifecycleOwner) { results ->
            val inProgress = results is Results.Loading

            // The empty check reads the adapter before this result's items are added, so it
            // reflects the list as it stood.
            binding.stateView.setState(results, blocksAdapter.isEmpty())
            // Stops the swipe spinner as soon as any non-loading result arrives, success or error.
            if (!inProgress) binding.swipeRefreshLayout.isRefreshing = false

            blocksAdapter.inProgress = inProgress
            if (results is Results.Success) {
                val data = results.data
                // Null content still goes through addAll as an empty list.
                blocksAdapter.addAll(data.content ?: arrayListOf())
                // Restores child state saved in onDestroyView once the items are back in the
                // adapter.
                binding.blocksRV.restoreRecyclerViewChildrenState(viewModel)
                Log.d("SOLMERA_TAG", "observe: ${data.info}")
                // The share button is shown and wired only when the response carries share info,
                // sending the message and link on two lines.
                data.info?.share?.let { share ->
                    binding.shareContainer.visible()
                    binding.shareButton.setOnClickListener {
                        val result = "${share.message}\n${share.link}"
                        context?.share(result)
                    }
                }
            } else if (results is Results.Error) {
                blocksAdapter.addError(results)
            }

        }

        // A successful update triggers a full reload.
        viewModel.updateWishlistResult.observe(viewLifecycleOwner) { results ->
            if (results is Results.Success) {
                val remove = results.data
                viewModel.getWishlist(true)

            }
        }

        // Every emission of the shared session pool reloads the list.
        SessionManager.wishlistPool.observe(viewLifecycleOwner) {
            viewModel.getWishlist(true)
        }


    }



    private fun listener() {


        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.getWishlist(true)
        }

        ImpressionsListener.addListenerForImpressions(binding.blocksRV, screenName, screenAlias)

        binding.blocksRV.addPagingOnScrollListener {
            viewModel.getWishlist()
        }

        // The empty state sends the user home, and any other state retries the load.
        binding.stateView.setOnStateClickListener {
            when (it) {
                RequestState.EMPTY -> {
                    findNavController()
                        .navigateOrBack(R.id.navigation_home, null, animationOptions)
                }
                else -> {

                    viewModel.getWishlist(true)
                }
            }
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Keeps children state in the view model so it outlives the view and can be restored in
        // the observer.
        binding.blocksRV.saveRecyclerViewChildrenState(viewModel)
    }

}
