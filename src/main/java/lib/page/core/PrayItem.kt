package lib.page.core

/**
 * One pray entry as its raw fields (asset row plus the saved time and switch); the typed
 * values are read from them, so Gson sends and restores only [fields].
 */
class PrayItem(val fields: Map<String, String>) {
    val categoryCode: String get() = fields["category_code"] ?: "0"
    val subjectCode: Int get() = fields["subject_code"]?.toIntOrNull() ?: 0
    val type: Int get() = fields["type"]?.toIntOrNull() ?: 0
    val title: String? get() = fields["title"]
    val content: String? get() = fields["content"]
    val verse: String? get() = fields["verse"]
    val defaultTime: String get() = fields["default_time"] ?: "09:00"
    val time: String? get() = fields["time"]
    /** 1 = on; any other value is off. */
    val enabled: Int get() = fields["enabled"]?.toIntOrNull() ?: 0
}
