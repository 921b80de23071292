// Stand-in for Algolia InstantSearch 2.x number ranges: a min..max range, the view that shows and
// picks one, and the view model holding the bounds, the current range and the picked ranges.
package com.algolia.instantsearch.core.number.range

import com.algolia.instantsearch.core.subscription.SubscriptionEvent
import com.algolia.instantsearch.core.subscription.SubscriptionValue

data class Range<T : Comparable<T>>(val min: T, val max: T)

fun Range(range: IntRange): Range<Int> = Range(range.first, range.last)

interface NumberRangeView<T : Comparable<T>> {
    var onRangeChanged: ((Range<T>) -> Unit)?
    fun setBounds(bounds: Range<T>?)
    fun setRange(range: Range<T>?)
}

class NumberRangeViewModel<T> where T : Number, T : Comparable<T> {
    val bounds = SubscriptionValue<Range<T>?>(null)
    val range = SubscriptionValue<Range<T>?>(null)
    val eventRange = SubscriptionEvent<Range<T>?>()
}
