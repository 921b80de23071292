/*
 * Binds the activity_auth layout through BaseActivity; its onCreate only calls the base version
 * and adds nothing of its own.
 */
package net.solmera.miswagstore.ui.activities.auth

import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.ActivityAuthBinding
import net.solmera.miswagstore.ui.base.BaseActivity

class AuthActivity : BaseActivity<ActivityAuthBinding>(R.layout.activity_auth) {

    override fun onCreate() {
        super.onCreate()
    }

}
