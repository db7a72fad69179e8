/*
 * Holds one sign entry: its theme, content text, image names, description text and the image names
 * linked from the description. Both getters pass their text through Tools.fromHtml and then
 * Tools.highlightString with the search query.
 */
package com.velbetra.pddua.model.sign

import android.text.SpannableString

import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.Tools

class Sign(var signTheme: SignThemeEnum, var content: String, var imgList: ArrayList<String>, var description: String, var linkedImgInDescriptionList: ArrayList<String>) {

    fun getContent(controller: MainActivity, sQuery: String): SpannableString {
        val spanned = Tools.fromHtml(controller, content)
        return Tools.highlightString(spanned, sQuery, controller)
    }

    fun getDescription(controller: MainActivity, sQuery: String): SpannableString {
        val spanned = Tools.fromHtml(controller, description)
        return Tools.highlightString(spanned, sQuery, controller)
    }

    /**
     * Key strings paired with the five constructor properties; the theme is keyed by its index
     * name.
     */
    companion object {
        const val THEME_INDEX = "themeIndex"
        const val CONTENT = "content"
        const val IMG_LIST = "imgList"
        const val DESCRIPTION = "description"
        const val LINKED_IMG_IN_DESCRIPTION_LIST = "linkedImgInDescriptionList"
    }
}
