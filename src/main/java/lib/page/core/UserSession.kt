package lib.page.core

import org.json.JSONObject
import java.util.Hashtable

/**
 * The signed-in user's session, stored as JSON under KEY_SESSION; no session = not signed in.
 * Shape: {"active":bool, "linked":bool, "quiz_enabled":bool, "prayer_text":str,
 * "overlay_config":{..}, "quiz_counts":{"bookId:chapter":n}}. Categories and subjects come
 * from the shipped pray data.
 */
class UserSession private constructor(private val json: JSONObject) {

    companion object {
        const val KEY_SESSION = "USER_SESSION"

        private var cached: Pair<String, UserSession>? = null

        fun getInstance(): UserSession? {
            val raw = PrefsStore.getString(KEY_SESSION, null)?.takeIf { it.isNotBlank() } ?: return null
            cached?.let { if (it.first == raw) return it.second }
            return try {
                UserSession(JSONObject(raw)).also { cached = raw to it }
            } catch (e: org.json.JSONException) {
                null
            }
        }
    }

    fun isActive(): Boolean = json.optBoolean("active", true)

    fun isLinked(): Boolean = json.optBoolean("linked", false)

    fun isQuizEnabled(): Boolean = json.optBoolean("quiz_enabled", false)

    fun prayerText(): String? = json.optString("prayer_text").takeIf { it.isNotEmpty() }

    fun getOverlayConfig(): Any? = json.optJSONObject("overlay_config")

    fun getCategory(code: String): Map<String, String>? = PrayDataManager.instance().category(code)

    fun getSubject(code: String): Hashtable<String, String>? = PrayDataManager.instance().subject(code)

    fun getQuizCount(bookId: Int, chapter: Int): Int =
        json.optJSONObject("quiz_counts")?.optInt("$bookId:$chapter", 0) ?: 0

    /** Signs out: the stored session goes. */
    fun clear() {
        PrefsStore.putString(KEY_SESSION, null)
        cached = null
    }
}
