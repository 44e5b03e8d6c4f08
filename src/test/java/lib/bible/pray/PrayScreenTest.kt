/*
 * Tests the prayer screens: the PraySettingActivity list of prayer rows with checkboxes and time
 * pickers, and PrayActivity opened from a notification-style intent, a chapter summary or quiz
 * intent, or a delivered group of prayers. Each test is driven through stored prefs. signIn()
 * stores a session before every test, events() reads the counters EventLogger keeps, and adsOff()
 * and only_rectangle decide what follows the done button. pray() builds and sets up the activity
 * and then idles the main looper, so posted work settles before any assertion.
 */
package lib.bible.pray

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import lib.bible.R
import lib.bible.tutorial.BibleSelectActivity
import lib.bible.userdelivery.UserDeliveryActivity
import lib.page.core.PrayDataManager
import lib.page.core.PrayGroup
import lib.page.core.PrayHistory
import lib.page.core.PraySettings
import lib.page.core.PrefsStore
import lib.page.core.UserSession
import lib.page.core.util.EventLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrayScreenTest {
    /**
     * Runs before each test, so every screen finds a stored session, even an empty one.
     */
    @Before
    fun signIn() = PrefsStore.putString(UserSession.KEY_SESSION, "{}")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Reads the count stored under COUNT_PREFIX plus the event name, or 0 if the event was never
     * logged.
     */
    private fun events(name: String) = PrefsStore.getInt(EventLogger.COUNT_PREFIX + name, 0)

    private fun pray(intent: Intent) = Robolectric.buildActivity(PrayActivity::class.java, intent).setup().get().also { idle() }

    /** The stand-in network is switched off, so a full-screen ad fails and its listener runs at once. */
    private fun adsOff() = PrefsStore.putBoolean("ad_off_pangle_n", true)

    /**
     * Carries the category code the screen opens; 999 in the last test names a category with no
     * prayer.
     */
    private fun notiIntent(code: String) = Intent().putExtra("open_type", 3).putExtra("category_code", code)

    /** The row of the settings list whose title is [title]. */
    private fun row(main: LinearLayout, title: String): View {
        // Each child of the list is a group: child 0 is its header text and children from 1 on are
        // rows. first() throws if no row has the title.
        val headers = (0 until main.childCount).map { main.getChildAt(it) as LinearLayout }
        return headers.flatMap { h -> (1 until h.childCount).map { h.getChildAt(it) } }
            .first { it.findViewById<TextView>(R.id.text_item_pray_title).text == title }
    }

    private fun View.time() = findViewById<TextView>(R.id.text_item_pray_time).text.toString()

    @Test
    fun settingsScreen() {
        val main = Robolectric.buildActivity(PraySettingActivity::class.java).setup().get()
            .findViewById<LinearLayout>(R.id.pray_setting_main)
        // Two header groups, the first headed Daily prayer.
        assertEquals(2, main.childCount)
        assertEquals("Daily prayer", ((main.getChildAt(0) as LinearLayout).getChildAt(0) as TextView).text)

        val evening = row(main, "Evening prayer")
        assertEquals("21:00 >", evening.time())
        // Unchecking the evening row stores count 0 and disables category 3's item.
        evening.findViewById<CheckBox>(R.id.check_item_pray).performClick()
        assertEquals(0, PrefsStore.getInt("new_pray_evening_count", -1))
        assertEquals(0, PrayDataManager.instance().getItems("3")[0].enabled)

        evening.performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.TimePickerDialog
        picker.updateTime(6, 5)
        // updateTime() followed by the positive click acts as a user picking 06:05 and pressing
        // OK. Both the row and the stored item take the zero-padded time.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE)
        assertEquals("06:05 >", evening.time())
        assertEquals("06:05", PrayDataManager.instance().getItems("3")[0].time)

        val quiz = row(main, "Chapter quiz")
        assertEquals(main.context.getString(R.string.setting_quiz_description), quiz.time())
        // The quiz row shows its description where other rows show a time, and opens no picker.
        assertFalse(quiz.hasOnClickListeners())

        val start = row(main, main.context.getString(R.string.setting_summary_text_one))
        val end = row(main, main.context.getString(R.string.setting_summary_text_two))
        assertTrue(start.findViewById<CheckBox>(R.id.check_item_pray).isChecked)
        // The summary start row is checked by default and the end row is not; checking end stores
        // true under chapterEndKey().
        assertFalse(end.findViewById<CheckBox>(R.id.check_item_pray).isChecked)
        end.findViewById<CheckBox>(R.id.check_item_pray).performClick()
        assertTrue(PrefsStore.getBoolean(PraySummaryFragment.chapterEndKey(), false))
    }

    @Test
    fun settingsRowsSwitchPraySettings() {
        val main = Robolectric.buildActivity(PraySettingActivity::class.java).setup().get()
            .findViewById<LinearLayout>(R.id.pray_setting_main)
        // Unchecking the summary start row turns both start and end off; checking the quiz row
        // turns end back on.
        row(main, main.context.getString(R.string.setting_summary_text_one)).findViewById<CheckBox>(R.id.check_item_pray).performClick()
        assertFalse(PraySettings.get().isStartEnabled())
        assertFalse(PraySettings.get().isEndEnabled())
        row(main, "Chapter quiz").findViewById<CheckBox>(R.id.check_item_pray).performClick()
        assertTrue(PraySettings.get().isEndEnabled())
    }

    @Test
    fun summaryAndQuizNameTheirChapter() {
        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE)
        // The summary intent carries one extra, while the quiz intent carries chapter and book id
        // separately. Both titles name the book and chapter from the Christian bible stored above.
        val summary = pray(Intent().putExtra("chapter_summary_Start", 1002)).binding.textPrayContent.text
        assertEquals("Summary of Genesis 2\nRead the summary of the chapter.", summary.toString())
        val quiz = pray(Intent().putExtra("quiz_chapter", 3).putExtra("book_id", 43)).binding.textPrayContent.text
        assertTrue(quiz.startsWith("Quiz on John 3\n"))
    }

    @Test
    fun completedPrayPlaysAnimationAndCloses() {
        // With only_rectangle set, done shows the completion layout and only finishes after
        // COMPLETE_MS.
        PrefsStore.putBoolean("only_rectangle", true)
        val activity = pray(notiIntent("2"))
        assertEquals("Morning prayer", activity.binding.textPrayTitle.text)
        // The date is a four-digit year and a two-digit month and day, joined by dots.
        assertTrue(activity.binding.textPrayDate.text.matches(Regex("\\d{4}\\.\\d{2}\\.\\d{2}")))

        activity.binding.buttonPrayDone.performClick()
        idle()
        assertTrue(PrayHistory.get().isShown("2"))
        assertEquals(View.VISIBLE, activity.binding.layoutComplete.visibility)
        val done = activity.getString(R.string.btn_pray_done)
        assertEquals(done + "\n" + activity.getString(R.string.txt_read_verse, "1"), activity.binding.textComplete.text)
        // One finish event is logged under the category code.
        assertEquals(1, events("delivery_2_finish"))
        assertFalse(activity.isFinishing)

        // Advancing the looper by exactly COMPLETE_MS runs the delayed finish, which sets
        // RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(PrayActivity.COMPLETE_MS))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun deliveryShowsAdNamedForTypeThenCloses() {
        adsOff()
        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.KBIBLE)
        val items = PrayDataManager.instance().getItems("10")
        // A delivery group maps a key to its prayer items and is serialised with Gson into the
        // daily_praies extra.
        val intent = Intent().putExtra("daily_praies", Gson().toJson(PrayGroup(mapOf("10" to items))))
        val activity = pray(intent)
        assertEquals("Prayer of thanks", activity.binding.textPrayTitle.text)

        activity.binding.buttonPrayDone.performClick()
        idle()
        // With ads off, the failed full-screen ad is logged under a name that holds the category
        // and the stored bible type code. The activity then finishes with delivery_done in its
        // result.
        assertEquals(1, events("full_ad_failed_delivery_pray_10_cck"))
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("delivery_done", false))
    }

    @Test
    fun deliveryWithOnlyRectangleShowsPigeonLabelThenCloses() {
        PrefsStore.putBoolean("only_rectangle", true)
        val items = PrayDataManager.instance().getItems("10")
        val activity = pray(Intent().putExtra("daily_praies", Gson().toJson(PrayGroup(mapOf("10" to items)))))
        activity.binding.buttonPrayDone.performClick()
        idle()
        // Type "1": the pigeon label, not the done one
        val pigeon = activity.getString(R.string.btn_pray_pigeon)
        assertEquals(pigeon + "\n" + activity.getString(R.string.txt_read_verse, "1"), activity.binding.textComplete.text)
        // The delayed close for a delivery also puts delivery_done in the result.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(PrayActivity.COMPLETE_MS))
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("delivery_done", false))
    }

    @Test
    fun emotionButtonGuideAndIncompleteClose() {
        val activity = pray(notiIntent("500"))
        val check = activity.binding.emotionBtnCheck
        assertEquals(View.VISIBLE, check.visibility)
        // The emotion check button has no animation until it is tapped.
        assertNull(check.animation)
        check.performClick()
        assertNotNull(check.animation)

        activity.binding.imagePrayGuide.performClick()
        assertEquals(View.GONE, activity.binding.imagePrayGuide.visibility)
        // Tapping the guide hides it and stores that it was seen.
        assertTrue(PrefsStore.getBoolean("pray_guide_seen", false))

        activity.binding.buttonPrayMemo.performClick()
        // The memo button starts UserDeliveryActivity.
        assertEquals(UserDeliveryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        activity.binding.buttonClose.performClick()
        idle()
        // Closing without done still logs one finish event.
        assertEquals(1, events("delivery_500_finish"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun severalPraysGoOneByOneAndUnknownCategoryCloses() {
        adsOff()
        // Morning and evening, categories 2 and 3, travel in one group under the key d.
        val items = PrayDataManager.instance().getItems().filter { it.categoryCode in setOf("2", "3") }
        val activity = pray(Intent().putExtra("daily_praies", Gson().toJson(PrayGroup(mapOf("d" to items)))))
        activity.binding.buttonPraySkip.performClick()
        idle()
        // More prays follow: after the failed ad between them the next one loads in place.
        assertEquals(1, events("full_ad_failed_delivery_pray_2"))
        assertEquals("Evening prayer", activity.binding.textPrayTitle.text)
        assertFalse(activity.isFinishing)
        // Skipping does not mark the prayer as shown.
        assertFalse(PrayHistory.get().isShown("2"))

        // A category with no prayer finishes during setup.
        assertTrue(pray(notiIntent("999")).isFinishing)
    }
}
