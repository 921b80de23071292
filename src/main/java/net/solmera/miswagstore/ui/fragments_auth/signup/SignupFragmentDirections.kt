/*
 * Holds one argument-free navigation action, actionSignupOTP, built on the matching action id.
 */
package net.solmera.miswagstore.ui.fragments_auth.signup

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.solmera.miswagstore.R

class SignupFragmentDirections private constructor() {
  companion object {
    fun actionSignupOTP(): NavDirections = ActionOnlyNavDirections(R.id.actionSignupOTP)
  }
}
