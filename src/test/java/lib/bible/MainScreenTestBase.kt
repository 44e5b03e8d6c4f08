/*
 * Shared Robolectric set-up for the main-screen tests. downloadedBible writes a small bible
 * database into the app's files directory. Before each test, the base class installs a WorkManager
 * that runs work synchronously and stores a guide step and a bible type. Subclasses may overwrite
 * those preferences and then call launch, which takes MainActivity through its full lifecycle and
 * drains the main looper. The extension helpers then read started activities and view visibility.
 */
package lib.bible

import android.Manifest
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.PrefsStore
import lib.page.core.QuizSettings
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings

/** A bible file in the app's schema in filesDir, as if downloaded; [books] and [verses] are SQL value lists. */
fun downloadedBible(name: String, books: String, verses: String) =
    SQLiteDatabase.openOrCreateDatabase(File(RuntimeEnvironment.getApplication().filesDir, name), null).use {
        // Both tables start empty, so the INSERT lists must give one value per column in this
        // order: books (id, name) and verses (id, book, chapter, verse, text).
        it.execSQL("CREATE TABLE books (id INTEGER PRIMARY KEY, name TEXT)")
        it.execSQL("CREATE TABLE verses (id INTEGER PRIMARY KEY, book INTEGER, chapter INTEGER, verse INTEGER, text TEXT)")
        it.execSQL("INSERT INTO books VALUES $books")
        it.execSQL("INSERT INTO verses VALUES $verses")
    }

/** Main-screen set-up: test WorkManager, tutorial seen, christian type stored. */
abstract class MainScreenTestBase {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun initMain() {
        // SynchronousExecutor runs enqueued work on the calling thread, so work started during
        // launch has finished before any assertion runs.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        PrefsStore.putInt(QuizSettings.KEY_GUIDE_STEP, 1)
        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE)
    }

    fun grantAll() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun launch(intent: Intent = Intent(app, MainActivity::class.java)): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }

    /**
     * Each call removes the returned intent from the shadow's queue, so the next call yields the
     * following started activity, or null once the queue is empty.
     */
    fun MainActivity.next(): Intent? = shadowOf(this).nextStartedActivity

    /** Actions of every activity started since the last look (permission requests included). */
    fun MainActivity.startedActions() = generateSequence { next() }.map { it.action }.toList()

    fun View.shown() = visibility == View.VISIBLE
}
