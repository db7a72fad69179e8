/*
 * Wraps the private "settings" SharedPreferences file and exposes the stored font scale as a
 * property that reads from and writes to it directly.
 */
package com.velbetra.pddua.model

import android.content.Context
import android.content.SharedPreferences

class Settings(context: Context) {
    val PREFS_FILENAME: String = "settings"
    /**
     * Font scale defaults to 1.0 until set, and apply() writes asynchronously.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
    val FONT_SCALE = "FONT_SCALE"

    /**
     * Every read queries prefs, and apply() updates the in-memory values at once, so a value that
     * was just set reads back immediately.
     */
    var fontScale: Float
        get() = this.prefs.getFloat(FONT_SCALE, 1.0f)
        set(value) { this.prefs.edit().putFloat(FONT_SCALE, value).apply() }
}
