/*
 * Navigation directions from the home screen; its single action opens the search fragment and
 * carries no arguments.
 */
package net.solmera.miswagstore.ui.fragments.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.solmera.miswagstore.R

class HomeFragmentDirections private constructor() {
  companion object {
    fun actionNavigationHomeToSearchFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_home_to_searchFragment)
  }
}
