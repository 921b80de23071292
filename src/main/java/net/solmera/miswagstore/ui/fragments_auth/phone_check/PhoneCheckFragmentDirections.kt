/*
 * Builds argument-free navigation directions for the signup and login actions, each wrapping its
 * action id in ActionOnlyNavDirections.
 */
package net.solmera.miswagstore.ui.fragments_auth.phone_check

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.solmera.miswagstore.R

class PhoneCheckFragmentDirections private constructor() {
  companion object {
    fun actionSignup(): NavDirections = ActionOnlyNavDirections(R.id.actionSignup)

    fun actionLogin(): NavDirections = ActionOnlyNavDirections(R.id.actionLogin)
  }
}
