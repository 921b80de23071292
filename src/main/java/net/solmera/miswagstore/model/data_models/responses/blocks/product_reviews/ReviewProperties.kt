/*
 * Carries the summary figures for a reviews block, read by Gson from the total_count and
 * total_rate keys.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_reviews

import com.google.gson.annotations.SerializedName
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

/**
 * Either field stays null when absent.
 */
data class ReviewProperties(@SerializedName("total_count") val totalCount: Int? = null,
                            @SerializedName("total_rate") val totalRate: Double? = null) : BaseProperties()
