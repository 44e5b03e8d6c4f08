/*
 * Starts the app from the command line under Robolectric and prints what its screens show. start()
 * first stores typed values from system properties in shared preferences and as launch-intent
 * extras. It then opens the launcher activity and follows the activities each one starts, up to a
 * fixed number of hops. After that it taps views found by their text, letting the main looper and
 * real time run after each tap, and prints every shown text on the final screen and on any dialog
 * still showing. open() builds one activity, runs its looper and allows any permission it
 * requests; find() and texts() walk the view tree depth-first; pairs() parses the K=V lists.
 */
package lib.bible

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Command-line start of the app (not a test: Surefire's pattern skips it):
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dextras=K=V,..] [-Dprefs=K=int:1,..] [-Dtap=TEXT,..]
 * Values are typed with a prefix: int:, long:, bool:, str: (default string).
 * Opens the launcher activity, follows the activities it hands over to and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // WorkManager is set up for tests before any activity is built, so app code that asks for
        // WorkManager finds an instance. The synchronous executor runs each enqueued task at once
        // on the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        // packageName + "_preferences" is the file the default shared preferences use, so the
        // values land where those preferences are read. For example, -Dprefs=count=int:1 stores
        // the Int 1 under count.
        val prefs = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
        for ((k, v) in pairs("prefs")) {
            when (v) {
                is Int -> prefs.putInt(k, v)
                is Long -> prefs.putLong(k, v)
                is Boolean -> prefs.putBoolean(k, v)
                else -> prefs.putString(k, v.toString())
            }
        }
        // commit() writes synchronously, so every value is stored before the launcher activity is
        // built.
        prefs.commit()

        // Uses the activity the manifest declares as the launcher. error() throws
        // IllegalStateException and ends the run if there is none.
        var intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        // Extras are typed the same way as prefs: -Dextras=flag=bool:true puts a Boolean extra,
        // and an unprefixed value becomes a String extra.
        for ((k, v) in pairs("extras")) {
            when (v) {
                is Int -> intent.putExtra(k, v)
                is Long -> intent.putExtra(k, v)
                is Boolean -> intent.putExtra(k, v)
                else -> intent.putExtra(k, v.toString())
            }
        }
        var activity = open(intent)
        // Follows activities that hand over and finish (Splash); one started on top of a live screen
        // is only named, unless -Dfollow=all.
        for (hop in 1..HOPS) {
            // A start may have been made from the activity or from the application context, so
            // both queues are checked. Reading nextStartedActivity also removes that intent from
            // its queue.
            val next = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            // Stops when nothing was started, when the intent names no component, or when the
            // component belongs to another package. Only explicit intents into this app are
            // followed.
            if (next?.component == null || next.component!!.packageName != app.packageName) break
            if (!activity.isFinishing && System.getProperty("follow") != "all") {
                println("   (started on top: ${next.component!!.className}; -Dfollow=all opens it)")
                break
            }
            intent = next
            activity = open(intent)
        }
        // -Dtap=TEXT,..: taps, in turn, what shows each text (on the dialog on top, else the screen)
        for (label in System.getProperty("tap").orEmpty().split(',').filter { it.isNotBlank() }) {
            // A showing dialog is searched first, so its buttons win over views with the same text
            // behind it. If the dialog has no match, the activity's window is searched.
            val top = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
            var view = top?.let { find(it, label) } ?: find(activity.window.decorView, label) ?: error("nothing shows \"$label\"")
            // Text views inside a clickable row are often not clickable themselves, so the click
            // goes to the nearest clickable ancestor. If there is none, the climb ends at the
            // root, whose parent is not a View, and the root is clicked.
            while (!view.isClickable && view.parent is View) view = view.parent as View
            println("-> tap \"$label\"")
            view.performClick()
            // Real time too, for work on background threads (downloads)
            repeat(WAIT_SECONDS.toInt() * 10) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
        }
        println("== screen: ${activity.javaClass.name} (title: ${activity.title})")
        texts(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            println("== dialog on top:")
            texts(it)
        }
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private fun open(intent: Intent): Activity {
        // buildActivity needs a Class, so the component's class name is loaded by reflection and
        // cast to an Activity class.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // Prints the class name followed by its extras as a map, or nothing after the name when
        // there are no extras. Bundle.get is deprecated, which is what the suppression above
        // covers.
        println("-> ${cls.name} ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) } ?: ""}")
        // setup() runs create, start, postCreate, resume and visible, so the views exist and are
        // shown before they are read.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Runs work posted to the main thread with a delay of up to three seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(WAIT_SECONDS))
        // A permission request is answered "allow", as a person at the prompt would
        shadowOf(activity).lastRequestedPermission?.let { request ->
            println("   (asks for ${request.requestedPermissions.joinToString()}: allowed)")
            // Permissions are granted before the result is delivered, so any permission check made
            // inside the callback agrees with the "granted" result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        return activity
    }

    private fun find(v: View, text: String): View? {
        // isShown also checks every ancestor, so hidden subtrees are skipped whole and a tap never
        // lands on an invisible view. The first match in depth-first child order wins.
        if (!v.isShown) return null
        // The whole text must match exactly, case included.
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun texts(v: View) {
        if (!v.isShown) return
        // Newlines become " / ", so each view prints on one line.
        if (v is TextView && v.text.isNotBlank()) println("  " + v.text.toString().replace("\n", " / "))
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i))
    }

    /**
     * Splits the property on commas and keeps only items containing '='. Each item is split at its
     * first '=' only, so a value may contain '=' but never a comma. "a=int:5" gives "a" to 5, and
     * "b=str:int:5" gives the String "int:5". An unset property gives an empty list, and a bad
     * number throws NumberFormatException.
     */
    private fun pairs(name: String): List<Pair<String, Any>> =
        System.getProperty(name).orEmpty().split(',').filter { '=' in it }.map {
            val (k, raw) = it.split('=', limit = 2)
            val v: Any = when {
                raw.startsWith("int:") -> raw.substring(4).toInt()
                raw.startsWith("long:") -> raw.substring(5).toLong()
                // toBoolean() is true only for "true" in any case, so "bool:yes" gives false.
                raw.startsWith("bool:") -> raw.substring(5).toBoolean()
                raw.startsWith("str:") -> raw.substring(4)
                else -> raw
            }
            // Only the key is trimmed; spaces in the value stay.
            k.trim() to v
        }

    companion object {
        /**
         * The greatest number of hand-overs followed after the first activity is opened.
         */
        private const val HOPS = 4
        /**
         * Seconds of looper time after each open(), and of sleep plus looper time after each tap.
         */
        private const val WAIT_SECONDS = 3L
    }
}
