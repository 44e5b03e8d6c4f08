// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config). There is no server here:
// fetchAndActivate() takes the values of the system properties "remoteconfig.<key>" as the fetched ones.
// getString() answers the activated value, else "".
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task

class FirebaseRemoteConfig private constructor() {
    private val active = HashMap<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Task.done(null)

    /** Activates the fetched values; the result tells whether any activated value changed. */
    fun fetchAndActivate(): Task<Boolean> {
        val fetched = System.getProperties().stringPropertyNames()
            .filter { it.startsWith(PREFIX) }
            .associate { it.removePrefix(PREFIX) to System.getProperty(it).orEmpty() }
        synchronized(this) {
            val changed = fetched != active
            active.clear()
            active.putAll(fetched)
            return Task.done(changed)
        }
    }

    @Synchronized
    fun getString(key: String): String = active[key] ?: ""

    companion object {
        private const val PREFIX = "remoteconfig."
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
