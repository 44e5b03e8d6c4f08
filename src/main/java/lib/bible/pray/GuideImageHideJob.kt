/*
 * Hides the prayer guide image, removing it from layout with GONE.
 */
package lib.bible.pray

import android.view.View

class GuideImageHideJob(private val activity: PrayActivity) {
    fun run() {
        activity.binding.imagePrayGuide.visibility = View.GONE
    }
}
