/*
 * Builds argument-free NavDirections for the account screen's edit and delete actions, each
 * wrapping its navigation action ID.
 */
package net.solmera.miswagstore.ui.fragments.account

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.solmera.miswagstore.R

class AccountFragmentDirections private constructor() {
  companion object {
    fun actionEditAccount(): NavDirections = ActionOnlyNavDirections(R.id.actionEditAccount)

    fun actionAccountDelete(): NavDirections = ActionOnlyNavDirections(R.id.actionAccountDelete)
  }
}
