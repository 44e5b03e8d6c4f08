/*
 * Checks the reading layer against SQLite bible files. BibleDataManager takes a lambda that names
 * the database file and pages verses by the FontSettings line count. BibleSessionStore tracks the
 * reading position and derives summaries, quiz ids and pending delivery items from it.
 * SideBibleContentView builds verse prefixes from the reading mode. The last tests cover
 * RecommendRepository's failure path and ShareLinkHelper's per-day counter.
 */
package lib.page.core

import lib.bible.data.BookItem
import lib.bible.databinding.LayoutMainContentBinding
import android.view.LayoutInflater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import lib.bible.downloadedBible
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rules the reading view rests on: paging, positions, files, prefixes, recommendations, links. */
@RunWith(RobolectricTestRunner::class)
class ReadingRulesTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * The lambda supplies the database file name; this file is the reference text for the paging
     * checks.
     */
    private val kjv = BibleDataManager { "bible_400_v20140621111859.db" }

    @Test
    fun pagesStayInOneChapterAndSkipMissingVerses() {
        // Five lines means pages of five verses.
        PrefsStore.putInt(FontSettings.KEY_LINE_COUNT, 5)
        val g15 = kjv.findBook(1, 5, "Genesis")!!
        // Paging after Genesis 1:5 stops at the chapter's end, so only verse 6 comes back.
        assertEquals(listOf(6), kjv.pageAfter(g15.bookIndex).map { it.verse })
        val g21 = kjv.findBook(2, 1, "Genesis")!!
        // Paging back from 2:1 stays in chapter 1: five verses ending at 6, so 2 through 6.
        assertEquals(listOf(2, 3, 4, 5, 6), kjv.pageBefore(g21.bookIndex).map { it.verse })
        // Verses absent from the data are skipped, so John 3 starts at 16.
        assertEquals(listOf(16, 17, 18), kjv.loadVerses(3, 1, "John").map { it.verse })
        assertTrue(kjv.pageAfter(kjv.findBook(3, 18, "John")!!.bookIndex).isEmpty())
        assertNull(kjv.findBook(3, 16, "Exodus"))
        // An unknown book name gives -1.
        assertEquals(-1, kjv.bookId("Exodus"))
        assertEquals(43, kjv.bookId("John"))
        PrefsStore.putInt(FontSettings.KEY_LINE_COUNT, 9)
        assertEquals(5, kjv.pageAt(0).size)
    }

    @Test
    fun downloadedFileWinsAndAMissingFileHasNoVerses() {
        // downloadedBible writes a database under this name with one book row and one verse row,
        // which pageAt reads. A missing file yields an empty page rather than an error.
        downloadedBible("bible_9.db", "(1, 'Génesis')", "(1, 1, 1, 1, 'En el principio')")
        assertEquals("En el principio", BibleDataManager { "bible_9.db" }.pageAt(0).single().text)
        assertTrue(BibleDataManager { "bible_missing.db" }.pageAt(0).isEmpty())
    }

    @Test
    fun chapterChangeMakesDeliveriesPendingAndClearForgetsThem() {
        PrefsStore.putInt(lib.bible.tutorial.BibleSelectActivity.KEY_BIBLE_TYPE, lib.bible.tutorial.BibleSelectActivity.GBIBLE)
        val data = BibleSessionStore.dataManager
        // Two positions inside Genesis 1 are no chapter change: there is no start summary, and the
        // pending item's firstState stays 0.
        data.setPosition(kjv.findBook(1, 1, "Genesis")!!)
        data.setPosition(kjv.findBook(1, 4, "Genesis")!!)
        assertNull(data.getStartSummary())
        assertEquals(0, BibleSessionStore.nextItems().single().firstState)
        // Moving to John 3:16 changes chapter: summaries and a quiz id are set, and the pending
        // item's firstState turns to 1.
        data.setPosition(kjv.findBook(3, 16, "John")!!)
        assertEquals(43003, BibleSessionStore.getChapterStartSummary())
        assertEquals(1001, BibleSessionStore.getChapterEndSummary())
        // The quiz id is a string; parsed, it equals the end summary.
        assertEquals(1001, NumberParser.parse(BibleSessionStore.getQuizId()!!))
        assertEquals(1, BibleSessionStore.nextItems().single().firstState)
        assertEquals(0, BibleSessionStore.nextItems().single().readState)
        // Saving book and chapter marks the pending item read.
        data.saveBook(3, "John"); data.saveChapter(4, "John")
        assertEquals(1, BibleSessionStore.nextItems().single().readState)
        // In this state the pray prompt is wanted for Genesis 1:1 but not for John 3:16.
        assertFalse(data.shouldShowPray(3, 16, "John"))
        assertTrue(data.shouldShowPray(1, 1, "Genesis"))
        // clear forgets the position, the quiz id and the pending items together.
        BibleSessionStore.clear()
        assertNull(data.currentBook())
        assertNull(BibleSessionStore.getQuizId())
        assertTrue(BibleSessionStore.nextItems().isEmpty())
    }

    @Test
    fun prefixFollowsReadingMode() {
        val view = SideBibleContentView(LayoutMainContentBinding.inflate(LayoutInflater.from(ctx)))
        val item = BookItem("John", 3, 16, "For God")
        // In the extra mode the prefix is empty unless the second argument asks for the full
        // reference with the book name.
        PrefsStore.putInt(Config.ReadingModeManager.KEY, Config.ReadingModeManager.extraMode())
        assertEquals("", view.getPreFix(item))
        assertEquals("John 3:16 ", view.getPreFix(item, true))
        PrefsStore.putInt(Config.ReadingModeManager.KEY, Config.ReadingModeManager.defaultMode())
        assertEquals("", view.getPreFix(item))
        // With two lines in default mode, the prefix is chapter:verse plus a space.
        PrefsStore.putInt(FontSettings.KEY_LINE_COUNT, 2)
        assertEquals("3:16 ", view.getPreFix(item))
    }

    @Test
    fun recommendationsFailQuietlyAndReset() {
        // Both fetches against this loopback URL return null rather than throwing, and the reset
        // and refresh flags still report true.
        PrefsStore.putString(RecommendRepository.KEY_URL, "http://127.0.0.1:9/none")
        val repo = RecommendRepository.getInstance(ctx)!!
        assertNull(repo.fetch())
        assertNull(repo.fetchRecommend())
        assertTrue(RecommendRepository.isRecommendReset())
        assertTrue(RecommendRepository.refresh())
        // resetDb deletes the database file itself.
        RecommendRepository.resetDb()
        assertFalse(ctx.getDatabasePath(RecommendRepository.DB_NAME).exists())
    }

    @Test
    fun shareCountStartsAgainOnANewDay() {
        ShareLinkHelper.register()
        ShareLinkHelper.register()
        // On the same day, refresh keeps both registrations.
        ShareLinkHelper.refresh()
        assertEquals(2, ShareLinkHelper.getCount())
        // A stored day other than today makes the next refresh reset the count to zero.
        PrefsStore.putString("SHARE_LINK_DAY", "20000101")
        ShareLinkHelper.refresh()
        assertEquals(0, ShareLinkHelper.getCount())
    }
}
