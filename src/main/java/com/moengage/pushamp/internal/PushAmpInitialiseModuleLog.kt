/*
 * Returns a fixed log line announcing module initialisation, usable as a no-argument message
 * supplier.
 */
package com.moengage.pushamp.internal

internal object PushAmpInitialiseModuleLog : () -> String {
    override fun invoke(): String =
        "PushAmp_4.4.0_PushAmpModuleManager initialiseModule() : Initialising " +
                "Push Amp module"
}
