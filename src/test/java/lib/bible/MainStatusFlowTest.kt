/*
 * Robolectric tests that launch MainActivity under different preference, permission and
 * manufacturer states, then check which sheet, banner or activity follows. Each test keeps the
 * base set-up, changes state before launch, and drives the screen by clicking dialog buttons or by
 * pausing and resuming the controller. It idles the main looper so that posted work runs before it
 * asserts. Started intents are consumed as they are read, so the order of next() and
 * startedActions() calls matters.
 */
package lib.bible

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import androidx.fragment.app.DialogFragment
import lib.bible.tutorial.BibleSelectActivity
import lib.bible.tutorial.TutorialActivity
import lib.page.core.BibleConfig
import lib.page.core.PrefsStore
import lib.page.core.QuizSettings
import lib.page.core.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** The status flow on every resume, and what nextStep shows. */
@RunWith(RobolectricTestRunner::class)
class MainStatusFlowTest : MainScreenTestBase() {

    /**
     * Looks up the DialogFragment under the tag and returns its dialog as an AlertDialog, or null
     * when no fragment has that tag; callers turn the null into a failure with !!.
     */
    private fun MainActivity.sheet(tag: String) =
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as AlertDialog?

    @Test
    fun firstResumeOpensTutorialOnce() {
        // Guide step 0 overrides the 1 stored by initMain, so the first activity started should be
        // the tutorial.
        PrefsStore.putInt(QuizSettings.KEY_GUIDE_STEP, 0)
        val main = launch().get()
        assertEquals(TutorialActivity::class.java.name, main.next()!!.component!!.className)
        assertEquals(Utils.LockPermissionStatus.STATUS_PERMISSION, Utils.getLockScreenStatus(main, true))
    }

    @Test
    fun bibleSheetClosedGoesToNextStep() {
        // With no stored type, the launch is expected to raise the bible-select sheet and record
        // that the request was made.
        PrefsStore.remove(BibleSelectActivity.KEY_BIBLE_TYPE)
        val main = launch().get()
        assertTrue(PrefsStore.getBoolean(Utils.CONST_BIBLE_SELECT_REQUEST_DONE, false))
        main.sheet("bibleselect")!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(main.binding.fieldRestrictMode.root.shown())
        assertFalse(main.isFinishing)
    }

    @Test
    fun catholicChoiceResetsAndRestartsThroughSplash() {
        PrefsStore.remove(BibleSelectActivity.KEY_BIBLE_TYPE)
        PrefsStore.putInt(BibleConfig.KEY_LAST_CHAPTER, 7)
        val main = launch().get()
        // Clicks the first list row, which the assertions below expect to store KBIBLE, switch the
        // current code, clear the last chapter and restart through SplashActivity.
        main.sheet("bibleselect")!!.listView.let { it.performItemClick(it, 0, 0) }
        idle()
        assertEquals(BibleSelectActivity.KBIBLE, PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, -1))
        assertEquals("cck", BibleConfig.currentCode())
        assertEquals(-1, PrefsStore.getInt(BibleConfig.KEY_LAST_CHAPTER, -1))
        val restart = main.next()!!
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.getBooleanExtra("NOTI_REQUEST_PASS", false))
        assertTrue(main.isFinishing)
    }

    @Test
    fun xiaomiGuideConfirmRecordsGrant() {
        // Only the manufacturer changes here, and a lockscreen_guide sheet is expected whose
        // positive button opens the app details settings.
        ShadowBuild.setManufacturer("Xiaomi")
        val main = launch().get()
        main.sheet("lockscreen_guide")!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(Settings.ACTION_APPLICATION_DETAILS_SETTINGS in main.startedActions())
        assertTrue(PrefsStore.getBoolean(Utils.LOCKSCREEN_PERMISSION_GRANTED, false))
        assertEquals(Utils.LockPermissionStatus.STATUS_PERMISSION, Utils.getLockScreenStatus(main, true))
    }

    @Test
    fun permissionSheetShownOnceThenRestrictedMode() {
        val controller = launch()
        val main = controller.get()
        // The second pause and resume must not add another PermissionDialog fragment; the count of
        // exactly 1 guards against duplicates.
        controller.pause().resume()
        idle()
        assertEquals(1, main.supportFragmentManager.fragments.count { it.tag == "PermissionDialog" })
        assertTrue(main.sheet("PermissionDialog")!!.isShowing)
        assertFalse(main.binding.fieldRestrictMode.root.shown())

        // After the sheet is declined, the next resume should show the restricted-mode banner with
        // the second description.
        main.sheet("PermissionDialog")!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(main.permissionDialog)
        controller.pause().resume()
        idle()
        assertTrue(main.binding.fieldRestrictMode.root.shown())
        assertEquals(main.getString(R.string.txt_limit_mode_two_desc), main.binding.fieldRestrictMode.textDesc.text)
    }

    @Test
    fun grantedPermissionsCompleteWithoutBanner() {
        grantAll()
        val main = launch().get()
        assertEquals(Utils.LockPermissionStatus.STATUS_COMPLETE, Utils.getLockScreenStatus(main, true))
        assertNull(main.permissionDialog)
        assertFalse(main.binding.fieldRestrictMode.root.shown())
        assertTrue(main.binding.adView.root.childCount > 0)
    }

    @Test
    fun restrictBannerCloseSkipsItOnce() {
        // Here the sheet is done and notifications are granted, but overlay drawing is not, so the
        // banner is expected at once with its first description.
        PrefsStore.putBoolean(Utils.PERMISSION_SHEET_DONE, true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val controller = launch()
        val main = controller.get()
        val banner = main.binding.fieldRestrictMode
        assertEquals(main.getString(R.string.txt_limit_mode_desc), banner.textDesc.text)

        banner.btnClose.performClick()
        assertFalse(banner.root.shown())
        assertTrue(Settings.ACTION_MANAGE_OVERLAY_PERMISSION in main.startedActions())
        // The first resume after closing skips the banner and uses up ONETIME_FREE_PASS, and the
        // second resume shows it again.
        controller.pause().resume()
        idle()
        assertFalse(banner.root.shown())
        assertFalse(PrefsStore.getBoolean("ONETIME_FREE_PASS", true))
        controller.pause().resume()
        idle()
        assertTrue(banner.root.shown())
    }

    @Test
    fun tutorialButtonInFirstWeekUntilTapped() {
        grantAll()
        // Setting firstInstallTime to now puts the app inside its first week, where the tutorial
        // button is expected in place of the ad view.
        val info = app.packageManager.getPackageInfo(app.packageName, 0).apply { firstInstallTime = System.currentTimeMillis() }
        shadowOf(app.packageManager).installPackage(info)
        val main = launch().get()
        val button = main.binding.tutorialAdView.root
        assertTrue(button.shown())
        assertFalse(main.binding.adView.root.shown())
        button.performClick()
        assertEquals(TutorialActivity::class.java.name, main.next()!!.component!!.className)
        assertFalse(button.shown())
        assertTrue(main.binding.adView.root.shown())
    }

    @Test
    fun quizFlagHiddenWithoutQuizUser() {
        grantAll()
        val main = launch().get()
        assertEquals(View.INVISIBLE, main.binding.floatingQuiz.root.visibility)
    }
}
