/*
 * The ad's life runs through three states (LOADING, LOADED, FAILED), and only the first network
 * callback moves it. showAd and that callback may come in either order, and whichever runs second
 * shows the dialog or reports onFail. Until showAd runs there is no listener, so an early load
 * result is only remembered in state and acted on when showAd is called.
 */
package lib.page.core.ad.nativead

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import lib.page.core.AdSettings
import lib.page.core.BannerAdBase
import lib.page.core.BaseActivity2
import lib.page.core.PangleBannerAd
import lib.page.core.R
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger

/**
 * Full-screen native ad (the Pangle native network) with a start/repeat Lottie animation and a
 * text. The ad starts loading on creation; [showAd] opens it once loaded, or reports onFail.
 */
class AdDialog(activity: BaseActivity2, private val eventName: String) :
    Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen), BannerAdBase.Listener {

    interface Listener {
        fun onDismiss()
        fun onFail()
    }

    /** The translation dialog's name for [Listener]. */
    interface OnAdListener : Listener

    private val ad = PangleBannerAd(eventName, AdSettings.AdModel("pangle_n"))
    private var listener: Listener? = null
    private var state = LOADING

    init {
        setContentView(R.layout.dialog_native_ad)
        setCancelable(true)
        findViewById<View>(R.id.ad_close).setOnClickListener { cancel() }
        // Back press and the close button both count as closed by the user.
        setOnCancelListener { listener?.onDismiss() }
        // The listener is attached before setup and createView, so any callback they trigger
        // already reaches this dialog.
        ad.listener = this
        ad.setup(activity).createView(findViewById<FrameLayout>(R.id.ad_container))
    }

    fun showAd(listener: Listener, startRes: Int, repeatRes: Int, message: String) {
        this.listener = listener
        findViewById<TextView>(R.id.ad_message).text = message
        playLottie(startRes, repeatRes)
        // While still LOADING nothing happens here, and onAdLoaded or onAdFailed acts later
        // through the listener stored just above.
        when (state) {
            LOADED -> show()
            FAILED -> listener.onFail()
        }
    }

    /**
     * Plays startRes once, then swaps to repeatRes and loops it until the dialog goes.
     */
    private fun playLottie(startRes: Int, repeatRes: Int) {
        val lottie = findViewById<LottieAnimationView>(R.id.ad_lottie)
        lottie.setFailureListener { CLog.d("AD_TRACE", "lottie: ${it.message}") }
        lottie.setAnimation(startRes)
        lottie.repeatCount = 0
        lottie.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The listener removes itself first, so the swap to the looping animation happens
                // only once.
                lottie.removeAnimatorListener(this)
                lottie.setAnimation(repeatRes)
                lottie.repeatCount = LottieDrawable.INFINITE
                lottie.playAnimation()
            }
        })
        lottie.playAnimation()
    }

    override fun onAdLoaded(ad: BannerAdBase) {
        if (state != LOADING) return
        state = LOADED
        // A null listener means showAd has not run yet, and it will show the dialog itself because
        // state is now LOADED.
        if (listener != null) show()
    }

    override fun onAdFailed(ad: BannerAdBase, message: String?) {
        if (state != LOADING) return
        state = FAILED
        EventLogger.sendEventLog("full_ad_failed_$eventName", message)
        // If showAd has not run yet, it calls onFail itself on seeing FAILED.
        listener?.onFail()
    }

    override fun onAdClicked(ad: BannerAdBase) {
        EventLogger.sendEventLog("full_ad_clicked", eventName)
    }

    /**
     * dismiss does not fire the cancel listener, so release closes the dialog without calling
     * onDismiss.
     */
    fun release() {
        ad.onDestroy()
        if (isShowing) dismiss()
    }

    private companion object {
        const val LOADING = 0
        const val LOADED = 1
        const val FAILED = 2
    }
}
