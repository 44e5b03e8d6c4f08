/*
 * Starts the given animation on the emotion check button unless the view model's emotion step is
 * 1.
 */
package lib.bible.pray

import android.view.animation.Animation

class EmotionButtonAnimJob(private val activity: PrayActivity, private val animation: Animation) {
    fun run() {
        val step = activity.viewModel.emotionstep.value
        if(step != 1) {
            activity.binding.emotionBtnCheck.startAnimation(animation)
        }
    }
}
