/*
 * Robolectric tests of the main screen's delivery flow. Each test seeds preferences, the session
 * JSON and BibleSessionStore, launches the main activity, then checks the next started intent, the
 * floating flag bindings or WorkManager's unique work. Event-bus posts drive the flags directly,
 * and activity results are fed back with receiveResult. Two tests poll the main looper while work
 * on other threads finishes. Preferences are the state shared between test and app, so what is
 * stored before launch decides which delivery opens first.
 */
package lib.bible

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.Gson
import lib.bible.overlay.OverlayAdActivity
import lib.bible.overlay.OverlayDeliveryGuide
import lib.bible.pray.PrayActivity
import lib.bible.pray.PraySummaryFragment
import lib.bible.userdelivery.UserDeliveryActivity
import lib.bible.utils.EmotionNotiWorker
import lib.bible.utils.PrayNotiWorker
import lib.bible.utils.RecordWorker
import lib.bible.utils.RestartWorker
import lib.page.core.BaseApplication2
import lib.page.core.BibleDataManager
import lib.page.core.BibleSessionStore
import lib.page.core.BookLoadedEvent
import lib.page.core.ChapterStartDialog
import lib.page.core.DeliveryData
import lib.page.core.IconFlagEvent
import lib.page.core.LanguageDetector
import lib.page.core.OverlaySettings
import lib.page.core.PrefsStore
import lib.page.core.QuizSettings
import lib.page.core.ReadingModeManager
import lib.page.core.RecommendEvent
import lib.page.core.RecommendRepository
import lib.page.core.UserSession
import lib.page.core.weather.DialogWeatherSettingCore
import lib.page.core.weather.WeatherActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** Deliveries on opening, the floating flags from bus events, background work. */
@RunWith(RobolectricTestRunner::class)
class MainDeliveryTest : MainScreenTestBase() {

    /**
     * Stores the delivery queue as a JSON list of DeliveryData with a null second field, in the
     * order given.
     */
    private fun queue(vararg types: String) = PrefsStore.putString(
        ReadingModeManager.KEY_DELIVERY_QUEUE, Gson().toJson(types.map { DeliveryData(it, null) })
    )

    /**
     * Blocks on the future, so it returns the current work infos for that unique name, and an
     * empty list if it was never enqueued.
     */
    private fun unique(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()

    @Test
    fun quizBeforeChapterEndThenChapterEnd() {
        grantAll()
        BibleSessionStore.setQuizId("12")
        BibleSessionStore.setChapterEndSummary(5)
        PrefsStore.putBoolean(PraySummaryFragment.chapterEndKey(), true)
        // With a quiz id and a chapter-end summary both pending, the quiz opens first as
        // PrayActivity, and its id is consumed.
        val controller = launch()
        val quiz = controller.get().next()!!
        assertEquals(PrayActivity::class.java.name, quiz.component!!.className)
        assertEquals(12, quiz.getIntExtra("quiz_id", 0))
        assertNull(BibleSessionStore.getQuizId())

        // Pausing and resuming lets the main screen open the next pending item, here chapter end
        // summary 5.
        controller.pause().resume()
        idle()
        assertEquals(5, controller.get().next()!!.getIntExtra("chapter_summary_End", 0))
    }

    @Test
    fun prayFinishCodeClosesMain() {
        grantAll()
        BibleSessionStore.setQuizId("12")
        val main = launch().get()
        // Returning PrayActivity's finish code as the result closes the main activity.
        shadowOf(main).receiveResult(main.next()!!, PrayActivity.finishResultCode(), null)
        assertTrue(main.isFinishing)
    }

    @Test
    fun chapterStartDeliveryAtFirstVerse() {
        grantAll()
        PrefsStore.putString(BibleDataManager.KEY_BOOK, "Genesis")
        BibleSessionStore.setChapterStartSummary(1001)
        // The stored chapter-start summary is opened on launch and then cleared from the store.
        assertEquals(1001, launch().get().next()!!.getIntExtra("chapter_summary_Start", 0))
        assertNull(BibleSessionStore.getChapterStartSummary())
    }

    @Test
    fun chapterStartOpensAfterReadingIntoTheChapter() {
        grantAll()
        PrefsStore.putBoolean(LanguageDetector.KEY_QUIZ_DELIVERY, false)
        val controller = launch()
        val main = controller.get()
        // After a jump to chapter 2 of Genesis and a resume, the next intent is the chapter-start
        // summary 1002.
        main.mMainFragment.jumpContent("Genesis", 2, 1)
        main.startedActions()
        controller.pause().resume()
        idle()
        assertEquals(1002, main.next()!!.getIntExtra("chapter_summary_Start", 0))
    }

    @Test
    fun doneDeliveryInFirstDayShowsNoFlag() {
        grantAll()
        queue("note", "todo")
        val main = launch().get()
        // Finishing the first delivery with delivery_done while REG_DAILY_PRAY is unset shows no
        // floating flag and stores a registration time.
        shadowOf(main).receiveResult(main.next()!!, Activity.RESULT_OK, Intent().putExtra("delivery_done", true))
        assertFalse(main.binding.floatingDelivery.root.shown())
        assertTrue(PrefsStore.getLong("REG_DAILY_PRAY", 0) > 0)
    }

    @Test
    fun overlayGuideShownOnce() {
        grantAll()
        // Any session holding an overlay_config, even an empty one, plus the enabled flag makes
        // launch add the guide fragment, and the second launch skips it because the shown flag is
        // now stored.
        PrefsStore.putString(UserSession.KEY_SESSION, """{"overlay_config":{}}""")
        PrefsStore.putBoolean(OverlayAdActivity.overlayEnabledKey(), true)
        assertTrue(launch().get().supportFragmentManager.fragments.any { it is OverlayDeliveryGuide })
        assertTrue(PrefsStore.getBoolean(OverlayAdActivity.guideShownKey(), false))
        assertFalse(launch().get().supportFragmentManager.fragments.any { it is OverlayDeliveryGuide })
    }

    @Test
    fun doneDeliveryShowsFloatingFlagForTheNext() {
        grantAll()
        // The registration time is two days back, so the first-day case above no longer hides the
        // flag.
        PrefsStore.putLong("REG_DAILY_PRAY", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
        PrefsStore.putBoolean(DialogWeatherSettingCore.WEATHER_DELIVERY_ENABLED, true)
        // An arrive time of 1 ms is long past, so weather counts as due.
        PrefsStore.putLong(DialogWeatherSettingCore.WEATHER_DELIVERY_ARRIVE_TIME, 1L)
        queue("note", "weather")
        val main = launch().get()
        val note = main.next()!!
        assertEquals(UserDeliveryActivity::class.java.name, note.component!!.className)
        assertEquals("note", note.getStringExtra("type"))

        // The memo screen's done button moves the note to tomorrow and reports delivery_done.
        val screen = Robolectric.buildActivity(UserDeliveryActivity::class.java, note).setup().get()
        ((screen.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout)
            .getChildAt(2) as Button).performClick()
        assertTrue(PrefsStore.getLong("MY_NOTE_DELIVERY_ARRIVE_TIME", 0) > System.currentTimeMillis())
        // Feeding the memo screen's own result back to main brings up the flag for the next queued
        // item, weather.
        shadowOf(main).receiveResult(note, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        idle()

        val flag = main.binding.floatingDelivery
        assertTrue(flag.root.shown())
        // The flag count is today's daily count plus one.
        assertEquals("${LanguageDetector.getInstance().getDailyCount() + 1}", flag.textDeliveryCount.text.toString())
        assertEquals(main.getString(R.string.weather_delivery_name), flag.flagSubComment.text.toString())
        // Tapping the flag opens the weather screen and hides the flag.
        flag.quizFlagBtn.performClick()
        assertEquals(WeatherActivity::class.java.name, main.next()!!.component!!.className)
        assertFalse(flag.root.shown())
    }

    @Test
    fun recommendEventShowsRecommendFlag() {
        grantAll()
        PrefsStore.putString(UserSession.KEY_SESSION, "{}")
        val main = launch().get()
        // A recommend event with a keyword shows the recommend flag and puts the keyword into its
        // text, and the row inserted before the tap gives the fetch something to open.
        EventBus.getDefault().post(RecommendEvent(true, false, true, "Psalm 23"))
        assertTrue(main.binding.floatingQuiz.root.shown())
        assertEquals(main.getString(R.string.txt_recoomend_flating_ment, "Psalm 23"), main.binding.floatingQuiz.flagComment.text.toString())
        RecommendRepository.getInstance(app)!!.writableDatabase.execSQL("INSERT INTO recommend VALUES ('Start', 'Genesis', 1, 1)")
        main.binding.floatingQuiz.quizFlagBtn.performClick()
        // Fetched on Default, shown back on the main looper.
        repeat(500) { if (ShadowDialog.getLatestDialog() !is ChapterStartDialog) { Thread.sleep(20); idle() } }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // A recommend event whose first argument is false hides the flag again.
        EventBus.getDefault().post(RecommendEvent(false, false, true))
        assertFalse(main.binding.floatingQuiz.root.shown())
    }

    @Test
    fun chapterFlagTapOpensChapterSummary() {
        grantAll()
        PrefsStore.putString(UserSession.KEY_SESSION, "{}")
        val main = launch().get()
        main.startedActions()
        // The reading view has stored its position: that chapter is the next item.
        val next = BibleSessionStore.nextItems()[0]
        EventBus.getDefault().post(RecommendEvent(true, false))
        assertTrue(main.binding.floatingQuiz.root.shown())
        main.binding.floatingQuiz.quizFlagBtn.performClick()
        val summary = main.next()!!
        assertEquals(next.chapter, summary.getIntExtra("chapter_summary_id", 0))
        assertEquals(BibleSessionStore.getBookId(next.bookTitle), summary.getIntExtra("book_id", 0))
        assertTrue(summary.getBooleanExtra("delivery_pray_152_icon", false))
    }

    @Test
    fun bookLoadedShowsQuizFlagAndTapOpensQuiz() {
        grantAll()
        val main = launch().get()
        main.startedActions()
        PrefsStore.putString(BibleDataManager.KEY_BOOK, "Genesis")
        PrefsStore.putInt(BibleDataManager.KEY_CHAPTER, 1)
        val bookId = BibleSessionStore.getBookId("Genesis")
        // The quiz count comes from the session's quiz_counts under the key "bookId:chapter", so 3
        // stored for chapter 1 shows as the flag number 3.
        PrefsStore.putString(UserSession.KEY_SESSION, """{"quiz_counts":{"$bookId:1":3}}""")
        PrefsStore.putBoolean(LanguageDetector.KEY_QUIZ_DELIVERY, false)
        // Posted after the book and chapter are stored, the event shows the quiz flag for Genesis
        // 1, and tapping it opens the quiz for that chapter.
        EventBus.getDefault().post(BookLoadedEvent(true))
        val flag = main.binding.floatingQuiz
        assertEquals("3", flag.textFlagCount.text.toString())
        assertEquals(main.getString(R.string.quiz_animation_comment, "Genesis", 1), flag.flagComment.text.toString())
        flag.quizFlagBtn.performClick()
        val quiz = main.next()!!
        assertEquals(1, quiz.getIntExtra("quiz_chapter", 0))
        assertEquals(bookId, quiz.getIntExtra("book_id", 0))
    }

    @Test
    fun notiWorkersPostPrayAndEmotion() {
        // Both notification switches and a session are set before the two workers run, and each of
        // them posts one notification.
        PrefsStore.putBoolean("NOTIFICATION_PRAY", true)
        PrefsStore.putBoolean("NOTIFICATION_EMOTION", true)
        PrefsStore.putString(UserSession.KEY_SESSION, "{}")
        WorkManager.getInstance(app).enqueue(listOf(OneTimeWorkRequest.from(PrayNotiWorker::class.java),
            OneTimeWorkRequest.from(EmotionNotiWorker::class.java))).result.get()
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The content is built on IO and posted back on the main looper.
        repeat(500) { if (nm.allNotifications.size < 2) { Thread.sleep(20); idle() } }
        assertEquals(2, nm.allNotifications.size)
    }

    @Test
    fun iconFlagHoldsChapterDeliveriesUntilResume() {
        grantAll()
        val controller = launch()
        val main = controller.get()
        main.startedActions()
        BibleSessionStore.setChapterEndSummary(5)
        PrefsStore.putBoolean(PraySummaryFragment.chapterEndKey(), true)
        EventBus.getDefault().post(IconFlagEvent(true))
        // While the icon flag event holds, checkPermissions starts nothing, and the chapter-end
        // summary opens only after pause and resume.
        main.checkPermissions()
        assertTrue(main.startedActions().isEmpty())
        controller.pause().resume()
        idle()
        assertEquals(5, main.next()!!.getIntExtra("chapter_summary_End", 0))
    }

    @Test
    fun workStartEnqueuesByPreference() {
        // With only the pray notification enabled, launch enqueues the main, daily record and pray
        // work, but no emotion work.
        PrefsStore.putBoolean("NOTI_PRAY_ENABLE", true)
        launch()
        assertEquals(WorkInfo.State.ENQUEUED, unique(app.packageName).single().state)
        assertEquals(WorkInfo.State.ENQUEUED, unique(app.packageName + "_dailyRecord").single().state)
        assertEquals(WorkInfo.State.ENQUEUED, unique("${app.packageName}.noti.pray").single().state)
        assertTrue(unique("${app.packageName}.noti.emotion").isEmpty())

        PrefsStore.putBoolean("NOTI_PRAY_ENABLE", false)
        launch()
        // Relaunching with pray off cancels that unique work rather than removing it, so its
        // single entry reads CANCELLED.
        assertEquals(WorkInfo.State.CANCELLED, unique("${app.packageName}.noti.pray").single().state)
    }

    @Test
    fun leavingSchedulesOverlayWorkerWhichOpensOverlay() {
        grantAll()
        // The 45 minute delay preference becomes the worker's initial delay of 2,700,000 ms.
        PrefsStore.putInt(OverlaySettings.delayKey(), 45)
        PrefsStore.putBoolean(OverlayAdActivity.overlayEnabledKey(), true)
        // userLeaving both schedules the overlay work and moves the app's lifecycle state to
        // BACKGROUND.
        launch().userLeaving()
        val work = unique(OverlaySettings.workName()).single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        assertEquals(TimeUnit.MINUTES.toMillis(45), work.initialDelayMillis)
        assertEquals(BaseApplication2.LifecycleState.BACKGROUND, BaseApplication2.lifecycleState)

        // Meeting the delay runs the worker, which starts OverlayAdActivity with
        // FLAG_ACTIVITY_NEW_TASK, as Android requires when starting an activity from a
        // non-activity context.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(work.id)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(OverlayAdActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun destroyingSchedulesOverlayWorker() {
        // Even with no permissions granted and no overlay flag set, destroying the activity
        // enqueues the overlay work.
        launch().destroy()
        assertEquals(WorkInfo.State.ENQUEUED, unique(OverlaySettings.workName()).single().state)
    }

    @Test
    fun recordWorkerRecordsOncePerDay() {
        // Running the worker twice on the same day raises the day count only to 1.
        repeat(2) { WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(RecordWorker::class.java)).result.get() }
        assertEquals(1, PrefsStore.getInt(RecordWorker.DAY_COUNT_KEY, 0))
    }

    @Test
    fun restartWorkerStartsLockScreenWithOverlay() {
        grantAll()
        // With all permissions granted, the restart worker turns the lock screen flag on.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(RestartWorker::class.java)).result.get()
        assertTrue(PrefsStore.getBoolean(QuizSettings.KEY_LOCKSCREEN_ON, false))
    }
}
