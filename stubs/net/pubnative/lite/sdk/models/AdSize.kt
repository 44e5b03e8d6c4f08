// Stand-in for the HyBid banner sizes (net.pubnative.lite.sdk.models): only the called members.
package net.pubnative.lite.sdk.models

enum class AdSize(val width: Int, val height: Int) { SIZE_320x50(320, 50) }
