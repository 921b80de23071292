/*
 * Supplies a constant log message as a reusable no-argument function object.
 */
package com.moengage.inbox.ui.internal

internal object UtilsGetDateLog : () -> String {
    override fun invoke(): String {
        return "InboxUi_2.4.0_Utils getDate() : "
    }
}
