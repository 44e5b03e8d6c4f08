// Stand-in for the Fyber / Digital Turbine Marketplace SDK (com.fyber.inneractive.sdk.external): only the
// called members. A spot fills only when the SDK was initialised with an app id and the spot id is a test
// id (starting with "test"); else it fails. A tap on the bound ad reports a click.
package com.fyber.inneractive.sdk.external

import android.os.Handler
import android.os.Looper
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

enum class InneractiveErrorCode { INVALID_INPUT, SDK_NOT_INITIALIZED, NO_FILL }

object InneractiveAdManager {
    internal var appId = ""

    @JvmStatic
    fun initialize(context: Context, appId: String) {
        // Only stores the id, so requestAd counts any non-blank id as initialised at once; the
        // real SDK initialises asynchronously.
        this.appId = appId
    }

    @JvmStatic
    fun setUserId(userId: String) {}
}

class InneractiveAdRequest(val spotId: String)

open class InneractiveUnitController {
    class AdDisplayError(message: String) : Exception(message)
}

interface InneractiveAdViewEventsListener {
    fun onAdImpression(inneractiveAdSpot: InneractiveAdSpot)
    fun onAdClicked(inneractiveAdSpot: InneractiveAdSpot)
    fun onAdWillOpenExternalApp(inneractiveAdSpot: InneractiveAdSpot)
    fun onAdEnteredErrorState(inneractiveAdSpot: InneractiveAdSpot, adDisplayError: InneractiveUnitController.AdDisplayError)
    fun onAdExpanded(inneractiveAdSpot: InneractiveAdSpot)
    fun onAdResized(inneractiveAdSpot: InneractiveAdSpot)
    fun onAdCollapsed(inneractiveAdSpot: InneractiveAdSpot)
    fun onAdWillCloseInternalBrowser(inneractiveAdSpot: InneractiveAdSpot)
}

class InneractiveAdViewUnitController : InneractiveUnitController() {
    internal var spot: InneractiveAdSpot? = null
    private var listener: InneractiveAdViewEventsListener? = null

    fun setEventsListener(listener: InneractiveAdViewEventsListener) { this.listener = listener }

    fun bindView(view: ViewGroup?) {
        val spot = spot ?: return
        view ?: return
        view.removeAllViews()
        view.addView(TextView(view.context).apply {
            text = "DT ad"
            setOnClickListener { listener?.onAdClicked(spot) }
        })
        // Fires the impression as soon as the view is bound, with no visibility check; the real
        // SDK reports it when the ad is displayed.
        listener?.onAdImpression(spot)
    }

    fun unbindView(view: ViewGroup?) { view?.removeAllViews() }
}

class InneractiveAdSpot internal constructor() {
    interface RequestListener {
        fun onInneractiveSuccessfulAdRequest(inneractiveAdSpot: InneractiveAdSpot)
        fun onInneractiveFailedAdRequest(inneractiveAdSpot: InneractiveAdSpot, inneractiveErrorCode: InneractiveErrorCode)
    }

    var isReady = false
        private set
    private var listener: RequestListener? = null

    fun addUnitController(controller: InneractiveUnitController?) {
        (controller as? InneractiveAdViewUnitController)?.spot = this
    }

    fun setRequestListener(listener: RequestListener) { this.listener = listener }

    fun requestAd(request: InneractiveAdRequest?) {
        isReady = false
        val error = when {
            InneractiveAdManager.appId.isBlank() -> InneractiveErrorCode.SDK_NOT_INITIALIZED
            request == null || request.spotId.isBlank() -> InneractiveErrorCode.INVALID_INPUT
            !request.spotId.startsWith("test") -> InneractiveErrorCode.NO_FILL
            else -> null
        }
        Handler(Looper.getMainLooper()).post {
            if (error == null) {
                isReady = true
                listener?.onInneractiveSuccessfulAdRequest(this)
            } else listener?.onInneractiveFailedAdRequest(this, error)
        }
    }

    fun destroy() {
        isReady = false
        listener = null
    }
}

class InneractiveAdSpotManager private constructor() {
    fun createSpot() = InneractiveAdSpot()

    companion object {
        private val instance = InneractiveAdSpotManager()
        @JvmStatic
        fun get() = instance
    }
}
