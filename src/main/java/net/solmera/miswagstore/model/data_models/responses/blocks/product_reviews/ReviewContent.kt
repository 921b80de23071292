/*
 * Holds one review from a JSON block response, with each field mapped from its Gson key and left
 * null when that key is missing.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_reviews

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * Every parameter defaults to null, so Kotlin emits a no-argument constructor; rate stays a Float
 * and date a raw string, unparsed here.
 */
data class ReviewContent(@SerializedName("id") override var id: String? = null,
                         @SerializedName("action") override val action: Action? = null,
                         @SerializedName("is_approved") val isApproved: Boolean? = null,
                         @SerializedName("rate") val rate: Float? = null,
                         @SerializedName("content") val content: String? = null,
                         @SerializedName("name") val name: String? = null,
                         @SerializedName("date") val date: String? = null) : BaseContent
