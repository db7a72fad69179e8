/*
 * Draws a horizontal bar whose inner view is sized to a percentage of the container's width. setup
 * inflates the layout, reads an optional progressValue XML attribute, and registers a one-shot
 * layout listener. Widths are applied only after that listener has recorded the measured width, so
 * a value set earlier is stored and drawn on first layout. In the layout editor a fixed width of
 * 50 is shown instead.
 */
package com.norbevan.book.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.norbevan.book.R;

public class ProgressView extends FrameLayout {

    private View progressDoneView;


    /**
     * Progress in percent; updateView scales the container width by value / 100.
     */
    private int value;
    /**
     * Container width recorded on the first global layout; while it is 0, updateView does nothing
     * outside edit mode.
     */
    private int width;

    public ProgressView(Context context) {
        super(context);
        setup(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        inflate(context, R.layout.progress_view, this);

        getComponentsFromLayout();
        updateViewComponentsAccordingParams(attrs);
        addListeners();

        if (isInEditMode()) {
            updateView();
        }
    }
    
    private void addListeners() {
    	getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the width is captured only once and later size
				// changes do not update it.
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				width = getWidth();
				updateView();
			}
		});
    }

    private void updateViewComponentsAccordingParams(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // The progressValue attribute is read as an int percentage with a default of 0, and the
        // TypedArray is recycled in the finally block even if reading fails.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressView, 0, 0);

        try {
            setValue(ta.getInt(R.styleable.ProgressView_progressValue, 0));
        } finally {
            ta.recycle();
        }
    }

    private void getComponentsFromLayout() {
        progressDoneView = findViewById(R.id.progressDoneView);
    }

    public void setValue(float value) {
        // Converts a fraction to a percent by truncation, so 0.257f becomes 25.
        int correctedValue = (int) (value * 100);
        setValue(correctedValue);
    }

    public void setValue(int value) {
        // An unchanged value returns early; since value starts at 0, setValue(0) on a new view
        // does not redraw.
        if (this.value == value) {
            return;
        }

        this.value = value;
        updateView();
    }

    private void updateView() {
        if (isInEditMode()) {
            progressDoneView.getLayoutParams().width = 50;
            progressDoneView.requestLayout();
        } else {
        	if (width == 0) {
        		return;
        	}
            // Integer arithmetic, with the multiplication done first: width 300 and value 25 give
            // 7500 / 100 = 75 px.
            progressDoneView.getLayoutParams().width = width * value / 100;
            progressDoneView.requestLayout();
        }
    }
}
