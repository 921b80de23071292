/*
 * Holds the settings section of a configuration response as parsed by Gson. Every field is
 * nullable and defaults to null, so a key missing from the JSON reads as null. Goals and
 * guardrails arrive as nested Goal and Guardrail lists.
 */
package net.solmera.miswagstore.model.data_models.responses.configuration

import com.google.gson.annotations.SerializedName

/**
 * Values such as inProgressConversions, multipleVariations and statsEngine stay raw strings, so
 * callers must interpret or compare them themselves.
 */
data class Settings(
    @SerializedName("datasourceId") val datasourceId: String? = null,
    @SerializedName("assignmentQueryId") val assignmentQueryId: String? = null,
    @SerializedName("experimentId") val experimentId: String? = null,
    @SerializedName("segmentId") val segmentId: String? = null,
    @SerializedName("queryFilter") val queryFilter: String? = null,
    @SerializedName("inProgressConversions") val inProgressConversions: String? = null,
    @SerializedName("multipleVariations") val multipleVariations: String? = null,
    @SerializedName("attributionModel") val attributionModel: String? = null,
    @SerializedName("statsEngine") val statsEngine: String? = null,
    @SerializedName("goals") val goals: List<Goal>? = null,
    @SerializedName("guardrails") val guardrails: List<Guardrail>? = null
)
