package lib.bible.pray

/** Preference keys of the chapter summary switches and the codes of their setting rows. */
object PraySummaryFragment {
    /** Chapter-start summary switch, on when unset. */
    fun chapterStartKey(): String = "delivery_chapter_start_summary"

    /** Chapter-end summary switch, off when unset. */
    fun chapterEndKey(): String = "delivery_chapter_end_summary"

    fun oneCode(): Int = 1

    fun twoCode(): Int = 2
}
