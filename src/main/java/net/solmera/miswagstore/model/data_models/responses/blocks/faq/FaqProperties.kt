/*
 * FAQ block properties carrying total_count as a nullable Int; equals and copy compare only
 * totalCount.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.faq

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

data class FaqProperties(
    @SerializedName("total_count") val totalCount: Int? = null
) : BaseProperties()
