package lib.page.core

import android.content.Context
import android.content.pm.PackageManager

/** Ad configuration: the network models, the banner order and the ad keys. */
object AdSettings {
    /** Settings key of the banner fallback order (comma separated network names). */
    const val KEY_BANNER_ORDER = "banner_order"
    private const val DEFAULT_ORDER = "exelbid_banner,cauly,pangle_n,pubnative,tappx"

    class AdModel(val network: String)

    /** The networks to try, first to last. */
    fun bannerOrder(): List<String> =
        PrefsStore.getString(KEY_BANNER_ORDER, DEFAULT_ORDER).split(',').map { it.trim() }.filter { it.isNotEmpty() }

    /** Creates the banner of [network], or null for an unknown name. */
    fun createBanner(network: String, unit: String): BannerAdBase? {
        val model = AdModel(network)
        return when (network) {
            "cauly" -> CaulyBannerAd(unit, model)
            "exelbid_banner" -> MediationBannerAd(unit, model)
            "pangle_n" -> PangleBannerAd(unit, model)
            "pubnative" -> PubNativeBannerAd(unit, model)
            "tappx" -> TappxBannerAd(unit, model)
            else -> null
        }
    }

    fun adKey(context: Context, key: String): String {
        PrefsStore.getString(key, null)?.let { return it }
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString() ?: ""
    }
}
