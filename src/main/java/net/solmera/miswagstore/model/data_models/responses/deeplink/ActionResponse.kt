package net.solmera.miswagstore.model.data_models.responses.deeplink

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action

/**
 * Response wrapper for deep link resolution — returns an Action.
 */
data class ActionResponse(
    @SerializedName("action") var action: Action? = null
)
