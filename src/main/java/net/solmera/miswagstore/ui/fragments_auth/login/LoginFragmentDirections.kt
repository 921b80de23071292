/*
 * Navigation directions for the login screen; actionResetPassword builds argument-free directions
 * for R.id.actionResetPassword.
 */
package net.solmera.miswagstore.ui.fragments_auth.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.solmera.miswagstore.R

public class LoginFragmentDirections private constructor() {
  public companion object {
    public fun actionResetPassword(): NavDirections =
        ActionOnlyNavDirections(R.id.actionResetPassword)
  }
}
