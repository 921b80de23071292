// Stand-in for Algolia InstantSearch 2.x core observables: a value whose every assignment reaches
// its subscribers, and an event stream.
package com.algolia.instantsearch.core.subscription

import java.util.concurrent.CopyOnWriteArrayList

open class SubscriptionEvent<T> {
    protected val subscriptions = CopyOnWriteArrayList<(T) -> Unit>()

    fun subscribe(subscription: (T) -> Unit) {
        subscriptions += subscription
    }

    fun unsubscribe(subscription: (T) -> Unit) {
        subscriptions -= subscription
    }

    fun unsubscribeAll() = subscriptions.clear()

    fun send(event: T) = subscriptions.forEach { it(event) }
}

class SubscriptionValue<T>(initialValue: T) : SubscriptionEvent<T>() {
    var value: T = initialValue
        set(value) {
            field = value
            send(value)
        }

    /** Subscribes and gets the current value at once. */
    fun subscribePast(subscription: (T) -> Unit) {
        subscribe(subscription)
        subscription(value)
    }
}
