/*
 * Opens the full-screen native ad dialog from a BaseActivity2 and checks what the OnAdListener
 * hears. A preloaded ad opens an AdDialog with the message, the start Lottie animation and one ad
 * view, and reports dismiss only when closed. With an empty Pangle placement id no dialog opens
 * and fail is reported. Callbacks arrive through the main looper, so each check idles it first.
 */
package lib.page.core.ad.nativead

import android.os.Looper
import android.widget.TextView
import lib.page.core.BaseActivity2
import lib.page.core.PrefsStore
import lib.page.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The full-screen native ad over the current screen. */
@RunWith(RobolectricTestRunner::class)
class AdDialogTest {
    /**
     * Callback names in firing order, so the exact sequence can be compared.
     */
    private val events = ArrayList<String>()
    private val listener = object : AdDialog.OnAdListener {
        override fun onDismiss() { events += "dismiss" }
        override fun onFail() { events += "fail" }
    }

    private fun screen() = Robolectric.buildActivity(BaseActivity2::class.java).setup().get()

    @Test
    fun preloadedAdOpensWithTextAndReportsDismissWhenClosed() {
        val activity = screen()
        // Preloads under the same key the show call below uses.
        activity.preloadAd("bible_selected", -1, "")
        shadowOf(Looper.getMainLooper()).idle()
        activity.showNativeFullScreenAds(listener, "bible_selected", lib.bible.R.raw.basic_start, lib.bible.R.raw.basic_repeat, "Amen")
        val dialog = ShadowDialog.getLatestDialog() as AdDialog
        assertTrue(dialog.isShowing)
        assertEquals("Amen", dialog.findViewById<TextView>(R.id.ad_message).text.toString())
        val lottie = dialog.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.ad_lottie)
        // The start animation is loaded off the main thread
        for (i in 0 until 500) { if (lottie.composition != null) break; Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // After up to 500 polls of 20 ms, about 10 s, the composition must be set.
        assertTrue(lottie.composition != null)
        assertTrue(dialog.findViewById<android.view.ViewGroup>(R.id.ad_container).childCount == 1)
        // No callback fires while the dialog is open.
        assertTrue(events.isEmpty())

        dialog.findViewById<android.view.View>(R.id.ad_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Closing dismisses the dialog and fires onDismiss exactly once.
        assertFalse(dialog.isShowing)
        assertEquals(listOf("dismiss"), events)
    }

    @Test
    fun noAdReportsFailWithoutOpening() {
        // An empty placement id leaves no ad to show.
        PrefsStore.putString("pangle_native_placement_id", "")
        val activity = screen()
        activity.showNativeFullScreenAds(listener, "delivery_pray_1", lib.bible.R.raw.delivery_pigeon, "Sent")
        // fail isn't reported synchronously; it arrives once the main looper runs.
        assertTrue(events.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("fail"), events)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }
}
