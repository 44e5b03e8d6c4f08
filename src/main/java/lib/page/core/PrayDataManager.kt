package lib.page.core

import com.google.gson.Gson
import java.util.Hashtable

/**
 * The pray subjects and items shipped in assets/pray/pray_items.json, with the switch and time
 * the user saved for each category kept in PrefsStore.
 */
class PrayDataManager private constructor() {
    private class PrayData(
        val subjects: List<Map<String, String>> = emptyList(),
        val items: List<Map<String, String>> = emptyList()
    )

    private val data: PrayData by lazy {
        BaseApplication2.getContext().assets.open(ASSET).bufferedReader().use {
            Gson().fromJson(it, PrayData::class.java)
        }
    }

    /** Every item in asset order, with its saved time and switch. */
    fun getItems(): List<PrayItem> = data.items.map { row ->
        val code = row["category_code"] ?: "0"
        val fields = HashMap(row)
        PrefsStore.getString(timeKey(code), null)?.let { fields["time"] = it }
        fields["enabled"] = PrefsStore.getInt(enabledKey(code), row["enabled"]?.toIntOrNull() ?: 0).toString()
        PrayItem(fields)
    }

    fun getItems(categoryCode: String): List<PrayItem> = getItems().filter { it.categoryCode == categoryCode }

    /** Subject row with "subject_code" and "subject_name", or null for an unknown code. */
    fun subject(code: String): Hashtable<String, String>? =
        data.subjects.firstOrNull { it["subject_code"] == code }?.let { Hashtable(it) }

    /** Fields of the category's item ("category_name", "icon", ...), or null for an unknown code. */
    fun category(code: String): Map<String, String>? = data.items.firstOrNull { it["category_code"] == code }

    /** Stores the category's switch (1 on, 0 off) and the same value under [countCode]. */
    fun setCount(categoryCode: Int, countCode: String, value: Int) {
        PrefsStore.putInt(enabledKey(categoryCode.toString()), value)
        PrefsStore.putInt(countCode, value)
    }

    /** [time] is "HH:mm". */
    fun updateTime(categoryCode: Int, time: String) {
        PrefsStore.putString(timeKey(categoryCode.toString()), time)
    }

    private fun enabledKey(code: String) = "pray_enabled_$code"
    private fun timeKey(code: String) = "pray_time_$code"

    companion object {
        private const val ASSET = "pray/pray_items.json"
        private val manager by lazy { PrayDataManager() }

        fun instance(): PrayDataManager = manager
    }
}
