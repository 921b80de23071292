/*
 * Reads how many grid rows a variation block uses; anything else uses one row.
 */
package net.solmera.miswagstore.ui.blocks.product_blocks

import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties
import net.solmera.miswagstore.model.data_models.responses.blocks.var_colors.VariationProperties

/**
 * A null rows value or non-variation properties give 1.
 */
internal fun BaseProperties?.getRows(): Int =
    if (this is VariationProperties) rows ?: 1
    else 1
