package com.norbevan.book.view.base.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.book.R;
import com.norbevan.book.tools.Tools;

/**
 * A panel row: an optional icon, a title and an arrow. Title and icon come from the panelTitle
 * and panelIcon attributes.
 */
public class PanelButton extends LinearLayout {

    private ImageView iconImageView;
    private TextView titleTextView;

    public PanelButton(Context context) {
        super(context);
        setup(null);
    }

    public PanelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.screens_panel_background);
        setMinimumHeight(Tools.fromDPToPX(52));
        setPadding(Tools.fromDPToPX(16), Tools.fromDPToPX(8), Tools.fromDPToPX(12), Tools.fromDPToPX(8));
        inflate(getContext(), R.layout.panel_button, this);

        getComponentsFromLayout();
        updateViewComponentsAccordingParams(attrs);
    }

    private void getComponentsFromLayout() {
        iconImageView = findViewById(R.id.pbIconImageView);
        titleTextView = findViewById(R.id.pbTitleTextView);
    }

    private void updateViewComponentsAccordingParams(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PanelButton, 0, 0);
        try {
            String title = ta.getString(R.styleable.PanelButton_panelTitle);
            if (title != null) {
                titleTextView.setText(title);
            }
            // Without an icon the row starts with the title.
            Drawable icon = ta.getDrawable(R.styleable.PanelButton_panelIcon);
            if (icon != null) {
                iconImageView.setImageDrawable(icon);
                iconImageView.setVisibility(View.VISIBLE);
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * Only dims the row. Clicks are still delivered, so a screen can answer a tap on a "disabled"
     * panel (e.g. the profile shows guests the need-login dialog).
     */
    @Override
    public void setEnabled(boolean enabled) {
        setAlpha(enabled ? 1f : 0.5f);
    }
}
