/*
 * Gson model of one phase, holding a name, start and end dates, a stop reason, a seed and a
 * targeting condition, plus a coverage float and a TrafficSplit list.
 */
package net.solmera.miswagstore.model.data_models.responses.configuration

import com.google.gson.annotations.SerializedName

/**
 * Both dates stay unparsed strings, so anything comparing them must parse them first.
 */
data class Phase(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("dateStarted")
    val dateStarted: String? = null,

    @SerializedName("dateEnded")
    val dateEnded: String? = null,

    @SerializedName("reasonForStopping")
    val reasonForStopping: String? = null,

    @SerializedName("seed")
    val seed: String? = null,

    @SerializedName("coverage")
    val coverage: Float? = null,

    @SerializedName("trafficSplit")
    val trafficSplit: List<TrafficSplit>? = null,

    @SerializedName("targetingCondition")
    val targetingCondition: String? = null
)
