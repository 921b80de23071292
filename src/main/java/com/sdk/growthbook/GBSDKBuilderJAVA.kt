/*
 * Builds the SDK from a feature map supplied up front. initialize packs the builder's settings
 * into a GBContext and passes the stored features directly to GrowthBookSDK.
 */
package com.sdk.growthbook

import com.sdk.growthbook.model.GBContext
import com.sdk.growthbook.model.GBExperiment
import com.sdk.growthbook.model.GBExperimentResult
import com.sdk.growthbook.model.GBFeature

class GBSDKBuilderJAVA(
    apiKey: String,
    hostURL: String,
    attributes: Map<String, Any>,
    val features: HashMap<String, GBFeature>,
    trackingCallback: (
        experiment: GBExperiment,
        result: GBExperimentResult,
    ) -> Unit,
) : SDKBuilder(
    apiKey = apiKey,
    hostURL = hostURL,
    attributes = attributes,
    trackingCallback = trackingCallback
) {
    override fun initialize(): GrowthBookSDK {
        val context =
            GBContext(
                apiKey,
                hostURL,
                enabled,
                attributes,
                forcedVariations,
                qaMode,
                trackingCallback
            )
        // The second argument is null, and the features come only from the map given to this
        // builder.
        return GrowthBookSDK(context, null, features = features)
    }
}
