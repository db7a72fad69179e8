/*
 * ImageView that also keeps a url string, read from android:src by the XML constructors and left
 * empty otherwise.
 */
package com.velbetra.pddua.view.base

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.velbetra.pddua.R

class LinkedImageView : ImageView {
    var url: String = ""

    /**
     * A view created in code keeps url empty until the caller sets it.
     */
    constructor(context: Context) : super(context) {
        setup()
    }

    // load in xml
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
        // url comes from android:src of the AppCompatImageView styleable; a missing value becomes
        // an empty string.
        val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.AppCompatImageView, 0, 0)
        try {
            url = array.getString(R.styleable.AppCompatImageView_android_src) ?: ""
        } finally {
            array.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setup()
        // Reads url the same way as the two-argument constructor; defStyle goes to super only.
        val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.AppCompatImageView, 0, 0)
        try {
            url = array.getString(R.styleable.AppCompatImageView_android_src) ?: ""
        } finally {
            // Recycling in finally returns the TypedArray even when reading throws.
            array.recycle()
        }
    }

    fun setup() {

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
