package lib.page.core

import android.view.View
import android.view.ViewGroup
import lib.page.core.util.CLog

/**
 * Base of the banner networks. [setup] binds the activity, [createView] puts the network's view in
 * a slot, and the network's results go to [listener] through notifyLoaded/notifyFailed/notifyClicked.
 */
abstract class BannerAdBase(val unit: String, val config: AdSettings.AdModel) {

    interface Listener {
        fun onAdLoaded(ad: BannerAdBase)
        fun onAdFailed(ad: BannerAdBase, message: String?)
        fun onAdClicked(ad: BannerAdBase)
    }

    var listener: Listener? = null
    lateinit var activity: BaseActivity2
    var adView: View? = null
    var sdkInitialized = false

    open fun setup(activity: BaseActivity2): BannerAdBase {
        this.activity = activity
        return this
    }

    open fun createView(layout: ViewGroup): View? {
        CLog.d("AD_TRACE", "${getNetworkName()} createView unit=$unit")
        return adView
    }

    open fun getNetworkName(): String = config.network

    open fun onResume() {
        CLog.d("AD_TRACE", "${getNetworkName()} onResume")
    }

    open fun onPause() {
        CLog.d("AD_TRACE", "${getNetworkName()} onPause")
    }

    open fun onDestroy() {
        releaseAds()
    }

    /** Takes the current view out of its slot. */
    open fun releaseAds() {
        val view = adView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /** Settings value of [key], else the manifest meta-data, else "". */
    fun getAdKey(key: String): String = AdSettings.adKey(activity, key)

    fun attachView(layout: ViewGroup, view: View) {
        if (layout.indexOfChild(view) == -1) {
            (view.parent as? ViewGroup)?.removeView(view)
            layout.addView(view)
        }
    }

    fun notifyLoaded() {
        listener?.onAdLoaded(this)
    }

    fun notifyFailed(message: String?) {
        CLog.d("AD_TRACE", "${getNetworkName()} failed: $message")
        listener?.onAdFailed(this, message)
    }

    fun notifyClicked() {
        listener?.onAdClicked(this)
    }
}
