package lib.page.core

/**
 * What a recommendation fetch returned: its url and, when the answer named one, the keyword.
 */
class UrlResult(val url: String, private val result: Result?) {
    class Result(private val keyword: String?) {
        fun keyword(): String? = keyword
    }

    fun result(): Result? = result
}
