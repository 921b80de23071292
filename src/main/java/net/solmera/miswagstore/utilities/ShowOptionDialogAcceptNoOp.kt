/*
 * Zero-argument callback that does nothing, usable as a default accept.
 */
package net.solmera.miswagstore.utilities

internal object ShowOptionDialogAcceptNoOp : () -> Unit {
    override fun invoke() {
        // No Op
    }
}
