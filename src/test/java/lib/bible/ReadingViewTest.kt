/*
 * Robolectric tests of the reading view in MainFragment, reached by launching MainActivity with
 * the NOTI_REQUEST_PASS extra. setUp stores the bible type and a five-line page, installs a
 * synchronous WorkManager and registers a subscriber that collects BookLoadedEvent and
 * RecommendEvent objects. tearDown unregisters the subscriber so later tests don't receive these
 * events. Each test sets preferences, calls start, moves the view with jumpContent, subscribeItem,
 * jumpRecommend or clicks, and reads the visible rows back through shown.
 */
package lib.bible

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import lib.bible.pray.PraySummaryFragment
import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.AppContext
import lib.page.core.BibleCatalog
import lib.page.core.BibleDataManager
import lib.page.core.BibleSessionStore
import lib.page.core.BookLoadedEvent
import lib.page.core.Config
import lib.page.core.FontSettings
import lib.page.core.Move
import lib.page.core.PrefsManager
import lib.page.core.PrayDataManager
import lib.page.core.PrefsStore
import lib.page.core.RecommendEvent
import lib.page.core.ReadingModeManager
import lib.page.core.RecommendRepository
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.util.ReflectionHelpers

/** The reading view, from the main screen, on the bundled KJV sample. */
@RunWith(RobolectricTestRunner::class)
class ReadingViewTest {
    /**
     * Filled by the subscriber in posting order; tests filter it by type and clear it so they can
     * check only what a later step posts.
     */
    private val events = ArrayList<Any>()
    private val subscriber = object {
        @Subscribe fun on(e: BookLoadedEvent) { events.add(e) }
        @Subscribe fun on(e: RecommendEvent) { events.add(e) }
    }
    private lateinit var main: MainActivity
    /**
     * These are getters, not stored values, so they read the fragment of whichever main start
     * assigned last.
     */
    private val fragment get() = main.mMainFragment
    private val rows get() = fragment.binding.containerContent.containerMainContent1

    @Before
    fun setUp() {
        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE)
        PrefsStore.putInt(FontSettings.KEY_LINE_COUNT, 5)
        WorkManagerTestInitHelper.initializeTestWorkManager(
            RuntimeEnvironment.getApplication(), Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        EventBus.getDefault().register(subscriber)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(subscriber)

    private fun start() {
        // Launches with NOTI_REQUEST_PASS set, the same extra SplashActivityTest expects on its
        // intent to MainActivity; idle lets posted work finish before the rows are read.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("NOTI_REQUEST_PASS", true)
        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Keeps the texts of rows whose parent is VISIBLE, in row order, so the list size is the
     * number of verses the page shows.
     */
    private fun shown() = listOf(rows.textMainContent1, rows.textMainContent2, rows.textMainContent3, rows.textMainContent4, rows.textMainContent5)
        .filter { (it.parent as View).visibility == View.VISIBLE }.map { it.text.toString() }

    @Test
    fun rowsPrefixDirectionEmptyAndFont() {
        // Full mode puts the book name in front of chapter:verse, as the first row shows; the
        // default mode used below shows only chapter:verse.
        PrefsStore.putInt(Config.ReadingModeManager.KEY, Config.ReadingModeManager.fullMode())
        PrefsStore.putBoolean(FontSettings.KEY_TEXT_EMPHASIS, true)
        PrefsStore.putInt(FontSettings.KEY_TEXT_SIZE, 24)
        start()
        val full = shown()
        assertEquals(5, full.size)
        assertEquals("Genesis 1:1 In the beginning God created the heaven and the earth.", full[0])
        assertEquals(24f, rows.textMainContent1.textSize)
        assertEquals(Typeface.BOLD, rows.textMainContent1.typeface.style)
        assertEquals("Genesis 1", fragment.binding.actionbar.textChapterTitle.text.toString())

        PrefsStore.putInt(Config.ReadingModeManager.KEY, Config.ReadingModeManager.defaultMode())
        // Setting the primary language key to "he" is expected to give the rows right-to-left text
        // direction.
        PrefsStore.putString(PrefsManager.prefs().primaryKey(), "he")
        fragment.jumpContent("John", 3, 16)
        // Five lines are allowed but only three rows are expected, so here the page holds fewer
        // verses than the line count.
        assertEquals(listOf("3:16", "3:17", "3:18"), shown().map { it.substringBefore(" ") })
        // Raw value: resolution needs android:supportsRtl in the manifest.
        assertEquals(View.TEXT_DIRECTION_RTL, ReflectionHelpers.callInstanceMethod<Int>(rows.textMainContent1, "getRawTextDirection"))

        // The line count is read again on the next jump, so only one row shows, and it is expected
        // without a chapter:verse prefix.
        PrefsStore.putInt(FontSettings.KEY_LINE_COUNT, 1)
        fragment.jumpContent("John", 3, 17)
        assertEquals(listOf("For God sent not his Son into the world to condemn the world; but that the world through him might be saved."), shown())

        // Exodus 1:1 is expected to give the empty-verse string as the only row.
        fragment.jumpContent("Exodus", 1, 1)
        assertEquals(listOf(main.getString(R.string.txt_empty_verse)), shown())
    }

    @Test
    fun defaultModeSavesProgressAndPostsEvents() {
        start()
        val data = BibleSessionStore.dataManager
        // Opening Genesis 1 counts one page under KEY_PAGES plus "Genesis:1" and records the last
        // book, but does not yet mark the chapter read.
        assertFalse(data.isRead(1, "Genesis"))
        assertEquals(1, PrefsStore.getInt(BibleDataManager.KEY_PAGES + "Genesis:1", 0))
        assertEquals("Genesis", PrefsStore.getString(BibleDataManager.KEY_LAST_BOOK, null))
        assertTrue(events.filterIsInstance<BookLoadedEvent>().single().isLoaded())
        assertTrue(events.filterIsInstance<RecommendEvent>().single().isVisible())

        // Clearing first means the checks below see only what the jump to 1:3 posts: another
        // BookLoadedEvent and no RecommendEvent.
        events.clear()
        fragment.jumpContent("Genesis", 1, 3)
        // A second page in the same chapter raises the count from 1 to 2.
        assertEquals(2, PrefsStore.getInt(BibleDataManager.KEY_PAGES + "Genesis:1", 0))
        assertTrue(events.filterIsInstance<BookLoadedEvent>().single().isLoaded())
        assertTrue(events.none { it is RecommendEvent })
    }

    @Test
    fun nextOpensSummariesAndQuiz_currentReloads_coverAndTutorial() {
        // Turning on the chapter-end summary setting and a quiz count makes the end of a chapter
        // launch summary and quiz screens, which are counted below.
        PrefsStore.putBoolean(PraySummaryFragment.chapterEndKey(), true)
        PrayDataManager.instance().setCount(300, "new_pray_quiz_count", 1)
        start()
        val data = BibleSessionStore.dataManager
        // Page one held verses 1 to 5, so NEXT shows verse 6 alone, still with no start summary
        // pending.
        fragment.subscribeItem(Move.Direction.NEXT)
        assertEquals(listOf(6), fragment.primaryContentSub.currentItems().map { it.verse })
        assertNull(data.getStartSummary())
        // This NEXT crosses into a new chapter whose page holds verses 1 to 3, and both a start
        // and an end summary become pending.
        fragment.subscribeItem(Move.Direction.NEXT)
        assertEquals(listOf(1, 2, 3), fragment.primaryContentSub.currentItems().map { it.verse })
        assertEquals(1002, data.getStartSummary())
        assertEquals(1001, data.getEndSummary())
        // Drains the for-result queue so the count below sees only what the third NEXT launches.
        generateSequence { shadowOf(main).nextStartedActivityForResult }.toList()

        fragment.subscribeItem(Move.Direction.NEXT)
        // Reads the queue until null, collecting a start summary, an end summary and a quiz, each
        // told apart by its extra.
        val launched = generateSequence { shadowOf(main).nextStartedActivityForResult?.intent }.toList()
        assertEquals(3, launched.size)
        assertEquals(1002, launched.single { it.hasExtra("chapter_summary_Start") }.getIntExtra("chapter_summary_Start", 0))
        assertEquals(1001, launched.single { it.hasExtra("chapter_summary_End") }.getIntExtra("chapter_summary_End", 0))
        assertEquals(1001, launched.single { it.hasExtra("quiz_id") }.getIntExtra("quiz_id", 0))
        // Used ones are cleared; entering John 3 made that chapter's own pending.
        assertEquals("John", fragment.primaryContentSub.currentItems()[0].bookTitle)
        assertEquals(43003, data.getStartSummary())
        assertEquals(1002, data.getEndSummary())
        assertEquals("1002", data.getQuizId())

        // CURRENT reloads the page the view is already on, John 3:16 to 3:18, without moving.
        fragment.subscribeItem(Move.Direction.CURRENT)
        assertEquals(listOf(16, 17, 18), fragment.primaryContentSub.currentItems().map { it.verse })

        fragment.binding.fieldCover.performClick()
        assertEquals(View.GONE, fragment.binding.fieldCover.visibility)
        val chapters = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals("Ch. 3", chapters.menu.getItem(0).title.toString())

        // Not shown in Genesis; in John at most five times, and never after its tap.
        repeat(6) { fragment.initBookTutorial() }
        assertEquals(5, PrefsStore.getInt("CATEGORY_GUIDE_COUNT", 0))
        assertEquals(View.GONE, fragment.binding.textSelectBook.visibility)
        PrefsStore.putInt("CATEGORY_GUIDE_COUNT", 0)
        fragment.initBookTutorial()
        assertEquals(View.VISIBLE, fragment.binding.fieldTutorialBook.visibility)
        fragment.binding.fieldTutorialBook.performClick()
        assertTrue(PrefsStore.getBoolean("IS_CLICK_BOOK", false))
        fragment.initBookTutorial()
        assertEquals(1, PrefsStore.getInt("CATEGORY_GUIDE_COUNT", 0))
    }

    @Test
    fun recommendationSlotsAndSideBible() {
        // Port 0 lets the system pick a free port, and the chosen port is read back into the
        // stored URL below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Serves a keyword and three items: one labelled, one with an empty label, and one for a
        // book absent from the sample, which should leave the third slot hidden.
        server.createContext("/r") { ex ->
            val body = """{"keyword":"love","items":[{"label":"God's love","book":"John","chapter":3,"verse":16},
                {"label":"","book":"Genesis","chapter":1,"verse":3},{"label":"x","book":"Nowhere","chapter":1,"verse":1}]}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.createContext("/six") { ex ->
            val body = (1..6).joinToString(",", """{"items":[""", "]}") { """{"book":"Genesis","chapter":1,"verse":$it}""" }.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            PrefsStore.putString(RecommendRepository.KEY_URL, "http://127.0.0.1:${server.address.port}/r")
            // Side index 1 turns on the side panel, whose rows show chapter:verse without the book
            // name.
            PrefsStore.putInt(FontSettings.KEY_SIDE_INDEX, 1)
            start()
            val side = fragment.binding.containerContent.containerMainContent2
            assertEquals(View.VISIBLE, side.root.visibility)
            assertEquals("1:1 In the beginning God created the heaven and the earth.", side.textMainContent1.text.toString())

            val repo = RecommendRepository.getInstance(main)!!
            assertEquals("love", repo.fetch()!!.result()!!.keyword())
            fragment.jumpRecommend()
            // The item with an empty label hides its title row but still gets its book-and-chapter
            // button.
            assertEquals("God's love", rows.textTitle1.text.toString())
            assertEquals("John 3 >", rows.btnExtra1.text.toString())
            assertEquals(View.GONE, rows.textTitle2.visibility)
            assertEquals("Genesis 1 >", rows.btnExtra2.text.toString())
            assertEquals(View.GONE, rows.layoutContent3.visibility)
            rows.btnExtra1.performClick()
            val open = shadowOf(main).nextStartedActivity
            assertEquals(AppContext.actionContentPopup, open.action)
            // The popup intent should carry a list holding the bookIndex that the data manager
            // finds for John 3:16.
            val verse = BibleSessionStore.dataManager.findBook(3, 16, "John")!!
            assertEquals(listOf(verse.bookIndex), open.getSerializableExtra("list"))

            // Six recommendations: the side panel shows the first five
            PrefsStore.putString(RecommendRepository.KEY_URL, "http://127.0.0.1:${server.address.port}/six")
            repo.fetch()
            fragment.jumpRecommend()
            assertEquals(View.VISIBLE, side.layoutContent5.visibility)
            assertTrue(side.textMainContent5.text.startsWith("1:5 And God called the light Day"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun noSideBibleShowsNothing_thenSideInAnotherLanguage() {
        // Writes a one-book, one-verse database, then sets the primary index and flags the catalog
        // for refresh so that start picks up the downloaded file.
        downloadedBible("bible_1017.db", "(1, 'Génesis')", "(1, 1, 1, 1, 'En el principio')")
        PrefsStore.putInt(ReadingModeManager.KEY_PRIMARY_INDEX, 1)
        BibleCatalog.setRefreshNeeded(true)
        start()
        val side = fragment.binding.containerContent.containerMainContent2
        assertEquals(View.GONE, side.root.visibility)
        // RV60 (Spanish) switched on: its books are matched to the KJV ones by id.
        PrefsStore.putInt(FontSettings.KEY_SIDE_INDEX, 0)
        fragment.jumpContent("Genesis", 1, 1)
        assertEquals(View.VISIBLE, side.root.visibility)
        assertEquals("1:1 En el principio", side.textMainContent1.text.toString())
        // Not CURRENT: the first side-list entry drives it.
        PrefsStore.putInt(ReadingModeManager.KEY_SIDE_MODE, 1)
        // Blanking the row first proves that the second jump writes the text again.
        side.textMainContent1.text = ""
        fragment.jumpContent("Genesis", 1, 1)
        assertEquals("1:1 En el principio", side.textMainContent1.text.toString())
    }

    @Test
    fun longPressOpensLinkMenu() {
        start()
        assertFalse(rows.root.performLongClick())
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(main.getString(R.string.txt_copy_link), menu.menu.getItem(0).title.toString())
        // Invokes the listener directly with the copy-link item, which should put the verse link
        // on the clipboard.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://share.example.org/verse?b=Genesis&c=1&v=1", clip.getItemAt(0).text.toString())
    }
}
