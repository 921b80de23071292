// Stand-in for the Algolia client 1.x filters: a facet value, a tag, or a numeric range on an
// attribute; each knows its form in the search contract's facetFilters / numericFilters.
package com.algolia.search.model.filter

import com.algolia.search.model.Attribute

sealed class Filter {
    data class Facet(val attribute: Attribute, val value: String) : Filter() {
        internal val raw get() = "${attribute.raw}:$value"
    }

    data class Tag(val value: String) : Filter() {
        internal val raw get() = "_tags:$value"
    }

    data class Numeric(val attribute: Attribute, val value: Value) : Filter() {
        sealed class Value {
            data class Range(val lowerBound: Number, val upperBound: Number) : Value()
        }

        internal val raw
            get() = when (value) {
                is Value.Range -> listOf("${attribute.raw}>=${value.lowerBound}", "${attribute.raw}<=${value.upperBound}")
            }
    }
}
