/*
 * Returns a fixed log prefix for the app-background handler, as a function object.
 */
package com.moengage.pushamp.internal

internal object PushAmpOnAppBackgroundLog : () -> String {
    override fun invoke(): String =
        "PushAmp_4.4.0_PushAmpModuleManager onAppBackground() : "
}
