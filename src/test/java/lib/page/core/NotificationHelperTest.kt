/*
 * Posts the app's notifications through NotificationHelper under Robolectric and checks them
 * through the shadow NotificationManager. Each test sets PrefsStore flags and session JSON,
 * triggers a notification, then inflates its RemoteViews into a real view. It reads texts from
 * that view and clicks targets to see which activity intent they start. posted polls while idling
 * the main looper because some posts happen in queued work, and view and tap are the shared way to
 * inspect content and click intents.
 */
package lib.page.core

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import java.util.Calendar
import java.util.TimeZone
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.pray.PrayActivity
import lib.bible.tutorial.BibleSelectActivity
import lib.bible.userdelivery.UserDeliveryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val context: Context get() = BaseApplication2.getContext()
    private val manager get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    /** Runs main-looper work until notification [id] is posted, or about 5 s. */
    private fun posted(id: Int): Notification? {
        // 100 rounds of idle plus a 50 ms sleep bound the wait near 5 s; a hit returns from posted
        // at once through the non-local return inside let.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            manager.getNotification(id)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /**
     * Applies the notification's RemoteViews into a fresh FrameLayout so ids can be looked up and
     * clicked like ordinary views.
     */
    private fun Notification.view(): View = contentView.apply(context, FrameLayout(context))

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The activity intent a tap on [id] starts. */
    private fun View.tap(id: Int): Intent {
        // The click fires the view's pending intent; the started activity is read from the
        // application's shadow.
        findViewById<View>(id).performClick()
        return shadowOf(BaseApplication2.getContext() as android.app.Application).nextStartedActivity
    }

    @Test
    fun prayNotificationWithSessionTextOpensPrayScreen() {
        PrefsStore.putBoolean("NOTIFICATION_PRAY", true)
        PrefsStore.putString(UserSession.KEY_SESSION, "{\"prayer_text\":\"Lord, guide me.\"}")
        // A zone where it is 08:xx now: the morning pray until it was shown today.
        val zone = TimeZone.getDefault()
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // The offset is (32 - UTC hour) mod 24, which puts local time at hour 8. At 03 UTC it is
        // GMT+05:00 and at 10 UTC it is GMT+22:00, and both 3 + 5 and 10 + 22 reach 8 modulo 24.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (32 - utcHour) % 24)))
        try {
            NotificationHelper.showPrayNotification()
            val morning = posted(NotificationHelper.prayNotificationId)!!.view()
            assertEquals(context.getString(R.string.pray_morning), morning.text(R.id.title_field))
            // The morning pray carries category code 2.
            assertEquals("2", morning.tap(R.id.root_layout).getStringExtra("category_code"))

            // Cancelling first means the next poll can only find the second notification, not the
            // morning one.
            NotificationHelper.cancelPrayNotification()
            PrayHistory.get().markShown("2")
            NotificationHelper.showPrayNotification()
            // Morning shown: the type comes from the random pool
            val view = posted(NotificationHelper.prayNotificationId)!!.view()
            // The content text comes from prayer_text in the stored session.
            assertEquals("Lord, guide me.", view.text(R.id.content_field))
            // The title shows which of the three pool entries was picked, and the tap must carry
            // that entry's code.
            val codes = mapOf(R.string.pray_spirit to "21", R.string.pray_repentance to "22", R.string.pray_thanks to "10")
            val code = codes.entries.first { context.getString(it.key) == view.text(R.id.title_field) }.value
            val open = view.tap(R.id.root_layout)
            assertEquals(PrayActivity::class.java.name, open.component?.className)
            assertEquals(code, open.getStringExtra("category_code"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun prayNotificationIsOptIn() {
        // NOTIFICATION_PRAY isn't set here, so nothing is posted within the whole polling window.
        NotificationHelper.showPrayNotification()
        assertNull(posted(NotificationHelper.prayNotificationId))
    }

    @Test
    fun emotionNotificationNeedsSession() {
        PrefsStore.putBoolean("NOTIFICATION_EMOTION", true)
        // The flag alone isn't enough: with no stored session nothing is posted.
        NotificationHelper.showEmotionNotification()
        assertNull(posted(NotificationHelper.emotionNotificationId))

        // Even an empty JSON object counts as a session.
        PrefsStore.putString(UserSession.KEY_SESSION, "{}")
        NotificationHelper.showEmotionNotification()
        val view = posted(NotificationHelper.emotionNotificationId)!!.view()
        assertEquals(context.getString(R.string.noti_emotion_ment1), view.text(R.id.content_field))
        assertEquals("500", view.tap(R.id.root_layout).getStringExtra("category_code"))
    }

    @Test
    fun userContentIsTheEmotionTextOrDroppedForDefault() {
        // The stored value is a JSON array of entries. fetchUserContent returns the last one, and
        // a type with no stored list gives null.
        PrefsStore.putString("user_content_pray", "[\"old\",\"Bless my family\"]")
        assertEquals("Bless my family", ContentRepository.instance.fetchUserContent("pray")?.text)
        assertNull(ContentRepository.instance.fetchUserContent("note"))
        // fetchVerse may pick either entry; its title is the my-list title string.
        val content = ContentRepository.instance.fetchVerse("pray")!!
        assertTrue(content.text == "old" || content.text == "Bless my family")
        assertEquals(context.getString(R.string.my_delivery_main_mylist_title), content.title(context))
    }

    @Test
    fun reviewWithoutVersesOpensMainAndNextPostsAgain() {
        // With no saved verses the review shows its empty layout, and tapping it opens
        // MainActivity.
        val view = NotificationHelper.buildReviewNotification().view()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layout_nothing_review).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.layout_review).visibility)
        assertEquals(MainActivity::class.java.name, view.tap(R.id.container_noti_review).component?.className)

        // The broadcast is limited to this package; handling it posts the review notification
        // again.
        context.sendBroadcast(Intent(AppContext.actionNextReview).setPackage(context.packageName))
        assertNotNull(posted(NotificationHelper.reviewNotificationId))
    }

    @Test
    fun lockScreenReviewOfFavouriteWithNextAndPopup() {
        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE)
        // Favourite ids are stored as a string; here id 3 is expected to show as Genesis 1:3 in
        // the GBIBLE data.
        PrefsStore.putString(FavoriteStore.KEY_FAVORITES, "3")
        BibleCatalog.setRefreshNeeded(true)
        ShadowSettings.setCanDrawOverlays(true)
        QuizSettings.startLockScreenService()
        // Read without polling, so the review notification must already be posted when
        // startLockScreenService returns.
        val view = manager.getNotification(NotificationHelper.reviewNotificationId)!!.view()
        assertEquals("Genesis 1:3", view.text(R.id.text_book_info))
        // The tap intent is fed straight into ContentPopupActivity, whose text must start with the
        // verse.
        val popup = Robolectric.buildActivity(ContentPopupActivity::class.java, view.tap(R.id.container_noti_review)).setup().get()
        assertTrue(popup.findViewById<TextView>(R.id.text_content).text.startsWith("And God said, Let there be light"))

        // "next" picks again from the id list and posts that verse in place
        PrefsStore.putString(FavoriteStore.KEY_FAVORITES, "5")
        view.findViewById<View>(R.id.button_next).performClick()
        // The same notification id is posted again with the new verse.
        assertEquals("Genesis 1:5", posted(NotificationHelper.reviewNotificationId)!!.view().text(R.id.text_book_info))
    }

    @Test
    fun nextKeepsTheLockScreenReviewOngoing() {
        ShadowSettings.setCanDrawOverlays(true)
        QuizSettings.startLockScreenService()
        context.sendBroadcast(Intent(AppContext.actionNextReview).setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        // After next, the notification must still carry FLAG_ONGOING_EVENT.
        assertTrue(manager.getNotification(NotificationHelper.reviewNotificationId)!!.flags and Notification.FLAG_ONGOING_EVENT != 0)
    }

    @Test
    fun ownContentTapShowsThatContent() {
        // send() fires the pending intent at once, so the started activity can be read back
        // directly.
        NotificationHelper.createPrayPendingIntent(context, "2", UserContent("pray", "Bless my family")).send()
        val open = shadowOf(context as android.app.Application).nextStartedActivity
        val screen = Robolectric.buildActivity(UserDeliveryActivity::class.java, open).setup().get()
        // The body is the second child of the content view's first child.
        val body = (screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as TextView
        assertEquals("Bless my family", body.text.toString())
    }

    @Test
    fun lockscreenNotificationUntilGranted() {
        // Without the overlay permission the lock screen asks for it
        QuizSettings.startLockScreenService()
        assertNotNull(manager.getNotification(NotificationHelper.lockscreenNotificationId))
        // Granting the permission removes the lockscreen notification.
        NotificationHelper.onPermissionGranted(context)
        assertNull(manager.getNotification(NotificationHelper.lockscreenNotificationId))
    }
}
