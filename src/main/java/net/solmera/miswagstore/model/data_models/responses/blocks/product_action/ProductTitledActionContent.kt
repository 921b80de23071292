/*
 * Holds titled action content read by Gson and converts it into a ProductActionContent, which has
 * a label field that this type lacks.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_action

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Action
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseContent

data class ProductTitledActionContent(
    @SerializedName("id")
    override var id: String? = null,
    @SerializedName("action")
    override val action: Action? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("title")
    val title: String? = null
) : BaseContent {
    /**
     * Copies icon, title, id and action unchanged and fills the label from the argument. The
     * arguments are passed by position, and icon, label and title are all String?, so a change in
     * constructor order would swap them without any compile error.
     */
    fun toActionContent(label: String): ProductActionContent {
        return ProductActionContent(icon, label, title, id, action)
    }
}
