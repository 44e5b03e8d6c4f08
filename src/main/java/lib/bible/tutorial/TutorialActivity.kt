package lib.bible.tutorial

import android.app.Activity
import android.os.Bundle
import lib.bible.R
import lib.page.core.util.showSimpleScreen

/** The app tutorial, opened by QuizSettings.showTutorial and the main screen's tutorial button. */
class TutorialActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showSimpleScreen(getString(R.string.main_tutorial_title), getString(R.string.main_tutorial_desc), getString(R.string.main_done)) {
            finish()
        }
    }
}
