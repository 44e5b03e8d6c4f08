package lib.page.core

import lib.bible.data.BookItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Content language (type) of the app and what it offers: chapter summaries, quiz delivery,
 * daily prays; verse look-ups for the review notification.
 */
class LanguageDetector private constructor() {

    companion object {
        const val KEY_LANGUAGE = "CONTENT_LANGUAGE"
        const val KEY_CHAPTER_SUMMARY = "CHAPTER_SUMMARY_ON"
        const val KEY_QUIZ_DELIVERY = "QUIZ_DELIVERY_ON"

        private val detector = LanguageDetector()

        fun getInstance(): LanguageDetector = detector

        fun setLanguage(language: String) = PrefsStore.putString(KEY_LANGUAGE, language)

        private fun getLanguage(): String = PrefsStore.getString(KEY_LANGUAGE, ModeKeys.Bible.value)

        /** "ar" or "he" for Arabic or Hebrew script, else the primary bible's code. */
        fun detect(item: BookItem): String {
            for (ch in item.text) {
                when (Character.UnicodeBlock.of(ch)) {
                    Character.UnicodeBlock.ARABIC, Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A,
                    Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B -> return "ar"
                    Character.UnicodeBlock.HEBREW -> return "he"
                    else -> {}
                }
            }
            return BiblePrefs.stringFor(BiblePrefs.primaryKey())
        }

        /** Verse ids for the review notification: the favourites. */
        fun getIdList(): List<Int> = FavoriteStore.getItems(false)

        /**
         * The verse with row id [id] in the primary bible's database, or null. The databases
         * hold one text per verse, so every edit level reads the same row.
         */
        fun getBookItem(editLevel: Int, id: Int): BookItem? = BibleSessionStore.dataManager.verseById(id)
    }

    fun hasChapterSummary(): Boolean =
        PrefsStore.getBoolean(KEY_CHAPTER_SUMMARY, true) && getLanguage() == ModeKeys.Bible.value

    fun hasQuizDelivery(): Boolean =
        PrefsStore.getBoolean(KEY_QUIZ_DELIVERY, true) && getLanguage() == ModeKeys.Bible.value

    /**
     * Switched-on prays whose time (HH:mm) has come today and that were not shown yet today,
     * by category code.
     */
    fun getDailyPrays(): Map<String, List<PrayItem>> {
        val now = SimpleDateFormat("HH:mm", Locale.US).format(Date())
        return PrayDataManager.instance().getItems()
            .filter { it.enabled == 1 && (it.time ?: it.defaultTime) <= now && !PrayHistory.get().isShown(it.categoryCode) }
            .groupBy { it.categoryCode }
    }

    fun getDailyCount(): Int = getDailyPrays().values.sumOf { it.size }
}
