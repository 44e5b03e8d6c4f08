/*
 * Shows a HyBid banner through the BannerAdBase lifecycle. setup initialises the HyBid SDK when
 * AppStateChecker accepts the config. createView then makes sure a 320x50 view is attached and
 * starts a load for the zone read through getAdKey. Load failures and clicks go straight to
 * notifyFailed and notifyClicked, while success is reported on impression, not on load.
 */
package lib.page.core

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import lib.page.core.util.CLog
import net.pubnative.lite.sdk.HyBid
import net.pubnative.lite.sdk.models.AdSize
import net.pubnative.lite.sdk.views.HyBidBannerAdView
import net.pubnative.lite.sdk.views.PNAdView

/**
 * Banner ad through HyBid. The view is created once and reused, and every createView starts a new
 * load.
 */
class PubNativeBannerAd(unit: String, model: AdSettings.AdModel) : BannerAdBase(unit, model) {

    /**
     * Read in initSdk and passed to HyBid.initialize.
     */
    var appToken: String? = null
    fun createBannerView(): HyBidBannerAdView {
        val adView = HyBidBannerAdView(activity)
        adView.setAdSize(AdSize.SIZE_320x50)
        return adView
    }

    var handler: Handler? = null
    var adLoaded = false

    fun initSdk() {
        if (AppStateChecker.isAvailable(config)) {
            appToken = getAdKey("pubnative_app_token")
            // Skipped when HyBid already reports itself initialised, so several banner instances
            // share one initialisation.
            if (!HyBid.isInitialized()) {
                HyBid.initialize(appToken, activity.application)
            }
        }
    }

    override fun setup(activity: BaseActivity2): PubNativeBannerAd {
        super.setup(activity)
        initSdk()
        return this
    }

    override fun createView(appLayout: ViewGroup): View? {
        super.createView(appLayout)

        // need init application
        if (!HyBid.isInitialized()) {
            notifyFailed("NOT init SDK")
            return null
        }

        // set banner view
        CLog.i("BannerPubNative try to attach()!!")
        // Only the first call creates and attaches a view; later calls reload the same one.
        if (adView == null) {
            val adView = createBannerView()
            attachView(appLayout, adView)
            this.adView = adView
        }
        val zoneId = getAdKey("pubnative_zone_id")
        (adView as HyBidBannerAdView).load(zoneId, object : PNAdView.Listener {
            override fun onAdLoaded() {
                adLoaded = true
            }

            override fun onAdLoadFailed(throwable: Throwable?) {
                notifyFailed(throwable?.message)
            }

            override fun onAdImpression() {
                CLog.d("BannerPubNative onAdImpression()")
                // notifyLoaded fires on impression, so an ad that loads but is never shown is not
                // reported as loaded.
                notifyLoaded()
            }

            override fun onAdClick() {
                CLog.d("BannerPubNative onAdClick()")
                notifyClicked()
            }
        })

        return adView
    }

    override fun getNetworkName(): String {
        return "pubnative"
    }

    override fun onPause() {
        // Removes every pending callback and message of handler; with handler null nothing
        // happens.
        handler?.removeCallbacksAndMessages(null)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        val adView = adView
        if (adView is HyBidBannerAdView) {
            adView.destroy()
        }
    }
}
