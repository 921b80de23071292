// Stand-in for JsBridge: a WebView whose page can call the registered native handlers through
// window.WebViewJavascriptBridge.callHandler(name, data); handlers run on the main thread and get
// no reply function (null).
package com.github.lzyzsd.jsbridge

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView

fun interface CallBackFunction {
    fun onCallBack(data: String?)
}

interface BridgeHandler {
    fun handler(data: String?, function: CallBackFunction?)
}

@SuppressLint("JavascriptInterface")
class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private val handlers = mutableMapOf<String, BridgeHandler>()

    init {
        addJavascriptInterface(object {
            @JavascriptInterface
            fun callHandler(name: String, data: String?) {
                post { handlers[name]?.handler(data, null) }
            }
        }, "WebViewJavascriptBridge")
    }

    fun registerHandler(name: String, handler: BridgeHandler) {
        handlers[name] = handler
    }
}
