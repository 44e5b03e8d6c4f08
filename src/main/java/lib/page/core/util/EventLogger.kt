package lib.page.core.util

import android.content.Context
import lib.page.core.PrefsStore

/**
 * Event log without an analytics SDK: each event is logged through CLog and counted in the
 * preferences under COUNT_PREFIX + name.
 */
object EventLogger {
    const val COUNT_PREFIX = "EVENT_COUNT_"
    const val KEY_INSTALL_LOGGED = "EVENT_INSTALL_LOGGED"

    fun sendEventLog(name: String) = sendEventLog(name, null)

    fun sendEventLog(name: String, value: String?) {
        val key = COUNT_PREFIX + name
        PrefsStore.putInt(key, PrefsStore.getInt(key, 0) + 1)
        CLog.d("EVENT", if (value == null) name else "$name : $value")
    }

    fun sendAddEventLog(name: String, value: Boolean) = sendEventLog(name, value.toString())

    /** Logs "app_install" the first time only. */
    fun checkInstallLog(context: Context) {
        if (!PrefsStore.getBoolean(KEY_INSTALL_LOGGED, false)) {
            PrefsStore.putBoolean(KEY_INSTALL_LOGGED, true)
            sendEventLog("app_install", context.packageName)
        }
    }
}
