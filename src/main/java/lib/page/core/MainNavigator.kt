/*
 * Drives the navigation row from the verses the primary content shows. start wires the buttons
 * once; refresh redraws book, chapter and verse range from
 * fragment.primaryContentSub.currentItems(). Prev and next go through fragment.subscribeItem, and
 * book and chapter picks go to fragment.jumpContent at verse 1.
 */
package lib.page.core

import android.view.View
import android.widget.PopupMenu
import lib.bible.MainFragment
import lib.bible.R

/**
 * The navigation row: book, chapter and verse of the page shown, previous/next buttons, and the
 * book and chapter lists.
 */
class MainNavigator(val fragment: MainFragment) {

    /**
     * A getter, so every use reads the fragment's binding as it is at that moment.
     */
    private val binding get() = fragment.binding

    fun start() {
        binding.btnPrev.setOnClickListener { fragment.subscribeItem(Move.Direction.PREV) }
        binding.btnNext.setOnClickListener { fragment.subscribeItem(Move.Direction.NEXT) }
        binding.textNavBook.setOnClickListener { openBook() }
        binding.textNavChapter.setOnClickListener { openChapter() }
    }

    fun refresh() {
        updateTitle()
        updateChapter()
        updateVerse()
    }

    private fun shown() = fragment.primaryContentSub.currentItems()

    fun updateTitle() {
        binding.textNavBook.text = shown().firstOrNull()?.bookTitle ?: ""
    }

    fun updateChapter() {
        binding.textNavChapter.text = shown().firstOrNull()?.let { fragment.getString(R.string.txt_nav_chapter, it.chapter) } ?: ""
    }

    fun updateVerse() {
        val items = shown()
        // The range spans the first and last verse shown, e.g. verses 3, 4 and 5 give "3-5"; an
        // empty page clears the text.
        binding.textNavVerse.text = if (items.isEmpty()) "" else "${items.first().verse}-${items.last().verse}"
    }

    private fun menu(anchor: View, entries: List<String>, onPick: (Int) -> Unit): PopupMenu {
        val popup = PopupMenu(fragment.requireContext(), anchor)
        // Each item's id is its index, so onPick gets the list position that the callers use to
        // index books or chapters.
        entries.forEachIndexed { i, s -> popup.menu.add(0, i, i, s) }
        popup.setOnMenuItemClickListener { onPick(it.itemId); true }
        popup.show()
        return popup
    }

    /**
     * Lists the books; a pick opens its first chapter.
     */
    fun openBook() {
        val data = BibleSessionStore.dataManager
        val books = data.bookNames()
        menu(binding.textNavBook, books) { i ->
            val title = books[i]
            // Opens the book's first listed chapter, or chapter 1 when none is listed.
            fragment.jumpContent(title, data.chapters(title).firstOrNull() ?: 1, 1)
        }
    }

    /**
     * Lists the chapters of the book shown; a pick opens that chapter.
     */
    fun openChapter() {
        // With nothing shown it falls back to the current book; with neither, no menu opens.
        val title = shown().firstOrNull()?.bookTitle ?: BibleSessionStore.dataManager.currentBook()?.bookTitle ?: return
        val chapters = BibleSessionStore.dataManager.chapters(title)
        menu(binding.textNavChapter, chapters.map { fragment.getString(R.string.txt_nav_chapter, it) }) { i ->
            fragment.jumpContent(title, chapters[i], 1)
        }
    }
}
