/*
 * Holds titled action display settings read by Gson and reduces them to a ProductActionProperties.
 * Here the title alignment comes from the text_alignment key, not title_alignment.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_action

import com.google.gson.annotations.SerializedName

import net.solmera.miswagstore.model.data_models.responses.blocks.Shape
import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

/**
 * labels exists only on this type. toActionProperties leaves it out, because
 * ProductActionProperties has no field for it.
 */
data class ProductTitledActionProperties(
    @SerializedName("icon_shape")
    val shape: Shape? = null,
    @SerializedName("has_chevron")
    val hasChevron: Boolean? = null,
    @SerializedName("style")
    val style: String? = null,
    @SerializedName("text_alignment")
    val titleAlignment: String? = null,
    @SerializedName("labels")
    val labels: String? = null
) : BaseProperties() {
    fun toActionProperties(): ProductActionProperties {
        // The arguments map positionally onto shape, hasChevron, style and titleAlignment. style
        // and titleAlignment are both String?, so reordering either constructor would swap them
        // without any compile error.
        return ProductActionProperties(
            shape,
            hasChevron,
            style,
            titleAlignment
        )
    }
}
