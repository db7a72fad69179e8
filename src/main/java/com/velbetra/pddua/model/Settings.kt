package com.velbetra.pddua.model

import android.content.Context
import android.content.SharedPreferences

class Settings(context: Context) {
    val PREFS_FILENAME: String = "settings"
    /**
     * Mode 0 is Context.MODE_PRIVATE. Font scale defaults to 1.0 until set, and apply() writes
     * asynchronously.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, 0)
    val FONT_SCALE = "FONT_SCALE"

    fun getFontScale(): Float {
        return this.prefs.getFloat(FONT_SCALE, 1.0f)
    }

    fun setFontScale(value: Float) {
        this.prefs.edit().putFloat(FONT_SCALE, value).apply()
    }
}
