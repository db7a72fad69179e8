/*
 * An AppCompatImageView subclass with only the three standard view constructors, each passing its
 * arguments straight to the superclass, so it behaves as AppCompatImageView does.
 */
package com.norbevan.book.view.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's image view; it adds nothing to AppCompatImageView.
 */
public class NorbevanImageView extends AppCompatImageView {

    public NorbevanImageView(Context context) {
        super(context);
    }

    public NorbevanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NorbevanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
