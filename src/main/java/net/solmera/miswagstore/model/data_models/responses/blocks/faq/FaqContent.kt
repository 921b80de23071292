/*
 * FAQ block content read through Gson: a question and answer pair plus the shared id and action.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.faq

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

/**
 * All fields are nullable with null defaults, so an FAQ entry may lack its question or its answer.
 */
data class FaqContent(
    @SerializedName("id") override var id: String? = null,
    @SerializedName("action") override val action: Action? = null,
    @SerializedName("question") val question: String? = null,
    @SerializedName("answer") val answer: String? = null
) : BaseContent
