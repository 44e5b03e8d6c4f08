// Stand-in for the HyBid banner sizes (net.pubnative.lite.sdk.models): only the called members.
package net.pubnative.lite.sdk.models

enum class AdSize { SIZE_320x50 }
