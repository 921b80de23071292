/*
 * Public zero-argument callback that does nothing when invoked.
 */
package net.solmera.miswagstore.utilities

object TryCatchNoOp : () -> Unit {
    override fun invoke() {
        // No Op
    }
}
