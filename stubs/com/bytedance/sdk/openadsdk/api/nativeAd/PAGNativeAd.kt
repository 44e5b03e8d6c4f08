// Stand-in for the Pangle native ad API (com.bytedance.sdk.openadsdk.api.nativeAd): only the called members.
// Fills only its test placement ids (starting with "test"); empty ids fail as invalid, others as no fill.
// A tap on a registered click view reports a click.
package com.bytedance.sdk.openadsdk.api.nativeAd

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bytedance.sdk.openadsdk.api.init.PAGSdk

class PAGNativeRequest

class PAGImageItem(val imageUrl: String)

class PAGNativeAdData(
    val title: String?,
    val description: String?,
    val icon: PAGImageItem?,
    val buttonText: String?,
    val adLogoView: View,
    val mediaType: PAGNativeMediaType,
    val mediaView: View?
) {
    enum class PAGNativeMediaType { PAGNativeMediaTypeImage, PAGNativeMediaTypeVideo }
}

interface PAGNativeAdLoadListener {
    fun onAdLoaded(pagNativeAd: PAGNativeAd?)
    fun onError(code: Int, message: String?)
}

interface PAGNativeAdInteractionListener {
    fun onAdShowed()
    fun onAdClicked()
    fun onAdDismissed()
}

class PAGNativeAd(val nativeAdData: PAGNativeAdData) {

    fun registerViewForInteraction(container: ViewGroup, mediaViews: List<View>, clickViews: List<View>,
                                   dislikeView: View?, listener: PAGNativeAdInteractionListener) {
        clickViews.forEach { it.setOnClickListener { listener.onAdClicked() } }
        // Posts onAdShowed on the container's queue with no visibility check, whereas Pangle
        // reports it once the ad is actually displayed.
        container.post { listener.onAdShowed() }
    }

    companion object {
        @JvmStatic
        fun loadAd(placementId: String, request: PAGNativeRequest, listener: PAGNativeAdLoadListener) {
            Handler(Looper.getMainLooper()).post {
                val context = PAGSdk.appContext
                when {
                    !PAGSdk.isInitSuccess() || context == null -> listener.onError(4001, "sdk not initialized")
                    placementId.isBlank() -> listener.onError(40006, "invalid placement id")
                    !placementId.startsWith("test") -> listener.onError(20001, "no fill")
                    else -> listener.onAdLoaded(PAGNativeAd(PAGNativeAdData(
                        "Pangle ad", "Native ad for $placementId", null, "Install",
                        ImageView(context), PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeImage, null)))
                }
            }
        }
    }
}
