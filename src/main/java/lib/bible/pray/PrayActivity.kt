/*
 * Shows one pray item at a time from a list built out of the launching intent and passes user
 * actions to PrayViewModel. intentItems chooses the source: a JSON group of daily prays, a
 * category code, or a packed chapter id for summary or quiz items whose text is prefixed with the
 * chapter name. The view model's date, current item and emotion steps are observed, and its events
 * are collected only while started, each handled by a PrayEventCollectorJob.
 * CompleteLottieAndFinish plays a finish animation, and finishPray then returns RESULT_OK with
 * delivery_done.
 */
package lib.bible.pray

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.airbnb.lottie.LottieDrawable
import com.google.gson.Gson
import kotlinx.coroutines.launch
import lib.bible.R
import lib.bible.databinding.ActivityPrayBinding
import lib.bible.userdelivery.UserDeliveryActivity
import lib.page.core.BaseActivity2
import lib.page.core.BibleSessionStore
import lib.page.core.PrayDataManager
import lib.page.core.PrayGroup
import lib.page.core.PrayItem
import lib.page.core.PrefsStore
import lib.page.core.QuizSettings
import lib.page.core.util.CLog

/**
 * The pray screen: daily prays ("daily_praies"), a chapter summary, a quiz, or the category a
 * notification names ("category_code", with "open_type" 3).
 */
class PrayActivity : BaseActivity2() {
    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    val binding by lazy { ActivityPrayBinding.inflate(layoutInflater) }
    val viewModel: PrayViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Scales the view about its own center from 1.0 to 1.2 over 400 ms, then reverses, looping
        // without end. This one instance is shared by every EmotionButtonAnimJob started on an
        // emotion step.
        val checkAnim = ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 400
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        viewModel.dateStr.observe(this) { binding.textPrayDate.text = it }
        viewModel.pray.observe(this) { showPray(it) }
        viewModel.emotionstep.observe(this) { EmotionButtonAnimJob(this, checkAnim).run() }

        // The flag is read before any click, so a guide dismissed once stays hidden on every later
        // launch.
        if (PrefsStore.getBoolean(GUIDE_SEEN_KEY, false)) GuideImageHideJob(this).run()
        binding.imagePrayGuide.setOnClickListener {
            PrefsStore.putBoolean(GUIDE_SEEN_KEY, true)
            GuideImageHideJob(this).run()
        }
        val memoJob = MemoLaunchJob {
            startActivity(Intent(this, UserDeliveryActivity::class.java).putExtra("type", "pray"))
        }
        binding.buttonPrayMemo.setOnClickListener { memoJob.run() }
        binding.buttonPrayDone.setOnClickListener { viewModel.done() }
        binding.buttonPraySkip.setOnClickListener { viewModel.skip() }
        binding.emotionBtnCheck.setOnClickListener { viewModel.checkEmotion() }
        binding.buttonClose.setOnClickListener { viewModel.close() }
        // Back on a delivery shown by the main screen closes the app with it.
        onBackPressedDispatcher.addCallback(this) {
            // finishResultCode is RESULT_FIRST_USER + 1, which is 2 and differs from RESULT_OK and
            // RESULT_CANCELED. Backing out of a non-delivery sets no result, so the caller sees
            // RESULT_CANCELED.
            if (viewModel.isDelivery) setResult(finishResultCode())
            finish()
        }

        // Collection is cancelled whenever the screen stops and restarts at each STARTED state, so
        // this collector handles no events while stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { PrayEventCollectorJob(this@PrayActivity, it).run() }
            }
        }
        // An open_type of 3 marks a notification launch. start receives the negation, so the flag
        // is true for every other launch, including when open_type is absent and reads as 0.
        val fromNoti = intent.getIntExtra("open_type", 0) == 3
        viewModel.start(intentItems(), !fromNoti, intent.getStringExtra("category_code") ?: "0")
    }

    private fun intentItems(): List<PrayItem> {
        val data = PrayDataManager.instance()
        // Sources are tried in order and the first present wins: daily_praies, then category_code,
        // then a chapter summary, then the chapter extras. Null values of prayMap are dropped and
        // the remaining lists are flattened in map order.
        intent.getStringExtra("daily_praies")?.let { json ->
            return Gson().fromJson(json, PrayGroup::class.java).prayMap.values.filterNotNull().flatten()
        }
        // A category code is used as is; the same code also reaches start, where its absence
        // becomes "0".
        intent.getStringExtra("category_code")?.let { return data.getItems(it) }
        // An intent without extras yields an empty list.
        val extras = intent.extras ?: return emptyList()
        @Suppress("DEPRECATION")
        val summary = extras.get("chapter_summary_Start") ?: extras.get("chapter_summary_End")
        if (summary != null) {
            return chapterItems(SUMMARY_CODE, summary as Int)
        }
        // The flag taps give the chapter and "book_id" instead of an id.
        return when {
            // quiz_id already holds a packed chapter id and is passed through unchanged.
            extras.containsKey("quiz_id") -> chapterItems(QUIZ_CODE, extras.getInt("quiz_id"))
            // Book and chapter are packed as book * 1000 + chapter: book_id 3 with quiz_chapter 14
            // gives 3014. A missing book_id reads as 0, giving 14.
            extras.containsKey("quiz_chapter") -> chapterItems(QUIZ_CODE, extras.getInt("book_id") * 1000 + extras.getInt("quiz_chapter"))
            extras.containsKey("chapter_summary_id") -> chapterItems(SUMMARY_CODE, extras.getInt("book_id") * 1000 + extras.getInt("chapter_summary_id"))
            else -> emptyList()
        }
    }

    /** The category's items, their text led by the name of chapter [id] (book * 1000 + chapter). */
    private fun chapterItems(code: String, id: Int): List<PrayItem> {
        val comment = if (code == QUIZ_CODE) R.string.quiz_animation_comment else R.string.chapter_animation_comment
        // Unpacks the id again: 3014 / 1000 is book 3 and 3014 % 1000 is chapter 14. A null book
        // name becomes an empty string, and chapter numbers must stay below 1000 or they spill
        // into the book part.
        val name = getString(comment, BibleSessionStore.dataManager.bookName(id / 1000) ?: "", id % 1000)
        // Each item of the category is rebuilt from its fields plus a content entry. That entry
        // holds the chapter line, a line break and the item's own content.
        return PrayDataManager.instance().getItems(code).map { PrayItem(it.fields + ("content" to "$name\n${it.content}")) }
    }

    private fun showPray(item: PrayItem) {
        binding.textPrayTitle.text = item.title
        binding.textPrayContent.text = item.content
        binding.textPrayVerse.text = item.verse
        // The verse row is hidden when the verse is null or empty.
        binding.textPrayVerse.visibility = if (item.verse.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Emotion items, with category 500, show the check button in place of Done, so they end
        // through checkEmotion rather than done.
        val emotion = item.categoryCode == EMOTION_CODE
        binding.emotionBtnCheck.visibility = if (emotion) View.VISIBLE else View.GONE
        binding.buttonPrayDone.visibility = if (emotion) View.GONE else View.VISIBLE
    }

    /**
     * Returns true only when the flavor is non-null and contains quickquran; a null flavor gives
     * false.
     */
    fun isQuran(): Boolean = QuizSettings.appFlavor()?.contains("quickquran") == true

    /** Opened from the floating summary icon. */
    fun isIconAd(): Boolean = intent.getBooleanExtra("delivery_pray_152_icon", false)

    /** Plays [lottieRes] (then [repeatRes] in a loop, if given) under [label], then closes. */
    fun CompleteLottieAndFinish(type: String, label: String, lottieRes: Int, repeatRes: Int = 0) {
        CLog.d("PRAY", "complete animation for type '$type'")
        binding.textComplete.text = label
        binding.layoutComplete.visibility = View.VISIBLE
        val lottie = binding.lottieComplete
        lottie.setAnimation(lottieRes)
        // When repeatRes is given, the first animation plays once and the listener then swaps in
        // repeatRes and loops it. Removing the listeners first keeps this swap from running again
        // for the looped animation.
        if (repeatRes != 0) {
            lottie.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    lottie.removeAllAnimatorListeners()
                    lottie.setAnimation(repeatRes)
                    lottie.repeatCount = LottieDrawable.INFINITE
                    lottie.playAnimation()
                }
            })
        }
        lottie.playAnimation()
        // Finishing is timed, not tied to the animation's end, so the screen closes COMPLETE_MS
        // (2500 ms) after the first animation started, even while a repeat animation loops.
        lottie.postDelayed({ finishPray(viewModel.isDelivery) }, COMPLETE_MS)
    }

    /** RESULT_OK; with [deliveryDone] the main screen turns queued deliveries off. */
    fun finishPray(deliveryDone: Boolean) {
        // The result is RESULT_OK in every case; only the delivery_done extra varies, and
        // CompleteLottieAndFinish passes viewModel.isDelivery into it.
        setResult(Activity.RESULT_OK, Intent().putExtra("delivery_done", deliveryDone))
        finish()
    }

    companion object {
        const val COMPLETE_MS = 2500L
        private const val GUIDE_SEEN_KEY = "pray_guide_seen"
        /**
         * The category codes are compared as strings against PrayItem.categoryCode and passed to
         * PrayDataManager.getItems.
         */
        private const val EMOTION_CODE = "500"
        private const val SUMMARY_CODE = "152"
        private const val QUIZ_CODE = "300"

        /** Result that makes the main screen finish too. */
        fun finishResultCode(): Int = Activity.RESULT_FIRST_USER + 1
    }
}
