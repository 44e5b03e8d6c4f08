package lib.page.core

/**
 * One entry of the remote bible list (remote config bible_list_es, saved as RC_BIBLE_LIST).
 * type is "chr" (christian) or "cck" (catholic).
 */
data class BibleModelItem(
    val shortName: String = "",
    val fileName: String = "",
    val language: String = "",
    val type: String = "",
    val firstBookName: String = "",
    val note: String = "",
    val fullName: String = "",
    val version: Int = 0
)
