/*
 * Returns a fixed log prefix for the app-background handler, as a function object.
 */
package com.moengage.mi.internal

internal object MiOnAppBackgroundLog : () -> String {
    override fun invoke(): String = "MiPush_6.4.0_MiModuleManager onAppBackground() : "
}
