/*
 * Sealed outcome of a request: nothing yet, loading, data, or an error with an optional
 * RequestState.
 */
package net.solmera.miswagstore.model.data_models

import net.solmera.miswagstore.model.data_models.responses.ErrorMessage
import net.solmera.miswagstore.utilities.RequestState

sealed class Results<out T : Any?> {
    /**
     * None and Loading are singletons, so writes to their isFirstPage or map are shared by every
     * user.
     */
    var isFirstPage = true

    object None : Results<Nothing>()
    data class Success<out T>(val data: T) : Results<T>()
    data class Error(val error: ErrorMessage, val state: RequestState? = null) :
        Results<Nothing>()

     object Loading : Results<Nothing>()


    var map: MutableMap<String, Any> = mutableMapOf()

}
