// Stand-in for the ExelBid SDK (com.onnuridmc.exelbid): only the called members. The mediation call
// answers with the requested networks in the given order for a non-empty unit id; the banner fills
// only test unit ids (starting with "test"). A tap on a loaded banner reports a click.
package com.onnuridmc.exelbid

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.onnuridmc.exelbid.common.ExelBidError
import com.onnuridmc.exelbid.common.OnBannerAdListener
import com.onnuridmc.exelbid.common.OnMediationOrderResultListener
import com.onnuridmc.exelbid.lib.ads.mediation.MediationOrderResult
import com.onnuridmc.exelbid.lib.ads.mediation.MediationType

object ExelBid {
    @JvmStatic
    fun getMediationData(context: Context, adUnitId: String, types: ArrayList<MediationType>,
                         listener: OnMediationOrderResultListener) {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isBlank()) listener.onMediationFail(-1, "invalid ad unit id")
            else listener.onMediationOrderResult(MediationOrderResult(types))
        }
    }
}

class ExelBidAdView(context: Context) : FrameLayout(context) {
    private var adUnitId = ""
    private var listener: OnBannerAdListener? = null
    private var loaded = false
    private val handler = Handler(Looper.getMainLooper())

    init {
        setOnClickListener { if (loaded) listener?.onAdClicked() }
    }

    fun setAdUnitId(adUnitId: String) { this.adUnitId = adUnitId }
    fun setAutoRefreshDisable() {}
    fun setAdListener(listener: OnBannerAdListener) { this.listener = listener }

    fun loadAd() {
        val unit = adUnitId
        handler.post {
            if (unit.startsWith("test")) {
                loaded = true
                removeAllViews()
                addView(TextView(context).apply { text = "ExelBid ad" })
                listener?.onAdLoaded()
            } else {
                listener?.onAdFailed(ExelBidError(if (unit.isBlank()) "invalid ad unit id" else "no fill"), 204)
            }
        }
    }

    fun onPause() { handler.removeCallbacksAndMessages(null) }
    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        listener = null
    }
}
