// Stand-in for the ExelBid SDK's callback types (com.onnuridmc.exelbid.common): only the called members.
package com.onnuridmc.exelbid.common

import com.onnuridmc.exelbid.lib.ads.mediation.MediationOrderResult

class ExelBidError(val errorMessage: String?)

interface OnBannerAdListener {
    fun onAdLoaded()
    fun onAdFailed(err: ExelBidError?, errCode: Int)
    fun onAdClicked()
}

interface OnMediationOrderResultListener {
    fun onMediationFail(errorCode: Int, errorMsg: String)
    fun onMediationOrderResult(mediationOrderResult: MediationOrderResult)
}
