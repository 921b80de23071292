/*
 * Turns the current favourite flag into the opposite request in the action's isAdd entry, swaps
 * the icon, then passes the action on.
 */
package net.solmera.miswagstore.utilities

import android.widget.ImageView

import net.solmera.miswagstore.R
import net.solmera.miswagstore.model.data_models.responses.blocks.Action

internal fun applyFavouriteState(
    isFavourite: Boolean,
    action: Action,
    view: ImageView,
    actionClickListener: (Action) -> Unit,
) {
    if (isFavourite) {
        action.map["isAdd"] = false
        view.setImageResource(R.drawable.ic_favourite)
    } else {
        action.map["isAdd"] = true
        view.setImageResource(R.drawable.ic_favourite_red)
    }
    // Runs last, so the listener sees the updated isAdd.
    actionClickListener.invoke(action)
}
