package lib.page.core

import java.io.File
import java.util.Locale

/**
 * Edition, app language and Quran DB checks. Preferences live in PrefsStore.
 */
object QuranSupport {
    /** BCP 47 tag of the language the user picked for the app; unset = device language. */
    const val KEY_APP_LANGUAGE = "APP_LANGUAGE"

    class Language(val locale: Locale?)

    fun getEdition(): String? = QuizSettings.appFlavor()

    fun getLanguage(): Language =
        Language(PrefsStore.getString(KEY_APP_LANGUAGE, null)?.takeIf { it.isNotEmpty() }?.let { Locale.forLanguageTag(it) })

    /** The DB file exists and is not empty. */
    fun isReady(path: String, name: String): Boolean {
        val file = File(path, name)
        return file.isFile && file.length() > 0
    }
}
