/*
 * Supplies the Spanish bible catalog: book names, the list of downloadable bible databases, and
 * the quiz base number. initBibleData reads the list from Remote Config. When that yields nothing
 * it uses the copy saved under RC_BIBLE_LIST, and after that a built-in list. initBibleModels
 * filters the list by the stored bible type and fills bibleDbNames, bibleData and bibleIdsData.
 * onReset runs these steps and then initQuizBase, which takes its number from the first entry's
 * file name, so the lists must be filled before it runs.
 */
package lib.page.core

import android.util.Log

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson

import lib.bible.tutorial.BibleSelectActivity
import lib.page.core.util.CLog

class BibleSetupManager: BibleCatalog() {
    @JvmField
    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * Appends the 66 book names in canonical order, with Genesis at index 0 and Revelation at 65.
     * bookNames is not cleared first, so a second call would add every name again.
     */
    override fun initBookNames() {
        bookNames.add("Genesis")
        bookNames.add("Exodus")
        bookNames.add("Leviticus")
        bookNames.add("Numbers")
        bookNames.add("Deuteronomy")
        bookNames.add("Joshua")
        bookNames.add("Judges")
        bookNames.add("Ruth")
        bookNames.add("1Samuel")
        bookNames.add("2Samuel")
        bookNames.add("1Kings")
        bookNames.add("2Kings")
        bookNames.add("1Chronicles")
        bookNames.add("2Chronicles")
        bookNames.add("Ezra")
        bookNames.add("Nehemiah")
        bookNames.add("Esther")
        bookNames.add("Job")
        bookNames.add("Psalms")
        bookNames.add("Proverbs")
        bookNames.add("Ecclesiastes")
        bookNames.add("SongofSongs")
        bookNames.add("Isaiah")
        bookNames.add("Jeremiah")
        bookNames.add("Lamentations")
        bookNames.add("Ezekiel")
        bookNames.add("Daniel")
        bookNames.add("Hosea")
        bookNames.add("Joel")
        bookNames.add("Amos")
        bookNames.add("Obadiah")
        bookNames.add("Jonah")
        bookNames.add("Micah")
        bookNames.add("Nahum")
        bookNames.add("Habakkuk")
        bookNames.add("Zephaniah")
        bookNames.add("Haggai")
        bookNames.add("Zechariah")
        bookNames.add("Malachi")
        bookNames.add("Matthew")
        bookNames.add("Mark")
        bookNames.add("Luke")
        bookNames.add("John")
        bookNames.add("Acts")
        bookNames.add("Romans")
        bookNames.add("1Corinthians")
        bookNames.add("2Corinthians")
        bookNames.add("Galatians")
        bookNames.add("Ephesians")
        bookNames.add("Philippians")
        bookNames.add("Colossians")
        bookNames.add("1Thessalonians")
        bookNames.add("2Thessalonians")
        bookNames.add("1Timothy")
        bookNames.add("2Timothy")
        bookNames.add("Titus")
        bookNames.add("Philemon")
        bookNames.add("Hebrews")
        bookNames.add("James")
        bookNames.add("1Peter")
        bookNames.add("2Peter")
        bookNames.add("1John")
        bookNames.add("2John")
        bookNames.add("3John")
        bookNames.add("Jude")
        bookNames.add("Revelation")
    }

    override fun initBibleData() {
        try {
            // Uses the library defaults only. Neither the settings call nor fetchAndActivate is
            // awaited, so getString below returns the last activated value, or the empty default
            // when nothing has been activated yet.
            val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
                .build()
            remoteConfig.setConfigSettingsAsync(configSettings)
            // 업데이트 데이터를 가져오고 활성화 시킴
            remoteConfig.fetchAndActivate()
            val configName = "bible_list_es"
            val data = remoteConfig.getString(configName)
            Log.d("gmldus", "configName   ::   [$configName]   내용 ::  $data")
            // Gson returns null for an empty string, which sends control to the saved or built-in
            // list. Malformed JSON throws and lands in the catch block, which takes the same
            // fallback path.
            val bibleModel: Array<BibleModelItem>? =
                Gson().fromJson(data, Array<BibleModelItem>::class.java)
            CLog.d("gmldus", "BIBLEMODEL :: $bibleModel")

            // When the remote data is empty, the last list saved by saveBibleList is preferred
            // over the built-in one.
            if (bibleModel == null || bibleModel.isEmpty()) {
                val savedJson = PrefsStore.getString("RC_BIBLE_LIST", "")

                if (savedJson.isNullOrEmpty()) {
                    // 에러 , save value >> null
                    setFallbackBibleList()
                } else {
                    parseBibleModelJson(savedJson)
                }

            } else {
                // The full unfiltered array is cached before filtering, so a later change of bible
                // type can still be served from the saved copy.
                saveBibleList(bibleModel)
                initBibleModels(bibleModel)
            }


        } catch (e: Exception) {
            val savedJson = PrefsStore.getString("RC_BIBLE_LIST", "")

            if (savedJson.isEmpty()) {
                // 에러 , save value >> null
                setFallbackBibleList()

            } else {
                parseBibleModelJson(savedJson)
            }

        }
    }

    /**
     * Called only with a non-empty cached string. It restores the list through the same filtering
     * as fresh remote data.
     */
    fun parseBibleModelJson(json: String) {
        val bibleModel = Gson().fromJson(json, Array<BibleModelItem>::class.java)
        CLog.d("gmldus", "tmpString  -> $json")
        initBibleModels(bibleModel)
    }

    /**
     * An empty array leaves the current lists untouched. Each entry's list order is fileName,
     * language, type, firstBookName, note, fullName, version. initQuizBase reads index 0.
     */
    fun initBibleModels(bibleModel: Array<BibleModelItem>) {
        CLog.d("gmldus", "initBibleModel ")

        if (bibleModel.isNotEmpty()) {
            bibleDbNames.clear()
            bibleData.clear()

            // When the type is unset, this reads it as GBIBLE. setFallbackBibleList and
            // onReset read an unset type as KBIBLE.
            if (PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.GBIBLE) == BibleSelectActivity.GBIBLE) {
                // Only entries whose type is "chr" are kept. A duplicate shortName is added to
                // bibleDbNames twice, while its bibleData entry keeps the later item. If no entry
                // matches, both lists stay empty and initQuizBase sets nothing.
                for (biblemodelItem in bibleModel) {
                    if (biblemodelItem.type == "chr") {
                        bibleDbNames.add(biblemodelItem.shortName)
                        bibleData[biblemodelItem.shortName] = mutableListOf(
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
                // bibleIdsData holds the unzipped file name, which is the zip name from
                // bibleData without ".zip".
                bibleIdsData[1017] = mutableListOf("bible_1017.db", codeSpanish)
                // bibleIdsData is never cleared here, so ids registered by an earlier call in the
                // other mode stay in place.
                bibleIdsData[400] =
                    mutableListOf("bible_400_v20140621111859.db", codeSpanish)


            } else {
                // This mode keeps only entries of type "cck" and registers only database id 1023.
                for (biblemodelItem in bibleModel) {
                    if (biblemodelItem.type == "cck") {
                        bibleDbNames.add(biblemodelItem.shortName)
                        bibleData[biblemodelItem.shortName] = mutableListOf(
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
                bibleIdsData[1023] = mutableListOf("bible_1023.db", codeSpanish)

            }
        }
    }

    /**
     * Built-in list used when neither Remote Config nor the saved copy yields data. Unlike
     * initBibleModels, it reads an unset bible type as KBIBLE, so with no type stored it registers
     * LPD. The third slot holds a directory name rather than a type.
     */
    fun setFallbackBibleList() {
        CLog.d("gmldus", "setListtmp 탔음 ")
        if (bibleDbNames.size > 0) {
            bibleDbNames.clear()
            bibleData.clear()
        }
        if (PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.KBIBLE) == BibleSelectActivity.GBIBLE) {
            CLog.e("Bible Set GBIBLE")

            // bibleDbNames was just emptied, so RV60 lands at index 0 and KJV at index 1. The
            // bibleData keys below are read back by those indices.
            bibleDbNames.add("RV60")
            bibleData[bibleDbNames[0]] = mutableListOf(
                "bible_1017.db.zip",
                codeSpanish,
                bibleDirName,
                "Génesis",
                "",
                "Reina Valera 1960",
                "1"
            )
            bibleIdsData[1017] = mutableListOf("bible_1017.db", codeSpanish)
            bibleDbNames.add("KJV")

            bibleData.put(
                bibleDbNames[1], mutableListOf(
                    "bible_400_v20140621111859.db.zip",
                    codeEnglish,
                    bibleDirName,
                    "Genesis",
                    "",
                    "King James Version",
                    "1"
                )
            )

            bibleIdsData[400] =
                mutableListOf("bible_400_v20140621111859.db", codeSpanish)

        } else {
            CLog.e("Bible Set KBIBLE")
            // This mode has a single entry, so LPD becomes the first bible and initQuizBase
            // derives 1023 from its zip name.
            bibleDbNames.add("LPD")
            bibleData[bibleDbNames[0]] = mutableListOf(
                "bible_1023.db.zip",
                codeSpanish,
                cckDirName,
                "Génesis",
                "",
                "El libro del Pueblo de Dios",
                "1"
            )
            bibleIdsData[1023] = mutableListOf("bible_1023.db", codeSpanish)
        }
    }

    /**
     * Stores the whole array as JSON, in the same form that parseBibleModelJson reads back.
     */
    fun saveBibleList(bibleModel: Array<BibleModelItem>) {
        CLog.d("gmldus", "setSharePreference")
        PrefsStore.putString("RC_BIBLE_LIST", Gson().toJson(bibleModel))
    }

    /**
     * Order matters. initQuizBase reads the first entry of bibleDbNames, which initBibleData
     * must fill first.
     */
    override fun onReset() {
        super.onReset()

        initBibleData()

        // language is always Spanish. bibleType follows the stored type and reads an unset type as
        // KBIBLE.
        language = codeSpanish

        if (PrefsStore.getInt(BibleSelectActivity.KEY_BIBLE_TYPE, BibleSelectActivity.KBIBLE) == BibleSelectActivity.GBIBLE) {
            bibleType = bibleDirName
        } else {
            bibleType = cckDirName
        }

        initQuizBase()
    }

    /**
     * Example: "bible_1017.db.zip" splits on "_" into "bible" and "1017.db.zip", and the part
     * before the first "." gives 1017. "bible_400_v20140621111859.db.zip" gives 400. An empty
     * list, a name without "_" or a non-numeric part leaves the quiz base unchanged.
     */
    override fun initQuizBase() {
        // The book index is the number between "_" and "." in the first bible's file name
        bibleData[bibleDbNames.getOrNull(0)]?.let { names ->
            names.getOrNull(0)?.let { name ->
                name.split("_").getOrNull(1)?.split(".")?.getOrNull(0)?.let { book  ->
                   book.toIntOrNull()?.let { bookIndex ->
                        CLog.e("quizBase Set value : $bookIndex")
                        PrefsManager.getInstance().setQuizBase(bookIndex)
                    }
                }
            }
        }
    }
}
