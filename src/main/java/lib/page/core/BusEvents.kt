package lib.page.core

/**
 * Posted by the reading view: visible at a chapter start, with a recommendation after a search.
 * The second argument is accepted from the posting sites but not read.
 */
class RecommendEvent(
    private val visible: Boolean,
    @Suppress("UNUSED_PARAMETER") clicked: Boolean,
    private val recommend: Boolean = false,
    private val title: String = ""
) {
    fun isVisible() = visible
    fun hasRecommend() = recommend
    fun title() = title
}

/** Posted after a chapter was shown; loaded when its verse was found. */
class BookLoadedEvent(private val loaded: Boolean) {
    fun isLoaded() = loaded
}

/** While an icon flag is shown, MainActivity holds back chapter deliveries. */
class IconFlagEvent(private val shown: Boolean) {
    fun isShown() = shown
}
