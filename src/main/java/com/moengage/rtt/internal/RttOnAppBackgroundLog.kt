/*
 * Returns a fixed log prefix for the app-background handler, as a function object.
 */
package com.moengage.rtt.internal

internal object RttOnAppBackgroundLog : () -> String {
    override fun invoke(): String =
        "RTT_2.4.0_RttModuleManager onAppBackground() : "
}
