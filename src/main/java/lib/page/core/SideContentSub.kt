package lib.page.core

import lib.bible.MainFragment
import lib.bible.data.BookItem
import lib.page.core.util.CLog

/**
 * The page a content view shows and how it moves. The primary view's instance pages through its
 * bible and keeps the reading position; the side view's instance follows the primary in CURRENT
 * mode.
 */
class SideContentSub {
    /**
     * LIST pages through the bible, CURRENT follows the primary reading, RECOMMEND shows the
     * stored recommendations on the next CURRENT move.
     */
    enum class Mode { LIST, CURRENT, RECOMMEND }

    private lateinit var fragment: MainFragment
    private lateinit var owner: VerseContentBase
    private val items = ArrayList<BookItem>()
    private var mode = Mode.LIST

    fun attach(fragment: MainFragment, owner: VerseContentBase) {
        this.fragment = fragment
        this.owner = owner
    }

    fun getItems(): List<BookItem> = items

    fun setMode(mode: Mode) {
        this.mode = mode
        if (mode == Mode.CURRENT) {
            val shown = fragment.primaryContentSub.currentItems()
            shown.firstOrNull()?.let { fragment.sideContentSub.showBook(it.bookTitle, it.chapter, it.verse, shown.size) }
        }
    }

    /**
     * Shows the page and makes it the reading position.
     */
    fun setItems(list: List<BookItem>) {
        items.clear()
        items.addAll(list)
        list.firstOrNull()?.let { owner.bibleDataManager().setPosition(it) }
        owner.updateContent(list)
    }

    fun moveTo(direction: Move.Direction) {
        val data = owner.bibleDataManager()
        if (direction == Move.Direction.CURRENT && mode == Mode.RECOMMEND) {
            mode = Mode.LIST
            val repo = RecommendRepository.getInstance(BaseApplication2.getContext())
            owner.updateRecommendContent(repo?.storedItems() ?: emptyList(), false, false)
            return
        }
        val page = when (direction) {
            Move.Direction.CURRENT -> data.pageAtPosition()
            Move.Direction.NEXT -> items.lastOrNull()?.let { data.pageAfter(it.bookIndex) } ?: data.pageAt(data.position())
            Move.Direction.PREV -> items.firstOrNull()?.let { data.pageBefore(it.bookIndex) } ?: emptyList()
        }
        CLog.d("SideContentSub", "moveTo $direction -> ${page.size} verses")
        // The end of the bible keeps the last page; an empty bible, or a position another translation
        // lacks, shows the empty message.
        if (page.isNotEmpty() || items.isEmpty() || direction == Move.Direction.CURRENT) {
            setItems(page)
        }
    }
}
