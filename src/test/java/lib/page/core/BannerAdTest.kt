/*
 * Drives banner loading end to end. Each test stores a banner order in PrefsStore, starts
 * MainActivity under Robolectric through mainScreen, and reads the result back from the activity's
 * BannerAdController and the ad_view slot. mainScreen must run after any per-test PrefsStore
 * values are written, because the controller reads them while loading. The checks cover which
 * network loaded, the last error string, the click counter and which children end up in the slot,
 * including the fall-through from one network in the order to the next.
 */
package lib.page.core

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.fsn.cauly.CaulyAdView
import com.onnuridmc.exelbid.ExelBidAdView
import com.tappx.sdk.android.TappxBanner
import lib.bible.MainActivity
import lib.bible.tutorial.BibleSelectActivity
import net.pubnative.lite.sdk.views.HyBidBannerAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Banners through MainActivity's controller on each network's stand-in. */
@RunWith(RobolectricTestRunner::class)
class BannerAdTest {

    /**
     * The order of steps matters. The prefs are written before the activity is built. WorkManager
     * is initialised with a SynchronousExecutor so work the activity enqueues runs inline. The
     * main looper is idled after loadBanner so posted load callbacks have run before the caller
     * asserts.
     */
    private fun mainScreen(order: String): Pair<MainActivity, BannerAdController> {
        val app = RuntimeEnvironment.getApplication()
        PrefsStore.putString(AdSettings.KEY_BANNER_ORDER, order)
        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE)
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val intent = Intent(app, MainActivity::class.java).putExtra("NOTI_REQUEST_PASS", true)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        main.adController!!.loadBanner(ThemeColors.bannerType())
        shadowOf(Looper.getMainLooper()).idle()
        return main to main.adController!!
    }

    private fun MainActivity.slot() = findViewById<ViewGroup>(lib.bible.R.id.ad_view)

    @Test
    fun eachNetworkLoadsIntoTheSlotAndReportsItsClick() {
        // Maps each order key to the view class its banner should have; pangle_n is expected as a
        // plain RelativeLayout.
        val networks = mapOf(
            "cauly" to CaulyAdView::class.java, "exelbid_banner" to ExelBidAdView::class.java,
            "pangle_n" to android.widget.RelativeLayout::class.java,
            "pubnative" to HyBidBannerAdView::class.java, "tappx" to TappxBanner::class.java
        )
        for ((network, viewClass) in networks) {
            // Each network gets a fresh activity and controller, so the click count starts from
            // zero and the expected count after one click is 1.
            val (main, controller) = mainScreen(network)
            assertEquals(network, controller.loadedNetwork)
            val view = controller.current!!.adView!!
            assertTrue(network, viewClass.isInstance(view) && main.slot().indexOfChild(view) >= 0)
            (view.findViewById<View>(R.id.creative_btn) ?: view).performClick()
            assertEquals(network, 1, controller.clickCount)
        }
    }

    @Test
    fun mediationWalksTheOrderUntilOneFills() {
        PrefsStore.putString("exelbid_banner_adunit_id", "live-exelbid")
        PrefsStore.putString("adfit_banner_adunit_id", "live-adfit")
        val (main, controller) = mainScreen("exelbid_banner")
        assertEquals("exelbid_banner", controller.loadedNetwork)
        // Only visible children count here, so hidden views left in the slot don't break the
        // single() check.
        val shown = (0 until main.slot().childCount).map { main.slot().getChildAt(it) }.filter { it.visibility == View.VISIBLE }
        assertTrue(shown.single() is android.widget.RelativeLayout)

        PrefsStore.putString("digitalturbine_banner_adunit_id", "live-dt")
        // Reloading with a digitalturbine unit id also stored ends with no network filled:
        // lastError is set and loadedNetwork is cleared.
        main.adController!!.loadBanner("light")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("MEDIATION NO FILL", controller.lastError)
        assertNull(controller.loadedNetwork)
    }

    @Test
    fun aMissingKeyFailsAndHandsOnToTheNextNetwork() {
        PrefsStore.putString("tappx_app_key", "")
        // tappx comes first with an empty key. Its DEVELOPER_ERROR stays in lastError while cauly,
        // next in the order, fills the slot as its only child.
        val (main, controller) = mainScreen("tappx,cauly")
        assertEquals("DEVELOPER_ERROR", controller.lastError)
        assertEquals("cauly", controller.loadedNetwork)
        assertTrue(main.slot().getChildAt(0) is CaulyAdView && main.slot().childCount == 1)
    }

    @Test
    fun aSwitchedOffNetworkReportsNotInitSdk() {
        for (network in listOf("cauly", "exelbid_banner", "pangle_n")) {
            // The ad_off_ flag stays set for the rest of the loop; each network is still checked
            // on a fresh activity.
            PrefsStore.putBoolean("ad_off_$network", true)
            val (main, controller) = mainScreen(network)
            assertEquals(network, "NOT init SDK", controller.lastError)
            assertNull(controller.loadedNetwork)
            assertEquals(0, main.slot().childCount)
        }
    }

    @Test
    fun anUnknownUnitIsNoFill() {
        // With these ids each network reports its own no-fill text, and lastError holds that text.
        PrefsStore.putString("pangle_native_placement_id", "live-pangle")
        val (_, controller) = mainScreen("pangle_n")
        assertEquals("code=20001,message=no fill", controller.lastError)
        PrefsStore.putString("pubnative_zone_id", "live-zone")
        assertEquals("no fill", mainScreen("pubnative").second.lastError)
    }
}
