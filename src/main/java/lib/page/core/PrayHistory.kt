package lib.page.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Which daily prayers (by category code) were already shown today, in local time.
 */
class PrayHistory private constructor() {
    fun isShown(categoryCode: String): Boolean = PrefsStore.getString(key(categoryCode), null) == today()

    fun markShown(categoryCode: String) = PrefsStore.putString(key(categoryCode), today())

    private fun key(code: String) = "pray_shown_$code"
    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    companion object {
        private val history = PrayHistory()

        fun get(): PrayHistory = history
    }
}
