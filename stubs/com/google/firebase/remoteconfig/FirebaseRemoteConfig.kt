// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config). There is no server here:
// fetchAndActivate() takes the values of the system properties "remoteconfig.<key>" as the fetched ones.
// getString() answers the activated value, else the default (setDefaultsAsync), else "".
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()
    private var settings: FirebaseRemoteConfigSettings? = null

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Task.done(null)
    }

    fun setDefaultsAsync(values: Map<String, Any>): Task<Void?> {
        synchronized(this) { values.forEach { (k, v) -> defaults[k] = v.toString() } }
        return Task.done(null)
    }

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
    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    companion object {
        private const val PREFIX = "remoteconfig."
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
