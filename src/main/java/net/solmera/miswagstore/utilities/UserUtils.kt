/*
 * Reads the stored language code, falling back to the device locale, and names it: English for en,
 * Arabic otherwise.
 */
package net.solmera.miswagstore.utilities

import com.orhanobut.hawk.Hawk
import java.util.Locale

object UserUtils {

    val selectedLanguageName: String
        get() = if (Hawk.get("SELECTED_LANGUAGE", Locale.getDefault().language) == "en") "English" else "العربية"

    val selectedLanguageCode: String
        get() = Hawk.get("SELECTED_LANGUAGE", Locale.getDefault().language)

}
