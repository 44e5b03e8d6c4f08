package lib.page.core

/**
 * Text and quiz display settings kept in PrefsStore.
 */
object FontSettings {
    // The chosen bible's index, which the catalogue stores as its primary index
    const val KEY_CURRENT_INDEX = ReadingModeManager.KEY_PRIMARY_INDEX
    const val KEY_SIDE_INDEX = "SIDE_INDEX"
    const val KEY_TEXT_SIZE = "TEXT_SIZE"
    const val KEY_TEXT_EMPHASIS = "TEXT_EMPHASIS"
    const val KEY_LINE_COUNT = "LINE_COUNT"
    const val KEY_VERSE_GAP = "VERSE_GAP"
    const val KEY_QUIZ_HIDDEN = "QUIZ_HIDDEN"

    /** -1 = none. */
    fun getCurrentIndex(): Int = PrefsStore.getInt(KEY_CURRENT_INDEX, -1)

    fun setCurrentIndex(index: Int) = PrefsStore.putInt(KEY_CURRENT_INDEX, index)

    /** < 0 = no side bible. */
    fun getSideIndex(): Int = PrefsStore.getInt(KEY_SIDE_INDEX, -1)

    /** Body text size in sp. */
    fun getTextSize(): Int = PrefsStore.getInt(KEY_TEXT_SIZE, 20)

    val isTextEmphasis: Boolean
        get() = PrefsStore.getBoolean(KEY_TEXT_EMPHASIS, false)

    val lineCount: Int
        get() = PrefsStore.getInt(KEY_LINE_COUNT, 1)

    fun verseGap(): Int = PrefsStore.getInt(KEY_VERSE_GAP, 0)

    fun isQuizHidden(): Boolean = PrefsStore.getBoolean(KEY_QUIZ_HIDDEN, false)
}
