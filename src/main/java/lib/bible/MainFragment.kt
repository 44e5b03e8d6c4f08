/*
 * Runs the main reading screen: onCreateView inflates the binding, then initialize attaches the
 * header and content views, refreshes the action bar title and starts the navigator, and initView
 * finds extra views, applies the theme and loads the current position. The lazy action bar and
 * side views read the binding when first used, so they can only be touched after onCreateView has
 * assigned it. All list moves go through subscribeItem, which on NEXT may launch PrayActivity with
 * a summary or quiz before moving. The book tutorial's display count and dismissal flag are kept
 * in PrefsStore across launches.
 */
package lib.bible

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.Space

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import lib.bible.databinding.FragmentMainBinding
import lib.bible.pray.PrayActivity
import lib.bible.pray.PraySummaryFragment
import lib.page.core.BibleSessionStore
import lib.page.core.FontSettings
import lib.page.core.MainActionBar
import lib.page.core.MainNavigator
import lib.page.core.Move
import lib.page.core.ModeKeys
import lib.page.core.NumberParser
import lib.page.core.PraySettings
import lib.page.core.QuizSettings
import lib.page.core.PrefsStore
import lib.page.core.ReadingModeManager
import lib.page.core.SideBibleContentView
import lib.page.core.SideBibleHeaderView
import lib.page.core.SideContentSub
import lib.page.core.ThemeColors
import lib.page.core.util.CLog

class MainFragment : Fragment() {

    /**
     * These views are looked up by id in initView and stay null until then, so every use goes
     * through a safe call.
     */
    private var bg_content: ConstraintLayout? = null
    private var space_1verse: Space? = null
    private var content_scroll: ScrollView? = null
    lateinit var binding: FragmentMainBinding
    var mBaseView: View? = null

    /**
     * The first access must come after onCreateView assigns the lateinit binding, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    val mActionBar: MainActionBar by lazy { MainActionBar(binding.actionbar, this@MainFragment) }
    val mPrimaryContentSub: SideBibleHeaderView by lazy { SideBibleHeaderView(binding.containerContent.containerMainContent1) }
    val mSideContentSub: SideBibleContentView by lazy { SideBibleContentView(binding.containerContent.containerMainContent2) }

    val mMainNavigator: MainNavigator by lazy { MainNavigator(this@MainFragment) }

    val primaryContentSub: SideBibleHeaderView
        get() = mPrimaryContentSub

    val sideContentSub: SideBibleContentView
        get() = mSideContentSub


    var isShowBookTutorial = false


    override fun onResume() {
        super.onResume()
    }

    var quizCallback: QuizCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host context is not a MainActivity.
        quizCallback = context as MainActivity
    }

    interface QuizCallback {
        fun onQuizClick()

        fun onChapterClick(isIcon: Boolean)

    }


    private fun applyTheme() {
        binding.bgMain.setBackgroundResource(ThemeColors.backgroundRes())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = FragmentMainBinding.inflate(layoutInflater, container, false)
        mBaseView = binding.root
        // initialize must run before initView, because initView ends with subscribeItem, which
        // calls moveTo on the side content view that initialize has already attached.
        initialize()
        initView()
        return binding.root
    }

    fun initialize() {
        mPrimaryContentSub.onAttach(this)
        mSideContentSub.attach(this)
        mActionBar.refreshTitle()
        mMainNavigator.start()
    }

    fun initView() {

        content_scroll = mBaseView?.findViewById<ScrollView>(R.id.content_scroll)
        space_1verse = mBaseView?.findViewById<Space>(R.id.space_1verse)
        bg_content = mBaseView?.findViewById<ConstraintLayout>(R.id.bg_content)
        applyTheme()
        onClickCover()

        subscribeItem(Move.Direction.CURRENT)

    }

    fun jumpRecommend() {
        // After switching to recommend mode, this calls subscribeItem with CURRENT, which skips
        // the pray checks and only calls moveTo.
        mPrimaryContentSub.sideContentSub.setMode(SideContentSub.Mode.RECOMMEND)
        subscribeItem(Move.Direction.CURRENT)
    }

    fun jumpContent(title: String, chapter: Int, verse: Int) {
        mPrimaryContentSub.selectVerse(title, chapter, verse)
    }

    internal fun resetScroll() {
        // Posting defers the scroll until after queued layout work, so fullScroll runs against the
        // laid-out content.
        content_scroll?.post {
            content_scroll?.fullScroll(ScrollView.FOCUS_UP)
        }
    }

    internal fun setVisibleGap1Verse(versCount: Int) {
        // The spacer appears only for a negative verse gap with exactly one verse; for example, a
        // gap of -2 with a count of 1 gives VISIBLE, and a count of 2 gives GONE.
        if (FontSettings.verseGap() < 0 && versCount == 1) {
            space_1verse?.visibility = View.VISIBLE
        } else {
            space_1verse?.visibility = View.GONE
        }

    }


    fun updateContent() {
        mMainNavigator.updateTitle()
        mMainNavigator.updateChapter()
        mMainNavigator.updateVerse()
    }


    fun onClickCover() {
        // The cover hides itself on its first click, then opens the book picker and after that the
        // chapter picker.
        binding.fieldCover.setOnClickListener {

            binding.fieldCover.visibility = View.GONE
            mMainNavigator.openBook()
            mMainNavigator.openChapter()
        }

    }

    fun initBookTutorial() {
        // This returns before onCreateView has run, because the lateinit binding would throw.
        if (!this@MainFragment::binding.isInitialized) {
            return
        }
        // The tutorial is skipped whenever the current quiz title contains either its Korean or
        // its English title.
        if (QuizSettings.current().getTitle().contains(QuizSettings.current().getTitleKo()) || QuizSettings.current().getTitle()
                .contains(QuizSettings.current().getTitleEn())
        ) {
        } else {
            // The count is raised on each showing, so the tutorial appears at most five times; for
            // example, a stored 4 shows it and saves 5, and the next call fails the check. It
            // never appears again once IS_CLICK_BOOK is true.
            if (!PrefsStore.getBoolean("IS_CLICK_BOOK", false) && PrefsStore.getInt("CATEGORY_GUIDE_COUNT", 0) < 5) {
                PrefsStore.putInt("CATEGORY_GUIDE_COUNT", PrefsStore.getInt("CATEGORY_GUIDE_COUNT", 0) + 1)
                binding.fieldTutorialBook.visibility = View.VISIBLE
                binding.lottieSelectBook.playAnimation()
                // A new listener is added on every showing, and each one hides the overlay when
                // the animation ends.
                binding.lottieSelectBook.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        binding.fieldTutorialBook.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })
                // The click clears the flag, forwards the click to the action bar's tutorial
                // button, hides the overlay and stores IS_CLICK_BOOK.
                binding.fieldTutorialBook.setOnClickListener {
                    isShowBookTutorial = false
                    mActionBar.getTutorialButton().callOnClick()
                    binding.fieldTutorialBook.visibility = View.GONE
                    PrefsStore.putBoolean("IS_CLICK_BOOK", true)
                }
            } else {
                binding.textSelectBook.visibility = View.GONE
            }
        }
    }

    /**
     * NEXT 이동 시 첫 항목 기준으로 기도 요약/퀴즈 화면을 띄운 뒤 목록 이동
     */
    fun subscribeItem(move: Move.Direction) {
        // Only NEXT runs the checks, and they use the first item of the list as it stands before
        // moveTo.
        if (move == Move.Direction.NEXT) {
            mPrimaryContentSub.sideContentSub.getItems().getOrNull(0)?.let {
                val dataManager = BibleSessionStore.dataManager
                // Each of the three checks below needs shouldShowPray and a reading mode other
                // than Default. The start summary is gated by a key that defaults to true, while
                // the end summary's key defaults to false.
                if (dataManager.shouldShowPray(it.chapter, it.verse, it.bookTitle)
                    && PraySettings.get().isStartEnabled()
                    && PrefsStore.getBoolean(PraySummaryFragment.chapterStartKey(), true)
                    && ReadingModeManager.currentMode() != ModeKeys.Mode.Default.value()
                ) {
                    // Setting the stored summary to null before launching means each summary is
                    // shown at most once.
                    dataManager.getStartSummary()?.let {
                        val intent = Intent(activity, PrayActivity::class.java)
                        dataManager.setStartSummary(null)
                        intent.putExtra("chapter_summary_Start", it)
                        (activity as? MainActivity)?.activityResult?.launch(intent)
                    }
                }
                if (dataManager.shouldShowPray(it.chapter, it.verse, it.bookTitle)
                    && PraySettings.get().isStartEnabled()
                    && PrefsStore.getBoolean(PraySummaryFragment.chapterEndKey(), false)
                    && ReadingModeManager.currentMode() != ModeKeys.Mode.Default.value()
                ) {
                    dataManager.getEndSummary()?.let {
                        val intent = Intent(activity, PrayActivity::class.java)
                        dataManager.setEndSummary(null)
                        intent.putExtra("chapter_summary_End", it)

                        (activity as? MainActivity)?.activityResult?.launch(intent)
                    }
                }

                // The quiz launch is gated by isEndEnabled instead of isStartEnabled. The id is
                // passed through NumberParser and cleared after launch, so a quiz is launched once
                // per stored id.
                if (dataManager.shouldShowPray(it.chapter, it.verse, it.bookTitle)
                    && PraySettings.get().isEndEnabled()
                    && ReadingModeManager.currentMode() != ModeKeys.Mode.Default.value()
                ) {
                    val quizId = dataManager.getQuizId()
                    if (quizId != null) {
                        CLog.d("startPrayActivity 111")
                        val intent = Intent(activity, PrayActivity::class.java)
                        intent.putExtra("quiz_id", NumberParser.parse(quizId))
                        (activity as? MainActivity)?.activityResult?.launch(intent)
                        dataManager.setQuizId(null)
                    }
                }
                CLog.d("JDOE", "it.verse " + it.verse + " ")
            }
        }

        // moveTo runs for every direction, after any activity launches above have been requested.
        mPrimaryContentSub.sideContentSub.moveTo(move)
    }

}
