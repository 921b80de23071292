package net.solmera.miswagstore.ui.dialogs

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.BottomSheetWebBinding
import net.solmera.miswagstore.ui.base.BaseDialogFragment

/**
 * Shows the page of a WEBPAGE_BOTTOM_SHEET action in a sheet. The page's pop calls close the sheet
 * through the web view's dismissDialog.
 */
class WebBottomSheet : BaseDialogFragment<BottomSheetWebBinding>(R.layout.bottom_sheet_web) {

    companion object {
        fun newInstance(url: String): WebBottomSheet {
            val sheet = WebBottomSheet()
            sheet.arguments = bundleOf("url" to url)
            return sheet
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind(view)

        binding?.let { binding ->
            // The bridge runs on a background thread, so the sheet is closed on the main thread.
            binding.webView.dismissDialog = { binding.webView.post { dismissAllowingStateLoss() } }
            binding.webView.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    binding.progressView.inProgress = true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    binding.progressView.inProgress = false
                }
            }
            arguments?.getString("url")?.let { binding.webView.loadUrl(it) }
        }
    }
}
