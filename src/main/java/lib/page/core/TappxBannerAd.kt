/*
 * Shows one Tappx banner. createView builds the banner with the app key, attaches it to the given
 * layout and loads a single ad, and it forwards load, failure and click events to the base notify
 * methods. onDestroy tears the banner down after the base cleanup.
 */
package lib.page.core

import android.view.View
import android.view.ViewGroup

import com.tappx.sdk.android.TappxAdError
import com.tappx.sdk.android.TappxBanner
import com.tappx.sdk.android.TappxBannerListener

import lib.page.core.util.CLog

class TappxBannerAd(unit: String, model: AdSettings.AdModel) : BannerAdBase(unit, model) {
    private var tappxBanner: TappxBanner? = null

    override fun createView(layout: ViewGroup): View? {
        super.createView(layout)

        val appKey = getAdKey("tappx_app_key")

        // getAdKey gives "" for a missing key; the SDK then reports the failure through its listener.
        if (appKey != null) {
            CLog.d("AD_TRACE", "APPKEY :: $appKey")
            this.tappxBanner = TappxBanner(activity, appKey)
            this.tappxBanner!!.setAdSize(TappxBanner.AdSize.BANNER_320x50)
            CLog.d("AD_TRACE", "banner :: $tappxBanner")

            // Set before the load, so createView returns the banner even if the load later fails.
            adView = tappxBanner!!

            CLog.d("AD_TRACE", "banner :: $appKey")

            tappxBanner!!.apply {
                // Replaces the 320x50 size set above, so loadAd uses SMART_BANNER.
                this.setAdSize(TappxBanner.AdSize.SMART_BANNER)
                // With auto refresh off, each createView leads to exactly one load.
                this.setEnableAutoRefresh(false)

                attachView(layout, this)

                this.setListener(object : TappxBannerListener {
                    override fun onBannerClicked(tappxBanner: TappxBanner) {
                        notifyClicked()
                    }

                    override fun onBannerCollapsed(tappxBanner: TappxBanner) {}

                    override fun onBannerExpanded(tappxBanner: TappxBanner) {}

                    // A null error sends no notifyFailed; otherwise the error's name is reported.
                    override fun onBannerLoadFailed(tappxBanner: TappxBanner, tappxAdError: TappxAdError?) {
                        tappxAdError?.apply { notifyFailed(name) }
                    }

                    override fun onBannerLoaded(tappxBanner: TappxBanner) {
                        notifyLoaded()
                    }
                })
                this.loadAd()
            }
        }

        return adView
    }

    override fun getNetworkName(): String {
        return "tappx"
    }

    override fun setup(activity: BaseActivity2): BannerAdBase {
        super.setup(activity)
        return this
    }

    /**
     * Base cleanup runs first, then the banner's child views are removed and the banner is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        tappxBanner?.removeAllViews()
        tappxBanner?.destroy()
    }
}
