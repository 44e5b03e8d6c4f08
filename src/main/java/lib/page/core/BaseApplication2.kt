package lib.page.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.work.Configuration
import java.lang.ref.WeakReference

/**
 * The manifest's Application. Holds the app context and tracks the activity in the foreground.
 */
open class BaseApplication2 : Application(), Configuration.Provider {

    enum class LifecycleState { RESUME, BACKGROUND, DESTROY }

    enum class RunMode { APP_MODE }

    companion object {
        private lateinit var instance: BaseApplication2
        private var current: WeakReference<Activity>? = null

        var lifecycleState = LifecycleState.DESTROY
        var runMode = RunMode.APP_MODE
        /** The activity that sent the user to the overlay permission screen. */
        var permissionActivity: Activity? = null

        @JvmStatic
        fun getContext(): Context = instance.applicationContext

        /** The resumed activity, or null once it pauses or is destroyed. */
        fun currentActivity(): Activity? = current?.get()
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) = registerActivity(activity)
            override fun onActivityPaused(activity: Activity) = forget(activity)
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                forget(activity)
                if (permissionActivity === activity) permissionActivity = null
            }
        })
    }

    // WorkManager's own initializer is not merged in, so it starts on demand with this configuration
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    fun registerActivity(activity: Activity) {
        current = WeakReference(activity)
    }

    private fun forget(activity: Activity) {
        if (current?.get() === activity) current = null
    }
}
