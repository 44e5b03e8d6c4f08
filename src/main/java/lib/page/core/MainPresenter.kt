package lib.page.core

/**
 * Presenter of the main screen. The activity attaches itself from initView.
 */
class MainPresenter {
    interface View {
        fun initView()
    }

    var view: View? = null
        private set

    fun attach(view: View) {
        this.view = view
    }
}
