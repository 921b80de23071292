// Stand-in for the GrowthBook 1.x SDK models: the context a GrowthBookSDK runs with, a feature
// (its value) and the result of a feature lookup, and the experiment types of the tracking callback.
package com.sdk.growthbook.model

class GBContext(
    val apiKey: String,
    val hostURL: String,
    val enabled: Boolean,
    val attributes: Map<String, Any>,
    val forcedVariations: Map<String, Int>,
    val qaMode: Boolean,
    val trackingCallback: (GBExperiment, GBExperimentResult) -> Unit
)

class GBFeature(val defaultValue: Any? = null)

class GBFeatureResult(val value: Any?, val on: Boolean)

class GBExperiment(val key: String)

class GBExperimentResult(val value: Any?)
