// Stand-in for the Algolia client 1.x value types: wrappers of a raw string.
package com.algolia.search.model

data class ApplicationID(val raw: String) { override fun toString() = raw }
data class APIKey(val raw: String) { override fun toString() = raw }
data class IndexName(val raw: String) { override fun toString() = raw }
data class Attribute(val raw: String) { override fun toString() = raw }
data class QueryID(val raw: String) { override fun toString() = raw }
