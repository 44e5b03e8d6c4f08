/*
 * Covers small persistence rules. It checks PrefsStore defaults and removal, and the bible type
 * shared by PrefsManager settings and QuizSettings' bible config. It also checks which keys the
 * reset calls clear, UserSession built from stored JSON, and the delivery queue read by
 * ReadingModeManager.
 */
package lib.page.core

import lib.bible.tutorial.BibleSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    @Test
    fun prefsStoreDefaultsAndRemoval() {
        assertEquals("09:00", PrefsStore.getString("DEFAULT_WEATHER_TIME", "09:00"))
        PrefsStore.putString("S", "x")
        // Storing null removes the key, so the later read falls back to the null default.
        PrefsStore.putString("S", null)
        assertNull(PrefsStore.getString("S", null))
        PrefsStore.putLong("L", 5L)
        assertEquals(5L, PrefsStore.getLong("L", 0))
    }

    @Test
    fun bothScreensShareTypeAndResetsKeepTypeKey() {
        // With the KBIBLE type stored, a type set through PrefsManager settings is read back
        // through QuizSettings' config.
        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.KBIBLE)
        PrefsManager.settings().setBibleType("cck")
        assertEquals("cck", QuizSettings.bibleConfig().currentCode())
        assertEquals(QuizSettings.bibleConfig().catholicExtraCode(), PrefsManager.settings().bibleType())

        // Same reset step in each screen leaves the same position.
        PrefsManager.settings().setLastChapter(0)
        PrefsManager.settings().setLastVerse(-1)
        // 9 is only the fallback, so reading 0 and -1 shows these keys were written.
        assertEquals(0, PrefsStore.getInt(BibleConfig.KEY_LAST_BOOK, 9))
        assertEquals(-1, PrefsStore.getInt(BibleConfig.KEY_LAST_CHAPTER, 9))

        // After all four resets the bible type key survives while the book type key is gone.
        PrefsManager.settings().resetState()
        PrefsManager.settings().resetPosition()
        QuizSettings.bibleConfig().resetSelection()
        QuizSettings.bibleConfig().resetHistory()
        assertEquals(BibleSelectActivity.KBIBLE, PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, -1))
        assertNull(PrefsStore.getString(BibleConfig.KEY_BOOK_TYPE, null))
    }

    @Test
    fun sessionFromStoredJson() {
        assertNull(UserSession.getInstance())
        // Malformed JSON gives no session rather than an exception.
        PrefsStore.putString(UserSession.KEY_SESSION, "{not json")
        assertNull(UserSession.getInstance())

        // quiz_counts is keyed by the two numbers joined with a colon; a pair with no entry reads
        // as 0.
        PrefsStore.putString(UserSession.KEY_SESSION, "{\"quiz_enabled\":true,\"quiz_counts\":{\"1:2\":3}}")
        val session = UserSession.getInstance()!!
        assertTrue(session.isQuizEnabled())
        assertFalse(session.isLinked())
        assertEquals(3, session.getQuizCount(1, 2))
        assertEquals(0, session.getQuizCount(1, 3))
        assertNull(session.getOverlayConfig())

        // clear drops the stored session, so getInstance returns null again.
        session.clear()
        assertNull(UserSession.getInstance())
    }

    @Test
    fun deliveryQueueGivesHeadOnce() {
        // Each nextDelivery takes the head of the stored JSON array. The two entries come out in
        // order, and an exhausted queue yields null.
        PrefsStore.putString(ReadingModeManager.KEY_DELIVERY_QUEUE, "[{\"deliveryType\":\"todo\"},{\"deliveryType\":\"weather\"}]")
        assertEquals("todo", ReadingModeManager.nextDelivery()?.deliveryType)
        assertEquals("weather", ReadingModeManager.nextDelivery()?.deliveryType)
        assertNull(ReadingModeManager.nextDelivery())
    }
}
