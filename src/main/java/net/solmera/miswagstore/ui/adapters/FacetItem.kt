/*
 * Models facet list rows: either an attribute Header, or a Value holding one facet and whether it
 * is selected.
 */
package net.solmera.miswagstore.ui.adapters

import com.algolia.search.model.Attribute
import com.algolia.search.model.search.Facet

sealed class FacetItem {
    data class Header(val attribute: Attribute) : FacetItem()
    data class Value(
        val attribute: Attribute,
        val facet: Facet,
        val selected: Boolean
    ) : FacetItem()
}
