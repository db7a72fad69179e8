/*
 * Header view that inflates a back button and a title into itself in its constructor. The title
 * comes from the backTitle XML attribute or from setTitle. The back button calls onBackPressed on
 * whichever activity App reports as current and does nothing when there is none.
 */
package com.norbevan.book.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbevan.book.App;
import com.norbevan.book.R;

/**
 * Screen header: a back button and a title. Back acts like the device's back key.
 */
public class BackTitleView extends FrameLayout {

    private View backButton;
    private TextView titleTextView;

    public BackTitleView(Context context) {
        // Delegates down to the three-argument constructor, where all setup happens.
        this(context, null);
    }

    public BackTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children must be inflated before the lookups, and the lookups must finish before
        // setTitle can use titleTextView.
        inflate(context, R.layout.back_title_view, this);
        getComponentsFromLayout();

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BackTitleView,
                defStyleAttr, 0);
        String title = typedArray.getString(R.styleable.BackTitleView_backTitle);
        // Recycled as soon as the string is read; the TypedArray must not be used after this.
        typedArray.recycle();
        // Without the attribute, the title text from the layout stays.
        if (title != null) {
            setTitle(title);
        }

        addListeners();
    }

    private void getComponentsFromLayout() {
        backButton = findViewById(R.id.backTitleBackButton);
        titleTextView = findViewById(R.id.backTitleTextView);
    }

    private void addListeners() {
        backButton.setOnClickListener(view -> {
            Activity activity = App.getCurrentActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        titleTextView.setVisibility(visibility);
    }
}
