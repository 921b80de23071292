/*
 * Returns a fixed log line announcing module initialisation, as a function object.
 */
package com.moengage.rtt.internal

internal object RttInitialiseModuleLog : () -> String {
    override fun invoke(): String =
        "RTT_2.4.0_RttModuleManager initialiseModule() : Initialising Rtt module"
}
