/*
 * Shared layout flags, default false, and a nullable background colour, inherited by block
 * property classes.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.base

open class BaseProperties {
    var showThirdOfTheNextItem: Boolean = false
    var isCategoryTab: Boolean = false
    var isSearchTab: Boolean = false
    var layoutBackgroundColor: String? = null
}
