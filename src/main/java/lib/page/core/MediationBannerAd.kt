/*
 * Fills one banner slot by mediation across ExelBid, AdFit and DigitalTurbine. setup reads the ad
 * keys; createView then builds a hidden view for each network in the container and asks ExelBid
 * for an ordered list of network types. loadNextAd polls that list and starts one network's load,
 * and each failure callback calls it again. The waterfall ends when a network calls notifyLoaded,
 * or when the list runs out and notifyFailed reports no fill. container, mediationResult and the
 * network objects are shared by these callbacks, and releaseAds or onDestroy tear them down.
 */
package lib.page.core

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.kakao.adfit.ads.AdListener
import com.kakao.adfit.ads.ba.BannerAdView
import com.onnuridmc.exelbid.ExelBid
import com.onnuridmc.exelbid.ExelBidAdView
import com.onnuridmc.exelbid.common.ExelBidError
import com.onnuridmc.exelbid.common.OnBannerAdListener
import com.onnuridmc.exelbid.common.OnMediationOrderResultListener
import com.onnuridmc.exelbid.lib.ads.mediation.MediationOrderResult
import com.onnuridmc.exelbid.lib.ads.mediation.MediationType

import lib.page.core.util.CLog
import lib.page.core.util.EventLogger

class MediationBannerAd(unit: String, model: AdSettings.AdModel) : BannerAdBase(unit, model) {

    /**
     * Assigned in createExelbidView; reading it before createView has run throws, which releaseAds
     * catches.
     */
    lateinit var exelbidView: ExelBidAdView
    private var adfitView: BannerAdView? = null
    var dtSpot: InneractiveAdSpot? = null
    private var dtRequest: InneractiveAdRequest? = null
    var dtController: InneractiveAdViewUnitController? = null
    var dtLayout: RelativeLayout? = null

    /**
     * Remaining network types in ExelBid's order; loadNextAd polls one per attempt, and it stays
     * null when the order was empty.
     */
    private var mediationResult: MediationOrderResult? = null
    private var mediationType: MediationType? = null

    private var container: ViewGroup? = null

    /**
     * These keys stay empty unless initAdKeys accepts the config.
     */
    private var exelbidAdKey = ""
    private var adfitAdKey = ""
    private var dtAdKey = ""
    private var dtAppKey = ""

    private var isFirst = true

    /**
     * Keys are read, and sdkInitialized is set, only when AppStateChecker accepts config;
     * createView refuses to load without that flag. The DigitalTurbine SDK is initialized only for
     * a non-empty app id.
     */
    private fun initAdKeys() {
        if (AppStateChecker.isAvailable(config)) {
            exelbidAdKey =  getAdKey("exelbid_banner_adunit_id")
            adfitAdKey =  getAdKey("adfit_banner_adunit_id")
            dtAdKey =  getAdKey("digitalturbine_banner_adunit_id")
            dtAppKey = getAdKey("digitalturbine_app_id")
            sdkInitialized = true
        }

        CLog.d("AD_TRACE","dtAppId $dtAppKey ")

        if (dtAppKey.isNotEmpty()) {
            InneractiveAdManager.initialize(activity, dtAppKey)
        }

    }

    /**
     * Base setup runs before initAdKeys, which uses activity and config.
     */
    override fun setup(activity: BaseActivity2): MediationBannerAd {
        super.setup(activity)
        initAdKeys()
        return this
    }

    /**
     * Example: the order is [ADFIT, DT]; AdFit fails and calls here, DT is polled and requested,
     * DT fails and calls here, poll returns null and the slot reports MEDIATION NO FILL.
     */
    private fun loadNextAd() {

        // Reached when the order was empty or has not arrived yet.
        if(this.mediationResult == null){
            notifyFailed("MEDIATION NO FILL")
            return
        }

        // Exceptions from the SDKs or from null fields are caught and dropped; no notify call
        // follows them.
        try {

            mediationType = mediationResult!!.poll()

            if (mediationType != null) {

                if ( mediationType == MediationType.EXELBID ) {

                    exelbidView.loadAd()

                } else if( mediationType == MediationType.ADFIT ){

                    adfitView!!.loadAd()

                } else if( mediationType == MediationType.DT ){

                    // A spot still marked ready holds an earlier ad bound to dtLayout, which is
                    // unbound before the new request.
                    if( dtSpot!!.isReady ) {
                        dtController!!.unbindView(dtLayout)
                    }

                    dtSpot!!.requestAd(dtRequest)

                } else {
                    // A type other than the three handled here is skipped by polling again.
                    loadNextAd()
                }

            } else {

                notifyFailed("MEDIATION NO FILL")
            }

        } catch (e: Exception) {

        }
    }

    override fun createView(layout: ViewGroup): View? {
        super.createView(layout)

        // Stored before the create helpers run, since each attaches its view with container!!.
        this.container = layout

        // sdkInitialized is false when initAdKeys rejected the config, so no network is tried.
        if (sdkInitialized.not()) {
            notifyFailed("NOT init SDK")
            return null
        }

        isFirst = true
        // Cleared so that an order from an earlier createView is not polled again.
        mediationResult = null

        // Each view is attached hidden now; only the one whose load succeeds is made visible.
        createExelbidView()
        createAdfitView()
        createDigitalTurbine()

        val mediationTypes = arrayListOf(
            MediationType.EXELBID,
            MediationType.ADFIT,
            MediationType.DT
        )

        // On mediation failure no network is tried; errorMsg goes straight to notifyFailed.
        ExelBid.getMediationData(activity, exelbidAdKey, mediationTypes, object : OnMediationOrderResultListener {
            override fun onMediationFail(errorCode: Int, errorMsg: String) {
                notifyFailed(errorMsg)
            }

            override fun onMediationOrderResult(mediationOrderResult: MediationOrderResult) {
                // An empty order leaves mediationResult null, so loadNextAd fails with no fill.
                if( mediationOrderResult.size > 0 ) {
                    mediationResult = mediationOrderResult
                }
                loadNextAd()
            }
        })

        // The order arrives by callback, so this returns whatever adView holds now. The exelbid view
        // is assigned only in its onAdLoaded.
        return adView
    }

    /**
     * Same name whichever of the three networks filled the slot.
     */
    override fun getNetworkName(): String {
        return "exelbid_banner"
    }

    /**
     * Pauses and destroys adView only when it is an ExelBidAdView; in this class that follows an
     * ExelBid load.
     */
    override fun onDestroy() {
        (adView as? ExelBidAdView)?.apply {
            onPause()
            destroy()
        }

        super.onDestroy()
    }

    /**
     * Destroys the three network objects, then removes each view the container still holds;
     * indexOfChild returns -1 for a view that is not a child. Both steps share one try, so the
     * first exception skips the rest.
     */
    override fun releaseAds() {
        super.releaseAds()

        try {
            exelbidView.destroy()
            adfitView?.destroy()
            dtSpot?.destroy()

            if(container!!.indexOfChild(exelbidView) != -1){
                container!!.removeView(exelbidView)
            }
            if(container!!.indexOfChild(adfitView!!) != -1){
                container!!.removeView(adfitView)
            }
            if(container!!.indexOfChild(dtLayout!!) != -1){
                container!!.removeView(dtLayout)
            }
        } catch (e: Exception) { /* nothing */ }
    }

    /**
     * Builds the AdFit banner and attaches it hidden; a load reveals it and notifies, and a
     * failure logs the code and moves to the next network.
     */
    private fun createAdfitView() {
        this.adfitView = BannerAdView(activity)

        with(adfitView!!) {
            setClientId(adfitAdKey)
            setAdListener(object : AdListener{
                override fun onAdLoaded() {
                    adfitView?.visibility = View.VISIBLE
                    notifyLoaded()
                }

                override fun onAdFailed(errCode: Int) {
                    EventLogger.sendEventLog(
                        "exelbid_b_med_error_adf",
                        errCode.toString()
                    )
                    loadNextAd()
                }

                override fun onAdClicked() {
                    notifyClicked()
                }
            })
            attachView(container!!, this)
            visibility = View.GONE
        }
    }

    /**
     * Initializes the SDK with the app id again and sets the package name as user id. Then it
     * builds a request, a spot with its view controller, and a full-size layout that the ad is
     * bound into on success.
     */
    private fun createDigitalTurbine() {
        CLog.d("AD_TRACE","createDigitalTurbine $dtAppKey ")
        if (dtAppKey.isNotEmpty()) {
            InneractiveAdManager.initialize(activity, dtAppKey)
        }
        InneractiveAdManager.setUserId(BaseApplication2.getContext().packageName)

        this.dtLayout = RelativeLayout(activity)
        dtLayout!!.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        this.dtRequest = InneractiveAdRequest(dtAdKey)
        this.dtSpot = InneractiveAdSpotManager.get().createSpot()
        this.dtController = InneractiveAdViewUnitController()
        this.dtSpot?.addUnitController(dtController)
        this.dtSpot?.setRequestListener(object : InneractiveAdSpot.RequestListener {
            override fun onInneractiveSuccessfulAdRequest(inneractiveAdSpot: InneractiveAdSpot) {
                CLog.d("DigiralTurbine   onLoaded")

                // A successful request that leaves the spot unready counts as a failure, and the
                // next network is tried.
                if(dtSpot!!.isReady) {
                    dtController!!.bindView(dtLayout)
                    dtLayout!!.visibility = View.VISIBLE
                    notifyLoaded()
                } else {
                    loadNextAd()
                }
            }

            override fun onInneractiveFailedAdRequest(inneractiveAdSpot: InneractiveAdSpot, inneractiveErrorCode: InneractiveErrorCode) {
                CLog.d("DigiralTurbine   onFail")
                EventLogger.sendEventLog("exelbid_b_med_error_dt", inneractiveErrorCode.toString())
                loadNextAd()
            }
        })

        // Only clicks are forwarded; the other display events do nothing.
        dtController!!.setEventsListener(object : InneractiveAdViewEventsListener {
            override fun onAdImpression(inneractiveAdSpot: InneractiveAdSpot) {}

            override fun onAdClicked(inneractiveAdSpot: InneractiveAdSpot) {
                CLog.d("BannerExelBid   onClick")
                notifyClicked()
            }

            override fun onAdWillOpenExternalApp(inneractiveAdSpot: InneractiveAdSpot) {}

            override fun onAdEnteredErrorState(inneractiveAdSpot: InneractiveAdSpot, adDisplayError: InneractiveUnitController.AdDisplayError) {}

            override fun onAdExpanded(inneractiveAdSpot: InneractiveAdSpot) {}

            override fun onAdResized(inneractiveAdSpot: InneractiveAdSpot) {}

            override fun onAdCollapsed(inneractiveAdSpot: InneractiveAdSpot) {}

            override fun onAdWillCloseInternalBrowser(inneractiveAdSpot: InneractiveAdSpot) {}
        })

        // Stays hidden until a successful request binds the ad into it.
        attachView(container!!, dtLayout!!)
        dtLayout!!.visibility = View.GONE
    }

    private fun createExelbidView() {
        this.exelbidView = ExelBidAdView(activity)

        exelbidView.setAdUnitId(exelbidAdKey)
        // With auto refresh off, the view loads only when loadNextAd calls loadAd.
        exelbidView.setAutoRefreshDisable()

        exelbidView.setAdListener(object : OnBannerAdListener {
            override fun onAdLoaded() {
                CLog.d("BannerExelBid   onLoaded")
                // Only assigned here, on load, so onDestroy and createView see the exelbid view
                // only after a successful load.
                adView = exelbidView
                exelbidView.visibility = View.VISIBLE
                notifyLoaded()
            }

            override fun onAdFailed(err: ExelBidError?, errCode: Int) {
                EventLogger.sendEventLog("exelbid_b_med_error", err?.errorMessage)
                // Kept hidden before moving on to the next network.
                exelbidView.visibility = View.GONE
                loadNextAd()
            }

            override fun onAdClicked() {
                CLog.d("BannerExelBid   onClick")
                notifyClicked()
            }
        })

        attachView(container!!, exelbidView)
        exelbidView.visibility = View.GONE
    }
}
