/*
 * Tests BibleSelectActivity, the screen that chooses between the Christian and Catholic bible
 * types. open() starts it with or without the CHANGE extra. Without the extra and with a type
 * already stored, the screen forwards straight to MainActivity. With the extra, the stored type's
 * label moves to the top and a cancel button shows. Tapping a type stores it and its book type
 * code, clears the session and the font index, opens MainActivity and finishes.
 */
package lib.bible.tutorial

import android.content.Intent
import android.view.View
import lib.bible.MainActivity
import lib.bible.R
import lib.page.core.BibleConfig
import lib.page.core.FontSettings
import lib.page.core.PrefsStore
import lib.page.core.QuizSettings
import lib.page.core.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The bible-type screen. */
@RunWith(RobolectricTestRunner::class)
class BibleSelectActivityTest {

    private fun open(change: Boolean = false): BibleSelectActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BibleSelectActivity::class.java)
        // Only the presence of CHANGE=1 is set; otherwise no extra is put.
        if (change) intent.putExtra("CHANGE", 1)
        return Robolectric.buildActivity(BibleSelectActivity::class.java, intent).setup().get()
    }

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun labelsFollowStoredType() {
        val first = open()
        assertEquals(text(R.string.christian), first.binding.upBible.text.toString())
        assertEquals(text(R.string.catholic), first.binding.downBible.text.toString())

        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.KBIBLE)
        // The stored type and the book type both say Catholic, so with CHANGE the Catholic label
        // takes the top button.
        QuizSettings.bibleConfig().setBookType("cck")
        val change = open(change = true)
        assertEquals(text(R.string.catholic), change.binding.upBible.text.toString())
        assertEquals(text(R.string.christian), change.binding.downBible.text.toString())
    }

    @Test
    fun tapStoresTypeResetsAndOpensMain() {
        // An active session and font index 3 are stored to show that a tap clears both.
        PrefsStore.putString(UserSession.KEY_SESSION, "{\"active\":true}")
        FontSettings.setCurrentIndex(3)
        val activity = open()
        activity.binding.downBible.performClick()

        assertEquals(BibleSelectActivity.KBIBLE, PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, -1))
        assertEquals("cck", QuizSettings.bibleConfig().currentCode())
        // The tap removes the stored session, so no session instance is left.
        assertNull(UserSession.getInstance())
        assertEquals(-1, FontSettings.getCurrentIndex())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun christianTapStoresBible() {
        open().binding.upBible.performClick()
        assertEquals(BibleSelectActivity.GBIBLE, PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, -1))
        // The Christian choice stores the book type code bible.
        assertEquals("bible", PrefsStore.getString(BibleConfig.KEY_BOOK_TYPE, null))
    }

    @Test
    fun storedTypeWithoutChangeGoesStraightToMain() {
        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE)
        val activity = open()
        // Forwarding already happens during setup, before any tap.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // Without CHANGE the cancel button stays hidden.
        assertEquals(View.GONE, activity.binding.buttonCancel.visibility)
    }

    @Test
    fun cancelShowsOnlyWithChangeAndFinishes() {
        val activity = open(change = true)
        assertEquals(View.VISIBLE, activity.binding.buttonCancel.visibility)
        activity.binding.buttonCancel.performClick()
        // Cancel finishes without opening another activity.
        assertTrue(activity.isFinishing)
    }
}
