/*
 * Lets the user switch the app's launcher icon by enabling exactly one of four launcher components
 * and disabling the rest. Each button click maps to a LauncherIcon value and calls setIcon.
 * setIcon walks every enum entry and writes that entry's component state through PackageManager,
 * using the component that LauncherIcon maps it to. fixLauncherIconIfNeeded restores a single
 * enabled icon when none or several are enabled, falling back to the last entry, DEFAULT.
 */
package net.solmera.miswagstore.ui.fragments

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.FragmentChangeIconBinding
import net.solmera.miswagstore.ui.activities.main.BlackIcon
import net.solmera.miswagstore.ui.activities.main.OriginalIcon
import net.solmera.miswagstore.ui.activities.main.RamadanIcon
import net.solmera.miswagstore.ui.activities.main.ValentineIcon
import net.solmera.miswagstore.ui.base.BaseFragment

class ChangeIconFragment : BaseFragment<FragmentChangeIconBinding>(R.layout.fragment_change_icon) {
    override fun onCreateView() {
        listener()
    }

    private fun listener() {
        binding.apply {
            originalButton.setOnClickListener {
                setIcon(requireContext(), LauncherIcon.DEFAULT)
            }

            valentineButton.setOnClickListener {
                setIcon(requireContext(), LauncherIcon.VALENTINE)
            }

            ramadanButton.setOnClickListener {
                setIcon(requireContext(), LauncherIcon.RAMADAN)
            }

            blackButton.setOnClickListener {
                setIcon(requireContext(), LauncherIcon.BLACK)
            }
        }
    }

    companion object {

        fun fixLauncherIconIfNeeded(context: Context) {
            // Any count other than one, e.g. 0 or 2, resets the icons so that only DEFAULT, the
            // last declared entry, stays enabled.
            if (enabledIconsCount(context) != 1)
                setIcon(context, LauncherIcon.entries.last())
        }

        private fun enabledIconsCount(context: Context): Int {
            return LauncherIcon.entries.count { isEnabled(context, it) }
        }

        fun isEnabled(context: Context, icon: LauncherIcon): Boolean {
            // A component whose state was never set reports DEFAULT, meaning its manifest setting
            // applies, so it is counted as enabled here.
            return when (context.packageManager.getComponentEnabledSetting(icon.getComponentName(context))) {
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> true
                else -> false
            }
        }

        private fun setIcon(context: Context, newIcon: LauncherIcon) {
            val pm = context.packageManager
            // Every entry is written, not only the changed ones, so afterwards newIcon is the only
            // enabled component whatever the earlier states were.
            LauncherIcon.entries.forEach {
                val componentName = it.getComponentName(context)
                val state = if (it == newIcon)
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED

                // DONT_KILL_APP keeps the app process running while the component state changes.
                pm.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP)
            }
        }
    }

    enum class LauncherIcon(val key: String) {
        BLACK("BlackIcon"),
        VALENTINE("ValentineIcon"),
        RAMADAN("RamadanIcon"),
        DEFAULT("OriginalIcon");

        /**
         * The when is exhaustive over the enum, so adding an entry forces a matching branch here.
         */
        fun getComponentName(context: Context): ComponentName {
            return when (this) {
                VALENTINE -> ComponentName(context, ValentineIcon::class.java)
                DEFAULT -> ComponentName(context, OriginalIcon::class.java)
                RAMADAN -> ComponentName(context, RamadanIcon::class.java)
                BLACK -> ComponentName(context, BlackIcon::class.java)
            }
        }
    }
}
