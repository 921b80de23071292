/*
 * Displays the new-merchant layout and adds no behaviour of its own.
 */
package net.solmera.miswagstore.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import net.solmera.miswagstore.R

class NewMerchant : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_merchant)
    }
}
