/*
 * Drives the main reading content and keeps the fragment's action bar, navigator and side bible
 * pane in step with it. onAttach must run first: it sets up the base with the fragment, sets the
 * session state to SIDE, and attaches and binds the views. Content updates go to VerseContentBase
 * first. When items are present, they then reset scrolling, set the action bar from the first item
 * and refresh the side pane through updateSideBible. The side pane is touched only when
 * FontSettings holds a side index of 0 or more. It either follows the current text or shows the
 * first entry of sideBookList.
 */
package lib.page.core

import android.view.View
import lib.bible.MainFragment
import lib.bible.data.BookItem
import lib.bible.databinding.LayoutMainContentBinding
import lib.page.core.util.CLog

class SideBibleHeaderView(val binding: LayoutMainContentBinding) : VerseContentBase() {

    /**
     * SideContentSub is built on the first read of sideContentSub, which onAttach triggers.
     */
    private val sideContentLazy = lazy { SideContentSub() }
    val sideContentSub: SideContentSub by sideContentLazy

    override fun onFontSizeChanged(progress: Int) {
        super.onFontSizeChanged(progress)
        // The action bar takes the same progress value as the content.
        mFragment.mActionBar.setFontSize(progress)
    }

    override fun updateContent(bookList: List<BookItem>, primary: Boolean) {
        // Always forwards primary = true to the base class, whatever the caller passed.
        super.updateContent(bookList, true)
        // Checks currentItems(), the list held after super has run, not the parameter. An empty list
        // leaves the action bar, navigator and side bible unchanged.
        if (currentItems().size > 0) {
            mFragment.resetScroll()
            mFragment.mActionBar.setBookItem(currentItems()[0])
            mFragment.mActionBar.setTitleItem(currentItems()[0])
            mFragment.mMainNavigator.refresh()
            updateSideBible()
        }
    }

    override fun updateRecommendContent(recommendList: List<RecommendItem>, isNewSearch: Boolean, withAnimationAndAd: Boolean) {
        // Always passes withAnimationAndAd = true to the base, whatever the caller gave.
        super.updateRecommendContent(recommendList, isNewSearch, true)
        if (recommendList.isNotEmpty()) {
            mFragment.resetScroll()
            // Only the first recommendation's book sets the action bar title.
            recommendList.getOrNull(0)?.bookItem?.let {
                mFragment.mActionBar.setTitleItem(it)
            }

            // The side pane gets the whole list, but only when a side bible is set.
            showSideContent(recommendList)
        }
    }

    /**
     * Positions 0 to 4 fill the five title and button slots; any other position binds nothing.
     */
    override fun bindRecommendItem(recommendItem: RecommendItem, position: Int, withAnimationAndAd: Boolean) {
        val item = recommendItem.bookItem
        val currentIndex = item.bookIndex
        when (position) {
            0 -> {
                // A null or empty label leaves the title's text and visibility untouched, while
                // the button below is always shown.
                if (!recommendItem.info.label.isNullOrEmpty()) {
                    text_title1.text = recommendItem.info.label
                    text_title1.visibility = View.VISIBLE
                }
                btn_extra1.visibility = View.VISIBLE
                // Example: a formatted title "X" gives the button text "X >".
                btn_extra1.text = String.format("%s >", formatRecommendTitle(recommendItem.bookItem, true))
                // The click uses the book index and slot position captured at bind time.
                btn_extra1.setOnClickListener { openRecommendExtra(currentIndex, position, withAnimationAndAd) }
            }
            1 -> {
                if (!recommendItem.info.label.isNullOrEmpty()) {
                    text_title2.text = recommendItem.info.label
                    text_title2.visibility = View.VISIBLE
                }
                btn_extra2.visibility = View.VISIBLE
                btn_extra2.text = String.format("%s >", formatRecommendTitle(recommendItem.bookItem, true))
                btn_extra2.setOnClickListener { openRecommendExtra(currentIndex, position, withAnimationAndAd) }
            }
            2 -> {
                if (!recommendItem.info.label.isNullOrEmpty()) {
                    text_title3.text = recommendItem.info.label
                    text_title3.visibility = View.VISIBLE
                }
                btn_extra3.visibility = View.VISIBLE
                btn_extra3.text = String.format("%s >", formatRecommendTitle(recommendItem.bookItem, true))
                btn_extra3.setOnClickListener { openRecommendExtra(currentIndex, position, withAnimationAndAd) }
            }
            3 -> {
                if (!recommendItem.info.label.isNullOrEmpty()) {
                    text_title4.text = recommendItem.info.label
                    text_title4.visibility = View.VISIBLE
                }
                btn_extra4.visibility = View.VISIBLE
                btn_extra4.text = String.format("%s >", formatRecommendTitle(recommendItem.bookItem, true))
                btn_extra4.setOnClickListener { openRecommendExtra(currentIndex, position, withAnimationAndAd) }
            }
            4 -> {
                if (!recommendItem.info.label.isNullOrEmpty()) {
                    text_title5.text = recommendItem.info.label
                    text_title5.visibility = View.VISIBLE
                }
                btn_extra5.visibility = View.VISIBLE
                btn_extra5.text = String.format("%s >", formatRecommendTitle(recommendItem.bookItem, true))
                btn_extra5.setOnClickListener { openRecommendExtra(currentIndex, position, withAnimationAndAd) }
            }
        }
    }

    override fun onBookChanged(bookName: String, bookIndex: Int?) {
        super.onBookChanged(bookName, bookIndex)
        // After the base runs, the action bar shows the new name and the index, which may be null.
        mFragment.mActionBar.setBookName(bookName, bookIndex)
    }

    fun showSideContent(recommendItems: List<RecommendItem>) {
        // A negative stored side index means no side bible, so the pane is left as it is.
        if (FontSettings.getSideIndex() < 0) {
            return
        }

        mFragment.mSideContentSub.showList(recommendItems)
    }

    fun updateSideBible() {
        if (FontSettings.getSideIndex() < 0) {
            return
        }

        // In Current side mode the pane follows the primary text and only the title is refreshed.
        // Otherwise the first entry of sideBookList gives the book, chapter and verse to show.
        if (ReadingModeManager.getSideMode() == ModeKeys.Current.code()) {
            mFragment.mSideContentSub.sideContentSub.setMode(SideContentSub.Mode.CURRENT)
            mFragment.mActionBar.refreshTitle()
        } else {
            val sideBookList = sideBookList()
            if (sideBookList.size > 0) {
                val book = sideBookList[0].title
                val chapter = sideBookList[0].chapter
                val verse = sideBookList[0].verse

                CLog.d("GHLEE", "side bible title -> $book")
                CLog.d("GHLEE", "side bible chapter-> ${sideBookList[0].chapter}")
                CLog.d("GHLEE", "side bible verse -> ${sideBookList[0].verse}")

                // If findBook returns null, the pane stays unchanged.
                val bookDetail = bibleDataManager().findBook(chapter, verse, book)
                if (bookDetail != null) {
                    CLog.d("JDI", "book?.title -> ${bookDetail.title}")
                    // Passes the found title together with the number of entries in sideBookList.
                    mFragment.mSideContentSub.showBook(bookDetail.title, chapter, verse, sideBookList.size)
                }
            }
        }
    }

    fun selectVerse(title: String, chapter: Int, verse: Int) {
        CLog.d("gmkdus", "title   $title   chapter    $chapter    verse    $verse")
        // The loaded verses replace the side items before updateSideBible reads the new state.
        val verses = bibleDataManager().loadVerses(chapter, verse, title)

        mFragment.resetScroll()
        sideContentSub.setItems(verses)
        updateSideBible()
    }

    fun onAttach(fragment: MainFragment) {
        // super.setup runs before any mFragment call below.
        super.setup(fragment)
        this.setSessionState(BibleSessionStore.SIDE)
        sideContentSub.attach(mFragment, this)
        initViews()
        bind(binding)
    }

    /**
     * Does the same as updateContent and also forces the base update.
     */
    override fun editUpdateContent(bookList: List<BookItem>, primary: Boolean) {
        // Like updateContent, this forwards primary = true to the base whatever the caller passed.
        super.editUpdateContent(bookList, true)
        if (currentItems().size > 0) {
            mFragment.resetScroll()
            mFragment.mActionBar.setBookItem(currentItems()[0])
            mFragment.mActionBar.setTitleItem(currentItems()[0])
            mFragment.mMainNavigator.refresh()
            updateSideBible()
        }
    }
}
