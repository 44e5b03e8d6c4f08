// Stand-in for the HyBid banner views (net.pubnative.lite.sdk.views): only the called members. Fills only
// test zone ids (starting with "test"), then reports the impression; others fail. A tap reports a click.
package net.pubnative.lite.sdk.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import net.pubnative.lite.sdk.models.AdSize

open class PNAdView(context: Context) : FrameLayout(context) {
    interface Listener {
        fun onAdLoaded()
        fun onAdLoadFailed(throwable: Throwable?)
        fun onAdImpression()
        fun onAdClick()
    }
}

class HyBidBannerAdView(context: Context) : PNAdView(context) {
    private var listener: Listener? = null
    private var loaded = false
    private val handler = Handler(Looper.getMainLooper())

    init {
        setOnClickListener { if (loaded) listener?.onAdClick() }
    }

    fun setAdSize(size: AdSize) {}

    fun load(zoneId: String?, listener: Listener) {
        this.listener = listener
        loaded = false
        handler.post {
            if (zoneId != null && zoneId.startsWith("test")) {
                loaded = true
                removeAllViews()
                addView(TextView(context).apply { text = "HyBid ad" })
                listener.onAdLoaded()
                listener.onAdImpression()
            } else {
                listener.onAdLoadFailed(Exception(if (zoneId.isNullOrBlank()) "invalid zone id" else "no fill"))
            }
        }
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        listener = null
    }
}
