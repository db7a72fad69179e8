/*
 * Reads bundled JSON assets through the activity, choosing the ua or ru folder with
 * controller.isUA(). It keeps the parsed road signs, rule pages, marking page and fines in memory.
 * loadData must run first; before that the getters return empty collections or null. The rule
 * pages and the marking file share one row parser, signs are grouped by theme, and fines are built
 * from raw JSON objects. The getters hand out the held collections themselves rather than copies.
 */
package com.velbetra.pddua.model

import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.model.fine.Fine
import com.velbetra.pddua.model.pdd.PddPageRowObject
import com.velbetra.pddua.model.sign.Sign
import com.velbetra.pddua.model.sign.SignThemeEnum
import org.json.JSONArray

class DataManager {

    /**
     * Signs grouped by theme. A theme with no parsed signs has no key at all, so getSigns returns
     * null for it.
     */
    private var signs = HashMap<SignThemeEnum, ArrayList<Sign>>()
    /**
     * Keyed by page index 0 until PDD_PAGES_COUNT. This map is filled in place and never replaced,
     * so a caller already holding getPddData sees the values from a later reload.
     */
    private var pdd = HashMap<Int, ArrayList<PddPageRowObject>>()
    private var fines = ArrayList<Fine>()

    /**
     * Rows of the separate razmetka.json file, parsed the same way as a rule page.
     */
    private var razmetka = ArrayList<PddPageRowObject>()

    /**
     * Loads in the order signs, pages, razmetka, fines. A missing or malformed file in the first
     * three throws out of here and skips every load after it; failures in fines are caught inside
     * loadFines.
     */
    fun loadData(controller: MainActivity) {
        this.loadSignData(controller)
        this.loadPddData(controller)
        this.loadRazmetka(controller)
        this.loadFines(controller)
    }

    private fun loadFines(controller: MainActivity) {
        val result = ArrayList<Fine>()

        // Any failure is printed and swallowed. fines then keeps the objects parsed before the
        // error, e.g. an error at index 3 leaves entries 0 to 2.
        try {
            val fileName = if (controller.isUA()) "ua/fines.json" else "ru/fines.json"
            val inputStream = controller.assets.open(fileName)
            val json = inputStream.bufferedReader().use {it.readText()}
            val jArray = JSONArray(json)

            for (i in 0 until jArray.length()) {
                val fineObject = jArray.getJSONObject(i)

                // Parsing of the individual fields is left to the Fine constructor.
                result.add(Fine(fineObject))
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        this.fines = result
    }

    private fun loadRazmetka(controller: MainActivity) {
        val razmetkaFileName = (if (controller.isUA()) "ua" else "ru") + "/razmetka.json"
        this.razmetka = this.loadPageData(razmetkaFileName, controller)
    }

    /**
     * Overwrites keys 0 to 31 one at a time. If a page throws partway through, earlier pages are
     * already updated and later ones keep their old values.
     */
    private fun loadPddData(controller: MainActivity) {
        for (i in 0 until PDD_PAGES_COUNT) {
            val themeData = this.loadPddPageData(i, controller)
            pdd[i] = themeData
        }
    }

    /**
     * Builds the asset path from the page index, e.g. index 5 in ua mode reads ua/page5.json.
     */
    protected fun loadPddPageData(themeIndex: Int, controller: MainActivity): ArrayList<PddPageRowObject> {
        val pageFileName = (if (controller.isUA()) "ua" else "ru") + "/page$themeIndex.json"
        return this.loadPageData(pageFileName, controller)
    }

    /**
     * Parses an array of row objects. Content, description and the three image arrays are
     * required, and a missing one throws JSONException; the free image is optional and becomes
     * null.
     */
    private fun loadPageData(fileName: String, controller: MainActivity): ArrayList<PddPageRowObject> {
        val inputStream = controller.assets.open(fileName)
        val json = inputStream.bufferedReader().use {it.readText()}
        val jArray = JSONArray(json)


        val result = ArrayList<PddPageRowObject>()

        // Each row's index is its position in the array, not a value read from the JSON.
        jArray.length().let { counterLen ->
            for (i in 0 until counterLen) {
                val dataObject = jArray.getJSONObject(i)
                val content = dataObject.getString(PddPageRowObject.CONTENT)
                val linkedImgAfterContentListObject = dataObject.getJSONArray(PddPageRowObject.LINKED_IMG_AFTER_CONTENT_LIST)
                val linkedImgAfterContentList = ArrayList<String>()

                for (c in 0 until linkedImgAfterContentListObject.length()) {
                    linkedImgAfterContentList.add(linkedImgAfterContentListObject.getString(c))
                }

                val freeImg = if (dataObject.has(PddPageRowObject.FREE_IMG)) dataObject.getString(PddPageRowObject.FREE_IMG) else null

                val imgListObject = dataObject.getJSONArray(PddPageRowObject.IMG_LIST)
                val imgList = ArrayList<String>()

                for (c in 0 until imgListObject.length()) {
                    imgList.add(imgListObject.getString(c))
                }
                
                val description = dataObject.getString(PddPageRowObject.DESCRIPTION)

                val linkedImgInDescriptionListObject = dataObject.getJSONArray(PddPageRowObject.LINKED_IMG_IN_DESCRIPTION_LIST)
                val linkedImgInDescriptionList = ArrayList<String>()

                for (c in 0 until linkedImgInDescriptionListObject.length()) {
                    linkedImgInDescriptionList.add(linkedImgInDescriptionListObject.getString(c))
                }

                val pddContentRow = PddPageRowObject(i, content, linkedImgAfterContentList, freeImg, imgList, description, linkedImgInDescriptionList)
                result.add(pddContentRow)
            }
        }

        return result
    }

    /**
     * Starts from a fresh map, so a reload drops the signs from earlier runs.
     */
    private fun loadSignData(controller: MainActivity) {
        this.signs = HashMap<SignThemeEnum, ArrayList<Sign>>()

        val fileName = (if (controller.isUA()) "ua" else "ru") + "/signs.json"
        val inputStream = controller.assets.open(fileName)
        val json = inputStream.bufferedReader().use {it.readText()}
        val jArray = JSONArray(json)

        jArray.length().let { counterLen ->
            for (i in 0 until counterLen) {
                val signEntryObj = jArray.getJSONObject(i)

                // The stored number is an ordinal into SignThemeEnum, e.g. 0 is the first declared
                // constant; a value outside the enum's range throws.
                val theme = SignThemeEnum.values()[signEntryObj.getInt(Sign.THEME_INDEX)]
                val content = signEntryObj.getString(Sign.CONTENT)

                val imgListArray = signEntryObj.getJSONArray(Sign.IMG_LIST)
                val images = ArrayList<String>()
                for (c in 0 until imgListArray.length()) {
                    images.add(imgListArray.getString(c))
                }

                val description = signEntryObj.getString(Sign.DESCRIPTION)

                ////LINKED SIGNS/////
                val linkedImgInDescriptionListArray = signEntryObj.getJSONArray(Sign.LINKED_IMG_IN_DESCRIPTION_LIST)
                val linkedImgInDescriptionList = ArrayList<String>()

                for (c in 0 until linkedImgInDescriptionListArray.length()) {
                    linkedImgInDescriptionList.add(linkedImgInDescriptionListArray.getString(c))
                }

                val sign = Sign(theme, content, images, description, linkedImgInDescriptionList)

                // A theme's list is created with its first sign and written to the map only when a
                // sign is actually added.
                var themeEntry = signs[theme]

                if (themeEntry == null) {
                    themeEntry = ArrayList()
                }

                // Duplicates are found with Sign's equality, so whether matching contents count as
                // equal depends on Sign.
                if (!themeEntry.contains(sign)) {
                    themeEntry.add(sign)
                    this.signs[theme] = themeEntry
                }
            }
        }
    }

    /**
     * Returns null before loadData has run, or for a theme that received no signs.
     */
    fun getSigns(theme: SignThemeEnum): ArrayList<Sign>? {
        return this.signs[theme]
    }

    /**
     * Returns null for an index outside 0 until PDD_PAGES_COUNT, or before loading;
     * RAZMETKA_PAGE_INDEX is never a key here.
     */
    fun getPddPageData(themeIndex: Int): ArrayList<PddPageRowObject>? {
        return this.pdd[themeIndex]
    }

    fun getRazmetkaData(): ArrayList<PddPageRowObject> {
        return this.razmetka
    }

    fun getFinesData(): ArrayList<Fine> {
        return this.fines
    }

    fun getPddData(): HashMap<Int, ArrayList<PddPageRowObject>> {
        return this.pdd
    }

    companion object {
        val PDD_PAGES_COUNT = 32
        /**
         * Equals 32, one past the last rule page index, so it never clashes with a rule page key.
         */
        val RAZMETKA_PAGE_INDEX = PDD_PAGES_COUNT
    }
}
