/*
 * Tests the bible catalogue and the translation dialog opened from the main screen's action bar.
 * The catalogue list is set through the system property remoteconfig.bible_list_es, and
 * catalogue() forces a rebuild before reading it. openDialogWithBibleServer() starts a local HTTP
 * server and stores its address as the bible server, so downloads reach a handler written in each
 * test. MainActivity is launched on the first openDialog() call and cached in main, so later
 * dialogs, choose() and firstRow() all work on that same screen. tearDown clears the property and
 * stops the server, because system properties last for the whole JVM.
 */
package lib.bible.popup

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import lib.bible.MainActivity
import lib.bible.MainScreenTestBase
import lib.bible.R
import lib.bible.downloadedBible
import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.BibleCatalog
import lib.page.core.BibleSessionStore
import lib.page.core.BibleSetupManager
import lib.page.core.FavoriteStore
import lib.page.core.FontSettings
import lib.page.core.ModeKeys
import lib.page.core.PrefsManager
import lib.page.core.PrefsStore
import lib.page.core.ReadingModeManager
import lib.page.core.ad.nativead.AdDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The bible catalogue and the translation dialog, from the main screen. */
@RunWith(RobolectricTestRunner::class)
class BibleCatalogueTest : MainScreenTestBase() {
    /**
     * Holds a chr-type KJV, whose database is in the app's assets, and a cck-type LPD. Other tests
     * write substring(1) to drop the opening bracket, so that entries can be put in front of these
     * two.
     */
    private val kjvOnly = """[{"shortName":"KJV","fileName":"bible_400_v20140621111859.db.zip","language":"en","type":"chr","fullName":""},
        {"shortName":"LPD","fileName":"bible_1023.db.zip","language":"es","type":"cck","fullName":"El libro"}]"""
    private var server: HttpServer? = null

    @After
    fun tearDown() {
        // An empty json clears the property so the next test starts without a remote list.
        remote("")
        // stop(0) closes the server at once without waiting for open exchanges.
        server?.stop(0)
    }

    private fun remote(json: String) {
        System.setProperty("remoteconfig.bible_list_es", json)
    }

    /** The catalogue as the app holds it, reloaded for this test's settings. */
    private fun catalogue(): BibleCatalog {
        // Marks the catalogue for rebuild, so getBibleData() reads the current property and prefs
        // instead of returning what an earlier call built.
        BibleCatalog.setRefreshNeeded(true)
        return PrefsManager.getBibleData()
    }

    private var main: MainActivity? = null

    private fun openDialog(): DialogSelectBible {
        // Launches MainActivity only on the first call in a test and keeps it in the field. Every
        // later call reuses that activity and its action bar.
        val main = main ?: launch(Intent(app, MainActivity::class.java).putExtra("NOTI_REQUEST_PASS", true)).get().also { main = it }
        main.mMainFragment.mActionBar.openBibleDialog()
        idle()
        // The dialog is taken as the latest one shown, so openBibleDialog() must have shown it by
        // the end of idle(). The cast fails if another dialog was shown after it.
        return ShadowDialog.getLatestDialog() as DialogSelectBible
    }

    /** Serves /bible/ through [handler] as the bible server, then opens the dialog on the bundled list. */
    private fun openDialogWithBibleServer(handler: HttpHandler): DialogSelectBible {
        // Port 0 lets the system pick a free port, which is read back from address.port below.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/bible/", handler)
            start()
        }
        // The server path /bible matches the context created above. With the property empty and no
        // list saved in a fresh test, the fallback list RV60, KJV applies, so row 0 is RV60 and
        // its file is requested as /bible/bible_1017.db.
        PrefsStore.putString(BibleCatalog.KEY_BIBLE_SERVER, "http://127.0.0.1:${server!!.address.port}/bible")
        remote("")
        catalogue()
        return openDialog()
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, hence the !!.
     */
    private fun DialogSelectBible.row(i: Int): View =
        findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(i)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id)

    /** Closes a full-screen ad if one is up, as the user would. */
    private fun closeAd() {
        idle()
        // cancel() rather than dismiss(), so any cancel listener on the ad runs, as on a back
        // press.
        ShadowDialog.getShownDialogs().filterIsInstance<AdDialog>().filter { it.isShowing }.forEach { it.cancel() }
        idle()
    }

    @Test
    fun remoteListIsSavedThenSavedListThenFallback() {
        remote(kjvOnly)
        // LPD is cck while the default stored type lists chr bibles, so only KJV is listed. The
        // saved raw json still holds LPD.
        assertEquals(listOf("KJV"), catalogue().getBibleNames())
        assertTrue(PrefsStore.getString("RC_BIBLE_LIST", "").contains("LPD"))
        assertEquals(400, PrefsStore.getInt(PrefsManager.KEY_QUIZ_BASE, 0))

        remote("")
        assertEquals(listOf("KJV"), catalogue().getBibleNames())

        // With neither a property nor a saved list, the built-in list applies and the quiz base
        // changes with it.
        PrefsStore.putString("RC_BIBLE_LIST", null)
        assertEquals(listOf("RV60", "KJV"), catalogue().getBibleNames())
        assertEquals(1017, PrefsStore.getInt(PrefsManager.KEY_QUIZ_BASE, 0))
    }

    @Test
    fun malformedJsonFallsBackByStoredType() {
        // The json cannot be parsed and KBIBLE is stored, so the fallback is the Catholic list,
        // which holds LPD alone.
        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.KBIBLE)
        remote("""[{"shortName":""")
        val catalog = catalogue()
        assertEquals(listOf("LPD"), catalog.getBibleNames())
        assertEquals("cck", catalog.getCurrentType())
        assertEquals(1023, PrefsStore.getInt(PrefsManager.KEY_QUIZ_BASE, 0))
    }

    @Test
    fun dialogListsBiblesWithSelectionAndLock() {
        // Index 1 chooses KJV in the list built below, so KJV is ticked and bold.
        PrefsStore.putInt(ReadingModeManager.KEY_PRIMARY_INDEX, 1)
        // RV60 goes in front of kjvOnly's entries, making RV60, KJV, LPD. The chr filter leaves
        // RV60 at row 0 and KJV at row 1.
        remote("""[{"shortName":"RV60","fileName":"bible_1017.db.zip","language":"es","type":"chr","fullName":"Reina Valera 1960"},""" +
            kjvOnly.substring(1))
        catalogue()
        val dialog = openDialog()
        val rv60 = dialog.row(0)
        val kjv = dialog.row(1)
        assertEquals("RV60", rv60.text(R.id.text_bible).text.toString())
        // RV60 has a full name to show; KJV's fullName is empty, so the field is hidden.
        assertEquals(View.VISIBLE, rv60.text(R.id.text_bible_full).visibility)
        assertEquals(View.GONE, kjv.text(R.id.text_bible_full).visibility)
        // KJV is bundled in assets/databases, RV60 is not
        assertEquals(View.VISIBLE, rv60.findViewById<View>(R.id.layout_lock).visibility)
        assertEquals(View.GONE, kjv.findViewById<View>(R.id.layout_lock).visibility)
        assertEquals(View.VISIBLE, kjv.findViewById<View>(R.id.img_check).visibility)
        assertEquals(Typeface.BOLD, kjv.text(R.id.text_bible).typeface.style and Typeface.BOLD)
        // The locked RV60's icon is dimmed to 0.3 alpha and shows flag_es, matching its language
        // es.
        assertEquals(0.3f, rv60.findViewById<ImageView>(R.id.img_icon).alpha)
        val flag = rv60.findViewById<ImageView>(R.id.img_icon).drawable
        assertEquals(R.drawable.flag_es, shadowOf(flag).createdFromResId)
    }

    @Test
    fun lockedBibleDownloadsThenTapSelectsAndClosesThroughAd() {
        // A real bible database, so that the chosen bible opens in the reading view
        val body = app.assets.open("databases/bible_400_v20140621111859.db").readBytes()
        // available decides the handler's answer: 404 for the first tap, then the asset bytes for
        // /bible/bible_1017.db. requests is replaced before each tap, so each await counts exactly
        // one request.
        var available = false
        var requests = CountDownLatch(1)
        val dialog = openDialogWithBibleServer { ex ->
            val ok = available && ex.requestURI.path == "/bible/bible_1017.db"
            // In HttpServer a length of -1 means no body follows, and a positive length fixes the
            // body size.
            ex.sendResponseHeaders(if (ok) 200 else 404, if (ok) body.size.toLong() else -1)
            if (ok) ex.responseBody.write(body)
            ex.close()
            requests.countDown()
        }
        // The database is saved under filesDir with the catalogue's file name minus .zip, the same
        // name that is requested from the server.
        val saved = File(app.filesDir, "bible_1017.db")
        // No stored choice: the first bible whose file is here (bundled KJV) is ticked
        assertEquals(View.VISIBLE, dialog.row(1).findViewById<View>(R.id.img_check).visibility)

        // A failed download leaves the bible locked and no file behind
        dialog.row(0).findViewById<View>(R.id.layout_item).performClick()
        // await only covers the server thread. The sleep and idle() let the app's download work
        // finish and post its result to the main looper.
        assertTrue(requests.await(5, TimeUnit.SECONDS))
        Thread.sleep(200); idle()
        assertFalse(saved.exists())
        assertEquals(View.VISIBLE, dialog.row(0).findViewById<View>(R.id.layout_lock).visibility)

        available = true
        requests = CountDownLatch(1)
        dialog.row(0).findViewById<View>(R.id.layout_item).performClick()
        assertTrue(requests.await(5, TimeUnit.SECONDS))
        val row = dialog.row(0)
        val deadline = System.currentTimeMillis() + 5000
        // Polls until the progress field hides and the file holds every byte. The assert inside
        // fails the test after 5 s.
        while (row.findViewById<View>(R.id.progress_field).visibility == View.VISIBLE || saved.length() < body.size) {
            assertTrue(System.currentTimeMillis() < deadline)
            Thread.sleep(20); idle()
        }
        idle()
        assertEquals(body.size.toLong(), saved.length())
        // The progress text keeps its percentage form, such as 100%, after the download ends.
        assertTrue(row.text(R.id.text_progress).text.matches(Regex("\\d+%")))
        assertEquals(View.GONE, row.findViewById<View>(R.id.layout_lock).visibility)

        // Tapping the row, now unlocked, chooses RV60 instead of downloading it.
        row.findViewById<View>(R.id.layout_item).performClick()
        closeAd()
        assertFalse(dialog.isShowing)
        // The action bar's listener applies the choice: title and the next dialog's ticked row agree
        assertEquals("RV60", main!!.mMainFragment.mActionBar.binding.textActionbarTitle.text.toString())
        // A new dialog from the same MainActivity ticks row 0, so the choice was stored.
        assertEquals(View.VISIBLE, openDialog().row(0).findViewById<View>(R.id.img_check).visibility)
    }

    @Test
    fun cutOffDownloadRelocksAndAnUnsizedOneCompletes() {
        val body = app.assets.open("databases/bible_400_v20140621111859.db").readBytes()
        // While cutOff is true, the handler announces the full length but sends only half. Once it
        // is false, length 0 makes HttpServer send the body chunked with no Content-Length.
        var cutOff = true
        val dialog = openDialogWithBibleServer { ex ->
            // Cut off: half of the announced length, then the connection closes. Else no length.
            ex.sendResponseHeaders(200, if (cutOff) body.size.toLong() else 0)
            // runCatching swallows the IOException that closing a fixed-length response raises
            // when fewer bytes were written than announced.
            runCatching { ex.responseBody.write(body, 0, if (cutOff) body.size / 2 else body.size); ex.close() }
        }
        val saved = File(app.filesDir, "bible_1017.db")
        val row = dialog.row(0)
        // Taps the row, then idles at least once so the tap's work starts. It keeps waiting until
        // the lock has the expected visibility and the progress field is gone, and fails after 5
        // s.
        fun tapAndWait(lock: Int) {
            row.findViewById<View>(R.id.layout_item).performClick()
            val deadline = System.currentTimeMillis() + 5000
            do {
                assertTrue(System.currentTimeMillis() < deadline)
                Thread.sleep(20); idle()
            } while (row.findViewById<View>(R.id.layout_lock).visibility != lock || row.findViewById<View>(R.id.progress_field).visibility != View.GONE)
        }
        // A short read locks the row again and leaves no partial file.
        tapAndWait(View.VISIBLE)
        assertFalse(saved.exists())

        cutOff = false
        tapAndWait(View.GONE)
        assertEquals(body.size.toLong(), saved.length())

        // The download-complete event reaches the dialog without an error
        val errors = ArrayList<Any>()
        // EventBus posts a SubscriberExceptionEvent when a subscriber throws, so an empty list
        // means the dialog's handler ran without error.
        val subscriber = object { @Subscribe fun on(e: SubscriberExceptionEvent) { errors.add(e) } }
        EventBus.getDefault().register(subscriber)
        EventBus.getDefault().post(DialogSelectBible.BibleAdapter.DownloadCompleteEvent())
        // Unregistered before the assert, so a failing test leaves no subscriber behind.
        EventBus.getDefault().unregister(subscriber)
        assertEquals(emptyList<Any>(), errors)
    }

    @Test
    fun sideBibleWithoutItsOwnChoiceIsTheStoredPrimary() {
        PrefsStore.putInt(ReadingModeManager.KEY_PRIMARY_INDEX, 1)
        // onReset() rebuilds the setup from stored prefs. With no side choice stored, index 1 of
        // the fallback list RV60, KJV gives KJV.
        val catalog = BibleSetupManager().apply { onReset() }
        assertEquals("KJV", catalog.getSideBibleDbName())
    }

    /** RV60's file as if downloaded: Génesis 1:1 and Juan 3:16, under other row ids than the KJV's. */
    private fun downloadRv60() = downloadedBible("bible_1017.db", "(1, 'Génesis'), (43, 'Juan')",
        "(1, 1, 1, 1, 'En el principio'), (2, 43, 3, 16, 'Porque de tal manera amó Dios al mundo')")

    /**
     * The first verse text shown in the main reading column.
     */
    private fun firstRow() = main!!.mMainFragment.binding.containerContent.containerMainContent1.textMainContent1

    /**
     * Opens a dialog on the cached MainActivity, taps the given row and closes the ad that
     * follows.
     */
    private fun choose(row: Int) {
        openDialog().row(row).findViewById<View>(R.id.layout_item).performClick()
        closeAd()
    }

    @Test
    fun anotherTranslationOpensAtTheSameVerse() {
        // RV60's file now exists, so it can be chosen; index 1 keeps KJV as the starting reading.
        downloadRv60()
        PrefsStore.putInt(ReadingModeManager.KEY_PRIMARY_INDEX, 1)
        catalogue()
        // Opening and dismissing the dialog launches MainActivity, which jumpContent needs.
        openDialog().dismissImmediately()
        // The reading is at John 3:16 in KJV. RV60 holds that verse as book 43, chapter 3, verse
        // 16 under another row id, so the check shows the verse is found by book, chapter and
        // verse.
        main!!.mMainFragment.jumpContent("John", 3, 16)
        choose(0)
        assertEquals("RV60", main!!.mMainFragment.mActionBar.binding.textActionbarTitle.text.toString())
        assertEquals("Porque de tal manera amó Dios al mundo", firstRow().text.toString())
    }

    @Test
    fun anArabicChoiceTurnsTheRowsRightToLeft() {
        downloadRv60()
        // SVD reuses RV60's downloaded file with language ar, so row 0 can be chosen; row 1 is KJV
        // with language en.
        remote("""[{"shortName":"SVD","fileName":"bible_1017.db.zip","language":"ar","type":"chr","fullName":""},""" + kjvOnly.substring(1))
        catalogue()
        choose(0)
        // getRawTextDirection is hidden API, so it is called by reflection. It returns the
        // direction set on the view itself.
        assertEquals(View.TEXT_DIRECTION_RTL, ReflectionHelpers.callInstanceMethod<Int>(firstRow(), "getRawTextDirection"))
        choose(1)
        assertEquals(View.TEXT_DIRECTION_LTR, ReflectionHelpers.callInstanceMethod<Int>(firstRow(), "getRawTextDirection"))
    }

    @Test
    fun aBibleWithoutItsFileNeverShowsAnotherTranslation() {
        // Christian list: the stored RV60 has no file, so the bundled KJV is picked instead
        PrefsStore.putInt(ReadingModeManager.KEY_PRIMARY_INDEX, 0)
        assertEquals("KJV", catalogue().getBibleName())
        // Catholic list: LPD alone has no file, so nothing is chosen and the empty message shows
        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.KBIBLE)
        // -1 means no stored choice.
        PrefsStore.putInt(ReadingModeManager.KEY_PRIMARY_INDEX, -1)
        catalogue()
        // Opening the dialog launches MainActivity. With nothing chosen, the title falls back to
        // the app name and the reading shows the empty message.
        openDialog().dismissImmediately()
        assertEquals(app.getString(R.string.app_name), main!!.mMainFragment.mActionBar.binding.textActionbarTitle.text.toString())
        assertEquals(app.getString(R.string.txt_empty_verse), firstRow().text.toString())
    }

    @Test
    fun sideBibleChoiceShowsItBesideTheReading() {
        downloadRv60()
        PrefsStore.putInt(ReadingModeManager.KEY_PRIMARY_INDEX, 1)
        catalogue()
        val dialog = openDialog()
        // With a primary bible chosen, the side button switches to multi mode and closes the
        // dialog.
        dialog.findViewById<View>(R.id.button_set_side_bible).performClick()
        closeAd()
        assertFalse(dialog.isShowing)
        assertEquals(ModeKeys.Mode.multiMode(), BibleCatalog.getMode())
        // Choosing RV60 as primary keeps the earlier KJV beside it: each column shows its bible's
        // Genesis 1:1.
        choose(0)
        val side = main!!.mMainFragment.binding.containerContent.containerMainContent2
        assertEquals("En el principio", firstRow().text.toString())
        assertEquals(View.VISIBLE, side.root.visibility)
        assertEquals("In the beginning God created the heaven and the earth.", side.textMainContent1.text.toString())

        // A second press of the side button hides the side column again.
        openDialog().findViewById<View>(R.id.button_set_side_bible).performClick()
        closeAd()
        assertEquals(View.GONE, side.root.visibility)
    }

    @Test
    fun favouritesReloadTheReading() {
        catalogue()
        val dialog = openDialog()
        val favorite = dialog.findViewById<View>(R.id.item_favorite)
        favorite.performClick()
        // With no favourites stored, the button only shows a toast.
        assertEquals(app.getString(R.string.err_no_favorite_items), ShadowToast.getTextOfLatestToast())

        // The favourite choice reloads the reading view at the stored position
        BibleSessionStore.dataManager.setPosition(BibleSessionStore.dataManager.findBook(3, 16, "John")!!)
        PrefsStore.putString(FavoriteStore.KEY_FAVORITES, "3,5")
        favorite.performClick()
        assertEquals(ModeKeys.Mode.favoriteMode(), BibleCatalog.getMode())
        assertTrue(firstRow().text.startsWith("For God so loved"))
        closeAd()
        assertFalse(dialog.isShowing)

        val again = openDialog()
        again.findViewById<View>(R.id.button_set_side_bible).performClick()
        // A side bible is refused while favourite mode is on, and the mode stays as it was.
        assertEquals(app.getString(R.string.err_prohibit_favorite_with_side_bible), ShadowToast.getTextOfLatestToast())
        assertEquals(ModeKeys.Mode.favoriteMode(), BibleCatalog.getMode())
    }
}
