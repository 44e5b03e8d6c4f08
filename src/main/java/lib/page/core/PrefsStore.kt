package lib.page.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preference store: the default SharedPreferences file
 * (packageName + "_preferences") of the application context.
 */
object PrefsStore {

    val prefs: SharedPreferences
        get() {
            val context = BaseApplication2.getContext()
            return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        }

    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)

    fun putBoolean(key: String, v: Boolean) = prefs.edit().putBoolean(key, v).apply()

    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)

    fun putInt(key: String, v: Int) = prefs.edit().putInt(key, v).apply()

    fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)

    fun putLong(key: String, v: Long) = prefs.edit().putLong(key, v).apply()

    /** A non-null default gives a non-null result. */
    fun getString(key: String, def: String): String = prefs.getString(key, def) ?: def

    @JvmName("getStringOrNull")
    fun getString(key: String, def: String?): String? = prefs.getString(key, def)

    /** A null value removes the key. */
    fun putString(key: String, v: String?) = prefs.edit().putString(key, v).apply()

    fun remove(vararg keys: String) {
        val editor = prefs.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }
}
