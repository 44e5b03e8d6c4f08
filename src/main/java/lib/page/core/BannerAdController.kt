package lib.page.core

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger

/**
 * Runs the banner of an activity's ad slot (R.id.ad_view): creates the network's banner, binds the
 * activity, makes its view in the slot, and on failure hands on to the next network of
 * AdSettings.bannerOrder().
 */
class BannerAdController(private val activity: BaseActivity2) : BannerAdBase.Listener {
    var current: BannerAdBase? = null
        private set
    var loadedNetwork: String? = null
        private set
    var lastError: String? = null
        private set
    var clickCount = 0
        private set

    private val pending = ArrayDeque<String>()
    private val handler = Handler(Looper.getMainLooper())

    private var unit = ""

    /** Loads the banner unit of [type] (the theme's banner style) from the networks of the order. */
    fun loadBanner(type: String) {
        unit = "banner_$type"
        pending.clear()
        pending.addAll(AdSettings.bannerOrder())
        loadedNetwork = null
        loadNext()
    }

    private fun loadNext() {
        current?.onDestroy()
        current = null
        val slot = activity.findViewById<ViewGroup?>(R.id.ad_view) ?: return
        while (pending.isNotEmpty()) {
            val ad = AdSettings.createBanner(pending.removeFirst(), unit) ?: continue
            current = ad
            ad.listener = this
            ad.setup(activity)
            ad.createView(slot)
            return
        }
        CLog.d("AD_TRACE", "banner order exhausted: $lastError")
    }

    override fun onAdLoaded(ad: BannerAdBase) {
        if (ad !== current) return
        loadedNetwork = ad.getNetworkName()
        EventLogger.sendEventLog("banner_loaded", loadedNetwork)
    }

    override fun onAdFailed(ad: BannerAdBase, message: String?) {
        if (ad !== current) return
        lastError = message
        EventLogger.sendEventLog("banner_failed_${ad.getNetworkName()}", message)
        // Posted: the failing banner may still be inside its own createView.
        handler.post { if (ad === current) loadNext() }
    }

    override fun onAdClicked(ad: BannerAdBase) {
        clickCount++
        EventLogger.sendEventLog("banner_clicked", ad.getNetworkName())
    }

    fun onResume() {
        current?.onResume()
    }

    fun onPause() {
        current?.onPause()
    }

    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        pending.clear()
        current?.onDestroy()
        current = null
    }
}
