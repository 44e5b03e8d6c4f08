// Stand-in for the Tappx banner SDK (com.tappx.sdk.android): only the called members. Fills only test
// app keys (starting with "test"); an empty key fails with DEVELOPER_ERROR, others with NO_FILL.
// A tap on a loaded banner reports a click.
package com.tappx.sdk.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView

enum class TappxAdError { DEVELOPER_ERROR, NO_FILL }

interface TappxBannerListener {
    fun onBannerLoaded(tappxBanner: TappxBanner)
    fun onBannerLoadFailed(tappxBanner: TappxBanner, tappxAdError: TappxAdError?)
    fun onBannerClicked(tappxBanner: TappxBanner)
    fun onBannerExpanded(tappxBanner: TappxBanner)
    fun onBannerCollapsed(tappxBanner: TappxBanner)
}

class TappxBanner(context: Context, private val appKey: String) : FrameLayout(context) {
    enum class AdSize { BANNER_320x50, SMART_BANNER }

    private var listener: TappxBannerListener? = null
    private var loaded = false
    private val handler = Handler(Looper.getMainLooper())

    init {
        setOnClickListener { if (loaded) listener?.onBannerClicked(this) }
    }

    fun setAdSize(size: AdSize) {}
    fun setEnableAutoRefresh(enable: Boolean) {}
    fun setListener(listener: TappxBannerListener) { this.listener = listener }

    fun loadAd() {
        handler.post {
            when {
                appKey.isBlank() -> listener?.onBannerLoadFailed(this, TappxAdError.DEVELOPER_ERROR)
                !appKey.startsWith("test") -> listener?.onBannerLoadFailed(this, TappxAdError.NO_FILL)
                else -> {
                    loaded = true
                    addView(TextView(context).apply { text = "Tappx ad" })
                    listener?.onBannerLoaded(this)
                }
            }
        }
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        listener = null
    }
}
