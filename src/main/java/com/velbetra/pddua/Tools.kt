/*
 * Stateless helpers for turning HTML into styled text, marking search hits, and converting times
 * and dp sizes. fromHtml and highlightString both ask the activity for its current theme on every
 * call, so text built before a theme switch keeps its old colors until it is built again.
 */
package com.velbetra.pddua

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.util.TypedValue

class Tools {
    companion object {
        fun fromHtml(controller: MainActivity, source: String): Spanned {
            // In the dark theme, one hard-coded hex color in the markup is swapped for another
            // before parsing; only that exact uppercase string is matched.
            val resultHtml = if (!controller.isWhiteTheme()) source.replace("#3F51B5", "#FDD835") else source

            // API 24 and later use the overload that takes flags; older releases fall back to the
            // one-argument form.
            return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(resultHtml, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(resultHtml)
            }
        }

        fun highlightString(input: Spanned, query: String, controller: MainActivity): SpannableString {
            val resultSpannableString = SpannableString(input)

            // Old background spans are stripped first so each call shows only the current query's
            // hits; spans of other kinds are kept.
            val bkSpans = resultSpannableString.getSpans(0, resultSpannableString.length, BackgroundColorSpan::class.java)

            for (bkSpan  in bkSpans) {
                resultSpannableString.removeSpan(bkSpan)
            }

            // An empty query returns the text with its highlights removed; it also has to stop
            // here, because an empty string matches at every index and the loop would never
            // advance.
            if (query == "") {
                return resultSpannableString
            }

            val inputStr = resultSpannableString.toString()
            // The search ignores case.
            var lastIndex = inputStr.indexOf(query, 0, true)

            println("***: $lastIndex")


            while (lastIndex >= 0) {
                    resultSpannableString.setSpan(BackgroundColorSpan(if (controller.isWhiteTheme()) Color.YELLOW else Color.parseColor("#CC3367")), lastIndex, lastIndex + query.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // The next search starts at the end of the previous match, so hits never
                    // overlap: query "aa" in "aaaa" marks 0–2 and 2–4, never 1–3.
                    lastIndex = resultSpannableString.toString().indexOf(query, lastIndex + query.length, true)
            }

            return resultSpannableString
        }

        fun toHours(miliSeconds: Long): Int {
            // Integer division truncates: 5,400,000 ms gives 1, not 1.5.
            return (miliSeconds / 1000 / 60 / 60).toInt()
        }

        fun toMinutes(miliSeconds: Long): Int {
            // Returns total minutes, not minutes past the hour: 5,400,000 ms gives 90.
            return (miliSeconds / 1000 / 60).toInt()
        }

        fun fromDPToPX(context: Context, dp: Float): Float {
            // Scales by the device density, e.g. 16 dp at a density of 2.0 gives 32 px.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.resources.displayMetrics)
        }

        fun getDuration(from: Long, to: Long): Long {
            // Returns a negative value when to comes before from.
            return to - from
        }
    }
}
