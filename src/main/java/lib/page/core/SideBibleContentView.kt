package lib.page.core

import android.view.View
import lib.bible.MainFragment
import lib.bible.data.BookItem
import lib.bible.databinding.LayoutMainContentBinding

/**
 * The side bible panel under the primary text. It reads the side bible's database and stays hidden
 * while no side bible is chosen.
 */
class SideBibleContentView(val binding: LayoutMainContentBinding) : VerseContentBase() {

    val sideContentSub = SideContentSub()

    fun attach(fragment: MainFragment) {
        setup(fragment)
        mBibleDataManager = BibleSessionStore.sideDataManager
        sideContentSub.attach(fragment, this)
        bindHelp(binding, sideLocale())
        binding.root.visibility = View.GONE
    }

    // Asked only with a side bible: the catalogue caches the side index it resolves.
    private fun sideLocale(): String = if (FontSettings.getSideIndex() < 0) "" else
        runCatching { BibleCatalog.getInstance().bibleData[BibleCatalog.getInstance().getSideBibleDbName()]?.getOrNull(1) }
            .getOrNull() ?: ""

    /**
     * The side bible's text of the recommended verses.
     */
    fun showList(items: List<RecommendItem>) {
        show(items.mapNotNull { mBibleDataManager.findBook(it.bookItem.chapter, it.bookItem.verse, sideTitle(it.bookItem.bookTitle)) })
    }

    /**
     * count verses of the side bible from the given verse on.
     */
    fun showBook(title: String, chapter: Int, verse: Int, count: Int) {
        show(mBibleDataManager.loadVerses(chapter, verse, sideTitle(title)).take(count))
    }

    /**
     * The side bible's name of a primary book, matched by book id (the side may be in another language).
     */
    private fun sideTitle(title: String): String =
        mBibleDataManager.bookName(BibleSessionStore.dataManager.bookId(title)) ?: title

    private fun show(list: List<BookItem>) {
        // Without a side bible nothing is shown.
        if (BibleSessionStore.sideDbName() == null) {
            binding.root.visibility = View.GONE
            return
        }
        binding.root.visibility = View.VISIBLE
        editUpdateContent(list, false)
    }

    /**
     * The side panel has no recommendation buttons; a recommended verse shows its reference.
     */
    override fun bindRecommendItem(item: RecommendItem, index: Int, withAnimationAndAd: Boolean) {
        listOf(text_title1, text_title2, text_title3, text_title4, text_title5).getOrNull(index)?.let {
            it.text = formatRecommendTitle(item.bookItem, false)
            it.visibility = View.VISIBLE
        }
    }
}
