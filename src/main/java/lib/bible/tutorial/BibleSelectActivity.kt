/*
 * Shows a screen where the user picks one of two Bible types on two labelled buttons, whose order
 * depends on the type currently stored in settings. Unless it is opened with the CHANGE extra set
 * to 1, it forwards straight to MainActivity when a type code is already stored. Every pick does
 * the same steps: store a type code, wipe session and reading state through dataReset, reset
 * settings, record the new type string, launch main and finish.
 */
package lib.bible.tutorial

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import lib.bible.LockScreenActivity2
import lib.bible.MainActivity
import lib.bible.R
import lib.bible.databinding.ActivityBibleSelectBinding
import lib.page.core.BibleSessionStore
import lib.page.core.FontSettings
import lib.page.core.LanguageDetector
import lib.page.core.ModeKeys
import lib.page.core.PrefsManager
import lib.page.core.PrefsStore
import lib.page.core.ReadingModeManager
import lib.page.core.RecommendRepository
import lib.page.core.UserSession
import lib.page.core.util.EventLogger
import lib.page.core.util.ViewExtensions.onThrottleClick

/**
 * 성경 종류 선택 화면
 */
class BibleSelectActivity: LockScreenActivity2() {

    companion object {
        /**
         * Holds GBIBLE or KBIBLE; onCreate treats any stored value above 0 as already chosen and
         * uses -1 as the default when nothing is stored.
         */
        val KEY_BIBLE_TYPE = "KEY_BIBLE_TYPE"
        val GBIBLE = 1
        val KBIBLE = 2
    }

    val binding: ActivityBibleSelectBinding by lazy {
        ActivityBibleSelectBinding.inflate(layoutInflater)
    }

    /**
     * True when the stored bible type matches any of the three keys from settings; the result
     * flips both the label order in initView and what each button writes.
     */
    fun isCatholicType(): Boolean {
        return (
            (PrefsManager.settings().bibleType() == PrefsManager.settings().bibleKeyG())
                    || (PrefsManager.settings().bibleType() == PrefsManager.settings().bibleKeyK())
                    || (PrefsManager.settings().bibleType() == PrefsManager.settings().bibleKeyCck()))
    }

    var recommendDbResetJob: CompletableJob = Job()

    /**
     * Runs RecommendRepository.isRecommendReset on the IO dispatcher inside lifecycleScope and
     * suspends until that coroutine completes the deferred with its result.
     */
    suspend fun recommendReset(): Boolean {
        val deferred = CompletableDeferred<Boolean>()
        lifecycleScope.launch(Dispatchers.IO) {
            deferred.complete(RecommendRepository.isRecommendReset())
        }
        return deferred.await()
    }

    fun dataReset() {
        // runBlocking holds the calling thread until the IO check above returns, so it finishes
        // before resetDb and the other clears; its Boolean result is ignored.
        runBlocking {
            recommendReset()
        }
        RecommendRepository.resetDb()
        UserSession.getInstance()?.clear()
        ReadingModeManager.reset()
        LanguageDetector.setLanguage(ModeKeys.Bible.value)
        BibleSessionStore.clear()
        PrefsManager.settings().setLastChapter(0)
        PrefsManager.settings().setLastVerse(-1)
        FontSettings.setCurrentIndex(-1)
    }

    override fun finish() {
        super.finish()
    }

    fun initListener() {
        onClickButtonK()
        onClickButtonG()
        onClickButtonCancel()
    }

    /**
     * When isCatholicType() is true, up shows catholic and down shows christian. Otherwise the two
     * labels swap.
     */
    fun initView() {
        setCloseBtn()
        if (isCatholicType()) {
            binding.upBible.text = resources.getString(R.string.catholic)
            binding.downBible.text = resources.getString(R.string.christian)
        } else {
            binding.upBible.text = resources.getString(R.string.christian)
            binding.downBible.text = resources.getString(R.string.catholic)
        }
    }

    fun onClickButtonCancel() {
        binding.buttonCancel.onThrottleClick {
            finish()
        }
    }

    /**
     * Worked case: with isCatholicType true, this lower button is labelled christian and stores
     * GBIBLE with type "bible". Otherwise it is labelled catholic and stores KBIBLE with "cck". So
     * the christian label always maps to GBIBLE and the catholic label to KBIBLE.
     */
    fun onClickButtonG() {
        binding.downBible.onThrottleClick {
            EventLogger.sendEventLog("select_down_bible_type")
            if (isCatholicType()) {
                PrefsStore.putInt(KEY_BIBLE_TYPE, GBIBLE)
                // The code is stored before dataReset. The new type string is set only after
                // dataReset and both settings resets have run.
                dataReset()
                PrefsManager.settings().resetState()
                PrefsManager.settings().resetPosition()
                PrefsManager.settings().setBibleType("bible")
                EventLogger.sendEventLog("select_bbq_bible_type")
                PrefsManager.launchMain(this)
                finish()
            } else {
                PrefsStore.putInt(KEY_BIBLE_TYPE, KBIBLE)
                dataReset()
                PrefsManager.settings().resetState()
                PrefsManager.settings().resetPosition()
                PrefsManager.settings().setBibleType("cck")
                EventLogger.sendEventLog("select_cck_bible_type")
                PrefsManager.launchMain(this)
                finish()
            }
        }
    }

    fun onClickButtonK() {
        // Mirror of onClickButtonG: when isCatholicType is true, this upper button is labelled
        // catholic and selects KBIBLE with "cck"; otherwise it selects GBIBLE with "bible".
        binding.upBible.onThrottleClick {
            EventLogger.sendEventLog("select_up_bible_type")
            if (isCatholicType()) {
                PrefsStore.putInt(KEY_BIBLE_TYPE, KBIBLE)
                dataReset()
                PrefsManager.settings().resetState()
                PrefsManager.settings().resetPosition()
                PrefsManager.settings().setBibleType("cck")
                EventLogger.sendEventLog("select_cck_bible_type")
                PrefsManager.launchMain(this)
                finish()
            } else {
                PrefsStore.putInt(KEY_BIBLE_TYPE, GBIBLE)
                dataReset()
                PrefsManager.settings().resetState()
                PrefsManager.settings().resetPosition()
                PrefsManager.settings().setBibleType("bible")
                EventLogger.sendEventLog("select_bbq_bible_type")
                PrefsManager.launchMain(this)
                finish()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // A CHANGE extra of 1 means the user came to switch types, so the stored choice is
        // ignored. Without it, a stored code above 0 forwards to MainActivity. Execution still
        // continues past finish(), so listeners and labels are set up either way.
        if (intent.getIntExtra("CHANGE", 0) != 1) {
            if (PrefsStore.getInt(KEY_BIBLE_TYPE, -1) > 0) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }

        initListener()
        initView()
    }

    fun setCloseBtn() {
        // The cancel button is shown only when opened with CHANGE equal to 1 and hidden otherwise.
        if (intent.getIntExtra("CHANGE", 0) == 1) {
            binding.buttonCancel.visibility = View.VISIBLE
        } else {
            binding.buttonCancel.visibility = View.GONE
        }
    }
}
