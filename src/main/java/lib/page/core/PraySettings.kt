package lib.page.core

import lib.bible.pray.PraySummaryFragment

/**
 * Whether chapter summaries (start) and quizzes (end) may open the pray screen while reading, as
 * the pray settings screen switches them: summaries while either summary row is on (start is on
 * until switched off), quizzes while the quiz row is on (off until switched on, as the row shows).
 */
class PraySettings private constructor() {
    fun isStartEnabled(): Boolean = PrefsStore.getBoolean(PraySummaryFragment.chapterStartKey(), true) ||
        PrefsStore.getBoolean(PraySummaryFragment.chapterEndKey(), false)
    fun isEndEnabled(): Boolean = PrayDataManager.instance().getItems(QUIZ_CODE).firstOrNull()?.enabled == 1

    companion object {
        const val QUIZ_CODE = "300"
        private val instance = PraySettings()

        fun get(): PraySettings = instance
    }
}
