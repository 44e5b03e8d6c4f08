package lib.page.core

object NumberParser {
    /**
     * A value that isn't a whole number gives null.
     */
    fun parse(value: String): Int? = value.trim().toIntOrNull()
}
