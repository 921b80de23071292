/*
 * Bottom sheet that shows the current language as a checked radio button and, when the user taps
 * the other one, saves its code under SELECTED_LANGUAGE with Hawk and restarts the app. Each tap
 * goes through changeLanguage, which does nothing when the choice already matches
 * UserUtils.selectedLanguageName, and the sheet is then closed with cancelDialog.
 */
package net.solmera.miswagstore.ui.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.databinding.DataBindingUtil

import com.orhanobut.hawk.Hawk

import kotlin.system.exitProcess

import net.solmera.miswagstore.R
import net.solmera.miswagstore.databinding.BottomSheetLanguageSelectorBinding
import net.solmera.miswagstore.ui.base.BaseDialogFragment
import net.solmera.miswagstore.utilities.UserUtils

class ChangeLanguageBottomSheet : BaseDialogFragment<BottomSheetLanguageSelectorBinding>(
    R.layout.bottom_sheet_language_selector
) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind(view)

        binding?.apply {
            titleLabel.text = getString(R.string.change_language)

            // If the stored name matches neither label, no radio button is checked and the
            // container's layout direction is left unchanged.
            val selectedLanguage = UserUtils.selectedLanguageName
            if (selectedLanguage == "English") {
                englishRadioButton.isChecked = true
                container.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else if (selectedLanguage == "العربية") {
                arabicRadioButton.isChecked = true
                container.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }

            // When a restart happens, exitProcess ends the process inside changeLanguage, so
            // cancelDialog only runs when the language did not change.
            englishRadioButton.setOnClickListener {
                changeLanguage("English")
                cancelDialog()
            }

            arabicRadioButton.setOnClickListener {
                changeLanguage("العربية")
                cancelDialog()
            }
        }
    }

    private fun changeLanguage(language: String) {
        // Tapping the already selected language skips the write and the restart; the listener
        // still closes the sheet.
        if (language == UserUtils.selectedLanguageName)
            return

        // Any other string writes nothing but still reaches restartApp; both callers pass one of
        // the two labels.
        if (language == "English") {
            Hawk.put("SELECTED_LANGUAGE", "en")
        } else if (language == "العربية") {
            Hawk.put("SELECTED_LANGUAGE", "ar")
        }

        restartApp()
    }

    // Relaunches the app's launcher activity in a fresh task and kills the current process.
    private fun restartApp() {
        // If the fragment is detached, this returns early: the new language is saved but the app
        // is not restarted.
        val packageName = activity?.packageName  ?: return
        val packageManager = activity?.packageManager ?: return
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        val restartIntent = Intent.makeRestartActivityTask(launchIntent?.component)
        startActivity(restartIntent)
        exitProcess(0)
    }
}
