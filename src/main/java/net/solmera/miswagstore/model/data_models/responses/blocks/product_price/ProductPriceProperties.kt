/*
 * Price block properties add no fields to those of BaseProperties.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.product_price

import net.solmera.miswagstore.model.data_models.responses.blocks.base.BaseProperties

class ProductPriceProperties : BaseProperties()
