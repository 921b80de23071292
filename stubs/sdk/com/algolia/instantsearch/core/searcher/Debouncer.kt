// Stand-in for Algolia InstantSearch 2.x debouncer: runs only the last action given within the
// delay, once the delay has passed.
package com.algolia.instantsearch.core.searcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Debouncer(val debounceTimeInMillis: Long) {
    private var job: Job? = null

    fun debounce(scope: CoroutineScope, action: () -> Unit) {
        job?.cancel()
        job = scope.launch {
            delay(debounceTimeInMillis)
            action()
        }
    }
}
