/*
 * Drives the five fixed verse rows of the main content layout for a fragment. setup stores the
 * fragment and data manager, decides Quran mode and, in that mode, builds a searcher. bind or
 * bindHelp then caches the row views from a binding, hides them and sets text direction.
 * updateContent, updateRecommendContent and editUpdateContent each hide every row, then style and
 * fill one row per list item by index, so at most five items appear and an empty list (in the
 * first two) shows a single placeholder row. Text runs right-to-left for the types "ar", "he",
 * "ur" and "fa" and left-to-right otherwise. setup must run before the update methods, because
 * they use the item list and fragment it sets.
 */
package lib.page.core

import android.database.Cursor
import android.database.SQLException
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.bible.MainFragment
import lib.bible.R
import lib.bible.data.BookItem
import lib.bible.databinding.LayoutMainContentBinding
import lib.page.core.TypefaceHelper.FontStyle.BOLD
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import org.greenrobot.eventbus.EventBus

/**
 * 본문 렌더 영역(layout_main_content)을 Fragment에서 재사용하기 위한 컨트롤러.
 */
abstract class VerseContentBase {

    /**
     * Language type of the main text. bind and updateContent read it from preferences; it picks
     * the text direction and, when it is "ar", allows the Quran help text.
     */
    var primaryType: String = ""
    /**
     * Type for the side text. bind reads it from preferences and bindHelp takes it from its
     * argument; updateContent reads it again and uses it when primary is false.
     */
    var secondaryType: String = ""

    /**
     * Set once in setup by isQuickQuran. It gates the help-text lookup in setParsedText and the
     * help-row styling in applyStyle.
     */
    var isQuran : Boolean = false
    /**
     * Stays null unless Quran mode is on and a path is stored. While it is null, setParsedText
     * cannot resolve items whose id is -1.
     */
    var quranSearcher: QuranSearcher? = null

    /**
     * Assigned in setup. The long-click listener and the update methods read it, so setup has to
     * come first.
     */
    protected lateinit var mFragment: MainFragment

    /**
     * Taken from BibleSessionStore in setup. updateContent checks verses with it before saving.
     */
    protected lateinit var mBibleDataManager: BibleDataManager
    /**
     * Holds the items last passed to updateContent or editUpdateContent. setup creates it empty,
     * so any method that touches it needs setup to have run.
     */
    lateinit var mCurrentItemList: MutableList<BookItem>

    /**
     * Binding root. The long-click listener that opens the link menu is attached to it.
     */
    lateinit var mContainer: LinearLayout

    /**
     * Each of the five row groups is a container, an extra button, a title and the main verse
     * text. setItemText, applyStyle and hideAllViews address rows by index 0 to 4.
     */
    lateinit var layout_content1: LinearLayout
    lateinit var btn_extra1: TextView
    lateinit var text_title1: TextView
    lateinit var text_main_content1: TextView

    lateinit var layout_content2: LinearLayout
    lateinit var btn_extra2: TextView
    lateinit var text_title2: TextView
    lateinit var text_main_content2: TextView

    lateinit var layout_content3: LinearLayout
    lateinit var btn_extra3: TextView
    lateinit var text_title3: TextView
    lateinit var text_main_content3: TextView

    lateinit var layout_content4: LinearLayout
    lateinit var btn_extra4: TextView
    lateinit var text_title4: TextView
    lateinit var text_main_content4: TextView

    lateinit var layout_content5: LinearLayout
    lateinit var btn_extra5: TextView
    lateinit var text_title5: TextView
    lateinit var text_main_content5: TextView

    /**
     * Help rows under each verse. They are shown only when setParsedText finds Quran text for that
     * verse.
     */
    lateinit var text_help_content1: TextView
    lateinit var text_help_content2: TextView
    lateinit var text_help_content3: TextView
    lateinit var text_help_content4: TextView
    lateinit var text_help_content5: TextView

    /**
     * Stores the fragment, decides Quran mode once and creates the empty item list. Quran mode
     * depends on the app type and the database being ready, so it does not change until setup runs
     * again.
     */
    open fun setup(fragment: MainFragment) {
        mFragment = fragment
        isQuran = isQuickQuran()
        mCurrentItemList = ArrayList()
        mBibleDataManager = BibleSessionStore.dataManager

        // The searcher is created only when a Quran path is stored in preferences; a null path
        // leaves it null.
        if(isQuran) {
            PrefsManager.prefs().quranPath()?.let { path ->
                quranSearcher = QuranSearcher(path, 1)
            }
        }
    }

    /**
     * 바인딩이 끝난 뒤 호출
     */
    fun bind(binding: LayoutMainContentBinding) {
        // The type is read fresh at each bind, so a changed language setting takes effect when the
        // views are bound again.
        primaryType = PrefsManager.prefs().stringFor(PrefsManager.prefs().primaryKey())
        CLog.d("gmlddus","type  " + primaryType)
        // Every view field is reassigned from this binding, so an earlier binding's views are no
        // longer touched after this call.
        mContainer = binding.root
        layout_content1 = binding.layoutContent1
        btn_extra1 = binding.btnExtra1
        text_title1 = binding.textTitle1
        text_main_content1 = binding.textMainContent1

        layout_content2 = binding.layoutContent2
        btn_extra2 = binding.btnExtra2
        text_title2 = binding.textTitle2
        text_main_content2 = binding.textMainContent2

        layout_content3 = binding.layoutContent3
        btn_extra3 = binding.btnExtra3
        text_title3 = binding.textTitle3
        text_main_content3 = binding.textMainContent3

        layout_content4 = binding.layoutContent4
        btn_extra4 = binding.btnExtra4
        text_title4 = binding.textTitle4
        text_main_content4 = binding.textMainContent4

        layout_content5 = binding.layoutContent5
        btn_extra5 = binding.btnExtra5
        text_title5 = binding.textTitle5
        text_main_content5 = binding.textMainContent5

        text_help_content1 = binding.textHelpContent1 // 헬프 컨텐츠 1
        text_help_content2 = binding.textHelpContent2 // 헬프 컨텐츠 2
        text_help_content3 = binding.textHelpContent3 // 헬프 컨텐츠 3
        text_help_content4 = binding.textHelpContent4 // 헬프 컨텐츠 4
        text_help_content5 = binding.textHelpContent5 // 헬프 컨텐츠 5

        // Rows start hidden. The update methods make visible only the rows they fill.
        hideAllViews()

        // Four types give right-to-left text; any other value gives left-to-right, for all five
        // rows.
        if (!(primaryType.equals("ar") || primaryType.equals("he") ||
                    primaryType.equals("ur") || primaryType.equals("fa")))  {
            text_main_content1.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content2.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content3.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content4.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content5.textDirection = View.TEXT_DIRECTION_LTR
        } else {
            text_main_content1.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content2.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content3.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content4.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content5.textDirection = View.TEXT_DIRECTION_RTL
        }

        // A long press opens the share link menu anchored at the top of the container. The link is
        // built from the fragment and a string resource at the moment of the press.
        mContainer.setOnLongClickListener { v ->
            ShareLinkHelper.showLinkMenu(mContainer, mFragment.requireContext(),ShareLinkHelper.buildLink(mFragment,mFragment.requireContext().getString(R.string.bitly_url_1)), Gravity.TOP)
            // Returning false leaves the long click unconsumed.
            false
        }
        secondaryType = PrefsManager.prefs().stringFor(PrefsManager.prefs().secondaryKey())
    }

    /**
     * Variant of bind for a side panel. The direction comes from sideType instead of preferences,
     * sideType becomes secondaryType, and primaryType keeps its earlier value.
     */
    fun bindHelp(binding: LayoutMainContentBinding, sideType: String) {
        CLog.d("gmlddus","type  " + sideType)
        mContainer = binding.root
        layout_content1 = binding.layoutContent1
        btn_extra1 = binding.btnExtra1
        text_title1 = binding.textTitle1
        text_main_content1 = binding.textMainContent1

        layout_content2 = binding.layoutContent2
        btn_extra2 = binding.btnExtra2
        text_title2 = binding.textTitle2
        text_main_content2 = binding.textMainContent2

        layout_content3 = binding.layoutContent3
        btn_extra3 = binding.btnExtra3
        text_title3 = binding.textTitle3
        text_main_content3 = binding.textMainContent3

        layout_content4 = binding.layoutContent4
        btn_extra4 = binding.btnExtra4
        text_title4 = binding.textTitle4
        text_main_content4 = binding.textMainContent4

        layout_content5 = binding.layoutContent5
        btn_extra5 = binding.btnExtra5
        text_title5 = binding.textTitle5
        text_main_content5 = binding.textMainContent5

        hideAllViews()

        if (!(sideType.equals("ar") || sideType.equals("he") ||
                    sideType.equals("ur") || sideType.equals("fa")))  {
            text_main_content1.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content2.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content3.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content4.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content5.textDirection = View.TEXT_DIRECTION_LTR
        } else {
            text_main_content1.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content2.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content3.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content4.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content5.textDirection = View.TEXT_DIRECTION_RTL
        }

        // hideAllViews reads none of the help views, so they can be assigned after it.
        text_help_content1 = binding.textHelpContent1 // 헬프 컨텐츠 1
        text_help_content2 = binding.textHelpContent2 // 헬프 컨텐츠 2
        text_help_content3 = binding.textHelpContent3 // 헬프 컨텐츠 3
        text_help_content4 = binding.textHelpContent4 // 헬프 컨텐츠 4
        text_help_content5 = binding.textHelpContent5 // 헬프 컨텐츠 5

        mContainer.setOnLongClickListener { v ->
            ShareLinkHelper.showLinkMenu(mContainer, mFragment.requireContext(),ShareLinkHelper.buildLink(mFragment,mFragment.requireContext().getString(R.string.bitly_url_1)), Gravity.TOP)
            false
        }
        secondaryType = sideType
    }

    /**
     * Empty by default; subclasses override it to react to a book change.
     */
    open fun onBookChanged(bookName: String, bookIndex: Int?) { }

    /**
     * Empty by default; subclasses override it to react to an index change.
     */
    open fun onIndexChanged(index: Int){ }

    fun release() { }

    /**
     * Replaces the stored items, hides all rows, then styles and fills one row per item using
     * either the primary or the secondary type. In the default reading mode, three blocks then act
     * on the first item: save the chapter, save the verse and post BookLoadedEvent, and save the
     * current book and post a recommend event. Last it sets the gap and one text direction for all
     * rows.
     */
    open fun updateContent(list: List<BookItem>, primary : Boolean = true) {
        mCurrentItemList.clear()
        mCurrentItemList.addAll(list)

        // Both types are read again on every update, which replaces what bind or bindHelp stored,
        // including a sideType given to bindHelp.
        primaryType = PrefsManager.prefs().stringFor(PrefsManager.prefs().primaryKey())
        secondaryType = PrefsManager.prefs().stringFor(PrefsManager.prefs().secondaryKey())

        var activeType = primaryType

        if(!primary) {
            activeType = secondaryType
        }

        CLog.d("GHEESIDE"," primary " + primary + " tmptype " + activeType)

        hideAllViews()
        // Only indexes 0 to 4 reach a row; applyStyle and setItemText do nothing for higher ones.
        // For example, a list of seven items fills rows one to five, and items six and seven are
        // not shown.
        if (list.size > 0) {
            list.forEachIndexed { index, bookItem ->
                applyStyle(index)
                setItemText(bookItem,index,activeType)
            }
        } else {
            // An empty list shows row one with the empty-verse message in place of a verse. Its
            // help row keeps whatever visibility it had before.
            applyStyle(0)
            layout_content1.visibility = View.VISIBLE
            text_main_content1.text = mFragment.getString(R.string.txt_empty_verse)
        }

        // These three blocks run in order on the first item only, and each one calls hasVerse
        // again before saving.
        if (ReadingModeState.mode() == Config.ReadingModeManager.defaultMode() ) {
            list.getOrNull(0)?.let { bookItem ->
                CLog.d("GHLEE","장시작 : chapter -> " + bookItem.chapter + " verse -> " + bookItem.verse + " ")

                // "!= false" lets the save run when the session instance is null as well as when
                // isActive returns true; only an explicit false skips it.
                if (UserSession.getInstance()?.isActive() != false) {
                    val success = mBibleDataManager.hasVerse(bookItem.chapter, bookItem.verse, bookItem.bookTitle)
                    if (success) {
                        BibleSessionStore.dataManager.saveChapter(bookItem.chapter ,bookItem.bookTitle)
                    }
                }
            }
        }

        // Same null rule as above, but it tests isLinked.
        if (ReadingModeState.mode() == Config.ReadingModeManager.defaultMode()) {
            list.getOrNull(0)?.let { bookItem ->
                if(UserSession.getInstance()?.isLinked() != false) {
                    val success = mBibleDataManager.hasVerse(bookItem.chapter, bookItem.verse, bookItem.bookTitle)
                    if (success) {
                        BibleSessionStore.dataManager.saveVerse(bookItem.chapter ,bookItem.bookTitle)
                    }
                    // Posted whether or not the verse was found, and carries the hasVerse result.
                    EventBus.getDefault().post(BookLoadedEvent(success))
                }
            }
        }

        // Checks the verse one more time before saving the book.
        if (ReadingModeState.mode() == Config.ReadingModeManager.defaultMode()) {
            list.getOrNull(0)?.let { bookItem ->
                CLog.d("GHLEE","장끝남 : chapter -> " + bookItem.chapter + " verse -> " + bookItem.verse + " ")

                if (UserSession.getInstance()?.isActive() != false) {
                    val success = mBibleDataManager.hasVerse(bookItem.chapter, bookItem.verse, bookItem.bookTitle)
                    if (success) {
                        // Saves the manager's current book rather than this item's book, and only
                        // when currentBook returns one.
                        BibleSessionStore.dataManager.currentBook()?.let { book ->
                            BibleSessionStore.dataManager.saveBook(book.chapter ,book.bookTitle)
                        }
                        CLog.d("GHLEE","bus 가요")
                    }
                    // A first item at verse 1 posts a recommend event whether or not hasVerse
                    // succeeded.
                    if (bookItem.verse == 1) {
                        EventBus.getDefault().post(RecommendEvent(true,false))
                    }
                }
            }
        }
        // Passes the item count to the fragment, zero included.
        mFragment.setVisibleGap1Verse(list.size)

        // One direction for all five rows, taken from the active type. editUpdateContent sets it
        // row by row instead.
        if (!(activeType.equals("ar") || activeType.equals("he") ||
                    activeType.equals("ur") || activeType.equals("fa")))  {
            text_main_content1.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content2.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content3.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content4.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content5.textDirection = View.TEXT_DIRECTION_LTR
        } else {
            text_main_content1.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content2.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content3.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content4.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content5.textDirection = View.TEXT_DIRECTION_RTL
        }
    }

    /**
     * Shows the row at index, writes the prefix and the verse text into it, then lets
     * setParsedText decide its help row. Indexes outside 0 to 4 change nothing. For example, in
     * full mode with title Genesis, chapter 1 and verse 3, the row reads "Genesis 1:3 " followed
     * by the verse text.
     */
    fun setItemText(bookItem: BookItem,index : Int, parseType: String) {
        val sb = StringBuffer()

        when(index) {
            0 -> {
                layout_content1.visibility = View.VISIBLE
                // getPreFix is called with isExtra left false, so in extra mode no reference is
                // put before the text here.
                sb.append(getPreFix(bookItem)).append(bookItem.text).let {
                    text_main_content1.text = it.toString()
                }
                setParsedText(text_help_content1, bookItem, parseType)
            }
            1 -> {
                layout_content2.visibility = View.VISIBLE
                sb.append(getPreFix(bookItem)).append(bookItem.text).let {
                    text_main_content2.text = it.toString()
                }
                setParsedText(text_help_content2, bookItem, parseType)
            }
            2 -> {
                layout_content3.visibility = View.VISIBLE
                sb.append(getPreFix(bookItem)).append(bookItem.text).let {
                    text_main_content3.text = it.toString()
                }
                setParsedText(text_help_content3, bookItem, parseType)
            }
            3 -> {
                layout_content4.visibility = View.VISIBLE
                sb.append(getPreFix(bookItem)).append(bookItem.text).let {
                    text_main_content4.text = it.toString()
                }
                setParsedText(text_help_content4, bookItem, parseType)
            }
            4 -> {
                layout_content5.visibility = View.VISIBLE
                sb.append(getPreFix(bookItem)).append(bookItem.text).let {
                    text_main_content5.text = it.toString()
                }
                setParsedText(text_help_content5, bookItem, parseType)
            }
        }
    }

    /**
     * Shows recommended items through the same row path, always with the primary type from
     * preferences, and passes each item with its index to bindRecommendItem. The item list is
     * cleared and not refilled, so firstItem and currentItems return nothing afterwards.
     */
    open fun updateRecommendContent(list : List<RecommendItem>, isNewSearch: Boolean, withAnimationAndAd: Boolean) {
        mCurrentItemList.clear()

        hideAllViews()

        CLog.w("WTF_JDI","updateRecommendContent 111 : " + list.size )
        if (list.isNotEmpty()) {
            CLog.w("WTF_JDI","updateRecommendContent 222" )
            list.forEachIndexed { index, item ->
                applyStyle(index)
                setItemText(item.bookItem(),index,PrefsManager.prefs().stringFor(PrefsManager.prefs().primaryKey()))
                bindRecommendItem(item,index, withAnimationAndAd)
            }
        } else {
            applyStyle(0)
            layout_content1.visibility = View.VISIBLE
            text_main_content1.text = mFragment.getString(R.string.txt_empty_verse)
        }

        // For a new search, a keyword is fetched off the main thread and posted from the main
        // thread. If the repository, the fetch result or the keyword is null, nothing is posted.
        // In the other case an event without a keyword is posted at once.
        if(isNewSearch) {
            val recommendRepo = RecommendRepository.instance(BaseApplication2.getContext())

            // Runs in the fragment's lifecycle scope, so the fetch is cancelled when that
            // lifecycle is destroyed.
            mFragment.lifecycleScope.launch(Dispatchers.IO) {
                val urlResult: UrlResult  = recommendRepo?.fetch() ?: return@launch
                val keyword = urlResult.result()?.keyword() ?: return@launch
                // Switches to Main so the event is posted from the main thread.
                withContext(Dispatchers.Main) {
                    EventBus.getDefault().post(RecommendEvent(true,false,true, keyword))
                }
            }
        } else {
            EventBus.getDefault().post(RecommendEvent(false,false,true))
        }
        // Gets the same count as the rows filled, zero for an empty list.
        mFragment.setVisibleGap1Verse(list.size)
    }

    /**
     * Works like updateContent but saves nothing and posts no events. The type is detected from
     * each item instead of being read from preferences.
     */
    open fun editUpdateContent(list: List<BookItem>, primary: Boolean = true) {
        mCurrentItemList.clear()
        mCurrentItemList.addAll(list)

        hideAllViews()
        val parseTypes = ArrayList<String>()
        if (list.size > 0) {
            for (i in list.indices) {
                // Detection runs per item, so one list can mix right-to-left and left-to-right
                // rows.
                val parseType = LanguageDetector.detect(list[i])
                parseTypes.add(parseType)
                applyStyle(i)
                setItemText(list[i], i, parseType)
            }
        }

        // An empty list shows no placeholder row here; every row stays hidden.
        mFragment.setVisibleGap1Verse(list.size)

        val itemText = arrayListOf(text_main_content1, text_main_content2, text_main_content3,
            text_main_content4, text_main_content5)

        // This loop indexes a fixed list of five views, so like setItemText it skips items from the
        // sixth on. Here each row gets its own direction from its detected language, unlike
        // updateContent, which applies one type to all rows.
        var i = 0
        // For example, detected types ["ar", "en"] make row one right-to-left and row two
        // left-to-right, and rows three to five keep the direction they had before.
        for (parseType in parseTypes.take(itemText.size)) {
            if (parseType.equals("ar") || parseType.equals("he") ||
                parseType.equals("ur") || parseType.equals("fa")) {
                itemText.get(i).textDirection = View.TEXT_DIRECTION_RTL
            } else {
                itemText.get(i).textDirection = View.TEXT_DIRECTION_LTR
            }
            i++
        }
    }

    abstract fun bindRecommendItem(item: RecommendItem, index: Int, withAnimationAndAd: Boolean)

    /**
     * Builds the reference placed before a verse, based on the reading mode. Full mode always
     * gives "title chapter:verse ". Extra mode gives the same only when isExtra is true. Any other
     * mode gives "chapter:verse " only when FontSettings.lineCount is above 1. For example,
     * chapter 3, verse 16 and lineCount 2 in another mode give "3:16 ", and lineCount 1 gives an
     * empty prefix.
     */
    fun getPreFix(bookItem: BookItem, isExtra : Boolean = false) : String {
        val sb = StringBuffer()

        if (ReadingModeState.mode() == Config.ReadingModeManager.fullMode()) {
            sb.append(bookItem.bookTitle + " " + bookItem.chapter + ":" + bookItem.verse + " ")
        } else if (ReadingModeState.mode() == Config.ReadingModeManager.extraMode()) {
            if (isExtra) {
                sb.append(bookItem.bookTitle + " " + bookItem.chapter + ":" + bookItem.verse + " ")
            }
        } else {
            if (FontSettings.lineCount > 1)
                sb.append(bookItem.chapter.toString() + ":" + bookItem.verse + " ")
        }
        return sb.toString()
    }

    /**
     * Logs the click, then hands PrefsManager.navigate a bundle with index 0, an empty search word
     * and a one-element list holding bookIdx.
     */
    fun openRecommendExtra(bookIdx: Int, position: Int, isUrl: Boolean) {
        EventLogger.sendEventLog("click_button_recommend_extra")
        val data = Bundle()
        data.putInt("idx", 0)
        data.putString("search_word", "")
        // is_side is the inverse of isUrl.
        data.putBoolean("is_side", !isUrl)
        // mutableListOf returns a java.util.ArrayList, so this cast to Serializable succeeds.
        data.putSerializable("list", mutableListOf(bookIdx) as Serializable)

        PrefsManager.navigate(data)
    }

    @Synchronized
    fun cursorToItem(c: Cursor) : BookItem? {
        var item: BookItem? = null
        try {
            if (c.count > 0) {
                c.moveToFirst()
                item = BookItem.fromCursor(c)
            }
            c.close()
        } catch (e: SQLException) {
        } catch (e: Throwable) {
        }
        // 오류가 나도 그때까지 읽은 값을 돌려준다
        return item
    }

    /**
     * Returns null when no item is stored, including after updateRecommendContent has cleared the
     * list.
     */
    protected fun firstItem() : BookItem? {
        if (mCurrentItemList.size > 0) return mCurrentItemList.get(0)
        return null
    }

    /***
     * 텍스트 방향 업데이트
     */
    protected fun updateTextDirection(inputType : String) {

        // Same four right-to-left types as in bind, applied to all five rows at once.
        if (!(inputType.equals("ar") || inputType.equals("he") ||
                    inputType.equals("ur") || inputType.equals("fa")))  {


            text_main_content1.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content2.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content3.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content4.textDirection = View.TEXT_DIRECTION_LTR
            text_main_content5.textDirection = View.TEXT_DIRECTION_LTR
        } else {
            text_main_content1.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content2.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content3.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content4.textDirection = View.TEXT_DIRECTION_RTL
            text_main_content5.textDirection = View.TEXT_DIRECTION_RTL
        }
    }

    fun setParsedText(textView: TextView, item: BookItem, parseType: String) {
        CLog.d("JDI","parseType " + parseType + " isQuran " + isQuran + " id " + item.id)

        // Help text appears only in Quran mode for an "ar" type. An id of -1 means the item has no
        // direct Quran id, so the id is resolved through the searcher by chapter, verse and book
        // title. If either lookup yields nothing, the help row stays hidden.
        if(isQuran && parseType.equals("ar")) {
            // Hidden first, so a row filled for an earlier item does not stay visible when this
            // lookup finds nothing.
            textView.visibility = View.GONE
            if (item.id != -1) {
                QuranDatabase.instance()?.let {
                    it.verseText(item.id)?.let {
                        textView.visibility = View.VISIBLE
                        textView.text = it
                    }
                }
            } else {
                quranSearcher?.let {
                    // Only the id from the first row returned by the search is used, and
                    // cursorToItem closes the cursor.
                    cursorToItem(it.search(item.chapter, item.verse, item.bookTitle))?.let {
                        val id = it.id
                        QuranDatabase.instance()?.let {
                            it.verseText(id)?.let {
                                CLog.d("JDI","it " + it + " id -1")
                                textView.visibility = View.VISIBLE
                                textView.text = it
                            }
                        }
                    }
                }
            }
        } else {
            // In any other case the help row is hidden, whatever it showed for an earlier item.
            textView.visibility = View.GONE
        }
    }

    /**
     * Returns the stored list itself, not a copy, so later updates change what callers already
     * hold.
     */
    fun currentItems() : List<BookItem> {
        return mCurrentItemList
    }

    /**
     * True only when the app type contains "quickquran" and QuranSupport reports the database at
     * its path and name as ready.
     */
    fun isQuickQuran() : Boolean {
        // The !! throws if appType returns null.
        val type = PrefsManager.appType()!!
        if(type.contains("quickquran")) {
            return QuranSupport.isReady(QuranDatabase.dbPath(), QuranDatabase.dbName())
        }
        return false
    }

    fun bibleDataManager() : BibleDataManager {
        return mBibleDataManager
    }

    /**
     * Clears the shown list before the views are bound.
     */
    open fun initViews() {
        mCurrentItemList.clear()
    }

    /**
     * Writes straight to the shared BibleSessionStore, so every reader of that store sees the new
     * state.
     */
    fun setSessionState(state: Int) {
        BibleSessionStore.state = state
    }

    /**
     * The verses shown, which the side bible follows.
     */
    fun sideBookList() : List<BookItem> = mCurrentItemList

    /**
     * "Genesis 1" when chapterOnly, else "Genesis 1:3".
     */
    fun formatRecommendTitle(item: BookItem, chapterOnly: Boolean) : String {
        return if (chapterOnly) "${item.bookTitle} ${item.chapter}" else "${item.bookTitle} ${item.chapter}:${item.verse}"
    }

    /**
     * Restyles the rows shown after a font size change.
     */
    open fun onFontSizeChanged(progress: Int) {
        // Restyles at most five rows, one per stored item. The size comes from FontSettings inside
        // applyStyle.
        for (i in 0 until minOf(mCurrentItemList.size, 5)) applyStyle(i)
    }

    /**
     * Sets the color, size and typeface of one row's main text, and sets its title 8 units
     * smaller. The help text gets the same color, size and typeface only in Quran mode. For
     * example, a size of 20 gives 20 for the text and 12 for the title. Indexes outside 0 to 4 do
     * nothing.
     */
    protected fun applyStyle(index: Int) {
        val mainSize = FontSettings.getTextSize()
        val mainBold = FontSettings.isTextEmphasis

        if (index == 0) {
            text_main_content1.setTextColor(ThemeColors.getPrimaryText())
            text_main_content1.textSize = mainSize.toFloat()
            text_title1.textSize = (mainSize - 8).toFloat()
            if (mainBold) {
                // Emphasis switches to the bold style of the same family; otherwise only the
                // family is set.
                TypefaceHelper.setFontStyle(text_main_content1, "sans-serif-medium", BOLD)
            } else {
                TypefaceHelper.setFont(text_main_content1, "sans-serif-medium")
            }

            if(isQuran) {
                text_help_content1.setTextColor(ThemeColors.getPrimaryText())
                text_help_content1.textSize = mainSize.toFloat()

                if (mainBold) {
                    TypefaceHelper.setFontStyle(text_help_content1, "sans-serif-medium", BOLD)
                } else {
                    TypefaceHelper.setFont(text_help_content1, "sans-serif-medium")
                }
            }
        } else if (index == 1) {
            text_main_content2.setTextColor(ThemeColors.getPrimaryText())
            text_main_content2.textSize = mainSize.toFloat()
            text_title2.textSize = (mainSize - 8).toFloat()
            if (mainBold) {
                TypefaceHelper.setFontStyle(text_main_content2, "sans-serif-medium", BOLD)
            } else {
                TypefaceHelper.setFont(text_main_content2, "sans-serif-medium")
            }

            if(isQuran) {
                text_help_content2.setTextColor(ThemeColors.getPrimaryText())
                text_help_content2.textSize = mainSize.toFloat()

                if (mainBold) {
                    TypefaceHelper.setFontStyle(text_help_content2, "sans-serif-medium", BOLD)
                } else {
                    TypefaceHelper.setFont(text_help_content2, "sans-serif-medium")
                }
            }
        } else if (index == 2) {
            text_main_content3.setTextColor(ThemeColors.getPrimaryText())
            text_main_content3.textSize = mainSize.toFloat()
            text_title3.textSize = (mainSize - 8).toFloat()
            if (mainBold) {
                TypefaceHelper.setFontStyle(text_main_content3, "sans-serif-medium", BOLD)
            } else {
                TypefaceHelper.setFont(text_main_content3, "sans-serif-medium")
            }

            if(isQuran) {
                text_help_content3.setTextColor(ThemeColors.getPrimaryText())
                text_help_content3.textSize = mainSize.toFloat()

                if (mainBold) {
                    TypefaceHelper.setFontStyle(text_help_content3, "sans-serif-medium", BOLD)
                } else {
                    TypefaceHelper.setFont(text_help_content3, "sans-serif-medium")
                }
            }
        } else if (index == 3) {
            text_main_content4.setTextColor(ThemeColors.getPrimaryText())
            text_main_content4.textSize = mainSize.toFloat()
            text_title4.textSize = (mainSize - 8).toFloat()
            if (mainBold) {
                TypefaceHelper.setFontStyle(text_main_content4, "sans-serif-medium", BOLD)
            } else {
                TypefaceHelper.setFont(text_main_content4, "sans-serif-medium")
            }

            if(isQuran) {
                text_help_content4.setTextColor(ThemeColors.getPrimaryText())
                text_help_content4.textSize = mainSize.toFloat()

                if (mainBold) {
                    TypefaceHelper.setFontStyle(text_help_content4, "sans-serif-medium", BOLD)
                } else {
                    TypefaceHelper.setFont(text_help_content4, "sans-serif-medium")
                }
            }
        } else if (index == 4) {
            text_main_content5.setTextColor(ThemeColors.getPrimaryText())
            text_main_content5.textSize = mainSize.toFloat()
            text_title5.textSize = (mainSize - 8).toFloat()
            if (mainBold) {
                TypefaceHelper.setFontStyle(text_main_content5, "sans-serif-medium", BOLD)
            } else {
                TypefaceHelper.setFont(text_main_content5, "sans-serif-medium")
            }

            if(isQuran) {
                text_help_content5.setTextColor(ThemeColors.getPrimaryText())
                text_help_content5.textSize = mainSize.toFloat()

                if (mainBold) {
                    TypefaceHelper.setFontStyle(text_help_content5, "sans-serif-medium", BOLD)
                } else {
                    TypefaceHelper.setFont(text_help_content5, "sans-serif-medium")
                }
            }
        }
    }

    /**
     * Hides the row containers, extra buttons and titles only. The main and help text views keep
     * their own text and visibility and show again once their container is visible.
     */
    protected fun hideAllViews() {
        layout_content1.visibility = View.GONE
        layout_content2.visibility = View.GONE
        layout_content3.visibility = View.GONE
        layout_content4.visibility = View.GONE
        layout_content5.visibility = View.GONE
        btn_extra1.visibility = View.GONE
        btn_extra2.visibility = View.GONE
        btn_extra3.visibility = View.GONE
        btn_extra4.visibility = View.GONE
        btn_extra5.visibility = View.GONE
        text_title1.visibility = View.GONE
        text_title2.visibility = View.GONE
        text_title3.visibility = View.GONE
        text_title4.visibility = View.GONE
        text_title5.visibility = View.GONE
    }
}
