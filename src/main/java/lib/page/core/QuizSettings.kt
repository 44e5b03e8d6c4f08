package lib.page.core

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import lib.bible.R
import lib.bible.tutorial.TutorialActivity
import java.util.Locale

/**
 * App-wide settings: flavor, guide step, the bible configuration, the current book and the
 * user's book language.
 */
object QuizSettings {
    const val KEY_GUIDE_STEP = "GUIDE_STEP"
    const val KEY_LOCKSCREEN_ON = "LOCKSCREEN_ON"

    fun appFlavor(): String? = BaseApplication2.getContext().getString(R.string.app_flavor)

    fun bibleConfig(): BibleConfig = BibleConfig

    fun current(): CurrentBook = CurrentBook

    fun userConfig(): UserConfig = UserConfig

    /** Re-reads what other screens may have changed (the theme) on resume. */
    fun refresh(context: Context) {
        ThemeColors.init(context)
    }

    fun setGuideStep(step: Int) = PrefsStore.putInt(KEY_GUIDE_STEP, step)

    /** Opens the tutorial while the guide step is 0, and moves the step on so it shows once. */
    fun showTutorial() {
        if (PrefsStore.getInt(KEY_GUIDE_STEP, 0) > 0) return
        setGuideStep(1)
        val activity = PrefsManager.getCurrentActivity()
        val intent = Intent(activity ?: BaseApplication2.getContext(), TutorialActivity::class.java)
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        (activity ?: BaseApplication2.getContext()).startActivity(intent)
    }

    /**
     * The lock screen runs over other apps: with the overlay permission it is switched on,
     * without it the permission reminder notification is posted.
     */
    fun startLockScreenService() {
        val context = BaseApplication2.getContext()
        if (Settings.canDrawOverlays(context)) {
            PrefsStore.putBoolean(KEY_LOCKSCREEN_ON, true)
            NotificationHelper.cancelLockscreenNotification(context)
            // The lock-screen review: an ongoing verse with its "next" action
            NotificationManagerCompat.from(context)
                .notify(NotificationHelper.reviewNotificationId, NotificationHelper.buildOngoingReviewNotification(context))
        } else {
            PrefsStore.putBoolean(KEY_LOCKSCREEN_ON, false)
            NotificationHelper.showLockscreenPermissionNotification()
        }
    }

    /** What is being read: favourite verses (no book tutorial there) or the current book. */
    object CurrentBook {
        fun getTitle(): String =
            if (ReadingModeManager.currentMode() == ModeKeys.Mode.favoriteMode()) BaseApplication2.getContext().getString(R.string.favorite_text)
            else BibleSessionStore.dataManager.currentBook()?.bookTitle ?: ""
        fun getTitleKo(): String = "즐겨찾기"
        fun getTitleEn(): String = "Favorite"
    }

    object UserConfig {
        /** Language of the primary bible, else the device language. */
        fun bookLanguage(): String =
            BibleCatalog.getInstance().getPrimaryBibleLocale()?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().language
    }
}

/**
 * Bible type and reading position as MainActivity names them. PrefsManager.settings() keeps the
 * same keys under the bible-type screen's names.
 */
object BibleConfig {
    /** "bible" (christian) or "cck" (catholic). */
    const val KEY_BOOK_TYPE = "BOOK_TYPE"
    // Not BibleDataManager's "LAST_BOOK" (a title): same name, other type.
    const val KEY_LAST_BOOK = "LAST_BOOK_INDEX"
    const val KEY_LAST_CHAPTER = "LAST_CHAPTER"
    const val KEY_CURRENT_BIBLE_INDEX = "CURRENT_BIBLE_INDEX"

    fun currentCode(): String = PrefsStore.getString(KEY_BOOK_TYPE, ModeKeys.Bible.value)

    // The three codes a catholic type is stored under; only "cck" is written now.
    fun catholicCode(): String = "catholic"
    fun catholicAltCode(): String = "kbible"
    fun catholicExtraCode(): String = "cck"

    fun setBookType(type: String) = PrefsStore.putString(KEY_BOOK_TYPE, type)

    fun setLastBook(book: Int) = PrefsStore.putInt(KEY_LAST_BOOK, book)

    fun setLastChapter(chapter: Int) = PrefsStore.putInt(KEY_LAST_CHAPTER, chapter)

    /** Forgets the chosen type and bibles. The bible-type key (KEY_BIBLE_TYPE) stays. */
    fun resetSelection() = PrefsStore.remove(
        KEY_BOOK_TYPE, KEY_CURRENT_BIBLE_INDEX, FontSettings.KEY_SIDE_INDEX, ReadingModeManager.KEY_PRIMARY_INDEX
    )

    /** Forgets the reading position. */
    fun resetHistory() = PrefsStore.remove(KEY_LAST_BOOK, KEY_LAST_CHAPTER)

    /** Title of a chapter (a sura in the Quran flavor): the catalogue's book name for that id. */
    fun chapterTitle(chapter: Int): String =
        try {
            BibleCatalog.getInstance().getBookNameById(chapter)
        } catch (e: IndexOutOfBoundsException) {
            chapter.toString()
        }
}
