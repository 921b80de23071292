/*
 * Builds one GrowthBook SDK client on demand and reports each experiment exposure to Analytics.
 * performGrowthBookFeature waits for SessionManager.growthBookLiveData to emit before it reads a
 * feature. Until init runs, gb is null and every lookup falls through to onDefault.
 */
package net.solmera.miswagstore.model.services

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.sdk.growthbook.GBSDKBuilderApp
import com.sdk.growthbook.GrowthBookSDK
import kotlinx.serialization.json.JsonPrimitive

object GrowthBook {

    enum class GrowthFeatureId(val key: String){
        TOP_BAR_LOGO("top-bar-logo"),
        BOTTOM_SHEET_CART("bottom-sheet-cart-button-text"),
        BOTTOM_SHEET_CONTINUE("bottom-sheet-continue-button-text")
    }

    private var gb: GrowthBookSDK? = null

    val instance
        get() = gb

    fun init(
        attrs: MutableMap<String, Any> = mutableMapOf()
    ) {
        // This writes into the caller's map, so a map passed in gains the env entry. The default
        // creates a fresh map on each call.
        attrs["env"] = "prod"

        gb = GBSDKBuilderApp(
            apiKey = "YOUR_GROWTHBOOK_CLIENT_KEY",
            hostURL = "https://cdn.growthbook.io/",
            attributes = attrs, // Pass custom attributes for targeting
            trackingClosure = { experiment, result ->
                Log.d("SOLMERA_TAG", "trackingCallback: ${result.value}")
                Analytics.trackEvent(
                    "Viewed Experiment",
                    mapOf(
                        "experiment_id" to experiment.key,
                        "variation_id" to (result.value as? JsonPrimitive)?.content.orEmpty()
                    )
                )
            }
        ).initialize()
    }

    fun performGrowthBookFeature(
        lifecycleOwner: LifecycleOwner,
        featureId: GrowthFeatureId,
        onResult: (Any) -> Unit,
        onDefault: () -> Unit
    ){
        // Each posted value, and the latest value on reactivation of the owner, re-runs the
        // lookup; the Boolean itself is ignored.
        SessionManager.growthBookLiveData.observe(lifecycleOwner){
            // A missing feature, an off feature or a null value all go to onDefault. Only an on
            // feature with a value reaches onResult.
            gb?.feature(featureId.key).let { featureResult ->
                if (featureResult == null || !featureResult.on || featureResult.value == null)
                    onDefault.invoke()
                else
                    onResult.invoke(featureResult.value!!)
            }
        }

    }

}
