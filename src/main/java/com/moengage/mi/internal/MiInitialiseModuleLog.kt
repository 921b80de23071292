/*
 * Returns a fixed log line announcing module initialisation, as a function object.
 */
package com.moengage.mi.internal

internal object MiInitialiseModuleLog : () -> String {
    override fun invoke(): String = "MiPush_6.4.0_MiModuleManager initialiseModule() : Initialising " +
            "MiPush module"
}
