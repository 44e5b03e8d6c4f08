// Stand-in for the Kakao AdFit banner view (com.kakao.adfit.ads.ba): only the called members. Fills only
// test client ids (starting with "test"); an empty id fails with 202, others with no fill (302).
package com.kakao.adfit.ads.ba

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.kakao.adfit.ads.AdListener

class BannerAdView(context: Context) : FrameLayout(context) {
    private var clientId = ""
    private var listener: AdListener? = null
    private var loaded = false
    private val handler = Handler(Looper.getMainLooper())

    init {
        setOnClickListener { if (loaded) listener?.onAdClicked() }
    }

    fun setClientId(clientId: String) { this.clientId = clientId }
    fun setAdListener(listener: AdListener) { this.listener = listener }

    fun loadAd() {
        val id = clientId
        handler.post {
            when {
                id.isBlank() -> listener?.onAdFailed(202)
                !id.startsWith("test") -> listener?.onAdFailed(302)
                else -> {
                    loaded = true
                    removeAllViews()
                    addView(TextView(context).apply { text = "AdFit ad" })
                    listener?.onAdLoaded()
                }
            }
        }
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        listener = null
    }
}
