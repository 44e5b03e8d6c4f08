/*
 * Runs the main reading screen. Each onResume attaches MainFragment and checks the lock-screen and
 * permission status through Utils. When that status is complete, nextStep opens at most one
 * pending delivery, shows the restrict-mode banner when needed, and loads the banner ad. Every
 * delivery screen (PrayActivity, UserDeliveryActivity, WeatherActivity) is started through the
 * single activityResult launcher; its result can close this screen or bring up the floating
 * next-delivery flag. EventBus events drive the floating quiz, recommend and chapter flags and the
 * allowChapterDelivery switch. WorkManager jobs are scheduled from initView, when the user leaves
 * the app, and in onDestroy.
 */
package lib.bible

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import lib.bible.databinding.ActivityMain2Binding
import lib.bible.overlay.OverlayAdActivity
import lib.bible.overlay.OverlayDeliveryGuide
import lib.bible.overlay.OverlayWorker
import lib.bible.pray.PrayActivity
import lib.bible.pray.PraySummaryFragment
import lib.bible.tutorial.BibleSelectActivity
import lib.bible.tutorial.TutorialActivity
import lib.bible.userdelivery.MyMemoDeliverySettingActivity
import lib.bible.userdelivery.UserDeliveryActivity
import lib.bible.utils.EmotionNotiWorker
import lib.bible.utils.PrayNotiWorker
import lib.bible.utils.RecordWorker
import lib.bible.utils.RestartWorker
import lib.page.core.BaseApplication2
import lib.page.core.BibleSessionStore
import lib.page.core.BookLoadedEvent
import lib.page.core.BookTypeKeys
import lib.page.core.ChapterStartDialog
import lib.page.core.DataCleaner
import lib.page.core.DeliveryData
import lib.page.core.DeliveryInterval
import lib.page.core.FontSettings
import lib.page.core.IconFlagEvent
import lib.page.core.LanguageDetector
import lib.page.core.LockScreenDialog
import lib.page.core.LockScreenHelper
import lib.page.core.MainPresenter
import lib.page.core.ModeKeys
import lib.page.core.Move
import lib.page.core.NotificationHelper
import lib.page.core.OverlaySettings
import lib.page.core.PrayGroup
import lib.page.core.PrayItem
import lib.page.core.PrefsStore
import lib.page.core.QuizSettings
import lib.page.core.ReadingModeManager
import lib.page.core.RecommendEvent
import lib.page.core.RecommendRepository
import lib.page.core.ShareLinkHelper
import lib.page.core.ThemeColors
import lib.page.core.TutorialAdHelper
import lib.page.core.UserSession
import lib.page.core.permissions.BibleSelectBottomSheetDialog
import lib.page.core.permissions.CommonPermissionBottomSheetDialog
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger
import lib.page.core.util.Utils
import lib.page.core.util.ViewExtensions.onThrottleClick
import lib.page.core.weather.DialogWeatherSettingCore
import lib.page.core.weather.WeatherActivity

/**
 * Besides the interface overrides, onQuizClick and onChapterClick are also called directly by the
 * floating flags set up in the EventBus handlers below.
 */
class MainActivity : LockScreenActivity2(), MainPresenter.View, MainFragment.QuizCallback {
    /**
     * Created in initView, which onCreate calls. It must exist before onResume reaches
     * startFragment, and before nextStep or the quiz flag click use it; reading a lateinit
     * property before assignment throws.
     */
    lateinit var mMainFragment: MainFragment
    /**
     * Holds the overlay-permission prompt from showUseLockScreenPopup, so a second call while it
     * is showing returns early. checkShowGuide dismisses it before finishing the activity.
     */
    private var mainLockDialog: LockScreenDialog? = null
    /**
     * Non-null while the permission bottom sheet is up. Its dismiss listener sets it back to null.
     * Because checkPermissions runs on every onResume, this check is what stops a second sheet
     * being stacked on top of the first.
     */
    var permissionDialog: CommonPermissionBottomSheetDialog? = null
    /**
     * Set when the permission sheet is requested. The next STATUS_COMPLETE pass clears it and logs
     * "permission_complete", so that event is sent once per request.
     */
    var permissionRequested = false
    private var showNotiPermissionDialog = false

    /**
     * Created on first use and attached to this activity in initView.
     */
    val mPresenter by lazy { MainPresenter() }

    /**
     * Inflated on its first access, which is setContentView in onCreate. All later view lookups go
     * through this same instance.
     */
    val binding by lazy { ActivityMain2Binding.inflate(layoutInflater) }

    /**
     * When false, showLockScreenDelivery skips the queued DeliveryData, unless the
     * "delivery_queue_enable" preference is false. It is cleared by the "delivery_pass" launch
     * extra or by a finished delivery. It is set back to true by a "delivery_reset" intent or by
     * tapping the floating delivery flag.
     */
    var deliveryEnable = true
    /**
     * One-shot guard for sendLoggingIfCreate, so only the first delivery-outcome event of this
     * activity instance is logged.
     */
    var createEventLogging = true
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; registering later throws. PrayActivity's finish code closes this
     * screen too. A RESULT_OK carrying delivery_done turns off automatic queue deliveries and
     * shows the floating flag instead.
     */
    val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if(result.resultCode == PrayActivity.finishResultCode()) {
                finish()
            } else if (result.resultCode == RESULT_OK) {
                // Comparing with true turns a result that has no data Intent (null) into false.
                val isDeliveryDone = result.data?.getBooleanExtra("delivery_done", false) == true
                if (isDeliveryDone) {
                    // Example: the user finishes a queued daily delivery and returns with
                    // delivery_done = true. deliveryEnable becomes false, so the delivery pass
                    // that onResume runs next does not reopen the queue; startFloatingNextDelivery
                    // offers the next item as a tappable flag instead.
                    deliveryEnable = false
                    startFloatingNextDelivery()
                }
            }
        }

    /**
     * Set to false when the launch intent or a new intent carries NOTI_REQUEST_PASS. The
     * bible-type switch below puts that extra on its restart intent.
     */
    var isNotiRequire = true
    /**
     * Gates the chapter-start and chapter-end deliveries. onResume resets it to true. Tapping the
     * chapter-summary flag sets it to false, and IconFlagEvent sets it to the opposite of the
     * event's shown state.
     */
    private var allowChapterDelivery: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first access to binding inflates the layout here, so every later binding lookup in
        // this class refers to the views set as content.
        setContentView(binding.root)

        LockScreenHelper.setCallback(null)
        ThemeColors.init(this)

        // The extra is removed after reading, so later reads of this activity's intent during this
        // instance no longer see it.
        if(intent.getBooleanExtra("delivery_pass", false)) {
            deliveryEnable = false
            intent.removeExtra("delivery_pass")
        }
        if(intent.getBooleanExtra("NOTI_REQUEST_PASS", false)) {
            isNotiRequire = false
            intent.removeExtra("NOTI_REQUEST_PASS")
        }

        EventLogger.checkInstallLog(this)
        // Only the failure case is handled; a successful token result is not read here.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                CLog.e("KDEV_PUSH", "Fetching FCM registration token failed")
                return@addOnCompleteListener
            }
        }
        callUMPGDPR()

        // initView attaches the presenter, schedules workers and creates mMainFragment, so it must
        // run before onResume calls startFragment.
        initView()
        // Paired with unregister in onDestroy. The @Subscribe methods declare no thread mode, so
        // EventBus runs them on the posting thread; since they change views, those events must be
        // posted on the main thread.
        EventBus.getDefault().register(this)
    }

    /**
     * Returns whether matrix mode is active; outside matrix mode it also routes the user. For a
     * flavor starting with "bitbible" that has no stored bible type (the stored value defaults to
     * -1), it dismisses the lock dialog, resets the guide step to 0 and finishes. Otherwise it
     * shows the tutorial.
     */
    private fun checkShowGuide(): Boolean {
        val isMatrixMode = ReadingModeManager.isMatrixMode()

        if(!isMatrixMode) {
            // The !! throws if no app flavor is set.
            val type = QuizSettings.appFlavor()!!
            if (type.startsWith("bitbible")) {
                val lastId = PrefsStore.getInt(
                    BibleSelectActivity.KEY_BIBLE_TYPE,
                    -1
                )
                CLog.d("MDEVHH", "checkshowGuide $lastId")
                // Example: a first-run bitbible install has no KEY_BIBLE_TYPE stored, so lastId is
                // -1 and the activity closes instead of showing the tutorial.
                if (lastId < 0) {
                    mainLockDialog?.dismiss()
                    QuizSettings.setGuideStep(0)
                    finish()

                } else {
                    QuizSettings.showTutorial()
                }
            } else {
                QuizSettings.showTutorial()
            }
        }
        return isMatrixMode
    }

    /**
     * Runs on each STATUS_COMPLETE pass of checkPermissions (so on every resume once permissions
     * are done), and when the bible-select sheet is dismissed without a choice. The steps run in
     * this order: book tutorial, delivery, restrict banner, category request, quiz flag hiding,
     * banner ad.
     */
    private fun nextStep() {
        // startFragment uses commitAllowingStateLoss, which does not run immediately. The 500 ms
        // post keeps initBookTutorial from running before the fragment transaction has had a
        // chance to execute.
        binding.root.postDelayed({
            mMainFragment.initBookTutorial()
        }, 500)

        showLockScreenDelivery()

        // Limit mode is simply the negation of Utils.hasOverlay for this context.
        val isLimitMode = !Utils.hasOverlay(this)
        CLog.e("nextStep : $isLimitMode, oneTimePass : ${PrefsStore.getBoolean("ONETIME_FREE_PASS", false)}")

        if(isLimitMode) {
            // ONETIME_FREE_PASS is set when the user closes the banner. On the next pass the
            // banner stays hidden once, and the flag is cleared unless a permission request is
            // still running. Example: close, then resume with no request running, so the flag is
            // cleared and the banner stays hidden. The resume after that shows the banner again.
            if (PrefsStore.getBoolean("ONETIME_FREE_PASS", false)) {
                if (!isRunningReqPermission())
                    PrefsStore.putBoolean("ONETIME_FREE_PASS", false)
            } else {
                EventLogger.sendEventLog("show_restrict")
                binding.fieldRestrictMode.root.visibility = View.VISIBLE
                // A remaining count of exactly 1 picks the single-permission text; any other
                // count, including 0, picks the two-permission text.
                binding.fieldRestrictMode.textDesc.text = getString(
                    if(Utils.remainPermissionCount(this) == 1) lib.bible.R.string.txt_limit_mode_desc
                    else lib.bible.R.string.txt_limit_mode_two_desc
                )
                binding.fieldRestrictMode.root.onThrottleClick {
                    EventLogger.sendEventLog("click_restrict")
                    startPermissionRequest(MainActivity::class.java.name)
                }
                // Closing the banner hides it and grants the one-time pass, but still starts the
                // permission request straight away.
                binding.fieldRestrictMode.btnClose.onThrottleClick {
                    PrefsStore.putBoolean("ONETIME_FREE_PASS", true)
                    EventLogger.sendEventLog("click_restrict_close")
                    binding.fieldRestrictMode.root.visibility = View.GONE
                    startPermissionRequest(MainActivity::class.java.name)
                }
            }
        } else {
            binding.fieldRestrictMode.root.visibility = View.GONE
        }

        // Removed after use so later resumes do not reopen the book selector. The permission
        // branch of checkPermissions reads the same extra without removing it, so it survives
        // until permissions are complete.
        if (intent.getBooleanExtra("SHOW_CATEGORY_REQUEST", false)) {
            mMainFragment.mActionBar.onClickBookButton(true)
            intent.removeExtra("SHOW_CATEGORY_REQUEST")
        }

        // The first entry of the session's next-items list stands for the next chapter. It is null
        // when the list is empty, and then showQuizFlag is false.
        val nextBookItem = BibleSessionStore.nextItems().getOrNull(0)
        var showQuizFlag = nextBookItem?.firstState == 1 && UserSession.getInstance()?.isQuizEnabled() == true

        // This only hides the quiz flag. Showing it is left to the BookLoadedEvent and
        // RecommendEvent handlers. The flag stays hidden unless the next item has firstState 1,
        // the user's quiz is enabled, quizzes are not hidden in font settings, and the mode is
        // reading mode.
        if(!showQuizFlag || FontSettings.isQuizHidden() || ReadingModeManager.getMode() != ModeKeys.ViewMode.readingMode()) {
            binding.floatingQuiz.root.visibility = View.INVISIBLE
        }

        // adController is inherited, and the !! throws if it has not been set by the time nextStep
        // runs.
        adController!!.loadBanner(ThemeColors.bannerType())
    }

    /**
     * Removes the fragment only when it is currently added. The commit may be lost if the state
     * has already been saved.
     */
    private fun removeFragment() {
        if (mMainFragment.isAdded) {
            CLog.d("MainActivity remove ==> MainFragment")
            supportFragmentManager.beginTransaction()
                .remove(mMainFragment)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Sends the tag once, then turns the guard off, so whichever delivery branch runs first on
     * this instance is the only one logged.
     */
    private fun sendLoggingIfCreate(tag: String) {
        if(createEventLogging) {
            createEventLogging = false
            EventLogger.sendEventLog(tag)
        }
    }

    private fun showChapterEndDelivery(): Boolean {
        // Needs the chapter-end preference (default off) and no suppression by allowChapterDelivery. The
        // stored summary is cleared after launch so it shows once.
        if(PrefsStore.getBoolean(PraySummaryFragment.chapterEndKey(), false) && allowChapterDelivery) {
            // Returning true tells showLockScreenDelivery that a screen was launched, so no
            // lower-priority delivery is tried in the same pass.
            val chapterEnd = BibleSessionStore.getChapterEndSummary()

            if(chapterEnd != null) {
                var intent = Intent(this, PrayActivity::class.java).apply {
                    putExtra("chapter_summary_End", chapterEnd)
                }
                activityResult.launch(intent)
                BibleSessionStore.setChapterEndSummary(null)
                // Clearing happens right after launch, whatever result the delivery screen
                // returns.
                return true
            }
        }
        return false
    }

    /**
     * Opens PrayActivity with the stored chapter-start summary when the next chapter is freshly
     * started but not yet read. Unlike chapter-end, its preference defaults to on, and it also
     * needs chapter summaries to be available for the detected language.
     */
    private fun showChapterStartDelivery(): Boolean {
        val nextBookItem = BibleSessionStore.nextItems().getOrNull(0)
        // Example: firstState 1 and readState 0 give true. firstState 1 and readState 1 give
        // false, and the stored start summary is dropped as a side effect, even when the gating
        // below would have blocked it anyway.
        val isChapterStart = nextBookItem?.let {
            if (it.readState == 1) {
                BibleSessionStore.setChapterStartSummary(null)
            }
            it.firstState == 1 && it.readState != 1
        } ?: false

        CLog.d("MDEV","isfirst - > "+isChapterStart)
        // All four gates must hold: a chapter start, no suppression through allowChapterDelivery,
        // summary support for the language, and the preference on (default true).
        if (isChapterStart && allowChapterDelivery && LanguageDetector.getInstance().hasChapterSummary() && PrefsStore.getBoolean(
                PraySummaryFragment.chapterStartKey(),
                true
            )
        ) {
            val chapterStart = BibleSessionStore.getChapterStartSummary()

            if (chapterStart != null) {
                val intent = Intent(this, PrayActivity::class.java).apply {
                    putExtra("chapter_summary_Start", chapterStart)
                }
                CLog.d("MDEV","summaryId - > "+chapterStart)
                activityResult.launch(intent)
                BibleSessionStore.setChapterStartSummary(null)
                return true
            }
        }
        return false
    }

    /**
     * Highest-priority delivery. It needs quiz delivery support for the language and a stored quiz
     * id. The id is cleared after launch so the same quiz is not offered again on the next resume.
     */
    private fun showQuizDelivery(): Boolean {
        val hasQuizDelivery = LanguageDetector.getInstance().hasQuizDelivery()
        if(hasQuizDelivery) {
            val quizId = BibleSessionStore.getQuizId()
            if (quizId != null) {
                CLog.d("startPrayActivity 222")
                val intent = Intent(this, PrayActivity::class.java).apply {
                    // The id is stored as text; toIntOrNull yields null for text that is not a
                    // number.
                    putExtra("quiz_id", quizId.toIntOrNull())
                }
                activityResult.launch(intent)
                BibleSessionStore.setQuizId(null)
                return true
            }
        }
        return false
    }

    /**
     * Launches the daily prayers once 24 hours have passed since REG_DAILY_PRAY was first
     * recorded. It returns true only when a non-empty prayer map was sent to PrayActivity. The
     * first call with no stored time records the current time and returns false.
     */
    private fun showDailyDelivery(): Boolean {
        // startFloatingNextDelivery shares this REG_DAILY_PRAY timestamp, so whichever of the two
        // runs first sets the starting time for both.
        var requestTime = PrefsStore.getLong("REG_DAILY_PRAY", 0)
        if(requestTime == 0L) {
            requestTime = System.currentTimeMillis()
            PrefsStore.putLong("REG_DAILY_PRAY", requestTime)
        }
        val diff = System.currentTimeMillis() - requestTime
        // AlarmManager.INTERVAL_DAY is 86,400,000 ms. Example: recorded at time T, a check at
        // T+23h gives false and a check at T+25h gives true.
        val is24Hour = diff >= AlarmManager.INTERVAL_DAY
        CLog.e("isShowDelivery : $deliveryEnable")

        // Past the 24 hours, an empty map still returns false, so the caller can fall through to
        // its next option.
        if(is24Hour) {
            val map = LanguageDetector.getInstance().getDailyPrays()
            var isOk = false
            if (map.isNotEmpty()) {
                CLog.e("PraySize : ${map.size}")
                val intent = Intent(this, PrayActivity::class.java).apply {
                    putExtra("daily_praies", Gson().toJson(PrayGroup(map)))
                }
                activityResult.launch(intent)
                isOk = true
            }
            CLog.d("KDEV_PRAY", "CONTENT :: $map")

            return isOk
        }
        return false
    }

    /**
     * Tries the deliveries in a fixed priority: quiz, chapter end, chapter start, then the queued
     * DeliveryData. The first one that launches ends the pass. The overlay guide is checked only
     * when nothing was launched. A launched queued delivery sends no creation log.
     */
    private fun showLockScreenDelivery() {
        if(showQuizDelivery()) {
            sendLoggingIfCreate("main_with_delivery_quiz")
            return
        } else if(showChapterEndDelivery()) {
            sendLoggingIfCreate("main_with_delivery_chapter_end")
            return
        } else if(showChapterStartDelivery()) {
            sendLoggingIfCreate("main_with_delivery_chapter_start")
            return
        } else if(!PrefsStore.getBoolean("delivery_queue_enable", true) || deliveryEnable) {
            val deliveryData = ReadingModeManager.nextDelivery()
            var isShowData = false
            if (deliveryData != null) {
                isShowData = true
                showDelivery(deliveryData)
            }
            // An empty queue logs "main_with_delivery_none" once and then offers the overlay
            // guide.
            if(!isShowData) {
                sendLoggingIfCreate("main_with_delivery_none")
                checkOverlayGuideDialog()
            }
            return
        }
        // Reached only when the queue was skipped because of deliveryEnable.
        checkOverlayGuideDialog()

    }

    /**
     * Used together: dayformat renders today's date, and format parses that date plus an "HH:mm"
     * time into epoch milliseconds in the default time zone. SimpleDateFormat is not thread-safe,
     * so these shared instances must stay on one thread.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
    val dayformat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Reports whether the weather delivery is switched on (default off) and its arrive time has
     * passed. With no stored arrive time, today at DEFAULT_WEATHER_TIME is used instead, so with
     * default settings it becomes due after 09:00 local time each day.
     */
    fun checkWeatherDelivery(): Boolean {
        val defaultTime = PrefsStore.getString("DEFAULT_WEATHER_TIME", "09:00")
        // parse throws ParseException when the stored time is not in "HH:mm" form.
        val currentArriveTime = format.parse(dayformat.format(Date()) + " " + defaultTime).time
        val arriveTime = PrefsStore.getLong(
            DialogWeatherSettingCore.WEATHER_DELIVERY_ARRIVE_TIME,
            currentArriveTime
        )
        val isOn =
            PrefsStore.getBoolean(DialogWeatherSettingCore.WEATHER_DELIVERY_ENABLED, false)
        // A stored arrive time takes precedence over the computed default even when it lies on an
        // earlier day; any past value counts as due.
        return isOn && arriveTime < System.currentTimeMillis()
    }

    fun getMyDeliveryCount(): Pair<Int, String> {
        var count = 0
        var type = ""

        // 1. TODO
        val toDoArriveTime = PrefsStore.getLong(MyMemoDeliverySettingActivity.MY_TODO_DELIVERY_ARRIVE_TIME_EXTRA, format.parse(dayformat.format(Date())+" 10:00").time)
        if(PrefsStore.getBoolean(MyMemoDeliverySettingActivity.MY_TODO_DELIVERY_ENABLED, MyMemoDeliverySettingActivity.MY_TODO_DELIVERY_ENABLED_DEFAULT) && toDoArriveTime < System.currentTimeMillis()) {
            count++
            type = "todo"
        }

        // 2. Wish
        val wishArriveTime = PrefsStore.getLong(MyMemoDeliverySettingActivity.MY_WISH_DELIVERY_ARRIVE_TIME_EXTRA, format.parse(dayformat.format(Date())+" 14:00").time)
        if(PrefsStore.getBoolean(MyMemoDeliverySettingActivity.MY_WISH_DELIVERY_ENABLED, MyMemoDeliverySettingActivity.MY_WISH_DELIVERY_ENABLED_DEFAULT) && wishArriveTime < System.currentTimeMillis()) {
            count++
            type = "wish"
        }

        // 3. Note
        val noteArriveTime = PrefsStore.getLong(MyMemoDeliverySettingActivity.MY_NOTE_DELIVERY_ARRIVE_TIME_EXTRA, format.parse(dayformat.format(Date())+" 12:30").time)
        if(PrefsStore.getBoolean(MyMemoDeliverySettingActivity.MY_NOTE_DELIVERY_ENABLED, MyMemoDeliverySettingActivity.MY_NOTE_DELIVERY_ENABLED_DEFAULT) && noteArriveTime < System.currentTimeMillis()) {
            count++
            type = "note"
        }

        // 4. Pray
        val prayArriveTime = PrefsStore.getLong(MyMemoDeliverySettingActivity.MY_PRAY_DELIVERY_ARRIVE_TIME_EXTRA, format.parse(dayformat.format(Date())+" 21:00").time)
        if(PrefsStore.getBoolean(MyMemoDeliverySettingActivity.MY_PRAY_DELIVERY_ENABLED, MyMemoDeliverySettingActivity.MY_PRAY_DELIVERY_ENABLED_DEFAULT) && prayArriveTime < System.currentTimeMillis()) {
            count++
            type = "pray"
        }

        return Pair(count, type)
    }

    /**
     * Shows the floating delivery flag after a delivery screen reports done. It returns early
     * without overlay permission and before 24 hours have passed since REG_DAILY_PRAY. It does
     * nothing visible when the queue has no next DeliveryData.
     */
    fun startFloatingNextDelivery() {
        CLog.e("WTF 11111")
        if(!Utils.hasOverlay(this)) return
        CLog.e("WTF 222222")
        // Shares the first-use timestamp and the 24-hour rule with showDailyDelivery.
        var requestTime = PrefsStore.getLong("REG_DAILY_PRAY", 0)
        if(requestTime == 0L) {
            requestTime = System.currentTimeMillis()
            PrefsStore.putLong("REG_DAILY_PRAY", requestTime)
        }
        val diff = System.currentTimeMillis() - requestTime
        val is24Hour = diff >= AlarmManager.INTERVAL_DAY
        // Before the 24 hours have passed, no flag is shown, even if the queue holds an item.
        if(!is24Hour) return
        CLog.e("WTF 33333")
        val deliveryData = ReadingModeManager.nextDelivery() // 최우선
        val dailyCount = LanguageDetector.getInstance().getDailyCount() // 2순위
        // 3. 나의 딜리버리
        val nextDelivery = getMyDeliveryCount()
        // 4. 날씨
        val weatherCount = if(checkWeatherDelivery()) 1 else 0
        val totalCount = dailyCount + nextDelivery.first + weatherCount

        // Only a non-null queued item makes the flag visible. The counts above feed its badge but
        // cannot show it on their own.
        if(deliveryData != null) {
            CLog.e("WTF 44444")
            binding.floatingDelivery.root.visibility = View.VISIBLE

            val markieHighlightLaoutCommentBg: View = binding.floatingDelivery.bgField
            val markieHighlightLaoutCommentText: RelativeLayout = binding.floatingDelivery.textField
            val markieHighlightLaoutCommentTextComment: TextView = binding.floatingDelivery.flagComment
            val flagSubComment: TextView = binding.floatingDelivery.flagSubComment
            val markieHighlightLaoutCommentCount: TextView = binding.floatingDelivery.textDeliveryCount
            val markieHighlightLaoutLeftCount: TextView = binding.floatingDelivery.textDeliveryCount2
            markieHighlightLaoutCommentCount.visibility = View.VISIBLE

            markieHighlightLaoutCommentCount.text = "$totalCount"
            markieHighlightLaoutLeftCount.text = "$totalCount"
            markieHighlightLaoutCommentTextComment.text = getString(R.string.txt_show_delivery)
            // The Quran flavor gets its own icon. The !! throws if no app flavor is set.
            val isForQuran = QuizSettings.appFlavor()!!.startsWith("quickquran")
            var iconId = if (isForQuran)lib.bible.R.drawable.delivery_icon_quran2
            else lib.bible.R.drawable.delivery_icon
            flagSubComment.visibility = View.VISIBLE

            // Sets the subtitle from the queued item's type. Types not listed here keep whatever
            // subtitle text the view already had.
            when(deliveryData.deliveryType) {
                "note" ->  {
                    flagSubComment.text = "("+resources.getString(R.string.my_delivery_main_mynote_title)+")"
                }
                "pray" ->  {
                    flagSubComment.text = "("+resources.getString(R.string.my_delivery_main_mylist_title)+")"
                }
                "todo" ->  {
                    flagSubComment.text = "("+resources.getString(R.string.my_delivery_main_mytodo_title)+")"
                }
                "wish" ->  {
                    flagSubComment.text = "("+resources.getString(R.string.my_delivery_main_mywish_title)+")"
                }
                "daily" -> {
                    // For daily prayers, the subtitle is the category name of the first prayer
                    // under the first map key, looked up through UserSession by its category_code
                    // field. Each missing step in that chain leaves the subtitle as it was.
                    val group = deliveryData.prayGroup
                    if(group != null) {
                        if (group.prayMap.keys.isNotEmpty()) {
                            group.prayMap.keys.firstOrNull()?.let {
                                (group.prayMap[it] as ArrayList<PrayItem>?)?.let {
                                    it[0].fields["category_code"]?.let {
                                        UserSession.getInstance()?.getCategory(it)?.let {
                                            it["category_name"]?.let {
                                                flagSubComment.visibility = View.VISIBLE
                                                flagSubComment.text = "($it)"
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                "weather" -> {
                    flagSubComment.text = resources.getString(R.string.weather_delivery_name)
                }
            }

            val markieHighlightLaoutLeft: ImageView = binding.floatingDelivery.iconFlagLeft
            val markieHighlightLaoutCommentIcon: ImageView = binding.floatingDelivery.iconFlagComment
            markieHighlightLaoutCommentIcon.setImageResource(iconId)
            markieHighlightLaoutLeft.setImageResource(iconId)

            val quizFlagBtn: View = binding.floatingDelivery.quizFlagBtn

            // The three animations play together: the background widens, the text fades and the
            // button fades. When the widening ends, the background, text and count are hidden,
            // leaving the icon button.
            val animWideAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.ani_flag_wide1)
            val textAnimAlpah1: Animation =
                AnimationUtils.loadAnimation(this, R.anim.ani_flag_alpha1)
            val alphaAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.ani_flag_alpha2)

            CLog.d("333333333 : $totalCount, ${markieHighlightLaoutCommentCount.text}, visibility : ${markieHighlightLaoutLeftCount.visibility}")

            // Tapping the flag sets deliveryEnable back to true, so later resumes can again open
            // queued deliveries automatically. It then opens this item and hides the flag.
            quizFlagBtn.setOnClickListener {
                deliveryEnable = true
                showDelivery(deliveryData)
                binding.floatingDelivery.root.visibility = View.GONE
            }
            // The listener is attached before the animation starts, so the end callback fires for
            // this run.
            animWideAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    CLog.d("AnimStart")
                }

                override fun onAnimationEnd(animation: Animation) {
                    CLog.d("End")
                    markieHighlightLaoutCommentBg.visibility = View.GONE
                    markieHighlightLaoutCommentText.visibility = View.GONE
                    markieHighlightLaoutCommentCount.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            CLog.d("444444444")
            markieHighlightLaoutCommentBg.startAnimation(animWideAnim)
            markieHighlightLaoutCommentText.startAnimation(textAnimAlpah1)
            quizFlagBtn.startAnimation(alphaAnim)

            CLog.d("5555555555")
            CLog.d("2222222")
        }
    }

    /**
     * Routes a DeliveryData to its screen through activityResult, so the result handler sees its
     * outcome. Personal memo types go to UserDeliveryActivity, daily prayers to PrayActivity as
     * Gson JSON, and weather to WeatherActivity.
     */
    fun showDelivery(deliveryData: DeliveryData) {
        CLog.d("MDEVDM","Delivery "+deliveryData.deliveryType)
        // An unknown type, or a daily item with no prayGroup, launches nothing.
        when(deliveryData.deliveryType) {
            "note", "todo", "wish", "pray" -> {
                val intent = Intent(this, UserDeliveryActivity::class.java).apply {
                    putExtra("type", deliveryData.deliveryType)
                    putExtra("isDelivery", true)
                }
                activityResult.launch(intent)
            }
            "daily" -> {
                val data = deliveryData.prayGroup
                if(data != null) {
                    val intent = Intent(this, PrayActivity::class.java).apply {
                        putExtra("daily_praies", Gson().toJson(data))
                    }
                    activityResult.launch(intent)
                }
            }
            "weather" -> {
                val intent = Intent(this, WeatherActivity::class.java).apply {
                    putExtra("isDelivery", true)
                }
                activityResult.launch(intent)
            }
        }
    }

    /**
     * Runs the full main flow on each return to the screen: cancel the notification with id 33,
     * refresh settings, attach the fragment, mark the app as resumed, then check permissions,
     * which may lead to nextStep and a delivery.
     */
    override fun onResume() {
        super.onResume()

        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(33)

        // Settings are refreshed before the fragment is attached and before permissions are
        // checked, so both see current values.
        QuizSettings.refresh(this)
        startFragment()

        BaseApplication2.lifecycleState = BaseApplication2.LifecycleState.RESUME
        (application as BaseApplication2).registerActivity(this)
        // Reset before checkPermissions, so any chapter suppression from an earlier IconFlagEvent
        // or flag tap lasts only until this resume.
        allowChapterDelivery = true

        // Must stay last in onResume: it may open dialogs or delivery screens, and those rely on
        // the fragment and the flags set above.
        checkPermissions()
    }

    /**
     * Android calls this when the user moves the task to the background by choice, for example
     * with Home, but not when the activity finishes. Such a move marks the app as in the
     * background and schedules the overlay worker.
     */
    override fun onUserLeaveHint() {
        CLog.d("onUserLeaveHint")
        BaseApplication2.lifecycleState = BaseApplication2.LifecycleState.BACKGROUND
        startOverlayWorker()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Unregisters from EventBus, marks the app as destroyed, and reschedules the overlay worker.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        BaseApplication2.runMode = BaseApplication2.RunMode.APP_MODE
        BaseApplication2.lifecycleState = BaseApplication2.LifecycleState.DESTROY
        // enqueueUniqueWork with REPLACE means this call restarts the delay. Example: a leave hint
        // at time t and destroy at t+1 min give one worker run delayMinutes after the destroy.
        startOverlayWorker()
    }

    /**
     * setIntent is not called, so getIntent still returns the launch intent. Only these two flags
     * are copied from the new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.getBooleanExtra("delivery_reset", false) == true) {
            deliveryEnable = true
        }
        if(intent?.getBooleanExtra("NOTI_REQUEST_PASS", false) == true) {
            isNotiRequire = false
        }
    }

    /**
     * super is not called, so the back key neither finishes nor leaves this screen.
     */
    override fun onBackPressed() {}

    /**
     * Runs on every onResume and acts on the status Utils reports. Deliveries and the restrict
     * banner are reached only through STATUS_COMPLETE or a dismissed bible-select sheet. Statuses
     * not listed do nothing.
     */
    fun checkPermissions() {
        when (val lockStatus = Utils.getLockScreenStatus(this, true)) {
            // The tutorial status shows the tutorial and stops there; nextStep does not run on
            // this pass.
            Utils.LockPermissionStatus.STATUS_TUTORIAL -> {
                QuizSettings.showTutorial()
            }

            // Asks the user to choose between the catholic (NAB) and the christian (KJV) text. A
            // choice that needs a switch wipes local data and restarts the app through
            // SplashActivity.
            Utils.LockPermissionStatus.STATUS_BIBLE_SELECT -> {
                fixLocale()
                // The request is marked done as soon as the sheet is shown, before the user
                // answers.
                PrefsStore.putBoolean(Utils.CONST_BIBLE_SELECT_REQUEST_DONE, true)
                // True when the current bible code equals any of the three catholic codes from
                // bibleConfig.
                val isCatholic = QuizSettings.bibleConfig().currentCode() == QuizSettings.bibleConfig().catholicCode() || QuizSettings.bibleConfig().currentCode() == QuizSettings.bibleConfig().catholicAltCode() || QuizSettings.bibleConfig().currentCode() == QuizSettings.bibleConfig().catholicExtraCode()
                val catholic = getString(R.string.txt_catholic_nab)
                val christian = getString(R.string.txt_christian_kjv)
                // Callback trace: null means the sheet closed without a choice, and nextStep
                // continues. true with a non-catholic current code switches to KBIBLE with book
                // type "cck". false with a catholic code switches to GBIBLE with book type
                // "bible". The remaining two combinations change nothing and do not call nextStep.
                BibleSelectBottomSheetDialog.newInstance(isCatholic, catholic, christian) {
                    if(it == null) {
                        nextStep()
                        CLog.e("Call BookTutorial")
                    } else if (it) {
                        if(!isCatholic) {
                            PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.KBIBLE)
                            // dataReset runs before the bible config resets, so stored reading and
                            // delivery state is cleared before the new bible type is written.
                            dataReset()
                            QuizSettings.bibleConfig().resetSelection()
                            QuizSettings.bibleConfig().resetHistory()
                            QuizSettings.bibleConfig().setBookType("cck")

                            // CLEAR_TASK with NEW_TASK drops the whole back stack, so the app
                            // restarts cleanly on the new bible type. NOTI_REQUEST_PASS travels
                            // with it.
                            Intent(BaseApplication2.getContext(), SplashActivity::class.java).apply {
                                addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                )
                                putExtra("NOTI_REQUEST_PASS", true)
                            }.also {
                                this.startActivity(it)
                                finish()
                            }
                        }
                    } else if (isCatholic) {
                        PrefsStore.putInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE)
                        dataReset()
                        QuizSettings.bibleConfig().resetSelection()
                        QuizSettings.bibleConfig().resetHistory()
                        QuizSettings.bibleConfig().setBookType("bible")
                        Intent(BaseApplication2.getContext(), SplashActivity::class.java).apply {
                            addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            )
                            putExtra("NOTI_REQUEST_PASS", true)
                        }.also {
                            this.startActivity(it)
                            finish()
                        }
                    }
                }.show(supportFragmentManager, "bibleselect")
            }

            // The Xiaomi and Huawei branches behave the same: the guide's confirm stores the
            // lock-screen permission as granted and notifies NotificationHelper. nextStep does not
            // run on this pass.
            Utils.LockPermissionStatus.STATUS_XIAOMI_OS -> {
                LockScreenHelper.showPermissionGuide(supportFragmentManager, lockStatus, object : LockScreenHelper.Callback {
                    override fun onConfirm() {
                        PrefsStore.putBoolean(Utils.LOCKSCREEN_PERMISSION_GRANTED, true)
                        NotificationHelper.onPermissionGranted(this@MainActivity)
                    }
                })
            }

            Utils.LockPermissionStatus.STATUS_HUAWEI_OS -> {
                LockScreenHelper.showPermissionGuide(supportFragmentManager, lockStatus, object : LockScreenHelper.Callback {
                    override fun onConfirm() {
                        PrefsStore.putBoolean(Utils.LOCKSCREEN_PERMISSION_GRANTED, true)
                        NotificationHelper.onPermissionGranted(this@MainActivity)
                    }
                })
            }

            // Shows the permission sheet at most once at a time. Repeated resumes while it is up
            // do nothing, because permissionDialog stays non-null until it is dismissed.
            Utils.LockPermissionStatus.STATUS_PERMISSION -> {
                fixLocale()
                permissionRequested = true

                if(permissionDialog==null) {
                    // PERMISSION_AUTO_START is read and then removed, so the sheet auto-starts
                    // once. SHOW_CATEGORY_REQUEST is only read, so nextStep can still act on it
                    // later.
                    val isAutoStart =
                        intent.getBooleanExtra("PERMISSION_AUTO_START", false)
                    val isCategoryRequest = intent.getBooleanExtra("SHOW_CATEGORY_REQUEST", false)

                    CLog.e("CommonPermissionBottomSheetDialog Start in AutoStart: $isAutoStart, categoryReq: $isCategoryRequest")
                    // The auto-start extra is removed only when it was set.
                    if(isAutoStart) intent.removeExtra("PERMISSION_AUTO_START")

                    // The dismiss listener resets permissionDialog, which lets a later resume show
                    // the sheet again if the status is still STATUS_PERMISSION.
                    permissionDialog = CommonPermissionBottomSheetDialog.newInstance(MainActivity::class.java.name,
                        isAutoStart, true, isCategoryRequest).apply { addDismissListener { permissionDialog = null } }
                    permissionDialog?.show(supportFragmentManager, "PermissionDialog")
                }
            }

            // Reached on every resume once permissions are done, so nextStep and its delivery
            // checks run on each return to this screen.
            Utils.LockPermissionStatus.STATUS_COMPLETE -> {
                if(permissionRequested) {
                    permissionRequested = false
                    EventLogger.sendEventLog("permission_complete")
                }

                // The completion log above is sent only after a request made in this instance.
                nextStep()
            }
            else -> {}
        }
    }

    // Clears stored reading, recommendation and delivery state before switching the bible type.
    fun dataReset() {
        // runBlocking holds the calling thread until recommendReset has finished its refresh on
        // Dispatchers.Default, so the repository reset below happens after the refresh.
        runBlocking {
            recommendReset()
        }
        // The order matters: the recommendation refresh finishes first, then each store is
        // cleared. Reading position is then reset to book 0, chapter -1 and font index -1.
        RecommendRepository.reset()
        UserSession.getInstance()?.clear()
        ReadingModeManager.reset()
        DataCleaner.clear(ModeKeys.Cache.key())
        BibleSessionStore.reset()
        QuizSettings.bibleConfig().setLastBook(0)
        QuizSettings.bibleConfig().setLastChapter(-1)
        FontSettings.setCurrentIndex(-1)
    }

    /**
     * Turns the refresh on Dispatchers.Default into a suspending result through a
     * CompletableDeferred. The caller resumes with whatever Boolean RecommendRepository.refresh
     * returned.
     */
    suspend fun recommendReset(): Boolean {
        val deferred = CompletableDeferred<Boolean>()
        lifecycleScope.launch(Dispatchers.Default) {
            deferred.complete(RecommendRepository.refresh())
        }
        // await suspends until the launched coroutine completes the deferred.
        return deferred.await()
    }

    /**
     * Starts the lock-screen service 5 seconds later on the main looper. The Handler is not tied
     * to this activity's lifecycle, so the call runs even if the activity has finished by then.
     */
    fun callLockScreenService() {
        Handler(Looper.getMainLooper()).postDelayed({
            QuizSettings.startLockScreenService()
        }, 5000)
    }

    /**
     * Schedules the background workers by unique name with KEEP, so the call in each initView does
     * not restart existing schedules. RestartWorker runs every 6 h, first after 6 h. RecordWorker
     * runs every 6 h, first after 1 day. The pray and emotion notification workers run every 240
     * min, first after 10 s, while their preferences are on.
     */
    private fun workStart() {
        val periodicWork = PeriodicWorkRequestBuilder<RestartWorker>(
            6, TimeUnit.HOURS
        )
            .setInitialDelay(6, TimeUnit.HOURS)
            .build()
        // The package name alone is the unique work name for the restart job, so no other unique
        // work here may reuse it.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            this.packageName,
            ExistingPeriodicWorkPolicy.KEEP,
            periodicWork
        )

        // Exceptions in the record and notification scheduling are swallowed. The restart job
        // above sits outside this try.
        try {
            val periodicRecord = PeriodicWorkRequestBuilder<RecordWorker>(
                6, TimeUnit.HOURS
            )
                .setInitialDelay(1, TimeUnit.DAYS)
                .build()

            WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                this.packageName + "_dailyRecord",
                ExistingPeriodicWorkPolicy.KEEP,
                periodicRecord
            )

            // Turning the preference off cancels the pray notification job by name. Turning it
            // back on re-enqueues it, and with KEEP an already scheduled job stays as it is.
            val prayWorkId = "${this.packageName}.noti.pray"
            if (PrefsStore.getBoolean("NOTI_PRAY_ENABLE", false)) {
                val request = PeriodicWorkRequestBuilder<PrayNotiWorker>(
                    240, TimeUnit.MINUTES
                )
                    .setInitialDelay(10, TimeUnit.SECONDS)
                    .build()

                WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                    prayWorkId, ExistingPeriodicWorkPolicy.KEEP, request
                )
            } else {
                // Cancelling unique work that does not exist has no effect, so this runs safely on
                // every initView.
                WorkManager.getInstance(this).cancelUniqueWork(prayWorkId)
            }

            val emotionWorkId = "${this.packageName}.noti.emotion"
            if (PrefsStore.getBoolean("NOTI_EMOTION_ENABLE", false)) {
                val request =
                    PeriodicWorkRequestBuilder<EmotionNotiWorker>(240, TimeUnit.MINUTES)
                        .setInitialDelay(10, TimeUnit.SECONDS)
                        .build()

                WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                    emotionWorkId, ExistingPeriodicWorkPolicy.KEEP, request
                )
            } else {
                WorkManager.getInstance(this).cancelUniqueWork(emotionWorkId)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Shows the overlay delivery guide once. It needs an overlay config on the current
     * UserSession, overlay delivery enabled, and the guide not shown before.
     */
    fun checkOverlayGuideDialog() {
        if(UserSession.getInstance()?.getOverlayConfig() == null) return

        // The shown flag is stored right after show, so the guide is not offered again even if the
        // user dismisses it at once.
        if(PrefsStore.getBoolean(OverlayAdActivity.overlayEnabledKey(), false) && !PrefsStore.getBoolean(
                OverlayAdActivity.guideShownKey(), false)) {
            OverlayDeliveryGuide().show(supportFragmentManager, "")
            PrefsStore.putBoolean(OverlayAdActivity.guideShownKey(), true)
        }
    }

    /**
     * Opens the quiz for the next chapter in PrayActivity, passing the chapter and book id, unless
     * the user's quiz count for that chapter is 0.
     */
    override fun onQuizClick() {
        val intent = Intent(this, PrayActivity::class.java)
        var nextItem = BibleSessionStore.nextItems().getOrNull(0)
        if(nextItem != null) {
            CLog.d("MDEV","onquiz click ")
            val bookTitle = nextItem.bookTitle
            var bookId = BibleSessionStore.getBookId(bookTitle)
            // With no UserSession the count is null, and null != 0, so the quiz screen still opens
            // in that case.
            var quizCount = UserSession.getInstance()?.getQuizCount(bookId,nextItem.chapter)
            CLog.d("MDEV","bookId = "+bookId+"  quizCount ="+quizCount)
            // A count of 0 launches nothing.
            if(quizCount==0) {

            } else {
                CLog.d("MDEV","onquiz click quizCount != 0 ")
                intent.putExtra("quiz_chapter", nextItem.chapter)
                intent.putExtra("book_id", BibleSessionStore.getBookId(nextItem.bookTitle))
                activityResult.launch(intent)
            }
        }
    }

    /**
     * Opens the chapter summary of the next item in PrayActivity. isIcon adds an extra marking
     * that it was opened from the floating icon. Nothing happens when there is no next item.
     */
    override fun onChapterClick(isIcon:Boolean) {
        val intent = Intent(this, PrayActivity::class.java)
        var nextItem = BibleSessionStore.nextItems().getOrNull(0)

        if(nextItem != null) {
            intent.putExtra("chapter_summary_id", nextItem.chapter)
            intent.putExtra("book_id", BibleSessionStore.getBookId(nextItem.bookTitle))
            if(isIcon) intent.putExtra("delivery_pray_152_icon", true)
            activityResult.launch(intent)
        }
    }

    /**
     * Called once from onCreate. It attaches the presenter, starts the lock-screen service after a
     * delay, schedules workers, picks the tutorial or ad view, creates the fragment, registers the
     * share link and checks the phone-call permission.
     */
    override fun initView() {
        mPresenter.attach(this)

        // callLockScreenService returns at once; the service start itself happens 5 seconds later.
        callLockScreenService()
        workStart()

        // When the tutorial view is shown, it replaces the banner ad area.
        if (TutorialAdHelper.shouldShowTutorial(packageManager, packageName)) {
            binding.tutorialAdView.root.visibility = View.VISIBLE
            binding.adView.root.visibility = View.GONE
        }
        binding.tutorialAdView.root.onThrottleClick {
            EventLogger.sendEventLog("click_tutorial_button")
            PrefsStore.putBoolean(TutorialAdHelper.tutorialClickedKey(), true)
            startActivity(Intent(this, TutorialActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            // Checked again after the clicked flag is stored. If the helper now says the tutorial
            // should not be shown, the ad view comes back.
            if (!TutorialAdHelper.shouldShowTutorial(
                    packageManager,
                    packageName
                )) {
                binding.adView.root.visibility = View.VISIBLE
                binding.tutorialAdView.root.visibility = View.GONE
            }
        }
        // A single fragment instance is created here; startFragment and removeFragment always work
        // on this same object.
        mMainFragment = MainFragment()

        ShareLinkHelper.refresh()
        // The share link is registered again while the helper's count is below 2.
        if (ShareLinkHelper.getCount() < 2) {
            ShareLinkHelper.register()
        }

        checkPhoneCallPermission()
    }

    /**
     * Adds mMainFragment to fragment_container when it is not already added; an attached fragment
     * is left as it is. commitAllowingStateLoss lets the add happen after state saving, but then
     * the transaction is not kept if the activity is restored.
     */
    internal fun startFragment() {
        if (!mMainFragment.isAdded) {
            removeFragment()
            CLog.d("MainActivity add ==> MainFragment")
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, mMainFragment)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Records this activity in BaseApplication2.permissionActivity, then checks the overlay
     * permission on Dispatchers.Default. Android Go devices skip the check.
     */
    fun showOverlayPermission() {
        BaseApplication2.permissionActivity = this
        if(!Utils.checkAndroidGo()) {
            lifecycleScope.launch(Dispatchers.Default) {
                checkOverScreenPermission()
            }
        }
    }

    /**
     * Hides the floating delivery flag but leaves its click listener in place.
     */
    fun clearAnim() {
        binding.floatingDelivery.root.visibility = View.INVISIBLE
    }

    /**
     * Hides and disables the quiz flag. The event handlers enable it again when they show it.
     */
    fun clearQuizAnim() {
        binding.floatingQuiz.root.visibility = View.INVISIBLE
        binding.floatingQuiz.root.isEnabled = false
    }

    /**
     * Shows the overlay-permission prompt only when overlay drawing is not yet allowed, and never
     * on top of one already showing.
     */
    fun showUseLockScreenPopup() {
        this.mainLockDialog?.let {
            if (it.isShowing) return
        }
        // Confirming opens the system overlay settings page for this package.
        if (!Settings.canDrawOverlays(BaseApplication2.getContext())) {
            this.mainLockDialog = LockScreenHelper.showUseLockDialog(this, object : LockScreenHelper.Callback {
                override fun onConfirm() {
                    mainLockDialog?.dismiss()

                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${packageName}")
                    )
                    this@MainActivity.startActivity(intent)
                }
            })
        }
    }

    // region OverlayWorker
    fun startOverlayWorker() {
        // Schedules one OverlayWorker run after the stored delay, falling back to
        // DeliveryInterval's default. A delay of 0 or less runs it without an initial delay.
        // REPLACE drops any pending run under the same name, so the newest call decides the
        // timing.
        var delayMinutes = PrefsStore.getInt(OverlaySettings.delayKey(), DeliveryInterval.defaultMinutes())
        val overlayWorkRequest = OneTimeWorkRequest.Builder(OverlayWorker::class.java)
        if (delayMinutes > 0) overlayWorkRequest.setInitialDelay(
            delayMinutes.toLong(), TimeUnit.MINUTES
        )
        WorkManager.getInstance(applicationContext).enqueueUniqueWork(
            OverlaySettings.workName(),
            ExistingWorkPolicy.REPLACE,
            overlayWorkRequest.build()
        )
        CLog.d("KDEV_OVERLAY :: startOverlayWorker")
    }
    // endregion

    // region Event Bus
    // 추천 성경 아이콘 visible
    @Subscribe
    fun startChapterStartFlag(event: RecommendEvent){
        // Handles RecommendEvent with three outcomes. A visible recommendation outside plain mode
        // shows the recommend flag. Otherwise, a visible event in reading mode shows the
        // chapter-summary flag. Anything else hides and disables the flag. Nothing happens without
        // a user session.
        if (UserSession.getInstance() == null) return
        // The recommend branch accepts any mode except plain mode, while the chapter branch below
        // needs reading mode.
        if(event.hasRecommend() && event.isVisible() && ReadingModeManager.getMode() != ModeKeys.ViewMode.plainMode()){
            EventLogger.sendEventLog("delivery_recommend_info_show")
            binding.floatingQuiz.root.visibility = View.VISIBLE
            binding.floatingQuiz.root.isEnabled = true

            val markieHighlightLaoutCommentBg: View = binding.floatingQuiz.bgField
            val markieHighlightLaoutCommentText: RelativeLayout = binding.floatingQuiz.textField
            val markieHighlightLaoutCommentTextComment: TextView = binding.floatingQuiz.flagComment
            val markieHighlightLaoutCommentCount: TextView = binding.floatingQuiz.textFlagCount
            markieHighlightLaoutCommentCount.visibility = View.GONE
            markieHighlightLaoutCommentTextComment.text = getString(R.string.txt_recoomend_flating_ment, event.title())

            val markieHighlightLaoutLeftIcon: ImageView = binding.floatingQuiz.iconFlagLeft
            val markieHighlightLaoutCommentIcon: ImageView = binding.floatingQuiz.iconFlagComment
            markieHighlightLaoutCommentIcon.setImageResource(R.drawable.icon_recommend_floating)
            markieHighlightLaoutLeftIcon.setImageResource(R.drawable.icon_recommend_floating)

            val quizFlagBtn: LinearLayout = binding.floatingQuiz.quizFlagBtn

            val animWideAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.ani_flag_wide1)
            val textAnimAlpah1: Animation = AnimationUtils.loadAnimation(this, R.anim.ani_flag_alpha1)
            val alphaAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.ani_flag_alpha2)

            // The recommendation is fetched on Dispatchers.Default, and the dialog is shown on the
            // main thread. If there is no repository or the fetch returns null, nothing opens, but
            // the button is still hidden.
            quizFlagBtn.setOnClickListener {
                EventLogger.sendEventLog("delivery_recommend_info_click")
                RecommendRepository.getInstance(BaseApplication2.getContext())?.let {
                    lifecycleScope.launch(Dispatchers.Default) {
                        it.fetchRecommend()?.let {

                            withContext(Dispatchers.Main) {
                                ChapterStartDialog(this@MainActivity, it).show()
                            }
                        }
                    }
                }
                quizFlagBtn.visibility = View.GONE
            }

            animWideAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }
                override fun onAnimationEnd(animation: Animation) {
                    markieHighlightLaoutCommentBg.visibility = View.GONE
                    markieHighlightLaoutCommentText.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            markieHighlightLaoutCommentBg.startAnimation(animWideAnim)
            markieHighlightLaoutCommentText.startAnimation(textAnimAlpah1)
            quizFlagBtn.startAnimation(alphaAnim)
        }
        else{
            // Reached when there is no visible recommendation or the mode is plain. This branch
            // does not set isEnabled.
            if (event.isVisible() && ReadingModeManager.getMode() == ModeKeys.ViewMode.readingMode()) {
                binding.floatingQuiz.root.visibility = View.VISIBLE

                val markieHighlightLaoutCommentBg: View = binding.floatingQuiz.bgField
                val markieHighlightLaoutCommentText: RelativeLayout = binding.floatingQuiz.textField
                val markieHighlightLaoutCommentTextComment: TextView = binding.floatingQuiz.flagComment
                val markieHighlightLaoutCommentCount: TextView = binding.floatingQuiz.textFlagCount
                markieHighlightLaoutCommentCount.visibility = View.GONE
                // Uses the first item of the book list for the user's book language. With no item,
                // str is null and the TextView shows empty text.
                val nextItem = BookTypeKeys.forLanguage(QuizSettings.userConfig().bookLanguage()).items().getOrNull(0)
                val str = nextItem?.let {
                    val bookId = BibleSessionStore.getBookId(nextItem.bookTitle).toString()
                    val bookName = BookTypeKeys.forLanguage(QuizSettings.userConfig().bookLanguage()).bookName(bookId)
                    getString(R.string.chapter_animation_comment, bookName, nextItem.chapter)
                }

                markieHighlightLaoutCommentTextComment.text = str

                val markieHighlightLaoutLeftIcon: ImageView = binding.floatingQuiz.iconFlagLeft
                val markieHighlightLaoutCommentIcon: ImageView = binding.floatingQuiz.iconFlagComment
                markieHighlightLaoutCommentIcon.setImageResource(R.drawable.pray_content_ani)
                markieHighlightLaoutLeftIcon.setImageResource(R.drawable.pray_content_ani)

                val quizFlagBtn: View = binding.floatingQuiz.quizFlagBtn

                val animWideAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.ani_flag_wide1)
                val textAnimAlpah1: Animation = AnimationUtils.loadAnimation(this, R.anim.ani_flag_alpha1)
                val alphaAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.ani_flag_alpha2)

                // Opens the chapter summary only when the language has chapter summaries. Either
                // way, chapter deliveries are suppressed until the next onResume resets
                // allowChapterDelivery.
                quizFlagBtn.setOnClickListener {
                    EventLogger.sendEventLog("delivery_summary_bottom_click")
                    if(LanguageDetector.getInstance().hasChapterSummary()) onChapterClick(true)
                    allowChapterDelivery = false
                }
                animWideAnim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }
                    override fun onAnimationEnd(animation: Animation) {
                        markieHighlightLaoutCommentBg.visibility = View.GONE
                        markieHighlightLaoutCommentText.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })

                markieHighlightLaoutCommentBg.startAnimation(animWideAnim)
                markieHighlightLaoutCommentText.startAnimation(textAnimAlpah1)
                quizFlagBtn.startAnimation(alphaAnim)
            } else {
                binding.floatingQuiz.root.isEnabled = false
                binding.floatingQuiz.root.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Handles BookLoadedEvent. When a book has loaded in reading mode, it shows the quiz flag with
     * the next chapter's title and, when available, the quiz count as a badge. Otherwise it hides
     * the flag. Users without a session see nothing.
     */
    @Subscribe
    fun startQuizFlag(event: BookLoadedEvent) {
        if (UserSession.getInstance() == null) return // 비 로그인 유저는 팝업 안 보이게
        if (event.isLoaded() && ReadingModeManager.getMode() == ModeKeys.ViewMode.readingMode()) {
            binding.floatingQuiz.root.visibility = View.VISIBLE
            binding.floatingQuiz.root.isEnabled = true

            val markieHighlightLaoutCommentBg: View = binding.floatingQuiz.bgField
            val markieHighlightLaoutCommentText: RelativeLayout = binding.floatingQuiz.textField

            val markieHighlightLaoutCommentTextComment: TextView = binding.floatingQuiz.flagComment
            val markieHighlightLaoutCommentCount: TextView = binding.floatingQuiz.textFlagCount

            // Stays 0 when there is no next item, no session, or the lookup throws. A 0 count
            // keeps the click from opening the quiz.
            var quizCount = 0
            val items = BookTypeKeys.forLanguage(QuizSettings.userConfig().bookLanguage()).items()
            val nextItem = items.getOrNull(0)

            // Exceptions while building the text and count are swallowed, so the flag still
            // animates with whatever was set.
            try {
                nextItem?.let {
                    val bookId = BibleSessionStore.getBookId(nextItem.bookTitle)
                    // The Quran flavor shows a chapter title from bibleConfig; other flavors show
                    // book title and chapter number.
                    val flavor = QuizSettings.appFlavor()!!
                    if (flavor.startsWith("quickquran"))
                        markieHighlightLaoutCommentTextComment.text = resources.getString(R.string.quiz_animation_comment_quran, QuizSettings.bibleConfig().chapterTitle(nextItem.chapter))
                    else
                        markieHighlightLaoutCommentTextComment.text = resources.getString(R.string.quiz_animation_comment, nextItem.bookTitle, nextItem.chapter)

                    UserSession.getInstance()?.getQuizCount(bookId, nextItem.chapter)?.let {
                            quizCount = it
                            markieHighlightLaoutCommentCount.text = "$quizCount"
                            markieHighlightLaoutCommentCount.visibility = View.VISIBLE
                        }
                }
            } catch (e: Exception) {
            }
            val markieHighlightLaoutLeftIcon: ImageView = binding.floatingQuiz.iconFlagLeft
            val markieHighlightLaoutCommentIcon: ImageView = binding.floatingQuiz.iconFlagComment
            markieHighlightLaoutCommentIcon.setImageResource(R.drawable.ani_flag_left)
            markieHighlightLaoutLeftIcon.setImageResource(R.drawable.ani_flag_left)

            val quizFlagBtn: View = binding.floatingQuiz.quizFlagBtn

            val animWideAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.ani_flag_wide1)
            val textAnimAlpah1: Animation = AnimationUtils.loadAnimation(this, R.anim.ani_flag_alpha1)
            val alphaAnim: Animation = AnimationUtils.loadAnimation(this, R.anim.ani_flag_alpha2)

            quizFlagBtn.setOnClickListener {
                EventLogger.sendEventLog("delivery_quiz_bottom_click")
                // Example: count 3 without quiz-delivery support opens the quiz and then moves to
                // the next item. With quiz-delivery support, the tap only moves to the next item,
                // since the quiz arrives as a delivery instead.
                if(!LanguageDetector.getInstance().hasQuizDelivery() && quizCount!=0) onQuizClick()
                mMainFragment.subscribeItem(Move.Direction.NEXT)

            }
            animWideAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }
                override fun onAnimationEnd(animation: Animation) {
                    markieHighlightLaoutCommentBg.visibility = View.GONE
                    markieHighlightLaoutCommentText.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            markieHighlightLaoutCommentBg.startAnimation(animWideAnim)
            markieHighlightLaoutCommentText.startAnimation(textAnimAlpah1)
            quizFlagBtn.startAnimation(alphaAnim)
        } else {
            binding.floatingQuiz.root.isEnabled = false
            binding.floatingQuiz.root.visibility = View.INVISIBLE
        }
    }

    /**
     * While the event reports the icon as shown, chapter start and end deliveries are suppressed;
     * a hidden icon allows them again. onResume also resets the switch to allowed.
     */
    @Subscribe
    fun startIconFlag(event: IconFlagEvent) {
        allowChapterDelivery = !event.isShown()
    }

    // endregion
}
