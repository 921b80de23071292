/*
 * Supplies navigation directions for the more screen; actionAccount builds an argument-free
 * NavDirections for R.id.actionAccount.
 */
package net.solmera.miswagstore.ui.fragments.more

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.solmera.miswagstore.R

class MoreFragmentDirections private constructor() {
  companion object {
    fun actionAccount(): NavDirections = ActionOnlyNavDirections(R.id.actionAccount)

  }
}
