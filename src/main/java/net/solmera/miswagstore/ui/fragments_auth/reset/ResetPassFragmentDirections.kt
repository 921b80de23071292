/*
 * Builds the navigation action, which carries no arguments, from the reset screen to the OTP
 * screen.
 */
package net.solmera.miswagstore.ui.fragments_auth.reset

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.solmera.miswagstore.R

class ResetPassFragmentDirections private constructor() {
  companion object {
    fun actionResetOTP(): NavDirections = ActionOnlyNavDirections(R.id.actionResetOTP)
  }
}
