package lib.page.core

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import lib.page.core.util.CLog
import lib.page.core.ad.nativead.AdDialog

/** Base activity: holds the banner controller and the full-screen native ads. */
open class BaseActivity2 : FragmentActivity() {
    var adController: BannerAdController? = null
    private val fullScreenAds = HashMap<String, AdDialog>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adController = BannerAdController(this)
    }

    override fun onResume() {
        super.onResume()
        adController?.onResume()
    }

    override fun onPause() {
        adController?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        adController?.onDestroy()
        fullScreenAds.values.forEach { it.release() }
        fullScreenAds.clear()
        super.onDestroy()
    }

    /** Starts loading the full-screen ad of [eventName] so that showNativeFullScreenAds finds it ready. */
    fun preloadAd(eventName: String, lottieRes: Int, message: String) {
        CLog.d("AD_TRACE", "preload $eventName ($lottieRes, $message)")
        if (!fullScreenAds.containsKey(eventName)) fullScreenAds[eventName] = AdDialog(this, eventName)
    }

    fun showNativeFullScreenAds(listener: AdDialog.Listener, eventName: String, lottieRes: Int, message: String) =
        showNativeFullScreenAds(listener, eventName, lottieRes, lottieRes, message)

    /** Shows the ad of [eventName] over this screen; [listener] hears onDismiss or onFail. */
    fun showNativeFullScreenAds(listener: AdDialog.Listener, eventName: String, startRes: Int, repeatRes: Int, message: String) {
        val dialog = fullScreenAds.remove(eventName) ?: AdDialog(this, eventName)
        dialog.showAd(listener, startRes, repeatRes, message)
    }
}
