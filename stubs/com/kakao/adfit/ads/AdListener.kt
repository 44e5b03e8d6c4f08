// Stand-in for the Kakao AdFit SDK listener (com.kakao.adfit.ads): only the called members.
package com.kakao.adfit.ads

interface AdListener {
    fun onAdLoaded()
    fun onAdFailed(errCode: Int)
    fun onAdClicked()
}
