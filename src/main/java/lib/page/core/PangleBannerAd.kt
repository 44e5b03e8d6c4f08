/*
 * Shows a Pangle native ad as a banner. setup stores the activity and starts the SDK. createView
 * then requests a native ad once the SDK is ready. On load, bindNativeAd inflates or reuses
 * adView, fills it with the ad's text, icon, button and media, registers its clickable parts and
 * attaches it to the layout. Load success, failure and clicks are reported through the base
 * class's notify methods.
 */
package lib.page.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics

import lib.page.core.util.CLog

class PangleBannerAd(unit: String, model: AdSettings.AdModel): BannerAdBase(unit, model) {

    lateinit var appContext: Context

    /**
     * Returns adView as it stands at call time, because the ad arrives asynchronously and the load
     * listener binds it into the layout later. Without a ready SDK it reports failure and returns
     * null.
     */
    override fun createView(layout: ViewGroup): View? {
        super.createView(layout)
        CLog.i("BannerPangle try to attach()!!")
        // Both checks are needed. sdkInitialized is set as soon as init is requested, while
        // isInitSuccess reports the SDK's own state.
        if (sdkInitialized && PAGSdk.isInitSuccess()) {
            val request = PAGNativeRequest()
            PAGNativeAd.loadAd(getAdKey("pangle_native_placement_id"), request, object : PAGNativeAdLoadListener {
                override fun onAdLoaded(pagNativeAd: PAGNativeAd?) {
                    // A null ad delivered without an error callback is still reported as a
                    // failure.
                    pagNativeAd?.let { nativeAd ->
                        bindNativeAd(layout, nativeAd)
                        notifyLoaded()
                    } ?: notifyFailed("success load but empty ad")
                }

                override fun onError(code: Int, message: String?) {
                    notifyFailed("code=$code,message=$message")
                }
            })
            return adView
        } else {
            notifyFailed("NOT init SDK")
            return null
        }
    }

    override fun getNetworkName(): String
        = "pangle_n"

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    fun initSdk() {
        // When AppStateChecker rejects the config, init is skipped and sdkInitialized keeps its
        // prior value.
        if (AppStateChecker.isAvailable(config)) {
            val appId = getAdKey("pangle_app_id")
            PAGSdk.init(activity,
                PAGConfig.Builder()
                    .appId(appId)
                    .supportMultiProcess(false)
                    .setChildDirected(0)
                    .build(), object : PAGSdk.PAGInitCallback {
                    override fun success() {
                        sdkInitialized = true
                    }

                    override fun fail(code: Int, message: String?) {
                        sdkInitialized = false
                    }
                })
            // Set at once, before either callback runs. A later fail callback resets it to false.
            sdkInitialized = true
        }
    }

    /**
     * Must run before createView, because it starts the SDK that createView checks. Returns this
     * for chaining.
     */
    override fun setup(activity: BaseActivity2): PangleBannerAd {
        super.setup(activity)
        appContext = activity
        initSdk()
        return this
    }

    fun bindNativeAd(group: ViewGroup, nativeAd: PAGNativeAd) {

        // The layout is inflated once and reused, so each later load overwrites the same views.
        if (adView == null) {
            adView = LayoutInflater.from(activity)
                .inflate(R.layout.view_native_pangle, null)
        }

        val native = adView!!

        val title = native.findViewById<TextView>(R.id.ad_title)
        val desc = native.findViewById<TextView>(R.id.ad_desc)
        val icon = native.findViewById<ImageView>(R.id.ad_icon)
        val creativeBtn = native.findViewById<Button>(R.id.creative_btn)
        val adLogoLayout = native.findViewById<RelativeLayout>(R.id.ad_logo)
        //媒体content
        val imageView = native.findViewById<ImageView>(R.id.ad_image)
        val videoFrameLayout = native.findViewById<FrameLayout>(R.id.ad_video)

        title.text = nativeAd.nativeAdData.title
        desc.text = nativeAd.nativeAdData.description
        val iconImage = nativeAd.nativeAdData.icon
        // Glide errors are recorded to Crashlytics instead of being thrown, so a bad icon does not
        // stop binding.
        if (iconImage != null && iconImage.imageUrl.isNotEmpty()) {
            try {
                Glide.with(activity)
                    .load(iconImage.imageUrl)
                    .into(icon)
            } catch (error: java.lang.Exception) {
                FirebaseCrashlytics.getInstance().recordException(error)
            }
        }
        // When the ad has no button text, the button shows "view".
        if (nativeAd.nativeAdData.buttonText != null) creativeBtn.text = nativeAd.nativeAdData.buttonText else creativeBtn.text = "view"


        val adLogoView = nativeAd.nativeAdData.adLogoView
        adLogoLayout.removeAllViews()
        adLogoLayout.addView(adLogoView as ImageView, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ))

        //媒体content
        if (nativeAd.nativeAdData.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo) {
            videoFrameLayout.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            val mediaView = nativeAd.nativeAdData.mediaView
            // addView throws when a view already has a parent, so the media view is moved in only
            // while it is detached.
            if (null != mediaView && mediaView.parent == null) {
                videoFrameLayout.removeAllViews()
                videoFrameLayout.addView(mediaView)
            }
        } else {
            videoFrameLayout.visibility = View.GONE
            imageView.visibility = View.VISIBLE
        }

        // Only the button, title and icon are registered as click targets. The media list holds
        // whichever media view is visible.
        val clickViews: MutableList<View> = ArrayList()
        clickViews.add(creativeBtn)
        clickViews.add(title)
        clickViews.add(icon)
        val mediaViews: MutableList<View> = ArrayList()
        //如果是创意广告类型有视频的则需如下对媒体视图进行赋值
        if (nativeAd.nativeAdData.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo) {
            mediaViews.add(videoFrameLayout)
        } else {
            mediaViews.add(imageView)
        }
        // Requires adView's root to be a RelativeLayout. Clicks are forwarded through
        // notifyClicked, while show and dismiss events are ignored.
        nativeAd.registerViewForInteraction(adView as RelativeLayout, mediaViews, clickViews, null, object: PAGNativeAdInteractionListener {
            override fun onAdClicked() {
                notifyClicked()
            }

            override fun onAdShowed() {
            }

            override fun onAdDismissed() {
            }
        })
        // Attaches only when adView is not yet a child of group, so a repeat load refreshes the
        // content without adding the view twice.
        if (group.indexOfChild(adView) == -1) {
            attachView(group, adView!!)
        }
    }
}
