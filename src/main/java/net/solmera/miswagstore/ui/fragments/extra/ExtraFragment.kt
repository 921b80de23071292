/*
 * Shows one extra tab either as a list of preset blocks or as an embedded web page, chosen by the
 * context type stored in SessionManager.extraTabs. In preset mode the alias goes to the shared
 * view model, whose blocks LiveData drives the adapter and the state view, while scroll paging and
 * retry clicks call getPreset again. In web mode the context is loaded as a URL, page callbacks
 * toggle a progress view, and back presses walk the web history before leaving the screen. While
 * the fragment is resumed, a window-insets listener shifts the web view up when the keyboard
 * shows.
 */
package net.solmera.miswagstore.ui.fragments.extra

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentExploreBinding
import net.solmera.miswagstore.model.data_models.Results
import net.solmera.miswagstore.model.data_models.responses.PagingInfoResponse
import net.solmera.miswagstore.model.data_models.responses.preset.PresetMetaResponse
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.ui.adapters.BlocksAdapter
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.utilities.BlockLinearLayoutManager
import net.solmera.miswagstore.utilities.ImpressionsListener
import net.solmera.miswagstore.utilities.addPagingOnScrollListener
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.restoreRecyclerViewChildrenState
import net.solmera.miswagstore.utilities.visible
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ExtraFragment : BaseFragment<FragmentExploreBinding>(R.layout.fragment_explore) {

    /**
     * Koin's sharedViewModel scopes this to the hosting activity, so preset data and paging state
     * outlive this fragment's view.
     */
    internal val viewModel: ExtraViewModel by sharedViewModel()

    /**
     * Built lazily on first use, which only happens in preset mode; the page retry passes true so
     * the preset reloads rather than fetching another page.
     */
    private val blocksAdapter: BlocksAdapter by lazy {
        BlocksAdapter(viewModel).apply {
            actionClickListener = this@ExtraFragment.actionClickListener
            onPageRetryClicked = {
                this@ExtraFragment.viewModel.getPreset(true)
            }
        }
    }

    override fun onCreateView() {
        super.onCreateView()
        init()
    }

    private fun init() {
        val extraTabs = SessionManager.extraTabs
        // The type is matched ignoring case; a null tab or null type makes both flags false, so
        // neither mode is set up and the screen stays empty.
        val isPreset = extraTabs?.contextType?.equals("preset", true) ?: false
        val isWeb = extraTabs?.contextType?.equals("webpage", true) ?: false
        val alias = extraTabs?.context
        if (isPreset) {
            presetInit(alias)
            presetObserve()
            presetListener()
        }
        if (isWeb) {
            webInit(alias)
            webListener(alias)
            handleBackListener()
        }
    }

    private fun webInit(url: String?) = binding.apply {
        blocksRV.gone()
        stateView.gone()
        webView.visible()
        screenName = "web"
        screenAlias = url ?: ""
        // With a null URL nothing loads, and both the reload button and the alias fall back to
        // doing nothing or an empty string.
        url?.let { binding.webView.loadUrl(it) }
    }

    private fun webListener(url: String?) = binding.apply {
        canRefreshImageView.setOnClickListener {
            url?.let { binding.webView.loadUrl(it) }
        }
        webView.canRefreshListener = { canRefresh ->
            canRefreshImageView.visibility = if (canRefresh) View.VISIBLE else View.GONE
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                webProgressView.visible()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webProgressView.gone()
            }

            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ) = false
        }
    }

    // Lifts the web view above the keyboard, minus the 56dp bottom bar it covers.
    private val keyboardInsetListener: (View?, WindowInsetsCompat) -> WindowInsetsCompat =
        { _: View?, insets: WindowInsetsCompat ->
            val isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navBarHeight = 56.toDp()

            val keyboardHeightDifference = if (isKeyboardVisible) {
                -1 * (keyboardHeight - navBarHeight)
            } else {
                // With the keyboard hidden the offset is 0, so the view returns to place; if, say,
                // the keyboard were 800 and the bar 150 pixels, translationY would become -650.
                0
            }

            binding.webView.translationY = keyboardHeightDifference.toFloat()

            insets
        }

    override fun onPause() {
        super.onPause()
        // The insets listener lives on the activity's decor view, so it is cleared on pause and
        // set again on resume; it runs in both modes.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView, null)
    }

    override fun onResume() {
        super.onResume()
        ViewCompat.setOnApplyWindowInsetsListener(
            requireActivity().window.decorView,
            keyboardInsetListener
        )
    }

    private fun handleBackListener() {
        // Registered only in web mode and bound to the view lifecycle, so the callback is dropped
        // when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (binding.webView.canGoBack()) {
                        binding.webView.goBack()
                    } else {
                        findNavController().popBackStack()
                    }
                }
            })
    }

    private fun presetInit(alias: String?) = binding.apply {
        viewModel.presetAlias = alias ?: ""
        viewModel.getPreset(needRefresh)
        screenName = "preset"
        screenAlias = alias ?: ""
        blocksRV.layoutManager = BlockLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        blocksRV.adapter = blocksAdapter
        // Uses the screenName and screenAlias assigned just above, so those assignments must come
        // first.
        ImpressionsListener.addListenerForImpressions(binding.blocksRV, screenName, screenAlias)
    }

    private fun presetObserve() = viewModel.blocks.observe(viewLifecycleOwner) {
        @Suppress("UNCHECKED_CAST")
        blocksAdapter.inProgress = it is Results.Loading
        // The empty check runs before addAll, so on a success it still reflects the blocks shown
        // before this page.
        binding.stateView.setState(it, blocksAdapter.isEmpty())
        if (it is Results.Success) {
            val data =
                it.data as PagingInfoResponse<PresetMetaResponse>
            val content = data.content ?: arrayListOf()
            // Each successful page is appended to what the adapter already holds; null content
            // appends nothing.
            blocksAdapter.addAll(content)

            binding.blocksRV.restoreRecyclerViewChildrenState(viewModel)
            // Only the first page restarts the timer, so later pages do not reset it.
            if (it.isFirstPage) {
                resetStartTime()
            }
        }
        if (it is Results.Error) {
            // The adapter gets the error so it can show the row whose retry calls
            // onPageRetryClicked.
            blocksAdapter.setLoadingError(it)
        }
    }

    private fun presetListener() {
        // The scroll is posted so it runs after the current layout pass.
        blocksAdapter.smoothScrollByHeight = {
            binding.root.post { binding.blocksRV.smoothScrollBy(0, it) }
        }
        binding.stateView.setOnStateClickListener {
            viewModel.getPreset(true)
        }
        // Called without the refresh flag, so scrolling near the end requests the next page, while
        // the state view click above reloads from scratch.
        binding.blocksRV.addPagingOnScrollListener {
            viewModel.getPreset()
        }
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("scrollToTop")
            ?.observe(viewLifecycleOwner) {
                // The flag is cleared before scrolling so one request scrolls only once, even if
                // the LiveData is observed again.
                if (it != true) return@observe
                findNavController().currentBackStackEntry?.savedStateHandle?.set("scrollToTop", false)

                // With no blocks there is nothing to scroll, so the request is just consumed.
                if (!blocksAdapter.isEmpty()) {
                    binding.blocksRV.smoothScrollToPosition(0)
                }
            }
    }

}
