/*
 * Shows a paged, searchable three-column grid of either merchants or brands, with a load-state
 * footer after the last item. onCreateView sets up the grid and adapters, then wires the search
 * field and load-state listeners, then asks the view model for data. Each text change stores the
 * query in the view model and requests a fresh paging stream, which is passed to the adapter.
 */
package net.solmera.miswagstore.ui.fragments.all_brands

import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentBrandsAllBinding
import net.solmera.miswagstore.ui.adapters.BottomLoadStateAdapter
import net.solmera.miswagstore.ui.adapters.BrandsPagingAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class AllBrandsFragment : BaseFragment<FragmentBrandsAllBinding>(R.layout.fragment_brands_all) {
    private val viewModel by viewModel<AllBrandsViewModel>()
    /**
     * The retry lambda reads adapter, which is declared below; this works because the lambda runs
     * only when retry is tapped, after construction has finished.
     */
    private val footer = BottomLoadStateAdapter { adapter.retry() }
    internal val adapter = BrandsPagingAdapter()
    private val concatAdapter = ConcatAdapter(adapter, footer)

    override fun onCreateView() {
        super.onCreateView()
        init()
        listener()
        getBrands()
    }

    private fun init() {
        val layoutManager = GridLayoutManager(context, 3)
        // The footer item right after the last brand spans the whole row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The footer follows the brand adapter in the ConcatAdapter, so its position
                // equals adapter.itemCount; with 10 brands, positions 0 to 9 each take one column
                // and position 10 fills all three.
                return if (position == adapter.itemCount) 3 else 1
            }
        }

        // A missing arguments bundle or a missing key both default to merchant mode.
        val isMerchant = arguments?.getBoolean("isMerchant", true) ?: true

        screenName = if (isMerchant) "all_merchants" else "all_brands"

        // init runs before listener(), so restoring the saved query here does not trigger a search
        // refresh.
        viewModel.searchQuery.let { if (it.isNotEmpty()) binding.searchView.setText(it) }
        // Must be set before getBrands, because the view model uses it to pick which repository
        // call to make.
        viewModel.isMerchant = isMerchant
        adapter.isMerchant = isMerchant
        binding.brandsRV.adapter = concatAdapter
        binding.brandsRV.layoutManager = layoutManager
    }

    private fun listener() {
        binding.searchView.doAfterTextChanged { query ->
            viewModel.searchQuery = query.toString()
            getBrands(true)
        }

        adapter.addLoadStateListener { loadState ->
            footer.loadState =
                if (loadState.refresh is LoadState.Loading) loadState.refresh else loadState.append
        }
    }

    private fun getBrands(refresh: Boolean = false) {
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        viewModel.getBrands(refresh).observe(viewLifecycleOwner) {
            lifecycleScope.launch(Dispatchers.IO) {
                adapter.submitData(it)
            }
        }
    }
}
