/*
 * Shows a dialog for choosing which Bible text to read, with extra rows for favorite verses and
 * for reading a side Bible together. onCreate loads the Bible data and binds the views.
 * onAttachedToWindow then builds a fresh BibleAdapter, wires the clicks and fills the list from
 * PrefsManager's Bible names. Tapping a row whose file is in the bundled assets or the app's files
 * selects it, reports its index to the OnBibleChosenListener and closes the dialog; otherwise a
 * background thread downloads the file and posts progress to that row's main-thread handler.
 * Closing goes through a full-screen ad, and the window is torn down by dismissImmediately once
 * the ad is dismissed or fails.
 */
package lib.bible.popup

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import lib.bible.MainFragment
import lib.bible.R
import lib.page.core.BaseActivity2
import lib.page.core.BaseDialog
import lib.page.core.BibleCatalog
import lib.page.core.FavoriteStore
import lib.page.core.FontSettings
import lib.page.core.PrefsManager
import lib.page.core.QuizSettings
import lib.page.core.ReadingModeManager
import lib.page.core.ThemeColors
import lib.page.core.TypefaceHelper
import lib.page.core.ModeKeys
import lib.page.core.ad.nativead.AdDialog
import lib.page.core.util.CLog
import lib.page.core.util.ToastUtil2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.HashMap

/**
 * The view references are lateinit fields filled by onCreate and onAttachedToWindow, so none of
 * them may be read before those have run.
 */
class DialogSelectBible : BaseDialog() {
    private lateinit var layoutTitle: LinearLayout
    private lateinit var buttonSetSideBible: LinearLayout
    private lateinit var buttonSetTogetherArrow: ImageView
    private lateinit var textTitle: TextView
    private lateinit var bibleTogether: LinearLayout
    private lateinit var textTogether: TextView
    private lateinit var itemFavorite: LinearLayout
    private lateinit var itemFavoriteIcon: ImageView
    private lateinit var itemFavoriteText: TextView
    private lateinit var itemFavoriteCheck: ImageView
    private lateinit var list: RecyclerView
    private lateinit var buttonDone: Button

    private lateinit var bibleAdapter: BibleAdapter
    /**
     * Must be set through setFragment before the favorite or side-Bible rows are tapped, since
     * both hand it to ReadingModeManager; reading it earlier throws because it is lateinit.
     */
    lateinit var mFragment: MainFragment

    private var favoriteListener: OnFavoriteSelectListener? = null
    private var bibleListener: OnBibleChosenListener? = null

    /**
     * Notified only from onFavoriteClick, when at least one favorite item exists and FontSettings'
     * current index is -1 or lower.
     */
    interface OnFavoriteSelectListener {
        fun onFavoriteSelected()
    }

    /**
     * Receives the list index of a Bible after its row is tapped and its file is present; the same
     * index is then returned by getSelectedKey.
     */
    interface OnBibleChosenListener {
        fun onBibleChosen(key: Int)
    }

    /**
     * Each setter returns the dialog itself so the calls can be chained before the dialog is
     * shown.
     */
    fun setFragment(fragment: MainFragment): DialogSelectBible {
        mFragment = fragment
        return this
    }
    fun setFavoriteListener(listener: OnFavoriteSelectListener): DialogSelectBible {
        this.favoriteListener = listener
        return this
    }
    fun getFavoriteListener(): OnFavoriteSelectListener? { return favoriteListener }
    fun setBibleListener(listener: OnBibleChosenListener): DialogSelectBible {
        this.bibleListener = listener
        return this
    }
    fun getBibleListener(): OnBibleChosenListener? { return bibleListener }
    /**
     * Reads the adapter's key, so it throws until onAttachedToWindow has run setupAdapter.
     */
    fun getSelectedKey(): Int = bibleAdapter.getSelectedKey()

    /* ---------- 클릭 처리 ---------- */
    private fun onFavoriteClick(view: View) {
        // Three outcomes: with no favorite items only a toast is shown; with a font index of 0 or
        // more the choice goes to ReadingModeManager along with this dialog; otherwise the
        // favorite listener is told and sendSelected is called with bible_selected.
        val count = FavoriteStore.getItems(true).size
        if (count <= 0) {
            ToastUtil2.messageTop(R.string.err_no_favorite_items, Toast.LENGTH_SHORT)
        } else if (FontSettings.getCurrentIndex() > -1) {
            ReadingModeManager.selectFavorite(mFragment, this)
        } else {
            favoriteListener?.onFavoriteSelected()
            sendSelected("bible_selected")
        }
    }

    private fun onSideBibleClick(view: View) {
        // Side-Bible reading is refused while favorite mode is active, and the toast wording
        // differs only by whether the current type equals the Quran type. In every other mode
        // ReadingModeManager gets the fragment and this dialog, then sendSelected is called.
        if (BibleCatalog.getMode() == ModeKeys.Mode.favoriteMode()) {
            val isCurrentBibleForSideBibleQuran =
                PrefsManager.getBibleData().getCurrentType() == PrefsManager.getBibleData().getQuranType()
            if (isCurrentBibleForSideBibleQuran)
                ToastUtil2.messageTop(R.string.err_prohibit_favorite_with_side_bible_quran, Toast.LENGTH_SHORT)
            else
                ToastUtil2.messageTop(R.string.err_prohibit_favorite_with_side_bible, Toast.LENGTH_SHORT)
        } else {
            ReadingModeManager.selectSideBible(mFragment, this)
            sendSelected("bible_selected")
        }
    }

    /**
     * Goes through the overridden dismiss, so the Done button also waits for the ad before the
     * window closes.
     */
    private fun onDoneClick(view: View) {
        dismiss()
    }

    /**
     * Closing is split in two: this method unregisters the adapter from EventBus and asks the
     * current activity for a full-screen ad, and the window goes away only when the ad listener
     * calls dismissImmediately on dismissal or failure.
     */
    override fun dismiss() {
        bibleAdapter.unRegEvent()
        val activity = PrefsManager.getCurrentActivity()
        CLog.d("TESTER_NT_AD", "ACTIVITY :: " + (activity as BaseActivity2) + "   bible_selected")
        // A flavor name containing quickquran switches both the start and repeat sound resources
        // to the Quran variants; appFlavor must not return null here because of the !! operator.
        val isQuran = QuizSettings.appFlavor()!!.contains("quickquran")
        val startRes = if (isQuran) R.raw.quran_basic_start else R.raw.basic_start
        val repeatRes = if (isQuran) R.raw.quran_basic_repeat else R.raw.basic_repeat
        // 전면 광고가 닫히거나 실패한 뒤에 실제로 닫힌다
        if (PrefsManager.getCurrentActivity() is BaseActivity2) {
            (PrefsManager.getCurrentActivity() as BaseActivity2).showNativeFullScreenAds(object : AdDialog.OnAdListener {
                override fun onDismiss() {
                    dismissImmediately()
                }

                override fun onFail() {
                    dismissImmediately()
                }
            }, "bible_selected", startRes, repeatRes, "")
        }
    }

    /**
     * Bypasses the ad and closes through BaseDialog; the ad callbacks above use it to finish the
     * close that dismiss started.
     */
    fun dismissImmediately() {
        super.dismiss()
    }

    /* ---------- 라이프사이클 ---------- */
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Bible data is loaded before any view is bound, because refreshContent and the adapter
        // later read types, names, URLs and the selected index from it.
        super.onCreate(savedInstanceState)
        PrefsManager.getBibleData().load()
        setContentView(R.layout.dialog_select_bible)

        layoutTitle = findViewById(R.id.layout_title)
        textTitle   = findViewById(R.id.text_title)
        itemFavorite= findViewById(R.id.item_favorite)
        bibleTogether = findViewById(R.id.bible_together)
        textTogether = findViewById(R.id.text_together)
        list        = findViewById(R.id.list)
        buttonDone  = findViewById(R.id.button_done)

        // The ad is requested early under the same bible_selected name that dismiss uses, so it
        // can be ready by the time the dialog closes.
        preloadAd()
    }

    private fun preloadAd() {
        val activity = PrefsManager.getCurrentActivity() as BaseActivity2
        // A failure while preloading is printed and ignored so the dialog still opens.
        try {
            activity.preloadAd("bible_selected", -1, "")
        } catch ( e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Order matters: refreshContent creates the adapter and finds buttonSetSideBible, which
     * setClickListeners and refreshAdapter then use; swapping these calls would read uninitialized
     * lateinit fields. Each attach builds a new adapter, and that adapter registers itself with
     * EventBus.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshContent()
        setClickListeners()
        applyTitleBackground()
        refreshAdapter()
    }

    /**
     * The titles switch to the Quran strings when the current type equals the Quran type; only in
     * that case are the side-Bible icon and label changed as well.
     */
    private fun refreshContent() {
        val isCurrentBibleForSideBibleQuran =
            PrefsManager.getBibleData().getCurrentType() == PrefsManager.getBibleData().getQuranType()
        if (isCurrentBibleForSideBibleQuran) {
            val viewIcon = findViewById<ImageView>(R.id.img_set_bible_icon)
            viewIcon.setImageResource(R.drawable.setting_copy)
            val viewTitle = findViewById<TextView>(R.id.text_title_bible)
            viewTitle.text = context.getString(R.string.title_bible_quran)
            textTitle.setText(R.string.title_bible_quran)
            textTogether.setText(R.string.set_together_quran)
        } else {
            textTitle.setText(R.string.title_bible)
            textTogether.setText(R.string.set_together)
        }

        setupAdapter()
        initSideBibleButton()
        initFavoriteItem()

        // The together row is hidden only for the standalone type, so the side-Bible option is not
        // offered there.
        if (PrefsManager.getBibleData().getCurrentType() == PrefsManager.getBibleData().getStandaloneType()) {
            bibleTogether.visibility = View.GONE
        } else {
            bibleTogether.visibility = View.VISIBLE
        }
    }

    private fun initSideBibleButton() {
        buttonSetSideBible = findViewById(R.id.button_set_side_bible)
        buttonSetTogetherArrow = findViewById(R.id.button_set_side_bible_arrow)
        // Clearing before setting leaves exactly one tint, taken from the current theme color each
        // time the dialog is attached.
        buttonSetTogetherArrow.clearColorFilter()
        buttonSetTogetherArrow.setColorFilter(ThemeColors.getMainColor())
    }

    private fun setupAdapter() {
        // The adapter gets this dialog so that a row tap can reach the Bible listener and call
        // dismiss.
        bibleAdapter = BibleAdapter(context, this)
        list.adapter = bibleAdapter
    }

    private fun refreshAdapter() {
        bibleAdapter.refreshData()
    }

    private fun initFavoriteItem() {
        // The favorite row reuses the list item's view ids, so its icon, label and check are
        // looked up inside itemFavorite rather than in the dialog.
        itemFavoriteIcon  = itemFavorite.findViewById(R.id.img_icon)
        itemFavoriteText  = itemFavorite.findViewById(R.id.text_bible)
        itemFavoriteCheck = itemFavorite.findViewById(R.id.img_check)

        itemFavoriteIcon.setImageResource(R.drawable.category_favorite)
        itemFavoriteText.setText(R.string.favorite_verse)

        itemFavoriteCheck.clearColorFilter()
        itemFavoriteCheck.setColorFilter(ThemeColors.getMainColor())

        updateFavoriteState()
    }

    private fun updateFavoriteState() {
        // The favorite row looks selected, with a visible check and a bold label, only when the
        // mode is neither bible mode nor multi mode.
        val isBibleMode = BibleCatalog.getMode() == ModeKeys.Mode.bibleMode()

        if (isBibleMode) {
            // 체크 표시 없음 + 폰트 기본
            itemFavoriteCheck.visibility = View.GONE
            TypefaceHelper.setFont(itemFavoriteText, "sans-serif")
        } else if (BibleCatalog.getMode() == ModeKeys.Mode.multiMode()) {
            itemFavoriteCheck.visibility = View.GONE
            TypefaceHelper.setFont(itemFavoriteText, "sans-serif")
        } else {
            itemFavoriteCheck.visibility = View.VISIBLE
            TypefaceHelper.setFontStyle(itemFavoriteText, "sans-serif", TypefaceHelper.FontStyle.BOLD)
        }
    }

    private fun applyTitleBackground() {
        layoutTitle.setBackgroundColor(ThemeColors.getMainColor())
    }

    private fun setClickListeners() {
        itemFavorite.setOnClickListener { v -> onFavoriteClick(v) }
        buttonSetSideBible.setOnClickListener { v -> onSideBibleClick(v) }
        buttonDone.setOnClickListener { v -> onDoneClick(v) }
    }


    /**
     * Lists every name from PrefsManager's Bible data, keyed by its position, and tracks which key
     * is selected. Its EventBus registration from init lasts until unRegEvent, which the dialog's
     * dismiss calls.
     */
    class BibleAdapter(context: Context, private val mDialog: DialogSelectBible) :
        RecyclerView.Adapter<BibleAdapter.ViewHolder>() {

        // 변수 선언
        var isDownloading = false
        /**
         * Set to the holder being bound at the start of each onBindViewHolder; setCheck and
         * setLock draw through it, so they are valid only during binding. isDownloading above is
         * shared by all rows and written by each row's handler, so one running download blocks
         * taps on every row.
         */
        lateinit var mHolder: ViewHolder
        /**
         * Holds 0 to n-1 in order, so a position, its key and its index into mBibleNames are the
         * same number; for example position 3 maps to key 3 and the fourth name.
         */
        var mBibleIdxList: MutableList<Int> = ArrayList()
        var mBibleNames: MutableMap<Int, String> = HashMap()
        /**
         * -2 means not yet read: refreshData loads the stored index only while the key is below
         * -1, so a key set by a tap survives later refreshes.
         */
        private var mSelectedKey = -2
        val TAG = "DialogSelectBible"
        var mContext: Context = context

        init {
            // From here on the adapter receives DownloadCompleteEvent on the main thread.
            EventBus.getDefault().register(this)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal var layout_item: LinearLayout
            internal var img_icon: ImageView
            internal var text_bible: TextView
            internal var text_bible_full_name: TextView
            internal var img_check: ImageView
            internal var layout_lock: LinearLayout
            internal var underline: View
            internal var progressField: RelativeLayout
            internal var cirProgress: ProgressBar
            internal var textProgress: TextView
            internal var handler: Handler

            init {
                layout_item = itemView.findViewById(R.id.layout_item)
                img_icon = itemView.findViewById(R.id.img_icon)
                text_bible = itemView.findViewById(R.id.text_bible)
                text_bible_full_name = itemView.findViewById(R.id.text_bible_full)
                img_check = itemView.findViewById(R.id.img_check)
                layout_lock = itemView.findViewById(R.id.layout_lock)
                underline = itemView.findViewById(R.id.underline)
                progressField = itemView.findViewById(R.id.progress_field)
                cirProgress = itemView.findViewById(R.id.cir_progress)
                textProgress = itemView.findViewById(R.id.text_progress)

                // Runs on the main looper, so the download thread can post here and the views are
                // touched only on the UI thread. A `what` of exactly 100 means finished: lock and
                // progress are hidden and isDownloading is cleared. A negative `what` means failed:
                // the lock shows again and isDownloading is cleared. Any other value is shown as a
                // percent and marks a download as running.
                handler = Handler(Looper.getMainLooper()) { msg ->
                    if (msg.what == 100) {
                        layout_lock.visibility = View.GONE
                        progressField.visibility = View.GONE
                        isDownloading = false
                    } else if (msg.what < 0) {
                        layout_lock.visibility = View.VISIBLE
                        progressField.visibility = View.GONE
                        isDownloading = false
                    } else {
                        layout_lock.visibility = View.GONE
                        progressField.visibility = View.VISIBLE

                        cirProgress.progress = msg.what
                        textProgress.text = String.format("%d%%", msg.what)
                        isDownloading = true
                    }

                    true
                }
            }

            /**
             * Called on every bind so a recycled row picks up the current theme color.
             */
            internal fun applyTheme() {
                img_check.clearColorFilter()
                img_check.setColorFilter(ThemeColors.getMainColor())
            }
        }

        fun unRegEvent() {
            // EventBus 제외
            EventBus.getDefault().unregister(this)
        }

        /**
         * Only marks the catalog as needing a refresh; the list itself is not rebuilt here.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onDownloadComplete(event: DownloadCompleteEvent) {
            BibleCatalog.setRefreshNeeded(true)
        }

        class DownloadCompleteEvent()

        fun getSelectedKey(): Int {
            return mSelectedKey
        }

        /**
         * Rebuilds both collections from scratch each time, so duplicate names from the source
         * still get separate keys and an empty name list yields no rows.
         */
        fun refreshData() {
            mBibleIdxList.clear()
            mBibleNames.clear()

            val bibleNames = PrefsManager.getBibleData().getBibleNames()
            var i = 0
            val iSize = bibleNames.size

            while (i < iSize) {
                mBibleIdxList.add(i)
                mBibleNames.put(i, bibleNames[i])
                ++i
            }

            if (mSelectedKey < -1) {
                mSelectedKey = PrefsManager.getBibleData().getSelectedIndex()
                CLog.d("gmldus", "mSelectedKey $mSelectedKey")
            }

            // Rebinding all rows redraws every check and lock, which is needed because setCheck
            // compares each row against mSelectedKey.
            notifyDataSetChanged()
        }

        // 성경 선택시 Grayout 필요한 이미지 처리
        private fun setCheck(key: Int, bibleName: String) {
            // A non-empty flag URL is loaded with Glide, showing a transparent image while
            // loading, on error or for a null model; otherwise the language code picks a bundled
            // flag, with the launcher icon for any code not listed.
            val flagUrl = PrefsManager.getBibleData().getFlagUrl(bibleName)
            val languageCode = PrefsManager.getBibleData().getLanguageCode(bibleName)

            // The selected row gets a full-opacity icon, a visible check and bold text; every
            // other row is dimmed to 30 percent with regular text.
            if (key == mSelectedKey) {
                if (flagUrl != "") {
                    Glide.with(mContext)
                        .load(flagUrl)
                        .placeholder(R.drawable.bg_ic_transparent)
                        .error(R.drawable.bg_ic_transparent)
                        .fallback(R.drawable.bg_ic_transparent)
                        .into(mHolder.img_icon)
                } else {
                    when(languageCode){
                        "kr" -> {mHolder.img_icon.setImageResource(R.drawable.flag_kr)}
                        "vul" -> {mHolder.img_icon.setImageResource(R.drawable.flag_latin)}
                        "es" -> {mHolder.img_icon.setImageResource(R.drawable.flag_es)}
                        "fr" -> {mHolder.img_icon.setImageResource(R.drawable.flag_fr)}
                        "de" -> {mHolder.img_icon.setImageResource(R.drawable.flag_de)}
                        "it" -> {mHolder.img_icon.setImageResource(R.drawable.flag_it)}
                        "pt" -> {mHolder.img_icon.setImageResource(R.drawable.flag_pt)}
                        "po" -> {mHolder.img_icon.setImageResource(R.drawable.flag_po)}
                        "ro" -> {mHolder.img_icon.setImageResource(R.drawable.flag_ro)}
                        "id" -> {mHolder.img_icon.setImageResource(R.drawable.flag_id)}
                        "en" -> {mHolder.img_icon.setImageResource(R.drawable.flag_en)}
                        "chs" -> {mHolder.img_icon.setImageResource(R.drawable.flag_chs)}
                        "cht" -> {mHolder.img_icon.setImageResource(R.drawable.flag_cht)}
                        "ar" -> {mHolder.img_icon.setImageResource(R.drawable.flag_ar)}
                        "tr" -> {mHolder.img_icon.setImageResource(R.drawable.flag_tr)}
                        "ru" -> {mHolder.img_icon.setImageResource(R.drawable.flags_russia)}
                        "nl" -> {mHolder.img_icon.setImageResource(R.drawable.flag_nl)}
                        "da" -> {mHolder.img_icon.setImageResource(R.drawable.flag_da)}
                        "fi" -> {mHolder.img_icon.setImageResource(R.drawable.flag_fi)}
                        "gr" -> {mHolder.img_icon.setImageResource(R.drawable.flag_gr)}
                        "cs" -> {mHolder.img_icon.setImageResource(R.drawable.flag_cs)}
                        "hu" -> {mHolder.img_icon.setImageResource(R.drawable.flag_hu)}
                        "ur" -> {mHolder.img_icon.setImageResource(R.drawable.flag_ur)}
                        "no" -> {mHolder.img_icon.setImageResource(R.drawable.flag_no)}
                        else -> {mHolder.img_icon.setImageResource(R.drawable.ic_launcher)}
                    }
                }
                mHolder.img_icon.alpha = 1.0f
                mHolder.img_check.visibility = View.VISIBLE
                TypefaceHelper.setFontStyle(mHolder.text_bible, "sans-serif", TypefaceHelper.FontStyle.BOLD)
                TypefaceHelper.setFontStyle(mHolder.text_bible_full_name, "sans-serif", TypefaceHelper.FontStyle.BOLD)
            } else {
                if (flagUrl != "") {
                    Glide.with(mContext)
                        .load(flagUrl)
                        .placeholder(R.drawable.bg_ic_transparent)
                        .error(R.drawable.bg_ic_transparent)
                        .fallback(R.drawable.bg_ic_transparent)
                        .into(mHolder.img_icon)
                } else {
                    when(languageCode){
                        "kr" -> {mHolder.img_icon.setImageResource(R.drawable.flag_kr)}
                        "vul" -> {mHolder.img_icon.setImageResource(R.drawable.flag_latin)}
                        "es" -> {mHolder.img_icon.setImageResource(R.drawable.flag_es)}
                        "fr" -> {mHolder.img_icon.setImageResource(R.drawable.flag_fr)}
                        "de" -> {mHolder.img_icon.setImageResource(R.drawable.flag_de)}
                        "it" -> {mHolder.img_icon.setImageResource(R.drawable.flag_it)}
                        "pt" -> {mHolder.img_icon.setImageResource(R.drawable.flag_pt)}
                        "po" -> {mHolder.img_icon.setImageResource(R.drawable.flag_po)}
                        "ro" -> {mHolder.img_icon.setImageResource(R.drawable.flag_ro)}
                        "id" -> {mHolder.img_icon.setImageResource(R.drawable.flag_id)}
                        "en" -> {mHolder.img_icon.setImageResource(R.drawable.flag_en)}
                        "chs" -> {mHolder.img_icon.setImageResource(R.drawable.flag_chs)}
                        "cht" -> {mHolder.img_icon.setImageResource(R.drawable.flag_cht)}
                        "ar" -> {mHolder.img_icon.setImageResource(R.drawable.flag_ar)}
                        "tr" -> {mHolder.img_icon.setImageResource(R.drawable.flag_tr)}
                        "ru" -> {mHolder.img_icon.setImageResource(R.drawable.flags_russia)}
                        "nl" -> {mHolder.img_icon.setImageResource(R.drawable.flag_nl)}
                        "da" -> {mHolder.img_icon.setImageResource(R.drawable.flag_da)}
                        "fi" -> {mHolder.img_icon.setImageResource(R.drawable.flag_fi)}
                        "gr" -> {mHolder.img_icon.setImageResource(R.drawable.flag_gr)}
                        "cs" -> {mHolder.img_icon.setImageResource(R.drawable.flag_cs)}
                        "hu" -> {mHolder.img_icon.setImageResource(R.drawable.flag_hu)}
                        "ur" -> {mHolder.img_icon.setImageResource(R.drawable.flag_ur)}
                        "no" -> {mHolder.img_icon.setImageResource(R.drawable.flag_no)}
                        else -> {mHolder.img_icon.setImageResource(R.drawable.ic_launcher)}
                    }
                }

                mHolder.img_icon.alpha = 0.3f
                mHolder.img_check.visibility = View.GONE
                TypefaceHelper.setFont(mHolder.text_bible, "sans-serif")
                TypefaceHelper.setFont(mHolder.text_bible_full_name, "sans-serif")
            }

            // 즐겨찾기 선택중 : 모든 그레이아웃
            if (BibleCatalog.getMode() == ModeKeys.Mode.favoriteMode()) {
                // Runs after the branch above, so in favorite mode even the selected row ends up
                // dimmed and unchecked.
                mHolder.img_icon.alpha = 0.3f
                mHolder.img_check.visibility = View.GONE
                TypefaceHelper.setFont(mHolder.text_bible, "sans-serif")
                TypefaceHelper.setFont(mHolder.text_bible_full_name, "sans-serif")
            }
        }

        // 자물쇠 처리
        private fun setLock(key: Int, bibleName: String) {
            // The lock is hidden when checkCache finds the file named by this Bible's URL and
            // shown otherwise.
            if (checkCache(PrefsManager.getBibleData().getBibleUrl(bibleName))) {
                mHolder.layout_lock.visibility = View.GONE
            } else {
                mHolder.layout_lock.visibility = View.VISIBLE
            }
        }

        // 캐쉬된 바이블 건지 아닌지 검색 : 캐쉬되어 있으면 unlock으로 판단
        fun checkCache(path:String):Boolean{

            // Only the last path segment is compared, so a URL ending in /name.db matches a
            // bundled asset or an app file called name.db.
            val bibleFile = File(path)

            Log.d(TAG, "checkCache!! :: [" + bibleFile.name + "]")

            // Asset에서 바이블 성경 리스트 db 읽어오는곳
            val names = mContext.resources.assets.list("databases")
            // Bundled files under assets/databases are checked first; a null listing is skipped.
            if (names != null) {
                for (name in names) {
                    CLog.d(TAG, "NAME :: [" + name + "]")
                    if (name == bibleFile.name) {
                        CLog.d(TAG, "NAME equals true")
                        return true
                    }
                    Log.d(TAG, "checkCache!! :: [" + bibleFile.name + "]    NAME :: [" + name +"]")
                }
            }

            // 업데이트된 바이블 성경 리스트 db 읽어오는곳
            val filenames = mContext.fileList()
            // Then the app's private files are checked, where downloadFileTask writes through
            // openFileOutput, so a finished download unlocks the row.
            if (filenames != null) {
                for (filename in filenames) {
                    CLog.d(TAG, "CACHE NAME :: $filename")

                    if (filename == bibleFile.name) {
                        CLog.d(TAG, "CACHE equals true")
                        return true
                    }
                    Log.d(TAG, "checkCache!! :: [" + bibleFile.name + "]    CACHE :: [" + filename +"]")
                }
            }

            // No match in either place keeps the row locked, and a tap on it starts a download.
            return false
        }

        // 선택후 다운로드 시작
        fun downloadFile(key: Int, url: String, handler: Handler) {
            // The URL string is wrapped in a File only to take its last segment as the saved name.
            val bibleDownloadFile = File(url)
            // Network work runs on a plain new thread; all view updates go back through the row's
            // main-looper handler.
            Thread {
                downloadFileTask(bibleDownloadFile,url,handler)
            }.start()
        }

        // 백그라운드에서 다운로드
        private fun downloadFileTask(bibleDownloadFile: File, url: String, handler: Handler) {
            var bibleSaveFile: File? = null
            try {
                // The download itself is written through openFileOutput below under the bare file
                // name, the same name that checkCache and deleteFile use.
                bibleSaveFile = File(mContext.filesDir.path + "/databases/" + bibleDownloadFile.name)
                CLog.d("gmllgus", "downloadFile   " + bibleSaveFile.absolutePath)
                bibleSaveFile.mkdirs()
                bibleSaveFile.delete()

                val u = URL(url)
                val conn = u.openConnection() as HttpURLConnection
                // contentLength is -1 when the server sends no length, which the progress formula
                // and the cut-off check below treat as unknown.
                val contentLength = conn.contentLength
                BufferedInputStream(conn.inputStream, 2048).use { bis ->
                    val fos = BufferedOutputStream(mContext.openFileOutput(bibleDownloadFile.name, Context.MODE_PRIVATE))
                    // Reads and writes in 2048-byte blocks, matching the input buffer size.
                    val buffer = ByteArray(2048)
                    try {
                        var totalReadBytes: Long = 0
                        while (true) {
                            val readBytes = bis.read(buffer, 0, 2048)
                            if (readBytes <= -1) {
                                break
                            }

                            totalReadBytes += readBytes.toLong()
                            // Percent of contentLength, truncated. For example, 500,000 of
                            // 1,000,000 bytes gives 50. An unknown length shows 0 until the end.
                            val progress = if (contentLength > 0) (totalReadBytes.toDouble() / contentLength * 100.0).toInt() else 0

                            try {
                                // Each block posts one message with its percent, so values repeat
                                // when blocks are small against the length; for example 2,048 of
                                // 1,000,000 bytes gives 0.
                                handler.sendEmptyMessage(progress)
                            } catch (e: Exception) {
                                CLog.d("gmllgus", "error >>>   $e")
                            }
                            fos.write(buffer, 0, readBytes)
                            // Flushing after each block keeps the written file in step with the
                            // progress shown.
                            fos.flush()
                        }
                        // A stream that ends short of its length was cut off.
                        if (contentLength > 0 && totalReadBytes < contentLength) {
                            throw IOException("cut off at $totalReadBytes of $contentLength bytes")
                        }
                    } catch (e: Exception) {
                        // An error inside the copy loop is logged, the file is closed, and the
                        // outer catch deletes it.
                        CLog.d("gmllgus", "while    error >>>   $e")
                        fos.close()
                        throw e
                    }
                    fos.close()
                    bis.close()
                    // Sent once the file is whole, which the handler takes as completion.
                    handler.sendEmptyMessage(100)
                }
            } catch (e: Exception) {
                // Reached from the connection, the copy loop or the length check alike, so every
                // failure ends the same way.
                e.printStackTrace()
                CLog.d("gmllgus", "downloadFile  error   $e")
                // The partial file is where openFileOutput wrote it; the lock shows again.
                mContext.deleteFile(bibleDownloadFile.name)
                handler.sendEmptyMessage(-1)
            }
        }

        override fun getItemCount(): Int {
            return mBibleIdxList.size
        }

        /**
         * Rows with no name in mBibleNames keep whatever text and icons the recycled view had, but
         * still get a click listener.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            mHolder = holder
            holder.applyTheme()

            val i = mBibleIdxList[position]
            val bibleName = mBibleNames[i]

            if (bibleName != null) {
                // bible text
                holder.text_bible.text = bibleName
                holder.text_bible_full_name.text = PrefsManager.getBibleData().getFullName(bibleName)

                // full name == null : gone
                val bibleFullName: CharSequence? = holder.text_bible_full_name.text
                // The full-name line is hidden when empty so the short name stands alone.
                if (bibleFullName == null || bibleFullName.isEmpty()) {
                    holder.text_bible_full_name.visibility = View.GONE
                } else {
                    holder.text_bible_full_name.visibility = View.VISIBLE
                }

                // setting check
                setCheck(i, bibleName)

                // set 자물
                setLock(i, bibleName)
            }

            // item 클릭 했을 때
            holder.layout_item.setOnClickListener { v: View? ->
                CLog.d("gmllgus", "isDownloading     $isDownloading")
                // While any download runs, a tap starts nothing and instead makes the dialog
                // non-cancelable.
                if (!isDownloading) {
                    val bibleUrl =
                        PrefsManager.getBibleData().getBibleUrl(bibleName!!)
                    val isDownloaded = checkCache( bibleUrl)

                    if (isDownloaded) { // 다운받아진 경우 : 변경
                        // Example: tapping position 2 with its file present sets the key to 2,
                        // refreshes so the check moves, reports 2 to the listener and closes
                        // through the ad path.
                        mSelectedKey = mBibleIdxList[position]
                        refreshData()

                        mDialog.getBibleListener()?.onBibleChosen(mSelectedKey)
                        mDialog.dismiss()
                    }
                    else { // 다운받아지지 않은 경우 : 다운로드 시작
                        // The download gets this holder's handler, so only this row shows the
                        // progress and lock changes.
                        releaseBibleLock(position, holder.handler)
                    }
                } else {
                    mDialog.setCancelable(false)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView adds the view to the parent itself.
            val view = inflater.inflate(R.layout.item_dialog_select_bible, parent, false)
            return ViewHolder(view)
        }

        /**
         * key is the adapter position, used directly as the mBibleNames key since position and key
         * are equal.
         */
        private fun releaseBibleLock(key: Int, handler: Handler) { // 선택된 거에 대한 처리
            val bibleData = PrefsManager.getBibleData()
            val bibleName = mBibleNames[key]!!
            downloadFile(key, bibleData.getBibleUrl(bibleName), handler)
        }
    }
}
