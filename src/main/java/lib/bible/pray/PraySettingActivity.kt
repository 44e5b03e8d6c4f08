/*
 * Builds a settings screen that lists prayer items grouped under subject headers, where each row
 * shows a title, a time, a checkbox and an icon. onCreate sets up the binding and theme and then
 * calls initView. initView reads the items from PrayDataManager, builds one header per distinct
 * subject that UserSession knows, and appends each item's row under the header whose tag matches
 * the item's subject code. Ordinary rows save their on/off count and their chosen time through
 * PrayDataManager. Category "152" instead gets two summary rows whose switches are stored as
 * booleans in PrefsStore and reported through EventLogger.
 */
package lib.bible.pray

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Hashtable
import lib.bible.LockScreenActivity2
import lib.bible.R
import lib.bible.databinding.ActivityPraySettingBinding
import lib.page.core.DimenUtil
import lib.page.core.PrayDataManager
import lib.page.core.PrayItem
import lib.page.core.PrefsStore
import lib.page.core.ThemeColors
import lib.page.core.TimePickerDialog
import lib.page.core.UserSession
import lib.page.core.util.CLog
import lib.page.core.util.EventLogger

    class PraySettingActivity : LockScreenActivity2() {
        /**
         * Assigned in onCreate before initView runs; initView and the click handlers read it, so
         * any use before onCreate would throw.
         */
        private lateinit var binding: ActivityPraySettingBinding

        /**
         * Maps 1 to true and every other value, including 0 and negatives, to false; used to read
         * PrayItem.enabled.
         */
        fun IntToBoolean(data: Int): Boolean{
            return when (data) {
                1 -> {
                    true
                }
                else -> {
                    false
                }
            }
        }

        /**
         * Removes the " >" suffix that rows append to their time text, then splits on colons, so
         * "07:30 >" gives ["07", "30"]; text without a colon gives a single element.
         */
        fun splitTimeToString(data: String): List<String>{

            return data.replace(" >","").split(":")
        }

        /**
         * Turns a numeric category code into a name used to build the count key, then stores 1
         * (enabled) or 0 (disabled) in PrayDataManager under the code parsed as an Int.
         */
        fun changeEnable(categoryCode: String, set: Boolean) {
            val category = when(categoryCode){
                "150" -> {
                    "characters"
                }
                "300" -> {
                    "quiz"
                }
                "200" -> {
                    "flower"
                }
                "100" -> {
                    "answer_w"
                }
                "101" -> {
                    "answer_h"
                }
                "102" -> {
                    "answer_j"
                }
                "6" -> {
                    "child"
                }
                "7" -> {
                    "parent"
                }
                "8" -> {
                    "home"
                }
                "2" -> {
                    "morning"
                }
                "3" -> {
                    "evening"
                }
                else -> {
                    "today"
                }
            }
            // Example: categoryCode "150" gives "new_pray_characters_count"; codes not listed fall back to
            // "today".
            val countCode = "new_pray_${category}_count"
            if(set){
                // categoryCode must be numeric; toInt throws NumberFormatException otherwise.
                PrayDataManager.instance().setCount(
                    categoryCode.toInt(),
                    countCode, 1
                )
            }else{
                PrayDataManager.instance().setCount(
                    categoryCode.toInt(),
                    countCode, 0
                )
            }
        }

        /**
         * Persists one of the two summary switches and logs the change; for example categoryCode
         * "152" logs under "delivery_switch_count_152", with set passed as the event flag.
         */
        fun changeEnableSummary(categoryCode:String,set: Boolean,type:Int){
            val countCode = "delivery_switch_count_${categoryCode}"

            // Any type other than oneCode drives the chapter-end switch.
            if(type == PraySummaryFragment.oneCode()){
                if(set){
                    PrefsStore.putBoolean(PraySummaryFragment.chapterStartKey(), true)
                }else{
                    PrefsStore.putBoolean(PraySummaryFragment.chapterStartKey(), false)
                }
            }else{
                if(set){
                    PrefsStore.putBoolean(PraySummaryFragment.chapterEndKey(), true)
                }else{
                    PrefsStore.putBoolean(PraySummaryFragment.chapterEndKey(), false)
                }
            }

            if(set){
                EventLogger.sendAddEventLog(countCode, true)
            }else{
                EventLogger.sendAddEventLog(countCode, false)
            }

        }

        /**
         * Builds one ordinary item row. The time shown is the stored time, or defaultTime when
         * that is null or empty, always followed by " >", which splitTimeToString later strips.
         */
        fun inflateLayout(data: PrayItem): View {
            val view = layoutInflater.inflate(R.layout.item_pray_setting, null)

            val title = view.findViewById<TextView>(R.id.text_item_pray_title)
            title.text = data.title.toString()
            val time = view.findViewById<TextView>(R.id.text_item_pray_time)
            if(data.time.isNullOrEmpty()) {
                time.text = data.defaultTime+" >"
            }else{
                time.text = data.time.toString()+" >"
            }

            val checkBox = view.findViewById<CheckBox>(R.id.check_item_pray)
            setCheckTheme(checkBox)
            checkBox.isChecked = IntToBoolean(data.enabled)

            // Attached only after isChecked is set from data.enabled, so filling in the row does
            // not write a count through changeEnable.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                changeEnable(data.categoryCode,isChecked)
            }

            view.setOnClickListener {
                // Parses the text currently shown, so after a change the picker reopens at the
                // last chosen time; Integer.parseInt throws if the text is not in "HH:MM >" form.
                val selectTime = splitTimeToString(time.text.toString())
                val tp = TimePickerDialog(this, Integer.parseInt(selectTime[0]), Integer.parseInt(selectTime[1]))
                // Saves the time zero-padded; for example hour 7 and minute 5 store "07:05" and
                // display "07:05 >", which keeps the next parse working.
                tp.setOnTimeChanged { hour, minute ->
                    PrayDataManager.instance().updateTime(
                        data.categoryCode.toInt(),
                        parseIntToHH(hour) + ":" + parseIntToHH(minute)
                    )
                    time.text = parseIntToHH(hour) + ":" + parseIntToHH(minute)+" >"
                }
                tp.show()
            }

            // Types 6 and 52 show the quiz description in place of a time and remove the click
            // listener set above, so no time picker opens for these rows.
            if(data.type == 6){
                time.text = getString(lib.bible.R.string.setting_quiz_description)
                view.setOnClickListener(null)
            }else if(data.type == 52){
                time.text = getString(lib.bible.R.string.setting_quiz_description)
                view.setOnClickListener(null)
            }

            // The icon is the drawable name from the category's "icon" entry; it stays null when
            // there is no session or the category is not found.
            val user = UserSession.getInstance()
            var iconData: String? = null
            if (user != null) {
                iconData = user.getCategory(data.categoryCode)?.get("icon")
            }

            CLog.d("DEVLOG","data.categoryCode , icondata -> "+data.categoryCode+", "+iconData)
            val img = view.findViewById<ImageView>(R.id.image_item_pray_icon)
            // An icon lookup failure is ignored so the row is still returned.
            try {
                img.setImageResource(
                    resources.getIdentifier(
                        iconData,
                        "drawable",
                        packageName
                    )
                )
            }catch (e: Exception){

            }
            return view
        }

        /**
         * Builds a summary row for category "152". Title and subtitle come from string resources
         * chosen by type, replacing data.title, and no time is shown from the item. initView calls
         * it twice per such item, once with oneCode and once with twoCode.
         */
        fun duplicateSummary(data: PrayItem,type:Int): View {
            val view = layoutInflater.inflate(R.layout.item_pray_setting, null)

            val title = view.findViewById<TextView>(R.id.text_item_pray_title)
            title.text = data.title.toString()
            val time = view.findViewById<TextView>(R.id.text_item_pray_time)

            val checkBox = view.findViewById<CheckBox>(R.id.check_item_pray)
            setCheckTheme(checkBox)

            // With the click listener cleared, tapping the row body does nothing; only the
            // checkbox reacts.
            view.setOnClickListener(null)

            if(type == PraySummaryFragment.oneCode()){
                title.text = resources.getString(R.string.setting_summary_text_one)
                time.text = resources.getString(R.string.setting_summary_text_one_sub)
                // The two switches have different defaults: chapter start is on when unset,
                // chapter end off.
                checkBox.isChecked = PrefsStore.getBoolean(PraySummaryFragment.chapterStartKey(), true)
            }else{
                checkBox.isChecked =
                    PrefsStore.getBoolean(PraySummaryFragment.chapterEndKey(), false)
                title.text = resources.getString(R.string.setting_summary_text_two)
                time.text = resources.getString(R.string.setting_summary_text_two_sub)
            }
            // Attached after the initial state, so loading the row does not call changeEnableSummary.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                changeEnableSummary(data.categoryCode,isChecked,type)
            }

            val user = UserSession.getInstance()
            var iconData: String? = null
            if (user != null) {
                iconData = user.getCategory(data.categoryCode)?.get("icon")
            }
            CLog.d("DEVLOG","icondata -> "+iconData)
            val img = view.findViewById<ImageView>(R.id.image_item_pray_icon)
            try {
                img.setImageResource(
                    resources.getIdentifier(
                        iconData,
                        "drawable",
                        packageName
                    )
                )
            }catch (e: Exception){

            }

            return view

        }

        /**
         * Creates a vertical header container for one subject, holding a name bar 26dp high with
         * 14dp side padding. Item rows are added to this container later in initView.
         */
        fun getheaderLayout(subject: Hashtable<String,String>): LinearLayout {
            val layout = LinearLayout(this)
            layout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // The tag is the subject_code parsed to Int, or null if the key is missing; initView
            // compares it with each item's subjectCode. A non-numeric code makes toInt throw.
            layout.tag = subject["subject_code"]?.toInt()
            layout.orientation = LinearLayout.VERTICAL
            val sbjTextView = TextView(this)
            sbjTextView.text = subject["subject_name"]
            sbjTextView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dp(26)
            )
            sbjTextView.setBackgroundColor(resources.getColor(R.color.bg_list_item_sel, null))
            sbjTextView.gravity = Gravity.CENTER_VERTICAL
            sbjTextView.setPadding(DimenUtil.dp(14),0,DimenUtil.dp(14),0)
            layout.addView(sbjTextView)
            return layout
        }

        fun initView() {
            val prayData = PrayDataManager.instance().getItems()
            // mutableSetOf keeps first-seen order and drops duplicates, so each subject code gets
            // one header even when many items share it, and headers follow the order of the items.
            val subjectSet = mutableSetOf<Int>()
            prayData.forEach { item -> subjectSet.add(item.subjectCode) }
            CLog.d("DEVLOG","subjectSet -> $subjectSet")
            val subjects = mutableListOf<Hashtable<String,String>?>()
            // Subjects that the session does not return, or every subject when there is no
            // session, get no header, and their items then have nowhere to be added.
            subjectSet.forEach { data->
                UserSession.getInstance()?.getSubject(data.toString())?.let { subject ->
                    subjects.add(subject)
                }
            }
            val subjectLayouts = mutableListOf<LinearLayout>()
            subjects.forEach{subject->
                if (subject != null) {
                    val sbjLayout = getheaderLayout(subject)
                    binding.praySettingMain.addView(sbjLayout)
                    CLog.d("DEVLOG", "subject "+subject.toString())
                    subjectLayouts.add(sbjLayout)
                }
            }
            // Each item is tested against every header and added to whichever header's tag equals
            // its subject code, in the order the items were returned.
            prayData.forEach { d->
                subjectLayouts.forEach{layout->
                    CLog.d("DEVLOG","layout.tag "+layout.tag+" d "+d+" ")
                    if(layout.tag == d.subjectCode){
                        if(d.categoryCode == "152"){
                            layout.addView(duplicateSummary(d,PraySummaryFragment.oneCode()))
                            layout.addView(duplicateSummary(d,PraySummaryFragment.twoCode()))
                        }else {
                            // A row that throws while being built is skipped, so one bad item does
                            // not stop the rest of the list from loading.
                            try {
                                layout.addView(inflateLayout(d))
                            } catch (e: Exception) {

                            }
                        }
                    }
                }
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            binding = ActivityPraySettingBinding.inflate(layoutInflater)
            setContentView(binding.root)

            // The theme is applied before initView builds the rows and before the primary color is
            // read for the close button and title bar below.
            ThemeColors.applyTo(this)
            initView()

            binding.buttonClose.setBackgroundColor(ThemeColors.primaryColor())
            binding.layoutSettingTitle.setBackgroundColor(ThemeColors.primaryColor())

            // Closing only finishes the activity; changes have already been saved as each checkbox
            // or time changed.
            binding.buttonClose.setOnClickListener {
                finish()
            }
        }

        /**
         * Pads single-digit values with a leading zero, so 5 gives "05" and 12 gives "12"; the !!
         * makes a null argument throw.
         */
        fun parseIntToHH(data:Int?):String{
            return if(data!!<10){
                "0$data"
            }else{
                data.toString()
            }
        }

        /**
         * Every row checkbox, whether ordinary or summary, uses the check drawable supplied by
         * ThemeColors.
         */
        fun setCheckTheme(checkBox: CheckBox){
            checkBox.buttonDrawable = ThemeColors.checkDrawable()
        }
    }
