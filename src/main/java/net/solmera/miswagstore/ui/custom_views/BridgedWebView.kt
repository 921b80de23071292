/*
 * A WebView with JavaScript on and caching off that exposes a WebAppInterface object to page
 * scripts under the name "Android". Pages call its methods to drive the app's NavController, send
 * analytics, read or replace the session token, and read values the host sets in the public
 * properties. Navigation requests carry an Action as JSON, which is posted to a back stack entry's
 * "popAction" live data for that screen to pick up. When dismissDialog is set, closing goes
 * through that callback instead of popping the back stack.
 */
package net.solmera.miswagstore.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.google.gson.Gson
import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.dto.ProductWebDTO
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.web.ScreenEventResponse
import net.solmera.miswagstore.model.data_models.responses.web.TrackEventResponse
import net.solmera.miswagstore.model.services.Analytics
import net.solmera.miswagstore.model.services.SessionManager
import net.solmera.miswagstore.utilities.ImpressionsListener
import net.solmera.miswagstore.utilities.toast
import net.solmera.miswagstore.utilities.vibratePhone

class BridgedWebView : WebView {

    constructor(context: Context) : super(context) {
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The bridge becomes visible to pages loaded after this call.
        addJavascriptInterface(WebAppInterface(), "Android")
    }
    constructor(context: Context, attrs: AttributeSet) : super(context,attrs) {
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        addJavascriptInterface(WebAppInterface(), "Android")
    }

    inner class WebAppInterface {

        private val gson = Gson()

        /**
         * Looked up from the view hierarchy on every access rather than stored.
         */
        private val navController: NavController
            get() = findNavController()

        @JavascriptInterface
        fun getAndroidVersion(): String {
            return "4.2.22"
        }

        @JavascriptInterface
        fun push(json: String){
            vibratePhone(context)
            val action = gson.fromJson(json, Action::class.java)
            // postValue is used because bridge methods run on a WebView background thread, not the
            // main thread.
            findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Action>("popAction")?.postValue(action)
        }

        @JavascriptInterface
        fun pop() {
            // invoke returns Unit, which is non-null, so popBackStack runs only when dismissDialog
            // is null.
            dismissDialog?.invoke() ?: navController.popBackStack()
        }

        @JavascriptInterface
        fun popRoot() {
            dismissDialog?.invoke()
            navController.popBackStack(R.id.navigation_home, false)
        }

        @JavascriptInterface
        fun popAndPush(json: String){
            vibratePhone(context)
            val action = gson.fromJson(json, Action::class.java)

            // With a dialog, the action goes to the current entry and the dialog is dismissed.
            // Without one, it goes to the previous entry, which becomes current after
            // popBackStack.
            if(dismissDialog != null){

                //dismiss dialog
                findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Action>("popAction")?.postValue(action)
                dismissDialog?.invoke()
            }else{
                findNavController().previousBackStackEntry?.savedStateHandle?.getLiveData<Action>("popAction")?.postValue(action)
                findNavController().popBackStack()
            }
        }

        @JavascriptInterface
        fun popRootAndPush(json: String){
            vibratePhone(context)
            val action = gson.fromJson(json, Action::class.java)
            // getBackStackEntry throws if navigation_home is not on the back stack. The action is
            // posted before popping, so home finds it once it is shown again.
            findNavController().getBackStackEntry(R.id.navigation_home).savedStateHandle.getLiveData<Action>("popAction").postValue(action)

            dismissDialog?.invoke()
            findNavController().popBackStack(R.id.navigation_home, false)
        }

        @JavascriptInterface
        fun trackEvent(json: String) {
            val response = gson.fromJson(json, TrackEventResponse::class.java)
            response?.let {
                // A JSON body of null parses to null and is dropped.
                ImpressionsListener.trackEvent(it)
            }
        }

        @JavascriptInterface
        fun screenEvent(json: String) {
            val response = gson.fromJson(json, ScreenEventResponse::class.java)

            response?.let {
                val params = mutableMapOf<String, Any>()
                (it.name?: return).run {
                    val queryId = it.id
                    it.params?.forEach { param ->
                        params[param.key ?: return@screenEvent] = param.value ?: return@screenEvent
                    }
                    Analytics.screenEvent(this, 0L, queryId, params)
                }
            }
        }

        @JavascriptInterface
        fun getToken(): String {
            // A missing token reaches the page as an empty string.
            return SessionManager.token ?: ""
        }

        @JavascriptInterface
        fun setToken(token: String) {
            // The phone number is read before clear and written back after, so it survives the
            // reset while the token is replaced.
            val number = SessionManager.phoneNumber
            SessionManager.clear(token, false)
            SessionManager.phoneNumber = number
        }

        @JavascriptInterface
        fun getLanguage(): String {
            return context.getString(R.string.language_key)
        }

        @JavascriptInterface
        fun getQueryId(): String {
            return queryId ?: ""
        }

        @JavascriptInterface
        fun getProductInfo(): String {

            return try {
                // Serialization failures reach the page as an empty string, and a null productDTO
                // serializes as the text null.
                Gson().toJson(productDTO)
            } catch (e: Exception){
                ""
            }

        }

        @JavascriptInterface
        fun closeAndAlert(message: String){
            // Closes the same way as pop, then shows the message as a toast.
            dismissDialog?.invoke() ?: navController.popBackStack()
            context.toast(message)
        }

        @JavascriptInterface
        fun canRefresh(canRefresh: Boolean) {
            // Passed straight to the host's listener, which does nothing by default.
            this@BridgedWebView.canRefreshListener.invoke(canRefresh)
        }

        @JavascriptInterface
        fun fetchSetting() {
            SessionManager.refreshSessionLiveData()
        }

        @JavascriptInterface
        fun canSelectText(canSelectText: Boolean) {
            if (!canSelectText) {
                // A listener returning true consumes the long press, so text selection does not
                // start.
                this@BridgedWebView.setOnLongClickListener { return@setOnLongClickListener true }
                this@BridgedWebView.isLongClickable = false
            }else {
                this@BridgedWebView.setOnLongClickListener(null)
                this@BridgedWebView.isLongClickable = true
            }
        }

    }

    /**
     * Read by the page through getQueryId, which returns an empty string when this is null.
     */
    var queryId: String? = null
    var productDTO: ProductWebDTO? = null
    /**
     * When non-null, pop, popRoot, popAndPush, popRootAndPush and closeAndAlert all call it to
     * close.
     */
    var dismissDialog: (() -> Unit)? = null
    var canRefreshListener: ((Boolean) -> Unit) = {}
}
