/*
 * Launches the app from its launcher entry and checks that home is both the navigation destination
 * and the bottom bar's selected item, then waits for a product loaded over the network.
 */
package net.solmera.miswagstore

import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartUpTest : StoreTest() {

    @Test
    fun launcherOpensHomeWithBottomNavigation() {
        val activity = launch()
        val bar = activity.findViewById<BottomNavigationView>(R.id.navView)
        assertTrue(bar.isShown)
        assertEquals(R.id.navigation_home, activity.nav.currentDestination?.id)
        assertEquals(R.id.navigation_home, bar.selectedItemId)
        // the home page's blocks come from the API stand-in
        activity.waitForText("Nova X1 Pro Smartphone")
    }
}
