/*
 * Callback taking an IntColorStateList that does nothing, usable as a default.
 */
package net.solmera.miswagstore.utilities

internal object IntColorStateListFailureNoOp : (IntColorStateList) -> Unit {
    override fun invoke(p1: IntColorStateList) {
        // No Op
    }

}
