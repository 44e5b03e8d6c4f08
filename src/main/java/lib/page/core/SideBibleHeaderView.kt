package lib.page.core

import android.view.View
import lib.bible.MainFragment
import lib.bible.data.BookItem
import lib.bible.databinding.LayoutMainContentBinding
import lib.page.core.util.CLog

/**
 * Header view for the side bible. It reacts to book, recommendation and font changes by updating
 * the action bar, navigator and side content of the main fragment.
 */
class SideBibleHeaderView(val binding: LayoutMainContentBinding) : VerseContentBase() {

    /**
     * The Lazy is held on its own so the delegate below shares it. SideContentSub is only built on
     * the first read of sideContentSub, which onAttach does.
     */
    private val sideContentLazy = lazy { SideContentSub() }
    val sideContentSub: SideContentSub by sideContentLazy

    override fun onFontSizeChanged(progress: Int) {
        super.onFontSizeChanged(progress)
        mainFragment().mActionBar.setFontSize(progress)
    }

    override fun onBookListChanged(bookList: List<BookItem>, force: Boolean) {
        // Always forwards force = true to the base class, whatever the caller passed.
        super.onBookListChanged(bookList, true)
        // Checks bookList(), the list held after super has run, not the parameter. An empty list
        // leaves the action bar, navigator and side bible unchanged.
        if (bookList().size > 0) {
            mainFragment().resetScroll()
            mainFragment().mActionBar.setBookItem(bookList()[0])
            mainFragment().mActionBar.setTitleItem(bookList()[0])
            mainFragment().mMainNavigator.refresh()
            // Runs last, after the navigator refresh. It returns early when no side bible is
            // selected.
            updateSideBible()
        }
    }

    override fun onRecommendListChanged(recommendList: List<RecommendItem>, replaceTitle: Boolean, force: Boolean) {
        super.onRecommendListChanged(recommendList, replaceTitle, true)
        if (recommendList.isNotEmpty()) {
            mainFragment().resetScroll()
            // The title only changes when the first item exists and has a bookItem.
            recommendList.getOrNull(0)?.bookItem?.let {
                mainFragment().mActionBar.setTitleItem(it)
            }

            showSideContent(recommendList)
        }
    }

    /**
     * Positions 0 to 4 map to the five slots; any other position is ignored.
     */
    override fun bindRecommendItem(recommendItem: RecommendItem, position: Int, onlyOne: Boolean) {
        val item = recommendItem.bookItem
        // Copied to a local so the click listener keeps the index this item had at bind time.
        val currentIndex = item.bookIndex
        when (position) {
            0 -> {
                // A label is only ever shown here, never hidden. An empty label leaves the slot's
                // earlier label state as it was.
                if (!recommendItem.info.label.isNullOrEmpty()) {
                    slot0Label().text = recommendItem.info.label
                    slot0Label().visibility = View.VISIBLE
                }
                slot0Button().visibility = View.VISIBLE
                // A title formatted as "Genesis 1" is shown as "Genesis 1 >".
                slot0Button().text = String.format("%s >", formatRecommendTitle(recommendItem.bookItem, true))
                slot0Button().setOnClickListener { onRecommendClicked(currentIndex, position, onlyOne) }
            }
            1 -> {
                if (!recommendItem.info.label.isNullOrEmpty()) {
                    slot1Label().text = recommendItem.info.label
                    slot1Label().visibility = View.VISIBLE
                }
                slot1Button().visibility = View.VISIBLE
                slot1Button().text = String.format("%s >", formatRecommendTitle(recommendItem.bookItem, true))
                slot1Button().setOnClickListener { onRecommendClicked(currentIndex, position, onlyOne) }
            }
            2 -> {
                if (!recommendItem.info.label.isNullOrEmpty()) {
                    slot2Label().text = recommendItem.info.label
                    slot2Label().visibility = View.VISIBLE
                }
                slot2Button().visibility = View.VISIBLE
                slot2Button().text = String.format("%s >", formatRecommendTitle(recommendItem.bookItem, true))
                slot2Button().setOnClickListener { onRecommendClicked(currentIndex, position, onlyOne) }
            }
            3 -> {
                if (!recommendItem.info.label.isNullOrEmpty()) {
                    slot3Label().text = recommendItem.info.label
                    slot3Label().visibility = View.VISIBLE
                }
                slot3Button().visibility = View.VISIBLE
                slot3Button().text = String.format("%s >", formatRecommendTitle(recommendItem.bookItem, true))
                slot3Button().setOnClickListener { onRecommendClicked(currentIndex, position, onlyOne) }
            }
            4 -> {
                if (!recommendItem.info.label.isNullOrEmpty()) {
                    slot4Label().text = recommendItem.info.label
                    slot4Label().visibility = View.VISIBLE
                }
                slot4Button().visibility = View.VISIBLE
                slot4Button().text = String.format("%s >", formatRecommendTitle(recommendItem.bookItem, true))
                slot4Button().setOnClickListener { onRecommendClicked(currentIndex, position, onlyOne) }
            }
        }
    }

    override fun onBookSelected(bookName: String?, bookIndex: Int?) {
        super.onBookSelected(bookName, bookIndex)
        mainFragment().mActionBar.setBookName(bookName, bookIndex)
    }

    fun showSideContent(recommendItems: List<RecommendItem>) {
        // A negative side index means no side bible, so nothing is shown.
        if (FontSettings.getSideIndex() < 0) {
            return
        }

        mainFragment().mSideContentSub.showList(recommendItems)
    }

    fun updateSideBible() {
        if (FontSettings.getSideIndex() < 0) {
            return
        }

        // In CURRENT mode the side panel follows the current reading. Otherwise the first entry of
        // sideBookList drives it.
        if (ReadingModeManager.getSideMode() == ModeKeys.Current.code()) {
            mainFragment().mSideContentSub.sideContentSub.setMode(SideContentSub.Mode.CURRENT)
            mainFragment().mActionBar.refreshTitle()
        } else {
            val sideBookList = sideBookList()
            // An empty side list, or a book that findBook cannot match, shows nothing.
            if (sideBookList.size > 0) {
                val book = sideBookList[0].title
                val chapter = sideBookList[0].chapter
                val verse = sideBookList[0].verse
                val range = sideBookList[0].bookIndex

                CLog.d("GHLEE", "side bible title -> $book")
                CLog.d("GHLEE", "side bible chapter-> ${sideBookList[0].chapter}")
                CLog.d("GHLEE", "side bible verse -> ${sideBookList[0].verse}")

                val bookDetail = bibleData().findBook(chapter, verse, book)
                if (bookDetail != null) {
                    CLog.d("JDI", "book?.title -> ${bookDetail.title}")
                    // The size of the whole side list is passed along, not just the first entry.
                    mainFragment().mSideContentSub.showBook(bookDetail.title, chapter, verse, sideBookList.size)
                }
            }
        }
    }

    fun selectVerse(title: String, chapter: Int, verse: Int) {
        CLog.d("gmkdus", "title   $title   chapter    $chapter    verse    $verse")
        // Verses are loaded and set on the side content before updateSideBible runs.
        val bookDetail = bibleData().loadVerses(chapter, verse, title)

        mainFragment().resetScroll()
        sideContentSub.setItems(bookDetail)
        updateSideBible()
    }

    override fun onAttach(fragment: MainFragment) {
        // super.onAttach runs before any mainFragment() call below.
        super.onAttach(fragment)
        // Session state is set before the side content is attached.
        this.setSessionState(BibleSessionStore.SIDE)
        // First read of sideContentSub, so this creates the SideContentSub.
        sideContentSub.attach(mainFragment(), this)
        initViews()
        bindLayout(binding)
    }

    /**
     * Does the same as onBookListChanged and also forces the base update.
     */
    override fun onBookListUpdated(bookList: List<BookItem>, force: Boolean) {
        super.onBookListUpdated(bookList, true)
        if (bookList().size > 0) {
            mainFragment().resetScroll()
            mainFragment().mActionBar.setBookItem(bookList()[0])
            mainFragment().mActionBar.setTitleItem(bookList()[0])
            mainFragment().mMainNavigator.refresh()
            updateSideBible()
        }
    }
}
