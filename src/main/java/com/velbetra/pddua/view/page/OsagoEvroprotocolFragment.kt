/*
 * Puts four inline pictures into a string resource, each in place of the markers "img0" to "img3".
 * For each marker it finds the first occurrence, covers its four characters with an ImageSpan
 * built from a decoded bitmap, and finally sets the styled text on the text view. Every marker
 * must be present in the string: indexOf gives -1 for a missing one, and setSpan rejects a
 * negative start.
 */
package com.velbetra.pddua.view.page

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velbetra.pddua.R
import com.velbetra.pddua.view.base.BaseFragment

public class OsagoEvroprotocolFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, toLoad: Bundle?): View? {
        return inflater.inflate(R.layout.osago_evroprotokol_layout, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val text = getString(R.string.osago_evroprotokol_item8)
        val style = SpannableStringBuilder(text)
        var startIndex = text.indexOf("img0")
        // 4 is the marker length, so the span covers exactly "img0" and the picture is drawn in
        // place of those characters.
        var endIndex = startIndex + 4
        style.setSpan(ImageSpan(controller, BitmapFactory.decodeResource(resources, R.drawable.oboznachenie_1)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        startIndex = text.indexOf("img1")
        endIndex = startIndex + 4
        style.setSpan(ImageSpan(controller, BitmapFactory.decodeResource(resources, R.drawable.oboznachenie_2)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        startIndex = text.indexOf("img2")
        endIndex = startIndex + 4
        style.setSpan(ImageSpan(controller, BitmapFactory.decodeResource(resources, R.drawable.oboznachenie_3)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        startIndex = text.indexOf("img3")
        endIndex = startIndex + 4
        style.setSpan(ImageSpan(controller, BitmapFactory.decodeResource(resources, R.drawable.oboznachenie_4)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // SPANNABLE keeps the image spans attached to the text the view holds.
        view!!.findViewById<TextView>(R.id.imgTextView).setText(style, TextView.BufferType.SPANNABLE)
    }
}
