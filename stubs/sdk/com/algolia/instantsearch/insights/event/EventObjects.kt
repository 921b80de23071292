// Stand-in for Algolia InstantSearch Insights 2.x event objects: the object ids an event is about.
package com.algolia.instantsearch.insights.event

sealed class EventObjects {
    class IDs(vararg val objectIDs: String) : EventObjects()
}
