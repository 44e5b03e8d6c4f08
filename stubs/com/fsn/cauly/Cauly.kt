// Stand-in for the Cauly banner SDK (com.fsn.cauly): only the members the app calls.
// Serves ads only for its test app codes (starting with "test"); an empty code fails as invalid, any
// other as no fill. The view requests an ad when attached to a window, like the SDK.
package com.fsn.cauly

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView

class CaulyAdInfo(val appCode: String?)

class CaulyAdInfoBuilder(private val appCode: String?) {
    fun bannerHeight(value: String) = this
    fun effect(value: String) = this
    fun setBannerSize(width: Int, height: Int) = this
    fun reloadInterval(seconds: Int) = this
    fun enableLock(enable: Boolean) = this
    fun build() = CaulyAdInfo(appCode)
}

interface CaulyAdViewListener {
    fun onReceiveAd(adView: CaulyAdView, isChargeableAd: Boolean)
    fun onFailedToReceiveAd(adView: CaulyAdView, errorCode: Int, errorMsg: String)
    fun onShowLandingScreen(adView: CaulyAdView)
    fun onCloseLandingScreen(adView: CaulyAdView)
}

class CaulyAdView(context: Context) : FrameLayout(context) {
    private var info: CaulyAdInfo? = null
    private var listener: CaulyAdViewListener? = null
    private var paused = false
    private var loaded = false
    private val handler = Handler(Looper.getMainLooper())

    init {
        setOnClickListener { if (loaded) listener?.onShowLandingScreen(this) }
    }

    fun setAdInfo(info: CaulyAdInfo) { this.info = info }
    fun setAdViewListener(listener: CaulyAdViewListener) { this.listener = listener }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        request()
    }

    private fun request() {
        val code = info?.appCode
        handler.post {
            if (paused) return@post
            when {
                code.isNullOrBlank() -> listener?.onFailedToReceiveAd(this, -100, "invalid app code")
                !code.startsWith("test") -> listener?.onFailedToReceiveAd(this, 200, "no fill")
                else -> {
                    loaded = true
                    removeAllViews()
                    addView(TextView(context).apply { text = "Cauly ad" })
                    listener?.onReceiveAd(this, true)
                }
            }
        }
    }

    fun pause() { paused = true }
    fun resume() {
        paused = false
        request()
    }
    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        listener = null
    }
}
