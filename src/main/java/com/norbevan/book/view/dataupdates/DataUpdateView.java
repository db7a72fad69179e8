/*
 * A collapsible card for one update description. The header shows the title and the formatted
 * date. The body is the description rendered from HTML and is shown only while the card is open,
 * and the arrow turns to match. setup inflates the layout, finds the child views, fills the text
 * and applies the state, then adds the click toggle, in that order. setIsOpen lets the owner force
 * the state.
 */
package com.norbevan.book.view.dataupdates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbevan.book.R;
import com.norbevan.book.model.DataUpdateDescription;
import com.norbevan.book.model.listener.OnEventListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.editor.RichTextView;

public class DataUpdateView extends FrameLayout {

    private DataUpdateDescription data;
    /**
     * Cards start closed. Clicks and setIsOpen change this field, and every change goes through
     * updateViewComponents so the arrow and the body stay in step.
     */
    private boolean isOpen = false;

    private TextView topTitleTextView;
    private View arrowImageView;
    private RichTextView descriptionTextView;

    public DataUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup(context);
    }

    public DataUpdateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setup(context);
    }

    public DataUpdateView(Context context, DataUpdateDescription data) {
        super(context);

        // Must be assigned before setup, because setupViewComponents reads the title, date and
        // description from it.
        this.data = data;

        setup(context);
    }

    private void getComponentsFromLayout() {
        topTitleTextView = findViewById(R.id.topTitleTextView);
        arrowImageView = findViewById(R.id.arrowImageView);
        descriptionTextView = findViewById(R.id.descriptionTextView);
    }

    private void setup(Context context) {
        // Inflating with this view as root adds the layout's children here, so the findViewById
        // calls that follow can find them.
        inflate(context, R.layout.data_update_view, this);

        getComponentsFromLayout();

        setupViewComponents();
        // Applies the starting closed state: arrow at 0 degrees and body GONE.
        updateViewComponents();

        addListeners();
    }

    private void setupViewComponents() {
        // The resolution_number format is filled with the title and the date as two-digit day,
        // two-digit month and four-digit year, joined by dots.
        topTitleTextView.setText(
                String.format(getContext().getString(R.string.resolution_number), data.getTitle(),
                        Tools.fromDateToString(data.getDate(), "dd.MM.yyyy")));
        descriptionTextView.setText(Tools.fromHtml(data.getDescription()));
    }

    private void addListeners() {
        setOnClickListener((view) -> {
            isOpen = !isOpen;
            updateViewComponents();
        });
    }

    private void updateViewComponents() {
        // rotation animates to an absolute angle (90 open, 0 closed), so a repeated call with the
        // same state leaves the arrow where it is.
        arrowImageView.animate()
                .rotation(isOpen ? 90 : 0);

        descriptionTextView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    public void setOnLinkClickListener(OnEventListener listener) {
        descriptionTextView.setOnLinkClickListener(listener);
    }

    public void setIsOpen(boolean isOpen) {
        // Returns early when nothing changes, so expand-all on cards that are already open does
        // not restart their animation.
        if (this.isOpen == isOpen) {
            return;
        }

        this.isOpen = isOpen;

        updateViewComponents();
    }
}
