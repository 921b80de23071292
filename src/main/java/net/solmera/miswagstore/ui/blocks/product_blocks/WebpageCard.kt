/*
 * Shows a web page inside a product block, in a WebView that fills the card and is sized by the
 * ratio from the media properties. The card is built once in the constructor. bind then attaches a
 * lifecycle observer to the nearest LifecycleOwner found through the context chain, and loads the
 * content's URL. When that owner is destroyed, the observer tears down the WebView.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import android.content.Context
import android.content.ContextWrapper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaContent
import net.solmera.miswagstore.model.data_models.responses.blocks.media.MediaProperties
import net.solmera.miswagstore.ui.base.BaseCard
import net.solmera.miswagstore.utilities.heightByRatio

class WebpageCard(context: Context, properties: MediaProperties?) : BaseCard(context) {
    private val webView = WebView(context)
    /**
     * Null properties and a null ratio both give 1.0.
     */
    private var ratio: Double = properties?.ratio?.toDouble() ?: 1.0
    private val lifecycleObserver: DefaultLifecycleObserver

    init {
        webView.id = ConstraintLayout.generateViewId()
        webView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        addView(webView)

        //height by ratio
        webView.heightByRatio(ratio)

        // Returning false from shouldOverrideUrlLoading lets this WebView load clicked links
        // itself instead of handing them to another app.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return false
            }
        }

        lifecycleObserver = object: DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
            }

            // Runs when the owner found in bind is destroyed, so the WebView is destroyed along
            // with that screen.
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                webView.destroy()
            }

        }
    }

    override fun bind(
        content: BaseContent,
        position: Int,
        action: (Action) -> Unit
    ) {
        // Any other content type leaves the card as it was, keeping whatever page it loaded
        // before.
        if (content !is MediaContent) return

        //binding lifecycle
        val lifecycleOwner = getLifecycleOwner(context)
        // With no LifecycleOwner in the chain, nothing is observed and this card never destroys
        // the WebView. Binding again adds the same observer instance, which the lifecycle registry
        // ignores if it is already present.
        lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver)

        //load webpage, falling back to the cover url
        content.image?.takeIf { it.isNotEmpty() }?.let { url ->
            webView.loadUrl(url)
        } ?: content.cover?.takeIf { it.isNotEmpty() }?.let { url ->
            webView.loadUrl(url)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    // Walks the ContextWrapper chain until a LifecycleOwner is found
    private fun getLifecycleOwner(context: Context?): LifecycleOwner? {
        var ctx: Context? = context
        while (ctx != null) {
            if (ctx is LifecycleOwner) {
                return ctx
            }
            // takeIf ends the walk when a wrapper returns itself as its base context, which would
            // otherwise loop forever. A context that is neither a wrapper nor an owner also ends
            // the walk, and the method returns null.
            ctx = (ctx as? ContextWrapper)?.baseContext?.takeIf { it != ctx }
        }
        return null
    }
}
