// Stand-in for the GrowthBook 1.x SDK (feature flags): builders make a GrowthBookSDK whose
// feature(key) answers from its features map. Features are not fetched from the GrowthBook
// servers (refreshCache fetches nothing); GBSDKBuilderApp starts with none and entries can be
// put into `features`.
package com.sdk.growthbook

import com.sdk.growthbook.model.GBContext
import com.sdk.growthbook.model.GBExperiment
import com.sdk.growthbook.model.GBExperimentResult
import com.sdk.growthbook.model.GBFeature
import com.sdk.growthbook.model.GBFeatureResult
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

abstract class SDKBuilder(
    val apiKey: String,
    val hostURL: String,
    val attributes: Map<String, Any>,
    val trackingCallback: (GBExperiment, GBExperimentResult) -> Unit
) {
    var enabled = true
    var forcedVariations: Map<String, Int> = HashMap()
    var qaMode = false

    abstract fun initialize(): GrowthBookSDK
}

class GBSDKBuilderApp(
    apiKey: String,
    hostURL: String,
    attributes: Map<String, Any>,
    trackingClosure: (GBExperiment, GBExperimentResult) -> Unit
) : SDKBuilder(apiKey, hostURL, attributes, trackingClosure) {
    override fun initialize() =
        GrowthBookSDK(GBContext(apiKey, hostURL, enabled, attributes, forcedVariations, qaMode, trackingCallback), null)
}

class GrowthBookSDK(
    val context: GBContext,
    val refreshHandler: ((Boolean) -> Unit)?,
    val features: HashMap<String, GBFeature> = HashMap()
) {
    /** Features are not fetched from the GrowthBook servers, so nothing is refreshed (handler gets false). */
    fun refreshCache() {
        refreshHandler?.invoke(false)
    }

    /** An unknown feature, or one whose value is null, false, 0 or "", is off. */
    fun feature(id: String): GBFeatureResult {
        val value = features[id]?.defaultValue?.takeIf { context.enabled }
        val off = value == null || value == JsonNull || value == false || value == 0 || value == "" ||
            (value is JsonPrimitive && value.content in setOf("false", "0", ""))
        return GBFeatureResult(value, !off)
    }
}
