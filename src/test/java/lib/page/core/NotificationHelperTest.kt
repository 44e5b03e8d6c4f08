package lib.page.core

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.pray.PrayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val context: Context get() = BaseApplication2.getContext()
    private val manager get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    /** Runs main-looper work until notification [id] is posted, or about 2 s. */
    private fun posted(id: Int): Notification? {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            manager.getNotification(id)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun Notification.view(): View = contentView.apply(context, FrameLayout(context))

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The activity intent a tap on [id] starts. */
    private fun View.tap(id: Int): Intent {
        findViewById<View>(id).performClick()
        return shadowOf(BaseApplication2.getContext() as android.app.Application).nextStartedActivity
    }

    @Test
    fun prayNotificationWithSessionTextOpensPrayScreen() {
        PrefsStore.putBoolean("NOTIFICATION_PRAY", true)
        PrefsStore.putString(UserSession.KEY_SESSION, "{\"prayer_text\":\"Lord, guide me.\"}")
        // Morning and evening were shown today, so the type comes from the random pool.
        PrayHistory.get().markShown("2")
        PrayHistory.get().markShown("3")
        NotificationHelper.showPrayNotification()

        val view = posted(NotificationHelper.prayNotificationId)!!.view()
        assertEquals("Lord, guide me.", view.text(R.id.content_field))
        val codes = mapOf(R.string.pray_spirit to "21", R.string.pray_repentance to "22", R.string.pray_thanks to "10")
        val code = codes.entries.first { context.getString(it.key) == view.text(R.id.title_field) }.value
        val open = view.tap(R.id.root_layout)
        assertEquals(PrayActivity::class.java.name, open.component?.className)
        assertEquals(code, open.getStringExtra("category_code"))
    }

    @Test
    fun prayNotificationIsOptIn() {
        NotificationHelper.showPrayNotification()
        assertNull(posted(NotificationHelper.prayNotificationId))
    }

    @Test
    fun emotionNotificationNeedsSession() {
        PrefsStore.putBoolean("NOTIFICATION_EMOTION", true)
        NotificationHelper.showEmotionNotification()
        assertNull(posted(NotificationHelper.emotionNotificationId))

        PrefsStore.putString(UserSession.KEY_SESSION, "{}")
        NotificationHelper.showEmotionNotification()
        val view = posted(NotificationHelper.emotionNotificationId)!!.view()
        assertEquals(context.getString(R.string.noti_emotion_ment1), view.text(R.id.content_field))
        assertEquals("500", view.tap(R.id.root_layout).getStringExtra("category_code"))
    }

    @Test
    fun userContentIsTheEmotionTextOrDroppedForDefault() {
        PrefsStore.putString("user_content_pray", "[\"old\",\"Bless my family\"]")
        assertEquals("Bless my family", ContentRepository.instance.fetchUserContent("pray")?.text)
        assertNull(ContentRepository.instance.fetchUserContent("note"))
        val content = ContentRepository.instance.fetchVerse("pray")!!
        assertTrue(content.text == "old" || content.text == "Bless my family")
        assertEquals(context.getString(R.string.my_delivery_main_mylist_title), content.title(context))
    }

    @Test
    fun reviewWithoutVersesOpensMainAndNextPostsAgain() {
        val view = NotificationHelper.buildReviewNotification().view()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layout_nothing_review).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.layout_review).visibility)
        assertEquals(MainActivity::class.java.name, view.tap(R.id.container_noti_review).component?.className)

        context.sendBroadcast(Intent(AppContext.actionNextReview).setPackage(context.packageName))
        assertNotNull(posted(NotificationHelper.reviewNotificationId))
    }

    @Test
    fun lockscreenNotificationUntilGranted() {
        NotificationHelper.showLockscreenPermissionNotification()
        assertNotNull(manager.getNotification(NotificationHelper.lockscreenNotificationId))
        NotificationHelper.onPermissionGranted(context)
        assertNull(manager.getNotification(NotificationHelper.lockscreenNotificationId))
    }
}
