package lib.page.core

import lib.page.core.util.CLog

/**
 * The reading session: the primary and side bible data managers and the pending chapter
 * deliveries (kept by BibleDataManager in PrefsStore).
 */
object BibleSessionStore {
    const val PRIMARY = 0
    const val SIDE = 1

    /** Which content view drives the session (PRIMARY or SIDE). */
    var state: Int = PRIMARY

    val dataManager: BibleDataManager = BibleDataManager { primaryDbName() }
    val sideDataManager: BibleDataManager = BibleDataManager { sideDbName() }

    /**
     * A chapter as the deliveries see it: firstState 1 while its first page is shown, readState 1
     * once the chapter counts as read (the reader moved past it).
     */
    class ChapterItem(val bookTitle: String, val chapter: Int, val firstState: Int, val readState: Int)

    private fun fileOf(name: String): String? =
        BibleCatalog.getInstance().bibleData[name]?.getOrNull(0)?.removeSuffix(".zip")

    /**
     * Null while no primary bible is chosen.
     */
    fun primaryDbName(): String? {
        val catalog = BibleCatalog.getInstance()
        return catalog.bibleDbNames.getOrNull(catalog.getBibleIndex())?.let { fileOf(it) }
    }

    /**
     * Null without a side bible (negative side index).
     */
    fun sideDbName(): String? {
        if (FontSettings.getSideIndex() < 0) return null
        return runCatching { fileOf(BibleCatalog.getInstance().getSideBibleDbName()) }.getOrNull()
    }

    fun nextItems(): List<ChapterItem> {
        val book = dataManager.currentBook() ?: return emptyList()
        val first = dataManager.loadVerses(book.chapter, 1, book.bookTitle).firstOrNull()
        val firstState = if (first != null && first.verse == book.verse) 1 else 0
        val readState = if (dataManager.isRead(book.chapter, book.bookTitle)) 1 else 0
        return listOf(ChapterItem(book.bookTitle, book.chapter, firstState, readState))
    }

    fun getBookId(bookTitle: String): Int = dataManager.bookId(bookTitle)

    fun getChapterStartSummary(): Int? = dataManager.getStartSummary()
    fun setChapterStartSummary(value: Int?) = dataManager.setStartSummary(value)
    fun getChapterEndSummary(): Int? = dataManager.getEndSummary()
    fun setChapterEndSummary(value: Int?) = dataManager.setEndSummary(value)
    fun getQuizId(): String? = dataManager.getQuizId()
    fun setQuizId(id: String?) = dataManager.setQuizId(id)

    /**
     * Forgets the reading position, progress and pending deliveries.
     */
    fun clear() {
        CLog.d("BibleSessionStore", "clear")
        dataManager.clearSession()
        state = PRIMARY
    }

    fun reset() = clear()
}
