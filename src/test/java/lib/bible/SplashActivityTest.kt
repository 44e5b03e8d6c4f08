/*
 * Robolectric tests of where SplashActivity leads when started from the package's launch intent.
 * launch adds NOTI_REQUEST_PASS, builds the activity and returns it together with the first intent
 * it started. The tests expect three outcomes. On first run the bible-type screen opens. Without
 * the extra, notification permission is requested first. With a stored type, the main screen opens
 * with a MainFragment in its container.
 */
package lib.bible

import android.os.Looper
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher leads to the bible-type screen on first run, else to the main screen. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun launch(): Pair<SplashActivity, android.content.Intent> {
        // Uses the manifest's launcher intent so the splash starts as it would from the home
        // screen; !! fails at once if there is no launcher entry.
        val intent = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }
        intent.putExtra("NOTI_REQUEST_PASS", true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        return splash to shadowOf(splash).nextStartedActivity
    }

    @Test
    fun firstRunOpensBibleTypeScreen() {
        val (splash, next) = launch()
        assertEquals(BibleSelectActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstStartAsksForNotificationsThenHandsOn() {
        // Without NOTI_REQUEST_PASS, the splash is expected to ask for POST_NOTIFICATIONS before
        // it routes anywhere.
        val intent = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        val request = shadowOf(splash).lastRequestedPermission!!
        assertEquals(listOf(android.Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Consumes the prompt intent so the next read returns the activity started after the
        // result.
        shadowOf(splash).nextStartedActivity // the system's permission prompt
        assertTrue(!splash.isFinishing)
        // -1 is PackageManager.PERMISSION_DENIED, and a denial still leads on to the bible-type
        // screen.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertEquals(BibleSelectActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun storedTypeOpensMainScreenWithReadingFragment() {
        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE)
        val (_, next) = launch()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("NOTI_REQUEST_PASS", false))

        // Installed before MainActivity is built, as MainScreenTestBase does for every main-screen
        // test.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            RuntimeEnvironment.getApplication(), Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        // Builds MainActivity from the very intent the splash started, so its extras reach the
        // main screen unchanged.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is MainFragment)
    }
}
