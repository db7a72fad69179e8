/*
 * Holds one row of a rules page: its index, content, description, a free image and image name
 * lists. The getters pass content or description through Tools.fromHtml and then
 * Tools.highlightString with the search query.
 */
package com.velbetra.pddua.model.pdd

import android.text.SpannableString

import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.Tools

import java.io.Serializable
import java.util.ArrayList

/**
 * Every field is an Int, String or ArrayList of String, all Serializable; only freeImg may be
 * null.
 */
class PddPageRowObject(
        var index: Int,
        var content: String,
        var linkedImgAfterContentList: ArrayList<String>,
        var freeImg: String?,
        var imgList: ArrayList<String>,
        var description: String,
        var linkedImgInDescriptionList: ArrayList<String>
) : Serializable {

    fun getContent(controller: MainActivity, sQuery: String): SpannableString {
        val str = Tools.fromHtml(controller, content)
        return Tools.highlightString(str, sQuery, controller)
    }

    fun getDescription(controller: MainActivity, sQuery: String): SpannableString {
        val str = Tools.fromHtml(controller, description)
        return Tools.highlightString(str, sQuery, controller)
    }

    /**
     * Key names for the row's fields; index has no key here.
     */
    companion object {
        const val CONTENT = "content"
        const val LINKED_IMG_AFTER_CONTENT_LIST = "linkedImgAfterContentList"
        const val FREE_IMG = "freeImg"
        const val IMG_LIST = "imgList"
        const val DESCRIPTION = "description"
        const val LINKED_IMG_IN_DESCRIPTION_LIST = "linkedImgInDescriptionList"
    }
}
