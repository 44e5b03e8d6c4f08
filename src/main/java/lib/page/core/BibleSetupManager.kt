package lib.page.core

import android.util.Log

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson

import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.util.CLog

/**
 * Builds the selectable Bible list. Sources are tried in order: remote config, then the copy saved
 * under RC_BIBLE_LIST, then a built-in list.
 */
class BibleSetupManager: BibleCatalog() {
    @JvmField
    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * 66 names in canonical order, from Genesis to Revelation. A book's position in this list
     * follows that order.
     */
    override fun initLanguages() {
        alternativeBookNames.add("Genesis")
        alternativeBookNames.add("Exodus")
        alternativeBookNames.add("Leviticus")
        alternativeBookNames.add("Numbers")
        alternativeBookNames.add("Deuteronomy")
        alternativeBookNames.add("Joshua")
        alternativeBookNames.add("Judges")
        alternativeBookNames.add("Ruth")
        alternativeBookNames.add("1Samuel")
        alternativeBookNames.add("2Samuel")
        alternativeBookNames.add("1Kings")
        alternativeBookNames.add("2Kings")
        alternativeBookNames.add("1Chronicles")
        alternativeBookNames.add("2Chronicles")
        alternativeBookNames.add("Ezra")
        alternativeBookNames.add("Nehemiah")
        alternativeBookNames.add("Esther")
        alternativeBookNames.add("Job")
        alternativeBookNames.add("Psalms")
        alternativeBookNames.add("Proverbs")
        alternativeBookNames.add("Ecclesiastes")
        alternativeBookNames.add("SongofSongs")
        alternativeBookNames.add("Isaiah")
        alternativeBookNames.add("Jeremiah")
        alternativeBookNames.add("Lamentations")
        alternativeBookNames.add("Ezekiel")
        alternativeBookNames.add("Daniel")
        alternativeBookNames.add("Hosea")
        alternativeBookNames.add("Joel")
        alternativeBookNames.add("Amos")
        alternativeBookNames.add("Obadiah")
        alternativeBookNames.add("Jonah")
        alternativeBookNames.add("Micah")
        alternativeBookNames.add("Nahum")
        alternativeBookNames.add("Habakkuk")
        alternativeBookNames.add("Zephaniah")
        alternativeBookNames.add("Haggai")
        alternativeBookNames.add("Zechariah")
        alternativeBookNames.add("Malachi")
        alternativeBookNames.add("Matthew")
        alternativeBookNames.add("Mark")
        alternativeBookNames.add("Luke")
        alternativeBookNames.add("John")
        alternativeBookNames.add("Acts")
        alternativeBookNames.add("Romans")
        alternativeBookNames.add("1Corinthians")
        alternativeBookNames.add("2Corinthians")
        alternativeBookNames.add("Galatians")
        alternativeBookNames.add("Ephesians")
        alternativeBookNames.add("Philippians")
        alternativeBookNames.add("Colossians")
        alternativeBookNames.add("1Thessalonians")
        alternativeBookNames.add("2Thessalonians")
        alternativeBookNames.add("1Timothy")
        alternativeBookNames.add("2Timothy")
        alternativeBookNames.add("Titus")
        alternativeBookNames.add("Philemon")
        alternativeBookNames.add("Hebrews")
        alternativeBookNames.add("James")
        alternativeBookNames.add("1Peter")
        alternativeBookNames.add("2Peter")
        alternativeBookNames.add("1John")
        alternativeBookNames.add("2John")
        alternativeBookNames.add("3John")
        alternativeBookNames.add("Jude")
        alternativeBookNames.add("Revelation")
    }

    override fun initBibleData() {
        try {
            val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
                .build()
            remoteConfig.setConfigSettingsAsync(configSettings)
            // 업데이트 데이터를 가져오고 활성화 시킴
            remoteConfig.fetchAndActivate()
            val configName = "bible_list_es"
            val data = remoteConfig.getString(configName)
            var tmpString = ""
            // This copies data character by character, so tmpString ends up equal to data.
            for (i in 0 until data.length) {
                tmpString += data[i]
            }
            Log.d("gmldus", "configName   ::   [$configName]   내용 ::  $tmpString")
            // Gson returns null for empty input, and an empty string is treated the same as an
            // empty array. Malformed JSON throws, which is handled by the catch below.
            val bibleModel: Array<BibleModelItem>? =
                Gson().fromJson(tmpString, Array<BibleModelItem>::class.java)
            CLog.d("gmldus", "BIBLEMODEL :: $bibleModel")

            if (bibleModel == null || bibleModel.isEmpty()) {
                val tmpString = QuranSupport.getString("RC_BIBLE_LIST", "")

                if (tmpString.isNullOrEmpty()) {
                    // 에러 , save value >> null
                    setFallbackBibleList()
                } else {
                    parseBibleModelJson(tmpString)
                }

            } else {
                // The list is saved before use, so a later run can still build it when the remote
                // value is empty.
                saveBibleList(bibleModel)
                initBibleModels(bibleModel)
            }


        } catch (e: Exception) {
            // Any exception here, including a JSON parse error, falls back the same way as an
            // empty remote value.
            val tmpString = QuranSupport.getString("RC_BIBLE_LIST", "")

            if (tmpString.isEmpty()) {
                // 에러 , save value >> null
                setFallbackBibleList()

            } else {
                parseBibleModelJson(tmpString)
            }

        }
    }

    fun parseBibleModelJson(tmpString: String) {
        val bibleModel = Gson().fromJson(tmpString, Array<BibleModelItem>::class.java)
        CLog.d("gmldus", "tmpString  -> $tmpString")
        initBibleModels(bibleModel)
    }

    /**
     * An empty array leaves the current lists untouched. Each entry's list order is fileName,
     * language, type, firstBookName, note, fullName, version. initPrimaryBooks reads index 0.
     */
    fun initBibleModels(bibleModel: Array<BibleModelItem>) {
        CLog.d("gmldus", "initBibleModel ")

        if (bibleModel.isNotEmpty()) {
            bibleNameList.clear()
            bibleInfoMapAlt.clear()

            // When the type is unset, this reads it as G_BIBLE_TYPE. setFallbackBibleList and
            // onReset read an unset type as K_BIBLE_TYPE.
            if (QuranSupport.readInt(BibleSelectActivity.BIBLE_TYPE, BibleSelectActivity.G_BIBLE_TYPE, false) == BibleSelectActivity.G_BIBLE_TYPE) {
                for (biblemodelItem in bibleModel) {
                    if (biblemodelItem.type == "chr") {
                        bibleNameList.add(biblemodelItem.shortName)
                        bibleInfoMapAlt[biblemodelItem.shortName] = mutableListOf(
                            biblemodelItem.fileName,
                            biblemodelItem.language,
                            biblemodelItem.type,
                            biblemodelItem.firstBookName,
                            biblemodelItem.note,
                            biblemodelItem.fullName,
                            biblemodelItem.version.toString()
                        )
                    }
                }
                // bibleInfoMap holds the unzipped file name, which is the zip name from
                // bibleInfoMapAlt without ".zip".
                bibleInfoMap[1017] = mutableListOf("bible_1017.db", getSpanishCode())
                bibleInfoMap[400] =
                    mutableListOf("bible_400_v20140621111859.db", getSpanishCode())


            } else {
                for (biblemodelItem in bibleModel) {
                    if (biblemodelItem.type == "cck") {
                        bibleNameList.add(biblemodelItem.shortName)
                        bibleInfoMapAlt[biblemodelItem.shortName] = mutableListOf(
                            biblemodelItem.fileName,
                            biblemodelItem.language,
                            biblemodelItem.type,
                            biblemodelItem.firstBookName,
                            biblemodelItem.note,
                            biblemodelItem.fullName,
                            biblemodelItem.version.toString()
                        )
                    }
                }
                bibleInfoMap[1023] = mutableListOf("bible_1023.db", getSpanishCode())

            }
        }
    }

    fun setFallbackBibleList() {
        CLog.d("gmldus", "setListtmp 탔음 ")
        // The list is emptied first, so the indices 0 and 1 used below refer to the names added
        // here.
        if (bibleNameList.size > 0) {
            bibleNameList.clear()
            bibleInfoMapAlt.clear()
        }
        if (QuranSupport.getInt(BibleSelectActivity.BIBLE_TYPE, BibleSelectActivity.K_BIBLE_TYPE) == BibleSelectActivity.G_BIBLE_TYPE) {
            CLog.e("Bible Set GBIBLE")

            bibleNameList.add("RV60")
            bibleInfoMapAlt[bibleNameList[0]] = mutableListOf(
                "bible_1017.db.zip",
                getSpanishCode(),
                getBibleDirName(),
                "Génesis",
                "",
                "Reina Valera 1960",
                "1"
            )
            bibleInfoMap[1017] = mutableListOf("bible_1017.db", getSpanishCode())
            bibleNameList.add("KJV")

            bibleInfoMapAlt.put(
                bibleNameList[1], mutableListOf(
                    "bible_400_v20140621111859.db.zip",
                    getEnglishCode(),
                    getBibleDirName(),
                    "Genesis",
                    "",
                    "King James Version",
                    "1"
                )
            )

            bibleInfoMap[400] =
                mutableListOf("bible_400_v20140621111859.db", getSpanishCode())

        } else {
            CLog.e("Bible Set KBIBLE")
            bibleNameList.add("LPD")
            bibleInfoMapAlt[bibleNameList[0]] = mutableListOf(
                "bible_1023.db.zip",
                getSpanishCode(),
                getCckDirName(),
                "Génesis",
                "",
                "El libro del Pueblo de Dios",
                "1"
            )
            bibleInfoMap[1023] = mutableListOf("bible_1023.db", getSpanishCode())
        }
    }

    fun saveBibleList(bibleModel: Array<BibleModelItem>) {
        CLog.d("gmldus", "setSharePreference")
        QuranSupport.putString("RC_BIBLE_LIST", Gson().toJson(bibleModel))
    }

    /**
     * Order matters. initPrimaryBooks reads the first entry of bibleNameList, which initBibleData
     * must fill first.
     */
    override fun onReset() {
        super.onReset()

        initBibleData()

        setSideLanguage(getSpanishCode())

        if (QuranSupport.getInt(BibleSelectActivity.BIBLE_TYPE, BibleSelectActivity.K_BIBLE_TYPE) == BibleSelectActivity.G_BIBLE_TYPE) {
            setPrimaryType(getBibleDirName())
        } else {
            setPrimaryType(getCckDirName())
        }

        initPrimaryBooks()
    }

    /**
     * Example: "bible_400_v20140621111859.db.zip" splits on "_" to give "400", and splitting that
     * on "." gives 400. "bible_1017.db.zip" gives "1017.db.zip" and then 1017. If any step is
     * missing or not a number, the quiz base is left unchanged.
     */
    override fun initPrimaryBooks() {
        // The book index is the number between "_" and "." in the first bible's file name
        bibleInfoMapAlt[bibleNameList.getOrNull(0)]?.let { names ->
            names.getOrNull(0)?.let { name ->
                name.split("_").getOrNull(1)?.split(".")?.getOrNull(0)?.let { book  ->
                   book.toIntOrNull()?.let { bookIndex ->
                        CLog.e("quizBase Set value : $bookIndex")
                        PrefsManager.holder.getInstance().setQuizBase(bookIndex)
                    }
                }
            }
        }
    }
}
