/*
 * Sizes an image view to the width held in MainActivity.SCREEN_WIDTH, with a height scaled from
 * the drawable's intrinsic size. update picks a drawable by resource name and shows it.
 */
package com.velbetra.pddua.view.base.autofit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.velbetra.pddua.MainActivity

/*
 * An image view which fills the screen width and keeps the drawable's aspect ratio.
 */
public class AutoFittedImageView : ImageView {

    constructor(context: Context) : super(context) {
        this.setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        this.setup()
    }

    override protected fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // In the layout editor, or with no drawable yet, the parent's own specs are used
        // unchanged.
        if (!isInEditMode && drawable != null) {
            val width = MainActivity.SCREEN_WIDTH
            // Integer division runs before the multiply, e.g. width 1080 with a 540x400 drawable
            // gives 1080 / 540 = 2, times 400 = 800.
            val height = width / drawable.intrinsicWidth * drawable.intrinsicHeight

            val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)

            super.onMeasure(widthSpec, heightSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    public fun update(imgSource: String) {
        // The name is looked up among this package's drawables, and the view is made visible
        // before the image is set.
        val identifier = resources.getIdentifier(imgSource, "drawable", this.context.packageName)
        this.visibility = VISIBLE
        this.setImageResource(identifier)
    }

    public fun setup() {

    }
}
