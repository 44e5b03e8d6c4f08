// Stand-in for the PubNative HyBid SDK (net.pubnative.lite.sdk): only the called members. Initialises
// only with a non-empty app token.
package net.pubnative.lite.sdk

import android.app.Application

object HyBid {
    private var initialized = false

    @JvmStatic
    fun isInitialized() = initialized

    @JvmStatic
    fun initialize(appToken: String?, application: Application) {
        initialized = !appToken.isNullOrBlank()
    }
}
