package net.solmera.miswagstore.model.data_models.responses.checkout.event

import com.google.gson.annotations.SerializedName

/*
Add several algolia attributes
* */

data class AlgoliaAttributions(

    @SerializedName("index") val index: String? = null,
    @SerializedName("query_id") val queryId: String? = null,
    @SerializedName("object_id") val objectIds: String? = null,
    @SerializedName("position") val positions: String? = null
)
