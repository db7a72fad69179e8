package com.norbevan.book.view.base.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.book.R;

/**
 * One row of a radio choice: a round indicator and a title. It carries an optional data object
 * (e.g. the LanguageEnum it stands for). A NorbevanRadioButtonGroup keeps one button checked.
 */
public class NorbevanRadioButton extends LinearLayout {

    private View indicatorView;
    private TextView titleTextView;

    private Object data;
    private boolean checked;

    public NorbevanRadioButton(Context context) {
        super(context);
        setup(null);
    }

    public NorbevanRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.norbevan_radio_button, this);

        getComponentsFromLayout();
        updateViewComponentsAccordingParams(attrs);
        updateViewComponents();
    }

    private void getComponentsFromLayout() {
        indicatorView = findViewById(R.id.nrbIndicatorView);
        titleTextView = findViewById(R.id.nrbTitleTextView);
    }

    private void updateViewComponentsAccordingParams(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NorbevanRadioButton, 0, 0);
        try {
            String title = ta.getString(R.styleable.NorbevanRadioButton_radioTitle);
            if (title != null) {
                titleTextView.setText(title);
            }
        } finally {
            ta.recycle();
        }
    }

    private void updateViewComponents() {
        // The indicator's selector draws the checked state (accent ring with a dot) from the
        // selected flag.
        indicatorView.setSelected(checked);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateViewComponents();
    }
}
