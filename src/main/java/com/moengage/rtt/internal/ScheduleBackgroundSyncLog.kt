/*
 * Returns a fixed log prefix for background sync scheduling, as a function object.
 */
package com.moengage.rtt.internal

internal object ScheduleBackgroundSyncLog : () -> String {
    override fun invoke(): String =
        "RTT_2.4.0_BackgroundSyncManager scheduleBackgroundSync() : "
}
