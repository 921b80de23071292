/*
 * Common contract for content blocks: a mutable id and an optional, read-only action.
 */
package net.solmera.miswagstore.model.data_models.responses.blocks.base

import net.solmera.miswagstore.model.data_models.responses.blocks.Action

interface BaseContent {
    var id: String?
    val action: Action?
}
