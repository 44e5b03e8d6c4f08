package lib.page.core

import android.view.View
import android.view.ViewGroup

import com.tappx.sdk.android.TappxAdError
import com.tappx.sdk.android.TappxBanner
import com.tappx.sdk.android.TappxBannerListener

import lib.page.core.util.CLog

/**
 * Single-network banner. It loads once, with auto-refresh off.
 */
class TappxBannerAd(unit: String, model: AdInfo.AdModel) : BannerAdBase(unit, model) {
    private var tappxBanner: TappxBanner? = null

    override fun createView(layout: ViewGroup): View? {
        super.createView(layout)

        val appKey = getAdKey("tappx_app_key")

        // Without a key no banner is created, and createView returns whatever view already holds.
        if (appKey != null) {
            CLog.d("AD_TRACE", "APPKEY :: $appKey")
            this.tappxBanner = TappxBanner(activity, appKey)
            // setAdSize is called again below with SMART_BANNER, before loadAd.
            this.tappxBanner!!.setAdSize(TappxBanner.AdSize.BANNER_320x50)
            CLog.d("AD_TRACE", "banner :: $tappxBanner")

            view = tappxBanner!!

            CLog.d("AD_TRACE", "banner :: $appKey")

            tappxBanner!!.apply {
                this.setAdSize(TappxBanner.AdSize.SMART_BANNER)
                this.setEnableAutoRefresh(false)

                // Attached to bannerContainer, not to the layout passed to createView.
                attachView(bannerContainer!!, this)

                this.setListener(object : TappxBannerListener {
                    override fun onBannerClicked(tappxBanner: TappxBanner) {
                        notifyClicked()
                    }

                    override fun onBannerCollapsed(tappxBanner: TappxBanner) {}

                    override fun onBannerExpanded(tappxBanner: TappxBanner) {}

                    override fun onBannerLoadFailed(tappxBanner: TappxBanner, tappxAdError: TappxAdError?) {
                        // A null error reports no failure.
                        tappxAdError?.apply { fail(name) }
                    }

                    override fun onBannerLoaded(tappxBanner: TappxBanner) {
                        notifyLoaded()
                    }
                })
                this.loadAd()
            }
        }

        return view
    }

    override fun getNetworkName(): String {
        return "tappx"
    }

    override fun attach(activity: BaseActivity2): BannerAdBase {
        super.attach(activity)
        return this
    }

    /**
     * The base class teardown runs first, then the banner's children are removed and the banner is
     * destroyed.
     */
    override fun destroyView() {
        super.destroyView()
        tappxBanner?.removeAllViews()
        tappxBanner?.destroy()
    }
}
