/*
 * Shows a simple screen with the app name, a delivery message and an Open button. Open brings
 * MainActivity back with delivery_reset set and closes this screen.
 */
package lib.bible.overlay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import lib.bible.MainActivity
import lib.bible.R
import lib.page.core.util.showSimpleScreen

/** Shown over other apps by OverlayWorker; Open returns to the main screen with deliveries on. */
class OverlayAdActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showSimpleScreen(getString(R.string.app_name), getString(R.string.txt_show_delivery), getString(R.string.main_overlay_open)) {
            startActivity(Intent(this, MainActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP removes activities above a running MainActivity and
                // hands it this intent instead of creating a new instance.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("delivery_reset", true)
            })
            finish()
        }
    }

    companion object {
        /**
         * These are preference key names; OverlayWorker reads overlayEnabledKey, with false as the
         * default.
         */
        fun overlayEnabledKey() = "OVERLAY_DELIVERY_ENABLED"

        fun guideShownKey() = "OVERLAY_GUIDE_SHOWN"
    }
}
