package lib.page.core

import android.database.sqlite.SQLiteDatabase
import lib.bible.data.BookItem
import java.io.File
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
        fun getBookItem(editLevel: Int, id: Int): BookItem? {
            val file = bibleDbFile() ?: return null
            SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                db.rawQuery(
                    "SELECT b.name AS title, v.chapter, v.verse, v.text, v.id AS book_index FROM verses v " +
                            "JOIN books b ON b.id = v.book WHERE v.id = ?", arrayOf(id.toString())
                ).use { c ->
                    return if (c.moveToFirst()) BookItem.fromCursor(c) else null
                }
            }
        }

        /** The primary bible's DB: downloaded to filesDir, else copied once out of assets/databases. */
        private fun bibleDbFile(): File? {
            val name = BibleSessionStore.primaryDbName() ?: return null
            val context = BaseApplication2.getContext()
            File(context.filesDir, name).takeIf { it.isFile }?.let { return it }
            val copy = context.getDatabasePath(name)
            if (!copy.isFile) {
                try {
                    copy.parentFile?.mkdirs()
                    context.assets.open("databases/$name").use { input -> copy.outputStream().use { input.copyTo(it) } }
                } catch (e: java.io.IOException) {
                    copy.delete()
                    return null
                }
            }
            return copy
        }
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
