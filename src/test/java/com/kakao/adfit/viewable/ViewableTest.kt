/*
 * Robolectric tests of ViewableTracker, ViewableMonitor and ViewabilityChecker on a 300x100 view
 * inside a FrameLayout that is the activity's content. The main looper is advanced by hand with
 * idleFor, so each assertion fixes what has happened after a given amount of simulated time.
 */
package com.kakao.adfit.viewable

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The viewability tracker and monitor on a real laid-out view. */
@RunWith(RobolectricTestRunner::class)
class ViewableTest {
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var controller: ActivityController<Activity>
    private lateinit var root: FrameLayout
    private lateinit var ad: View

    /**
     * Each test gets a fresh activity with the ad at 300x100 pixels in the top-left corner, and
     * idle runs the pending layout.
     */
    private fun screen() {
        controller = Robolectric.buildActivity(Activity::class.java).setup()
        root = FrameLayout(controller.get())
        ad = View(controller.get())
        root.addView(ad, FrameLayout.LayoutParams(300, 100))
        controller.get().setContentView(root)
        looper.idle()
    }

    @Test
    fun trackerFiresOnceTheViewStayedVisibleForTheDuration() {
        screen()
        var fired = 0
        val tracker = ViewableTracker.Builder(ad).apply { durationMillis = 1000 }.setOnViewable { fired++ }.build()
        // Without window focus the view does not count as viewable, so 3000 ms pass without
        // firing.
        controller.windowFocusChanged(false)
        tracker.start()
        looper.idleFor(Duration.ofMillis(3000))
        assertEquals(0, fired)

        controller.windowFocusChanged(true)
        // 600 ms of focus is under the 1000 ms duration, but by 2100 ms it has fired exactly once,
        // and 3000 ms more add nothing.
        looper.idleFor(Duration.ofMillis(600))
        assertEquals(0, fired)
        looper.idleFor(Duration.ofMillis(1500))
        assertEquals(1, fired)
        looper.idleFor(Duration.ofMillis(3000))
        assertEquals(1, fired)
    }

    @Test
    fun monitorReportsVisibilityUntilItStops() {
        screen()
        val seen = ArrayList<Boolean>()
        val monitor = ViewableMonitor(ad)
        val subscription = monitor.subscribe { seen += it }
        // Setting visible to true reports true at once, without advancing the looper.
        monitor.visible = true
        assertEquals(listOf(true), seen)

        ad.visibility = View.INVISIBLE
        // The change to INVISIBLE is picked up by polling within 500 ms.
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(listOf(true, false), seen)

        monitor.visible = false
        // Stopping reports false at once even though the last value was already false, and polling
        // then ends, so 2000 ms add nothing.
        assertEquals(listOf(true, false, false), seen)
        looper.idleFor(Duration.ofMillis(2000))
        assertEquals(3, seen.size)

        // Polling again until the last subscription is cancelled
        monitor.visible = true
        // Restarting while the view is still INVISIBLE adds only one false, and after the cancel
        // no further value arrives.
        subscription.cancel()
        looper.idleFor(Duration.ofMillis(2000))
        assertEquals(listOf(true, false, false, false), seen)
    }

    @Test
    fun checkerMeasuresSizeRatioAndOverlay() {
        screen()
        // Asking for 301 pixels of width fails on the 300 pixel view, while the exact size passes
        // with a required ratio of 1.
        assertTrue(ViewabilityChecker.check(ad, 300, 100, 1f, 0f))
        assertFalse(ViewabilityChecker.check(ad, 301, 100, 0f, 0f))

        val cover = View(controller.get())
        root.addView(cover, FrameLayout.LayoutParams(300, 60))
        looper.idle()
        // The 300x60 cover hides 60% of the 100 pixel tall ad and leaves 40% visible, so 0.5 fails
        // and 0.39 passes.
        assertFalse(ViewabilityChecker.check(ad, 0, 0, 0.5f, 0f))
        assertTrue(ViewabilityChecker.check(ad, 0, 0, 0.39f, 0f))
        cover.alpha = 0.3f
        // With the cover at alpha 0.3 and 0.5 as the last argument, the ad passes a required ratio
        // of 1, so this cover no longer counts.
        assertTrue(ViewabilityChecker.check(ad, 0, 0, 1f, 0.5f))
    }
}
