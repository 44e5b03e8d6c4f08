package lib.page.core

import android.view.View
import lib.bible.MainFragment
import lib.bible.R
import lib.bible.data.BookItem
import lib.bible.databinding.LayoutMainActionbarBinding
import lib.bible.popup.DialogSelectBible
import lib.page.core.util.EventLogger

/**
 * The main screen's action bar: bible title (opens the translation dialog), book button (opens the
 * book list; also the book tutorial's target), chapter title and font size.
 */
class MainActionBar(val binding: LayoutMainActionbarBinding, val fragment: MainFragment) {

    init {
        binding.textActionbarTitle.setOnClickListener { openBibleDialog() }
        binding.btnBook.setOnClickListener { onClickBookButton(false) }
        setFontSize(FontSettings.getTextSize())
    }

    fun openBibleDialog() {
        EventLogger.sendEventLog("click_actionbar_bible")
        val dialog = DialogSelectBible().setFragment(fragment)
            .setBibleListener(object : DialogSelectBible.OnBibleChosenListener {
                override fun onBibleChosen(key: Int) {
                    PrefsManager.getBibleData().setPrimaryIndex(key)
                    reload()
                }
            })
            .setFavoriteListener(object : DialogSelectBible.OnFavoriteSelectListener {
                override fun onFavoriteSelected() = reload()
            })
        dialog.selectedListener = { reload() }
        dialog.show()
    }

    /** A choice in the translation dialog: the title and the reading follow it. */
    private fun reload() {
        refreshTitle()
        fragment.subscribeItem(Move.Direction.CURRENT)
    }

    /**
     * request is true when the launch intent asked for the book list.
     */
    fun onClickBookButton(request: Boolean) {
        EventLogger.sendEventLog(if (request) "book_request_open" else "click_actionbar_book")
        fragment.mMainNavigator.openBook()
    }

    fun getTutorialButton(): View = binding.btnBook

    /**
     * The chosen bible's short name, or the app name before the catalogue has one.
     */
    fun refreshTitle() {
        val catalog = BibleCatalog.getInstance()
        val name = catalog.bibleDbNames.getOrNull(catalog.getBibleIndex())
        binding.textActionbarTitle.text = if (name.isNullOrEmpty()) fragment.getString(R.string.app_name) else name
    }

    fun setBookItem(item: BookItem) {
        binding.btnBook.text = item.bookTitle
    }

    fun setTitleItem(item: BookItem) {
        binding.textChapterTitle.text = fragment.getString(R.string.txt_chapter_title, item.bookTitle, item.chapter)
    }

    fun setBookName(bookName: String?, bookIndex: Int?) {
        if (!bookName.isNullOrEmpty()) binding.btnBook.text = bookName
    }

    fun setFontSize(progress: Int) {
        binding.textFontSize.text = fragment.getString(R.string.txt_font_size, progress)
    }
}
