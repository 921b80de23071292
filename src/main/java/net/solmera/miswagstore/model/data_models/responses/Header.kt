/*
 * Section header data whose isExpanded flag is mutable and starts false.
 */
package net.solmera.miswagstore.model.data_models.responses

data class Header(
    val type: String,
    val title: String,
    val actionTitle: String,
    val actionType: String,
    var isExpanded: Boolean  = false
)
