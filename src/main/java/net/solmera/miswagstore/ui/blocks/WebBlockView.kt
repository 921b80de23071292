/*
 * Embeds a web page in a block row, with a progress spinner that shows while a page loads. The
 * constructor builds both child views, adds them and then pins them with a constraint set, which
 * must be cloned only after the views are added. The anonymous WebViewClient shows the spinner and
 * clears isLoaded when a page starts, then hides it and sets isLoaded when the page finishes. bind
 * reads the block's first content item and calls loadUrl only while isLoaded is false, and window
 * attach and detach resume and pause the web view.
 */
package net.solmera.miswagstore.ui.blocks

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.airbnb.paris.utils.toColorStateList
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.Block
import net.solmera.miswagstore.model.data_models.responses.blocks.web.WebContent
import net.solmera.miswagstore.model.data_models.responses.blocks.web.WebProperties
import net.solmera.miswagstore.ui.base.BaseBlock
import net.solmera.miswagstore.ui.custom_views.BridgedWebView
import net.solmera.miswagstore.utilities.gone
import net.solmera.miswagstore.utilities.heightByRatioRevers
import net.solmera.miswagstore.utilities.toDp
import net.solmera.miswagstore.utilities.visible

/**
 * properties is read only once, in init, for the height ratio, so assigning a new value later does
 * not resize the web view.
 */
class WebBlockView(context: Context, var properties: WebProperties?) : BaseBlock(context) {
    /**
     * The flag is false from construction and from each onPageStarted until onPageFinished. A bind
     * in that window loads the link again, and a bind after it keeps the page already shown.
     */
    var isLoaded: Boolean = false
    private val progressBar: ProgressBar = ProgressBar(context)
    private val webView: BridgedWebView = BridgedWebView(context)

    init {
        // Despite the name, this white color is used only as the web view's background.
        val textColor = ContextCompat.getColor(context, R.color.white)
        val tintColor = ContextCompat.getColor(context, R.color.solmera_red)
        val padding = 16.toDp(resources)
        val elevation = resources.getDimension(R.dimen.elevation)


        progressBar.id = ConstraintLayout.generateViewId()
        progressBar.visibility = View.GONE
        // Among siblings a higher elevation draws on top, so the spinner covers the web view only
        // when 10dp is above R.dimen.elevation.
        progressBar.elevation = 10.toDp(resources).toFloat()
        progressBar.indeterminateTintList = tintColor.toColorStateList()

        webView.id = ConstraintLayout.generateViewId()
        webView.setBackgroundColor(textColor)
        webView.elevation = elevation
        webView.setPadding(padding, padding, padding, padding)
        webView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // Falls back to a ratio of 2 when properties or its ratio is null, and overrides the
        // MATCH_PARENT size set just above.
        webView.heightByRatioRevers(properties?.ratio ?: 2f)

        // With equal elevation, the later child draws on top, so adding the progress bar second
        // keeps it above the web view.
        addView(webView)
        addView(progressBar)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visible()
                isLoaded = false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.gone()
                isLoaded = true
            }

            // Returning false makes the web view load every navigated URL itself rather than
            // passing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return false
            }
        }

        // The web view is pinned to top, start and end but has no bottom constraint, so its height
        // comes from its own layout params. The progress bar is pinned on all four sides, which
        // centers it in the block.
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.connect(
            webView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            0.toDp(webView.resources)
        )
        constraintSet.connect(
            webView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END,
            0.toDp(webView.resources)
        )
        constraintSet.connect(
            webView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
            0.toDp(webView.resources)
        )
        constraintSet.connect(
            progressBar.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
            0.toDp(progressBar.resources)
        )
        constraintSet.connect(
            progressBar.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
            0.toDp(progressBar.resources)
        )
        constraintSet.connect(
            progressBar.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END,
            0.toDp(progressBar.resources)
        )
        constraintSet.connect(
            progressBar.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP,
            0.toDp(progressBar.resources)
        )
        constraintSet.applyTo(this)
    }

    /**
     * An empty or null content list gives null here, which fails the WebContent check and hides
     * the web view.
     */
    override fun bind(block: Block, position: Int, actionClickListener: (Action) -> Unit) {
        val content = block.content?.firstOrNull()
        val shouldShow = content is WebContent
        val link: String
        if (!shouldShow) {
            webView.visibility = View.GONE
            return
        } else {
            // An explicit cast is needed because the type check was stored in a boolean, which
            // does not smart-cast content.
            content as WebContent
            link = content.link ?: ""
            // A null link becomes an empty string, and an empty link hides the view.
            webView.visibility = if (link.isEmpty()) View.GONE else View.VISIBLE
        }

        if (!isLoaded) {
            webView.loadUrl(link)
        }
    }

    // Walks the ContextWrapper chain until a LifecycleOwner is found
    private fun Context?.getLifecycleOwner(): LifecycleOwner? {
        var context = this
        while (context != null) {
            if (context is LifecycleOwner) {
                return context
            }
            // A wrapper whose base context is itself ends the walk with null, which prevents an
            // endless loop. A non-wrapper context also yields null and stops.
            val baseContext = (context as? ContextWrapper)?.baseContext
            context = if (baseContext == context) null else baseContext
        }
        return null
    }

    private val lifecycleObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
        }
    }

    /**
     * Pausing on detach and resuming on attach ties the web view's paused state to whether this
     * block is in a window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        webView.onPause()
    }

    /**
     * Counts every attach for the debug log only and is never reset.
     */
    private var counter = 0
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        webView.onResume()
        counter++
        Log.d("SOLMERA_TAG", "Web counter: $counter")
    }
}
