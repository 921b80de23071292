/*
 * Gives the one navigation action from the one-time-code screen, to new password, as directions
 * with no arguments.
 */
package net.solmera.miswagstore.ui.fragments_auth.otp

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.solmera.miswagstore.R

class OtpFragmentDirections private constructor() {

    companion object {
        /**
         * This is an action with no arguments that points at the new-password action id.
         */
        fun actionNewPassword(): NavDirections = ActionOnlyNavDirections(R.id.actionNewPassword)
    }
}
