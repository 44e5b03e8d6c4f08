package lib.page.core

import com.google.gson.Gson

/**
 * The user's own contents, per kind a Gson list of texts (oldest first) in PrefsStore under
 * "user_content_<kind>". Reads are blocking: callers run them off the main thread.
 */
class ContentRepository private constructor() {
    private fun texts(kind: String): List<String> =
        PrefsStore.getString("user_content_$kind", null)
            ?.let { Gson().fromJson(it, Array<String>::class.java)?.toList() }
            .orEmpty()

    /** A random content of [kind], or null when there is none. */
    fun fetchVerse(kind: String): UserContent? =
        texts(kind).randomOrNull()?.let { UserContent(kind, it) }

    /** The newest content of [kind], or null when there is none. */
    fun fetchUserContent(kind: String): UserContent? =
        texts(kind).lastOrNull()?.let { UserContent(kind, it) }

    companion object {
        val instance: ContentRepository by lazy { ContentRepository() }
    }
}
