package lib.page.core

/** Whether a network may serve ads now: it isn't switched off in the settings ("ad_off_<network>"). */
object AppStateChecker {
    fun isAvailable(config: AdSettings.AdModel): Boolean =
        !PrefsStore.getBoolean("ad_off_${config.network}", false)
}
