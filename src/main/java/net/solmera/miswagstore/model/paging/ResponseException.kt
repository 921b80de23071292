/*
 * Carries a Results error payload through code that expects an IOException.
 */
package net.solmera.miswagstore.model.paging

import java.io.IOException

import net.solmera.miswagstore.model.data_models.Results

class ResponseException(val error: Results<Any>) : IOException()
