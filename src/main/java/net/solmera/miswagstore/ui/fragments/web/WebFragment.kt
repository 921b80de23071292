/*
 * Loads a web page taken from an Action argument and adds a progress indicator, a reload button,
 * padding for the keyboard, and back handling that steps through web history before leaving the
 * screen. onCreateView reads the arguments, then wires the click and web-client listeners, then
 * the back callback. The window-insets listener is attached in onResume and detached in onPause,
 * so it acts only while the fragment is resumed.
 */
package net.solmera.miswagstore.ui.fragments.web

import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentWebBinding
import net.solmera.miswagstore.model.data_models.dto.ProductWebDTO
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.ui.base.BaseFragment
import net.solmera.miswagstore.ui.blocks.ActionType
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.visible

class WebFragment :
    BaseFragment<FragmentWebBinding>(R.layout.fragment_web) {

    /** --------------------------------- Override Fun --------------------------------- */
    override fun onCreateView() {
        super.onCreateView()
        init()
        listener()
        handleBackListener()
    }

    /** --------------------------------- Variables --------------------------------- */
    private var url: String? = null
    /**
     * url is set only when the action targets a webpage; otherwise the reload button does nothing.
     */
    private var queryId: String? = null

    /** --------------------------------- Setup Fun --------------------------------- */
    private fun init() {
        // The typed getParcelable is used on API 33 and above, and the deprecated one on older
        // versions.
        val action = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getParcelable("action", Action::class.java)
            else
                @Suppress("DEPRECATION")
                it.getParcelable<Action>("action")
        }

        // The as? cast gives null when the map has no "productDTO" entry or it holds another type.
        val productDTO = action?.map?.get("productDTO") as? ProductWebDTO
        this.queryId = arguments?.getString("queryId")

        screenName = "web"
        // The alias is an empty string when no action was passed.
        screenAlias = action?.actionId ?: ""


        binding.webView.queryId = this.queryId
        binding.webView.productDTO = productDTO

        // Only a webpage target loads anything; for any other target the web view is left blank.
        if (action?.target == ActionType.WEBPAGE.target) {
            url = action?.actionId
            url?.let {
                binding.webView.loadUrl(it)
            }
        }
    }


    private fun listener() {
        binding.canRefreshImageView.setOnClickListener {
            url?.let {
                binding.webView.loadUrl(it)
            }
        }
        // The reload button's visibility follows whatever boolean the web view reports.
        binding.webView.canRefreshListener = {
            binding.canRefreshImageView.isVisible = it
        }

        // Assigning this client shows the progress view on every page start and hides it on
        // finish, including for reloads and back navigation.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.progressView.visible()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progressView.gone()
            }

            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return false
            }
        }
    }

    /**
     * When the keyboard is shown, the bottom padding is the keyboard inset minus the toolbar
     * height: a 900 px inset and a 150 px toolbar give 750. When it is hidden the padding is 0.
     * The other sides keep their padding, and the insets are returned unchanged.
     */
    private val insetListener = { view: View, insets: WindowInsetsCompat ->
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val toolBarHeight = 56.toDp() // your toolbar height
        val bottomPadding = if (imeVisible) imeHeight - toolBarHeight else 0
        binding.container.setPadding(
            binding.container.paddingLeft,
            binding.container.paddingTop,
            binding.container.paddingRight,
            bottomPadding
        )
        insets
    }

    override fun onPause() {
        super.onPause()
        // Clearing the listener on the activity's decor view stops it from padding this layout
        // after the fragment is paused.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView, null)
    }

    override fun onResume() {
        super.onResume()
        // Registration happens on every resume because onPause removes the listener.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView) { view, ins ->
            insetListener(view, ins)
        }
    }

    private fun handleBackListener() {
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed. While it
        // is registered, back first walks the WebView history and pops this fragment only when no
        // history is left.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webView.canGoBack())
                    binding.webView.goBack()
                else findNavController().popBackStack()
            }
        })
    }
}
