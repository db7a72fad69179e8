/*
 * Holds one fine entry read from a JSON object. Its text fields are matched against a search
 * query. Each getter passes one field through Tools.fromHtml and then Tools.highlightString with
 * the query, producing spannable text for display.
 */
package com.velbetra.pddua.model.fine

import android.text.SpannableString

import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.Tools

import org.json.JSONObject

class Fine(obj: JSONObject) {
    var topic: String
    var description: String
    var img: String
    var fineDescription: String

    init {
        try {
            topic = obj.getString(TOPIC)
            description = obj.getString(DESCRIPTION)
            img = obj.getString(IMG)
            fineDescription = obj.getString(FINE_DESCRIPTION)
        } catch (e: java.lang.Exception) {
            topic = ""
            description = ""
            fineDescription = ""
            img = ""
        }
    }

    /**
     * Matches case-insensitively in topic, description and fineDescription but not img; an empty
     * query matches every fine.
     */
    fun isInQuery(query: String): Boolean {
        return topic.contains(query, true) ||
                description.contains(query, true) ||
                fineDescription.contains(query, true)
    }

    fun getTopic(controller: MainActivity, sQuery: String): SpannableString {
        val str = Tools.fromHtml(controller, topic)
        return Tools.highlightString(str, sQuery, controller)
    }

    fun getDescription(controller: MainActivity, sQuery: String): SpannableString {
        val str = Tools.fromHtml(controller, description)
        return Tools.highlightString(str, sQuery, controller)
    }

    fun getFineDescription(controller: MainActivity, sQuery: String): SpannableString {
        val str = Tools.fromHtml(controller, fineDescription)
        return Tools.highlightString(str, sQuery, controller)
    }

    /**
     * JSON key names read in init.
     */
    companion object {
        val TOPIC = "topic"
        val DESCRIPTION = "description"
        val IMG = "img"
        val FINE_DESCRIPTION = "fineDescription"
    }
}
