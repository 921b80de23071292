/*
 * Callback taking an IntColor that does nothing, usable as a default.
 */
package net.solmera.miswagstore.utilities

internal object IntColorFailureNoOp : (IntColor) -> Unit {
    override fun invoke(p1: IntColor) {
        // No Op
    }

}
