/*
 * Shows a Cauly banner through the BannerAdBase lifecycle. setup calls initSdk, which marks the
 * SDK usable only when AppStateChecker accepts the config. createView then either builds, wires
 * and attaches a new CaulyAdView or resumes the one already held in adView. The listener turns
 * Cauly callbacks into notifyLoaded, notifyFailed and notifyClicked, and isAdReceived decides
 * whether a failure is reported. onPause pauses the held view and onDestroy destroys it.
 */
package lib.page.core

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.fsn.cauly.CaulyAdInfoBuilder
import com.fsn.cauly.CaulyAdView
import com.fsn.cauly.CaulyAdViewListener
import lib.page.core.util.CLog

class CaulyBannerAd(unit: String, model: AdSettings.AdModel) : BannerAdBase(unit, model) {
    /**
     * Stays null until createCaulyView fills it from getAdKey.
     */
    var appCode: String? = null

    companion object {}

    /**
     * Set by onReceiveAd and cleared when an existing view is resumed. While it is true, load
     * failures are not reported.
     */
    var isAdReceived = false
    fun createCaulyView(): CaulyAdView {
        appCode = getAdKey("cauly_app_code")
        // Fixed settings for every banner: 320x50 size, reloadInterval 0, no effect and lock
        // enabled.
        val info = CaulyAdInfoBuilder(appCode)
            .bannerHeight("Adaptive")
            .effect("None")
            .setBannerSize(320, 50)
            .reloadInterval(0)
            .enableLock(true)
            .build()
        // Uses the activity given to setup, so this only works after setup has run.
        val adView = CaulyAdView(activity)
        adView.setAdInfo(info)
        return adView
    }

    fun initSdk() {
        // sdkInitialized stays false when the config check fails, and createView then reports failure.
        if (AppStateChecker.isAvailable(config)) {
            sdkInitialized = true
        }
    }

    override fun setup(activity: BaseActivity2): CaulyBannerAd {
        super.setup(activity)
        initSdk()
        return this
    }

    /**
     * The base createView runs before the SDK check, so it runs even when the check then reports
     * failure.
     */
    override fun createView(appLayout: ViewGroup): View? {
        super.createView(appLayout)

        // need init application
        if (!sdkInitialized) {
            notifyFailed("NOT init SDK")
            return null
        }

        // set banner view
        CLog.i("Cauly banner try to attach()")
        var adView = adView
        // Anything held in adView that is not a CaulyAdView, including null, leads to a fresh
        // view. An existing CaulyAdView is reused.
        if (adView !is CaulyAdView) {
            adView = createCaulyView()
            adView.setAdViewListener(object : CaulyAdViewListener {
                override fun onReceiveAd(adView: CaulyAdView, isChargeableAd: Boolean) {
                    isAdReceived = true
                    this@CaulyBannerAd.notifyLoaded()
                }

                override fun onFailedToReceiveAd(adView: CaulyAdView, errorCode: Int, errorMsg: String) {
                    // 로딩 실패시, 광고 갱신 중단
                    adView.pause();
                    // A failure is only reported when no ad has arrived since the last createView.
                    // Failures after a success only pause the view.
                    if (!isAdReceived) {
                        notifyFailed("ErrorCode : $errorCode, ErrorMsg : $errorMsg")
                    }
                }

                override fun onShowLandingScreen(adView: CaulyAdView) {
                    CLog.i("banner AD landing screen opened.")
                    this@CaulyBannerAd.notifyClicked()
                }

                override fun onCloseLandingScreen(adView: CaulyAdView) {
                    CLog.i("banner AD landing screen closed.")
                }
            })
            // The view is attached and then stored in adView, so the next createView takes the
            // reuse branch instead of attaching a second view.
            attachView(appLayout, adView)
            this.adView = adView
        } else {
            // reuse the existing banner
            Log.d("test", "((CaulyAdView)mAdView).destroy()!!!")
            adView.resume()
            // Cleared so the resumed view reports its next failure as a new view would.
            isAdReceived = false
        }

        // Both branches leave the view to return in adView.
        return this.adView
    }

    override fun getNetworkName(): String {
        return "cauly"
    }

    override fun onPause() {
        val adView = adView
        if (adView is CaulyAdView) {
            Log.d("test", "((CaulyAdView)mAdView).destroy()!!!")
            adView.pause()
        }
        super.onPause()
    }

    /**
     * The base cleanup runs before the view is destroyed; onPause does it the other way round and
     * pauses the view first.
     */
    override fun onDestroy() {
        super.onDestroy()
        val adView = adView
        if (adView is CaulyAdView) {
            Log.d("test", "((CaulyAdView)mAdView).destroy()!!!")
            adView.destroy()
        }
    }
}
