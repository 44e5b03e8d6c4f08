package lib.page.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import lib.bible.MainActivity
import lib.page.core.util.CLog

/**
 * Global access to the bible catalogue, the settings, the foreground activity and navigation.
 */
object PrefsManager {
    const val KEY_QUIZ_BASE = "QUIZ_BASE"

    fun getInstance(): PrefsManager = this

    fun getBibleData(): BibleCatalog = BibleCatalog.getInstance()

    fun settings(): BibleSettings = BibleSettings

    fun prefs(): BiblePrefs = BiblePrefs

    fun getCurrentActivity(): Activity? = BaseApplication2.currentActivity()

    fun appType(): String? = QuizSettings.appFlavor()

    /** Index into the catalogue's bible list of the bible being read (0 when unset). */
    fun getCurrentBibleIndex(): Int = PrefsStore.getInt(BibleConfig.KEY_CURRENT_BIBLE_INDEX, 0)

    /** Quiz base id: the number in the first bible's file name (bible_400_... -> 400). */
    fun setQuizBase(bookIndex: Int) = PrefsStore.putInt(KEY_QUIZ_BASE, bookIndex)

    fun launchMain(activity: Activity) {
        activity.startActivity(Intent(activity, MainActivity::class.java))
    }

    /** Opens the content popup (AppContext.actionContentPopup) with the given extras. */
    fun navigate(data: Bundle) {
        val activity = getCurrentActivity()
        val context = activity ?: BaseApplication2.getContext()
        val intent = Intent(AppContext.actionContentPopup).setPackage(context.packageName).putExtras(data)
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            CLog.e("no content popup: ${e.message}")
        }
    }
}

/**
 * The bible-type screen's names for BibleConfig's keys. Its reset steps match MainActivity's
 * step for step: its "chapter" is MainActivity's book and its "verse" MainActivity's chapter.
 */
object BibleSettings {
    fun bibleType(): String = BibleConfig.currentCode()

    // The three catholic codes, in BibleConfig's order.
    fun bibleKeyG(): String = BibleConfig.catholicCode()
    fun bibleKeyK(): String = BibleConfig.catholicAltCode()
    fun bibleKeyCck(): String = BibleConfig.catholicExtraCode()

    fun setBibleType(type: String) = BibleConfig.setBookType(type)

    fun setLastChapter(chapter: Int) = BibleConfig.setLastBook(chapter)

    fun setLastVerse(verse: Int) = BibleConfig.setLastChapter(verse)

    fun resetState() = BibleConfig.resetSelection()

    fun resetPosition() = BibleConfig.resetHistory()
}

/** Stored language/type codes of the primary and side bibles, and the Quran DB path. */
object BiblePrefs {
    const val KEY_PRIMARY_TYPE = "PRIMARY_TYPE"
    const val KEY_SECONDARY_TYPE = "SECONDARY_TYPE"
    const val KEY_QURAN_PATH = "QURAN_PATH"

    fun primaryKey(): String = KEY_PRIMARY_TYPE

    fun secondaryKey(): String = KEY_SECONDARY_TYPE

    fun stringFor(key: String): String = PrefsStore.getString(key, "")

    fun quranPath(): String? = PrefsStore.getString(KEY_QURAN_PATH, null)
}
